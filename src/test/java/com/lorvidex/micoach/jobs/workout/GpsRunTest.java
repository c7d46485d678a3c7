package com.lorvidex.micoach.jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.AdidasThemeChanger;
import com.lorvidex.micoach.client.ui.charts.fragments.PaceFragment;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.ui.go.InWorkoutMapScreen;
import com.lorvidex.micoach.client.ui.go.RecordingScreen;
import com.lorvidex.micoach.client.ui.go.RecordingScreenWorkoutStartHelper;
import com.lorvidex.micoach.client.ui.go.SaveWorkout;
import com.lorvidex.micoach.client.ui.track.DetailsChartScreenLandscape;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import roboguice.RoboGuice;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A free run with GPS: fixes from the device's GPS provider give distance, pace and time on the recording screen; a tap
 * does not pause (the screen is locked against touches), a swipe does; auto laps are placed; End saves and opens
 * the summary. The older recording screen, started by its intent, shows its pre-workout view, its search for GPS and
 * its footer controls; the older route map, started by its intent during the run, shows the map and its controls; the
 * older save screen's "save only" is confirmed in its dialog; the charts open for the run with heart rate, and its pace
 * chart shows the run's points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OneResultPerDelivery.class)
public class GpsRunTest
{
    private StubServer server;

    private double north = 47.4859581;

