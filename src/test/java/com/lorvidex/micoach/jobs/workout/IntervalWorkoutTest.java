/*
 * Signs a user with a plan in, installs a voice pack, picks the plan's second workout from the
 * full workouts list and starts it, then checks the interval model's coaching data at the start
 * and again after five minutes of workout time. Most waits sleep in real time and then call
 * run.run, because the workout timer ticks on its own thread. Three further tests build the plan
 * progress bar on a bare activity through shownBar and check pixels of frames drawn into bitmaps.
 */
package com.lorvidex.micoach.jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.AndroidCoachingService;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.ui.home.AllWorkoutsActivity;
import com.lorvidex.micoach.ui.home.PlanedWorkoutsProgressIndicator;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.me.voicepack.VoicePackSelectorActivity;
import com.lorvidex.micoach.ui.inworkout.InWorkoutBaseActivity;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutCoachingData;
import com.lorvidex.micoach.ui.inworkout.model.IntervalWorkoutModel;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import roboguice.RoboGuice;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A workout of the user's plan (the stand-in's "5K Beginner": warm-up 5 min in the blue zone, a green middle
 * interval of 15 min + 2 min per workout number, a 5 min cool-down), picked from the Training page's "more workouts"
 * list (the second one, 29 min), drives the recording screen: its coaching shows the first interval's zone and that
 * workout's remaining time, and after 5 minutes the second interval's zone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OneResultPerDelivery.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device does, for the metrics' labels
public class IntervalWorkoutTest
{
    /**
     * The same address is used to add the user, attach the plan and sign in, which ties the three
     * together.
     */
    private static final String EMAIL = "plan@example.com";

    /**
     * Zone colour ids that getZoneColorId is expected to return: the first interval reports 1 and
     * the second reports 2.
     */
    private static final int BLUE = 1;

    private static final int GREEN = 2;

    private StubServer server;

    @Before
    public void startServer() throws Exception
    {
        server = FreeRun.startServer();
    }

    @After
    public void stopServer()
    {
        // Stopped after each test, so the next test gets a new server from the @Before method.
        server.stop();
    }

