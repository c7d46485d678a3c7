/*
 * Drives a fitness assessment from plan to updated zones. A plan created with
 * createAssessmentWorkout makes the assessment show among the favourites, and a mock heart-rate
 * monitor is paired through the debug settings and the add-device flow. The run is started from
 * home, fed GPS fixes at 3 m/s and then 5 m/s, finished and saved. The test then waits until the
 * assessment-complete screen shows its zones-updated state, the server's fitness data holds
 * maxSpeed, and the user's fourth zone has a new fast-speed boundary. FreeRun drives the main
 * looper and the app's services through run.run. A background thread advances the system clock
 * while the main thread waits, and the field north carries the latitude from one fix to the next.
 */
package com.lorvidex.micoach.jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.AndroidCoachingService;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensor.batelli.debug.BatelliDebugSettingsActivity;
import com.lorvidex.micoach.sensor.search.AddDeviceActivity;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.workouthistory.assessment.AssessmentWorkoutCompleteActivity;
import com.lorvidex.micoach.ui.workouthistory.assessment.AssessmentZoneUpdateState;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import roboguice.RoboGuice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A plan started with "create assessment workout" brings the stand-in's fitness assessment into the user's
 * favourites; run from the run tab with GPS (3 m/s, then 5 m/s), ended and saved, its upload makes the stand-in set
 * new zones from the run's top pace, and the assessment screen shows them as updated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OneResultPerDelivery.class)
public class AssessmentTest
{
    /**
     * The same address is used to add the user and the plan, to log in, and to read the server's
     * fitness data at the end.
     */
    private static final String EMAIL = "assess@example.com";

    private StubServer server;

    /**
     * Starting latitude; runFor raises it on each fix, so the fixes of the 3 m/s and 5 m/s
     * stretches form one continuous track.
     */
    private double north = 47.4979;