    @Before
    public void startServer() throws Exception
    {
        server = FreeRun.startServer();
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void gpsFixesGiveDistancePaceAndTimeAndEndSavesTheRun() throws Exception
    {
        FreeRun run = new FreeRun();
        Activity home = run.openHome(server, "gps@example.com");
        LocalSettingsService settings = RoboGuice.getInjector(home.getApplicationContext()).getInstance(LocalSettingsService.class);
        settings.setAutoLapMarkerEnabled(true);
        settings.setAutoLapUnits(LapMarkerUnits.TIME);
        settings.setAutoLapValue(10000, LapMarkerUnits.TIME);
        Activity recording = run.go(home, true);
        CoachingContext coaching = RoboGuice.getInjector(home.getApplicationContext()).getInstance(CoachingContext.class);
        LocationManager gps = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        runFor(run, gps, 25);
        Map<String, String> shown = shownAfter(run, recording, 2500);
        for (int i = 0; i < 50 && !shown.get("Metrics distance").matches("0.0[6-7]"); i++)
        {
            shown = shownAfter(run, recording, 100);
        }
        assertTrue("distance " + shown, shown.get("Metrics distance").matches("0.0[6-7]"));
        assertTrue("pace " + shown, shown.get("Metrics pace").matches("5:[2-4]\\d"));
        assertTrue("time " + shown, shown.get("Metrics duration").matches("0:00:[2-5]\\d"));
        // the older route map, as the older recording screen's map button opens it
        ActivityController<InWorkoutMapScreen> map = Robolectric.buildActivity(InWorkoutMapScreen.class,
                new Intent(recording, InWorkoutMapScreen.class)).setup();
        run.run(500);
        assertTrue(FreeRun.onScreen(map.get().findViewById(R.id.workout_summary_maps_view))
                && FreeRun.onScreen(map.get().findViewById(R.id.workout_summary_map_reset)));
        map.pause().stop().destroy();

        touch(recording, MotionEvent.ACTION_DOWN, 20);
        touch(recording, MotionEvent.ACTION_UP, 20);
        run.run(300);
        assertTrue("a tap does not pause", coaching.isWorkoutRunningAndNotPaused());
        swipe(recording);
        run.run(300);
        assertFalse("a swipe pauses", coaching.isWorkoutRunningAndNotPaused());
        shown = shownAfter(run, recording, 1500);
        for (int i = 0; i < 4 && !shown.equals(shownAfter(run, recording, 1200)); i++)
        {
            // the last tick before the pause may still be on its way
            shown = shownAfter(run, recording, 0);
        }
        runFor(run, gps, 5);
        assertEquals("the clock stands while paused", shown.get("Metrics duration"), shownAfter(run, recording, 1500).get("Metrics duration"));

        recording.findViewById(R.id.btnResume).performClick();
        runFor(run, gps, 5);
        assertTrue(coaching.isWorkoutRunningAndNotPaused());
        swipe(recording);
        run.run(500);
        recording.findViewById(R.id.btnEnd).performClick();
        Activity summary = null;
        for (int i = 0; i < 50 && summary == null; i++)
        {
            run.run(200);
            summary = FreeRun.next(recording);
        }
        assertEquals(WorkoutSummaryActivity.class, summary.getClass());
        CompletedWorkout saved = RoboGuice.getInjector(home.getApplicationContext()).getInstance(CompletedWorkoutService.class)
                .getLatestWorkout();
        float miles = saved.getStatistics().getTotalDistance();
        assertTrue("saved distance " + miles, miles > 0.04f && miles < 0.08f);
        assertTrue("auto laps", RoboGuice.getInjector(home.getApplicationContext()).getInstance(WorkoutDataFactory.class)
                .createDataService(saved).getLapService().getLaps(true).size() >= 2);

        // the older save screen for this run: its options list lies below the run's date, name and time
        Activity save = Robolectric.buildActivity(SaveWorkout.class,
                new Intent(home, SaveWorkout.class).putExtra("workout_ts", saved.getWorkoutTs())).setup().get();
        run.run(300);
        int[] list = new int[2];
        save.findViewById(android.R.id.list).getLocationOnScreen(list);
        for (int id : new int[] { R.id.TextViewWorkoutDate, R.id.TextViewWorkoutName, R.id.TextViewWorkoutTime })
        {
            View shownView = save.findViewById(id);
            int[] at = new int[2];
            shownView.getLocationOnScreen(at);
            assertTrue(save.getResources().getResourceEntryName(id), FreeRun.onScreen(shownView) && at[1] + shownView.getHeight() <= list[1]);
        }
        // its button carries out the checked choice
        assertEquals(save.getString(R.string.kDoneStr), ((TextView) save.findViewById(R.id.ButtonFooter)).getText().toString());
        // "save only", confirmed by a finger on the dialog's OK, leads home
        shadowOf(save).clearNextStartedActivities();
        FreeRun.tap(((ListView) save.findViewById(android.R.id.list)).getChildAt(1));
        FreeRun.tap(save.findViewById(R.id.ButtonFooter));
        FreeRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.okButton));
        assertTrue("OK leads home", new Intent(save, HomeActivity.class).filterEquals(shadowOf(save).getNextStartedActivity()));
        // a heart-rate monitor's readings in the run
        WorkoutDataService events = RoboGuice.getInjector(home.getApplicationContext()).getInstance(WorkoutDataFactory.class)
                .createDataService(saved);
        for (int i = 1; i <= 20; i++)
        {
            ReadingEvent reading = new ReadingEvent();
            reading.setTimestamp(saved.getWorkoutTs() + i * 1000L);
            reading.setHrm(140 + i);
            events.addEvent(reading);
        }
        events.flush();
        // turned to landscape, the older summary opens the run's charts
        RuntimeEnvironment.setQualifiers("+land");
        Activity charts = Robolectric.buildActivity(DetailsChartScreenLandscape.class,
                new Intent(home, DetailsChartScreenLandscape.class).putExtra(DetailsChartScreenLandscape.EXTRA_WORKOUT_TS, saved.getWorkoutTs()))
                .setup().get();
        for (int i = 0; i < 50 && !FreeRun.drawn(charts, R.id.shinobi_headline); i++)
        {
            Thread.sleep(50);
            run.run(100);
        }
        assertTrue("a chart page is shown", FreeRun.drawn(charts, R.id.shinobi_headline));
        // on to the pace page: its chart is shown with a point for each of the run's records
        ((ViewPager) charts.findViewById(R.id.pager)).setCurrentItem(1);
        run.run(300);
        PaceFragment pace = null;
        for (Fragment page : ((FragmentActivity) charts).getSupportFragmentManager().getFragments())
        {
            pace = page instanceof PaceFragment ? (PaceFragment) page : pace;
        }
        assertTrue("the pace chart is shown", pace.getView().findViewById(R.id.chart).isShown());
        assertEquals("its points", pace.getChartData().getWorkoutRecords().size(), pace.getDominantSeries().getDataAdapter().size());
    }

    @Test
    public void olderRecordingScreenShowsItsPreWorkoutViewAndControls() throws Exception
    {
        FreeRun run = new FreeRun();
        Activity home = run.openHome(server, "older@example.com");
        // what the workouts list's free workout starts
        RecordingScreenWorkoutStartHelper.startRecording(home, new Intent(home, RecordingScreen.class));
        Activity older = FreeRun.next(home);
        run.run(500);
        for (int id : new int[] { R.id.pre_workout_view, R.id.TextViewSearching, R.id.ButtonPause, R.id.ButtonFinish })
        {
            assertTrue(older.getResources().getResourceEntryName(id), FreeRun.onScreen(older.findViewById(id)));
        }
        // its header shows the workout's name once, not twice over one another
        View header = older.findViewById(R.id.workout_item_layout);
        String name = ((TextView) older.findViewById(R.id.workout_summary_header_workout_name)).getText().toString();
        assertEquals(AppStart.texts(header).toString(), 1, Collections.frequency(AppStart.texts(header), name));
    }

    @Test
    public void closedOlderRecordingScreenNoLongerFollowsTheTheme() throws Exception
    {
        FreeRun run = new FreeRun();
        Activity home = run.openHome(server, "closed@example.com");
        RecordingScreenWorkoutStartHelper.startRecording(home, new Intent(home, RecordingScreen.class));
        ActivityController<RecordingScreen> older = Robolectric.buildActivity(RecordingScreen.class,
                shadowOf(home).getNextStartedActivity()).setup();
        run.run(500);
        ImageView editIcon = older.get().findViewById(R.id.workout_summary_header_workout_name_edit_iv);
        ColorFilter shown = editIcon.getColorFilter();
        older.pause().stop().destroy();
        // the theme moves on while the closed screen is still in memory
        AdidasTheme.accentColor = AdidasThemeChanger.THEME_COLORS[0] != AdidasTheme.accentColor
                ? AdidasThemeChanger.THEME_COLORS[0] : AdidasThemeChanger.THEME_COLORS[1];
        AdidasTheme.notifyListeners();
        assertEquals(shown, editIcon.getColorFilter());
    }

    /** One fix a second, 3 m north of the last, at 3 m/s (5:33 min/km). */
    private void runFor(FreeRun run, LocationManager gps, int seconds) throws Exception
    {
        for (int i = 0; i < seconds; i++)
        {
            north += 3 / 111_200.0;
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(north);
            fix.setLongitude(19.0772504);
            fix.setAccuracy(3f);
            fix.setSpeed(3f);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(gps).simulateLocation(fix);
            run.run(1000);
        }
    }

    /** The app's workout timer runs once a second of real time on its own thread; lets it run for {@code millis}. */
    private static Map<String, String> shownAfter(FreeRun run, Activity recording, long millis) throws Exception
    {
        for (long t = 0; t < millis; t += 100)
        {
            Thread.sleep(100);
            run.run(100);
        }
        return shown(recording);
    }

    private static Map<String, String> shown(Activity recording)
    {
        Map<String, String> shown = new HashMap<>();
        for (int id : new int[] { R.id.in_workout_hero_value_view, R.id.in_workout_second_value_view,
                R.id.in_workout_third_value_view, R.id.in_workout_fourth_value_view, R.id.in_workout_fifth_value_view })
        {
            TextView description = recording.findViewById(id).findViewById(R.id.description);
            shown.put(description.getText().toString(), ((TextView) recording.findViewById(id).findViewById(R.id.value)).getText().toString());
        }
        return shown;
    }

    private static void swipe(Activity recording)
    {
        touch(recording, MotionEvent.ACTION_DOWN, 10);
        for (int x = 30; x <= 310; x += 20)
        {
            touch(recording, MotionEvent.ACTION_MOVE, x);
        }
        touch(recording, MotionEvent.ACTION_UP, 310);
    }

    private static void touch(Activity recording, int action, float x)
    {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 200, 0);
        recording.dispatchTouchEvent(event);
        event.recycle();
    }
}