    @Test
    public void plannedWorkoutIntervalsDriveTheRecordingScreen() throws Exception
    {
        FreeRun run = new FreeRun();
        // Location permission and an enabled GPS provider are set on the application before any
        // screen of the app starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        server.addUser(EMAIL, "secret12");
        // The start date is today's date as yyyy-MM-dd, formatted with Locale.US so the digits do
        // not depend on the default locale.
        server.addPlan(EMAIL, "{\"trainingId\":\"1001\",\"startDate\":\""
                + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + "\"}");
        SignedIn.submitLogin(EMAIL, "secret12");
        run.service(AndroidCoachingService.class);
        // Sign-in is submitted and the coaching service is created before launch; the last of the
        // screens returned by the launch is taken as home.
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        Activity home = screens.get(screens.size() - 1);
        run.run(1000);
        installVoicePack(run, home);
        RoboGuice.getInjector(home.getApplicationContext()).getInstance(LocalSettingsService.class).setGPSEnabledForWorkout(true);

        WorkoutSetupTest.click(home, home.getString(R.string.training));
        // Polls for up to 100 rounds of 50 ms sleep plus 100 ms of run time, and stops early once
        // the text appears; the assertion below reports the case where it never does.
        for (int i = 0; i < 100 && !WorkoutSetupTest.text(home, "1 5K Beginner"); i++)
        {
            Thread.sleep(50);
            run.run(100);
        }
        assertTrue("the plan's next workout on the Training page", WorkoutSetupTest.text(home, "1 5K Beginner"));
        // Unlike findViewById, shown() skips matches that are not shown and returns the first
        // visible one.
        shown(home.getWindow().getDecorView(), R.id.training_more_button).performClick();
        // The intent the button started is built into an activity here, because Robolectric
        // records started activities without creating them.
        Intent allIntent = shadowOf(home).getNextStartedActivity();
        Activity all = Robolectric.buildActivity(AllWorkoutsActivity.class, allIntent).setup().get();
        for (int i = 0; i < 100 && !WorkoutSetupTest.text(all, "2 5K Beginner"); i++)
        {
            Thread.sleep(50);
            run.run(100);
        }
        WorkoutSetupTest.click(all, "2 5K Beginner");
        // Picking a workout closes the list, so the pick has to show up on the home screen
        // instead.
        assertTrue(all.isFinishing());
        // back on the home screen
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        for (int i = 0; i < 100 && !WorkoutSetupTest.text(home, "2 5K Beginner"); i++)
        {
            Thread.sleep(50);
            run.run(100);
        }
        assertTrue("the picked workout on the Training page", WorkoutSetupTest.text(home, "2 5K Beginner"));
        home.findViewById(R.id.go_button).performClick();
        run.run(500);
        Activity pre = FreeRun.next(home);
        run.run(500);
        InWorkoutBaseActivity recording = (InWorkoutBaseActivity) FreeRun.next(pre);
        run.run(8000);
        IntervalWorkoutModel model = (IntervalWorkoutModel) recording.getInWorkoutModel();
        // Waits until the header leaves its starting value, 0:29:00, which is the workout's 5 +
        // (15 + 2×2) + 5 = 29 minutes before any tick has run.
        for (int i = 0; i < 50 && model.getInWorkoutDataContainer().getCoachingData().getCoachingHeader().equals("0:29:00"); i++)
        {
            // the workout timer runs on its own thread
            Thread.sleep(100);
            run.run(100);
        }
        assertEquals(3, model.getIntervals().size());
        InWorkoutCoachingData coaching = model.getInWorkoutDataContainer().getCoachingData();
        assertEquals(1, coaching.getIntervalWithTimeOfStart().getInterval().getIntervalOrderNumber());
        assertEquals(BLUE, coaching.getIntervalWithTimeOfStart().getInterval().getZoneColorId());
        // 0:28:5x means 1 to 10 seconds of the first interval have passed.
        assertTrue("time left " + coaching.getCoachingHeader(), coaching.getCoachingHeader().matches("0:28:5\\d"));
        assertTrue("the intervals' progress and the time are shown", FreeRun.drawn(recording, R.id.coaching_progress_view)
                && FreeRun.drawn(recording, R.id.in_workout_hero_value_view));
        // Only labels that are on screen are collected, so the comparison below also fails if an
        // extra value shows its label.
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (int id : new int[] { R.id.in_workout_second_value_view, R.id.in_workout_third_value_view })
        {
            TextView label = recording.findViewById(id).findViewById(R.id.description);
            if (FreeRun.onScreen(label))
            {
                labels.add(label.getText().toString());
            }
        }
        assertEquals("the distance and pace are labelled", java.util.Arrays.asList("Metrics distance", "Metrics pace"), labels);

        // 300,000 ms is the five-minute warm-up; the poll then waits until the model moves past
        // interval 1.
        run.run(300_000);
        for (int i = 0; i < 50 && model.getInWorkoutDataContainer().getCoachingData().getIntervalWithTimeOfStart()
                .getInterval().getIntervalOrderNumber() == 1; i++)
        {
            Thread.sleep(100);
            run.run(100);
        }
        coaching = model.getInWorkoutDataContainer().getCoachingData();
        assertEquals(2, coaching.getIntervalWithTimeOfStart().getInterval().getIntervalOrderNumber());
        assertEquals(GREEN, coaching.getIntervalWithTimeOfStart().getInterval().getZoneColorId());
        // 29 minutes less the 5-minute warm-up leaves 24 minutes, so a few seconds later the
        // header reads 0:23:xx.
        assertTrue("time left " + coaching.getCoachingHeader(), coaching.getCoachingHeader().matches("0:23:\\d\\d"));
        assertEquals(WorkoutSummaryActivity.class, run.finish(recording).getClass());
    }