    /**
     * Time passes while the main thread waits: the sensor state machine waits on the main thread until the mock
     * sensor service's own thread has started the monitor (1 s later).
     */
    private final Thread clock = new Thread(() -> {
        try
        {
            while (true)
            {
                // Each 50 ms of real sleep advances the shadowed clock by 50 ms, so simulated time
                // keeps pace with real time. An interrupt ends the sleep with an
                // InterruptedException, which also ends the loop.
                Thread.sleep(50);
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(50));
            }
        }
        catch (InterruptedException e)
        {
            // stopped
        }
    });

    @Before
    public void startServer() throws Exception
    {
        server = FreeRun.startServer();
    }

    @After
    public void stopServer() throws Exception
    {
        // The thread is stopped and joined before the server goes, so it cannot outlive the test.
        // If the test failed before the clock was started, join returns at once because the thread
        // was never alive.
        clock.interrupt();
        clock.join();
        server.stop();
    }

    @Test
    public void finishedAssessmentUpdatesTheZones() throws Exception
    {
        FreeRun run = new FreeRun();
        // Location and Bluetooth permissions are granted up front, so no permission prompt comes
        // up during the start or the sensor search.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT);
        ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider enabled, the simulated fixes in runFor are delivered to the app's
        // location listeners.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        server.addUser(EMAIL, "secret12");
        // The plan starts today; Locale.US keeps the date in plain ASCII digits whatever the
        // default locale is.
        server.addPlan(EMAIL, "{\"trainingId\":\"1001\",\"createAssessmentWorkout\":true,\"startDate\":\""
                + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + "\"}");
        SignedIn.submitLogin(EMAIL, "secret12");
        run.service(AndroidCoachingService.class);
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        Activity home = screens.get(screens.size() - 1);
        run.run(1000);
        IntervalWorkoutTest.installVoicePack(run, home);
        pairAssessmentHeartRateMonitor(run, home);
        // This setting is turned on, so the recording screen waits for a GPS fix as well as the
        // monitor before it offers Go.
        RoboGuice.getInjector(home.getApplicationContext()).getInstance(LocalSettingsService.class).setGPSEnabledForWorkout(true);
        UserProfileService profiles = RoboGuice.getInjector(home.getApplicationContext()).getInstance(UserProfileService.class);
        // The zones are copied now so the old values stay available for the final comparison,
        // however the profile changes later.
        List<MiCoachZone> before = new java.util.ArrayList<>(profiles.getUserProfile().getMiCoachZones());

        WorkoutSetupTest.click(home, home.getString(R.string.favorites_uppercase));
        // The favourites fill in from background work: up to 100 rounds of 50 ms sleep plus 100 ms
        // of looper time.
        for (int i = 0; i < 100 && !WorkoutSetupTest.text(home, "Fitness Assessment"); i++)
        {
            Thread.sleep(50);
            run.run(100);
        }
        assertTrue("the assessment among the favourites", WorkoutSetupTest.text(home, "Fitness Assessment"));
        // the coaching service answers the recording screen's binding (the last created service is Robolectric's
        // default binding, here the sensor service)
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(home, AndroidCoachingService.class), new ComponentName(home, AndroidCoachingService.class),
                run.service(AndroidCoachingService.class).onBind(new Intent(home, AndroidCoachingService.class)));
        // The clock thread starts only here, since only the sensor state machine that follows
        // needs time to pass while the main thread waits.
        clock.start();
        home.findViewById(R.id.go_button).performClick();
        run.run(500);
        Activity pre = FreeRun.next(home);
        run.run(500);
        Activity recording = FreeRun.next(pre);
        String goText = recording.getString(R.string.go);
        // Up to 30 fixes at 3 m/s, one per round, until the Go text appears.
        for (int i = 0; i < 30 && !WorkoutSetupTest.text(recording, goText); i++)
        {
            // the monitor and a GPS fix are both wanted before the assessment may start
            runFor(run, gps, 1, 3f);
        }
        assertTrue("the heart-rate monitor and GPS are found: go", WorkoutSetupTest.text(recording, goText));
        // goButton matches both the assessment button's id and the Go text, so it is found only
        // once the button offers the start.
        goButton(recording.getWindow().getDecorView(), goText).performClick();
        run.run(8000);
        // Twelve fixes at 3 m/s: each moves 3 / 111,200 ≈ 0.000027° north, about 0.000324° in all.
        runFor(run, gps, 12, 3f);
        assertTrue("the time is shown during the run", FreeRun.drawn(recording, R.id.in_workout_hero_value_view)
                && FreeRun.onScreen(recording.findViewById(R.id.in_workout_hero_value_view)));
        // The faster stretch gives the run the higher top speed that the server bases the new
        // zones on.
        runFor(run, gps, 12, 5f);
        Activity summary = run.finish(recording);
        assertNotNull(summary);
        shadowOf(summary).clickMenuItem(R.id.workout_summary_edit_save);
        // the app opens the assessment screen at once, while the upload still runs
        for (int i = 0; i < 100 && shadowOf(summary).peekNextStartedActivity() == null; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        Activity done = FreeRun.next(summary);
        assertEquals(AssessmentWorkoutCompleteActivity.class, done.getClass());
        ViewFlipper status = done.findViewById(R.id.zones_status_flipper);
        // Up to 250 rounds of 50 ms sleep plus 100 ms of looper time, waiting for the upload's
        // answer to flip the status view.
        for (int i = 0; i < 250 && status.getDisplayedChild() != AssessmentZoneUpdateState.ZONES_UPDATED.getValue(); i++)
        {
            Thread.sleep(50);
            run.run(100);
        }
        assertEquals(AssessmentZoneUpdateState.ZONES_UPDATED.getValue(), status.getDisplayedChild());
        View yellow = done.findViewById(R.id.yellow_zone);
        // The new value must start at or after the right edge of the old values, so the two do not
        // overlap.
        assertTrue("the old range leaves the new one free",
                yellow.findViewById(R.id.new_zone_value).getLeft() >= yellow.findViewById(R.id.old_zone_values).getRight());
        for (int id : new int[] { R.id.tv_zones_updated, R.id.yellow_zone, R.id.btn_retry })
        {
            // scrolled to, as a user does
            View shown = done.findViewById(id);
            // Each view is scrolled into view before the check, so what is checked is what a user
            // can bring on screen.
            FreeRun.scrollOnScreen(shown);
            run.run(100);
            assertTrue(done.getResources().getResourceEntryName(id), FreeRun.onScreen(shown));
        }
        // The server's fitness record is also the failure message, so a missing maxSpeed shows
        // what was stored instead.
        assertTrue(server.fitnessOf(EMAIL), server.fitnessOf(EMAIL).contains("maxSpeed"));
        // The zone at index 3 must have a new fast-speed boundary after the update.
        assertNotEquals(before.get(3).getFastSpeedBoundary(), new java.util.ArrayList<>(profiles.getUserProfile().getMiCoachZones()).get(3).getFastSpeedBoundary());
    }

    /**
     * Depth-first search for the view with the assessment Go id whose text equals the given text.
     * The cast to TextView happens only after the id has matched; the result is null when no such
     * view exists.
     */
    private static View goButton(View v, String text)
    {
        if (v.getId() == R.id.assessment_go_button && text.contentEquals(((TextView) v).getText()))
        {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
        {
            View found = goButton(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** One fix a second of real time, heading north at {@code speed} m/s. */
    private void runFor(FreeRun run, LocationManager gps, int seconds, float speed) throws Exception
    {
        for (int i = 0; i < seconds; i++)
        {
            // One degree of latitude is about 111.2 km, so speed / 111,200 is the number of
            // degrees covered in one second at that speed.
            north += speed / 111_200.0;
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(north);
            // Longitude stays the same, so the track runs due north.
            fix.setLongitude(19.0772504);
            fix.setAccuracy(3f);
            fix.setSpeed(speed);
            fix.setTime(System.currentTimeMillis());
            // Setting the time, elapsed realtime and accuracy makes the fix a complete Location,
            // which the app's location handling can accept.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(gps).simulateLocation(fix);
            // Half a second of real sleep lets the clock thread and background threads move on
            // before a second of looper time is run.
            Thread.sleep(500);
            run.run(1000);
        }
    }

    /**
     * The debug settings' "use mock sensors" switch, then Add device > heart rate > pair: the search lists the app's
     * mock monitors, of which the assessment one (its heart rate rising step by step) is paired.
     */
    private static void pairAssessmentHeartRateMonitor(FreeRun run, Activity home) throws Exception
    {
        Activity debug = Robolectric.buildActivity(BatelliDebugSettingsActivity.class,
                new Intent(home, BatelliDebugSettingsActivity.class)).setup().get();
        ((Switch) ((ViewGroup) ((ViewGroup) debug.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).setChecked(true);
        debug.finish();
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class, new Intent(home, AddDeviceActivity.class)).setup().get();
        ((ViewPager) add.findViewById(R.id.circuled_pager)).setCurrentItem(3);
        add.findViewById(R.id.pair_button).performClick();
        Activity search = FreeRun.next(add);
        ListView list = search.findViewById(R.id.device_search_found_devices);
        int found = -1;
        // Polls the search results for up to 100 rounds; found keeps the position of the matching
        // monitor once the search lists it.
        for (int i = 0; i < 100 && found < 0; i++)
        {
            Thread.sleep(20);
            run.run(100);
            for (int p = 0; p < list.getAdapter().getCount(); p++)
            {
                Object item = list.getAdapter().getItem(p);
                if (item instanceof Sensor && "Mock HRM assessment".equals(((Sensor) item).getName()))
                {
                    found = p;
                }
            }
        }
        // Clicks the item as the list itself would, passing the view, position and item id of the
        // found monitor.
        list.performItemClick(list.getChildAt(found), found, list.getAdapter().getItemId(found));
        run.run(500);
        // RESULT_OK from the search screen confirms that the monitor was paired.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        add.finish();
    }
}