    /**
     * Searches depth first and returns the first match that is shown, or null if there is none;
     * for a view that is not a ViewGroup, the loop condition fails at once.
     */
    private static View shown(View v, int id)
    {
        if (v.getId() == id && v.isShown())
        {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
        {
            View found = shown(((android.view.ViewGroup) v).getChildAt(i), id);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** Me > voice packs: downloads the English male pack from the stand-in and selects it, as a user does. */
    static void installVoicePack(FreeRun run, Activity home) throws Exception
    {
        Activity screen = Robolectric.buildActivity(VoicePackSelectorActivity.class,
                new Intent(home, VoicePackSelectorActivity.class)).setup().get();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        View page = null;
        // Up to 40 rounds; each round selects every page of the adapter in turn so that its view
        // exists, and the adapter is checked for null at each step while it is still loading.
        for (int i = 0; page == null && i < 40; i++)
        {
            Thread.sleep(50);
            run.run(100);
            for (int p = 0; page == null && pager.getAdapter() != null && p < pager.getAdapter().getCount(); p++)
            {
                pager.setCurrentItem(p, false);
                run.run(100);
                // Every child is checked, because the pager also holds pages next to the current
                // one.
                for (int c = 0; c < pager.getChildCount(); c++)
                {
                    TextView name = pager.getChildAt(c).findViewById(R.id.narration_title);
                    if (name != null && "EN male".contentEquals(name.getText()))
                    {
                        page = pager.getChildAt(c);
                    }
                }
            }
        }
        assertNotNull(page);
        page.findViewById(R.id.btn_download).performClick();
        // Downloading takes time, so the select button is awaited before it is clicked.
        for (int i = 0; i < 100 && !page.findViewById(R.id.select_button).isShown(); i++)
        {
            Thread.sleep(50);
            run.run(100);
        }
        page.findViewById(R.id.select_button).performClick();
        LocalSettingsService settings = RoboGuice.getInjector(home.getApplicationContext()).getInstance(LocalSettingsService.class);
        // Waits until the selection is stored; 1001 is the narration id the assertion expects.
        for (int i = 0; i < 100 && settings.getActiveNarration() != 1001; i++)
        {
            Thread.sleep(50);
            run.run(100);
        }
        assertEquals(1001, settings.getActiveNarration());
        screen.finish();
        run.run(200);
    }

    /** The home plan page's progress bar, given new counts after it is shown, draws them: 3 of 4 done fill past the middle. */
    @Test
    public void planProgressBarDrawsNewCounts()
    {
        PlanedWorkoutsProgressIndicator bar = shownBar(200);
        // A change of counts after the bar has been shown; the looper is then idled so any posted
        // update runs before drawing.
        bar.updateProgress(0, 3, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap shown = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
        // two frames in a row: each shows the bars
        bar.draw(new Canvas(shown));
        // The same bitmap is drawn twice, so a bar that draws only on its first frame fails here.
        bar.draw(new Canvas(shown));
        assertEquals(Color.BLUE, shown.getPixel(20, 2));
        // x = 20 lies within the first tenth of the 200 px bar; x = 120 is at 60%, filled only
        // when more than half is done (3 of 4 done fill 150 px).
        assertEquals(Color.BLUE, shown.getPixel(120, 2));
    }

    /** The home plan page's progress bar shows its bars on the first frame after it is laid out: 1 of 4 done fill its start. */
    @Test
    public void planProgressBarDrawsOnItsFirstFrame()
    {
        PlanedWorkoutsProgressIndicator bar = shownBar(200);
        Bitmap shown = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(shown));
        // With 1 of 4 done, the first 50 px are filled, so x = 20 falls inside them.
        assertEquals(Color.BLUE, shown.getPixel(20, 2));
    }

    /** The home plan page's progress bar, laid out first with no width and then at its width, draws its bars. */
    @Test
    public void planProgressBarDrawsAfterAZeroWidthLayout()
    {
        PlanedWorkoutsProgressIndicator bar = shownBar(0);
        // After a layout at zero width, new parameters and idling bring a second layout at 200 px.
        bar.setLayoutParams(new FrameLayout.LayoutParams(200, 20));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap shown = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(shown));
        assertEquals(Color.BLUE, shown.getPixel(20, 2));
    }

    /** The home plan page's progress bar on a screen of its own, done drawn blue, 1 of 4 done, laid out {@code width} wide. */
    private static PlanedWorkoutsProgressIndicator shownBar(int width)
    {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlanedWorkoutsProgressIndicator bar = new PlanedWorkoutsProgressIndicator(host);
        bar.setFinishedWorkoutsColor(Color.BLUE);
        // Counts are set before the bar is attached, so the first layout already has them.
        bar.updateProgress(0, 1, 3);
        host.setContentView(bar, new ViewGroup.LayoutParams(width, 20));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return bar;
    }
}
