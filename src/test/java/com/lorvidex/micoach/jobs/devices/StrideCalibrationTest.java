/*
 * Checks stride sensor and wristband distance calibration. The first test calls the calibration
 * helper directly: entering 5.5 km over a measured 5.0 km gives the workout and the stored sensor
 * factor 1.1, while a 4.0 over 2.0 run sets factor 2.0 on that workout alone. The second test
 * signs in, pairs a wristband and stores an unconfirmed wristband run, then lets the app start
 * open its summary. There it enters 5.4 km, turns recalibration on and saves, then checks the
 * stored factor, the saved distance and the upload the stub server receives.
 */
package com.lorvidex.micoach.jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.micoach.R;

import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationHelper;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessoryType;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationPreference;
import com.lorvidex.micoach.jobs.plans.ActivityTrackingTest;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A run measured 5.0 km by the stride sensor, the user enters 5.5 km; the next workout loads factor 1.1. A 5 km
 * wristband run's summary offers to recalibrate the wristband, and saving it with 5.4 km stores the new factor. */
@RunWith(RobolectricTestRunner.class)
public class StrideCalibrationTest
{
    /**
     * This is set only by the wristband test.
     */
    private StubServer server;

    @After
    public void stopServer()
    {
        // It is null after the helper-only test.
        if (server != null)
        {
            server.stop();
        }
    }

    private static DeviceAccessory sdm()
    {
        // Each call builds a new default accessory with the same type and serial, so every copy
        // stands for one stride sensor.
        DeviceAccessory sdm = DeviceAccessory.getDefault();
        sdm.setType(DeviceAccessoryType.SS_BTLE.getIntValue());
        sdm.setSerialNum("XXXX345678");
        return sdm;
    }

    @Test
    public void calibrationRunChangesTheFactorOfTheNextWorkout()
    {
        StrideSensorCalibrationHelper helper = RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(StrideSensorCalibrationHelper.class);
        CompletedWorkout run = new CompletedWorkout();
        run.setWorkoutUsedSs(true);
        run.setStatistics(new WorkoutStatistics());
        run.setDeviceAccessories(new ArrayList<>(Arrays.asList(sdm())));

        // 5.5 / 5.0 = 1.1, and the call must report that it calibrated.
        assertTrue(helper.calibrateDistanceForWorkout(run, 5.0f, 5.5f, true));
        assertEquals(1.1f, run.getStatistics().getCalibrationFactor(), 0.001f);

        DeviceAccessory next = sdm();
        // A new accessory with the same serial starts at the default factor, and loading must
        // replace that with the stored 1.1.
        helper.loadCalibrationFactorForStrideSensor(next);
        assertEquals(1.1f, next.getCalibrationFactor(), 0.001f);

        // out of range (2.0) calibrates this workout only, the sensor keeps 1.1
        CompletedWorkout off = new CompletedWorkout();
        off.setWorkoutUsedSs(true);
        off.setStatistics(new WorkoutStatistics());
        off.setDeviceAccessories(new ArrayList<>(Arrays.asList(sdm())));
        // 4.0 / 2.0 = 2.0. The return value is ignored, and only where the factor ends up is
        // checked.
        helper.calibrateDistanceForWorkout(off, 2.0f, 4.0f, true);
        assertEquals(2.0f, off.getStatistics().getCalibrationFactor(), 0.001f);
        DeviceAccessory after = sdm();
        helper.loadCalibrationFactorForStrideSensor(after);
        // Loading after the out-of-range run still gives 1.1, so that run left the stored factor
        // alone.
        assertEquals(1.1f, after.getCalibrationFactor(), 0.001f);
    }

    @Test
    public void wristbandRunOffersCalibration() throws Exception
    {
        // Only this test needs a signed-in account, so the server is started here and stopped by
        // the null-checked teardown.
        server = StubServer.start(18080);
        SignedIn.signIn(server, "band@example.com", "secret123");
        // the wristband is paired, its firmware current (else the start unpairs it)
        ActivityTrackingTest.pairWristband();
        // a 5 km run recorded with the wristband (no phone GPS), finished but not yet confirmed: the next start opens its summary
        CompletedWorkout run = new CompletedWorkout();
        run.setWorkoutType(WorkoutType.FREE);
        run.setActivityTypeId(ActivityTypeId.RUN.getId());
        run.setWorkoutName("Free run");
        run.setWorkoutUsedGps(false);
        // The run is timestamped an hour before now. The latest timestamp copies what getWorkoutTs
        // reports, so the two match.
        run.setWorkoutTsInSec(System.currentTimeMillis() - 3_600_000L);
        run.setWorkoutLatestTs(run.getWorkoutTs());
        WorkoutStatistics stats = new WorkoutStatistics();
        // The distance is 5 divided by 1.609344, about 3.107, which the summary later shows as
        // 5.00.
        stats.setTotalDistance(5f / 1.609344f);
        // 25 minutes in milliseconds.
        stats.setTotalWorkoutDuration(25 * 60_000L);
        run.setStatistics(stats);
        DeviceAccessory band = DeviceAccessory.getDefault();
        band.setType(DeviceAccessoryType.WRIST_BATELLI.getIntValue());
        band.setSerialNum("FS0001234");
        run.setDeviceAccessories(new ArrayList<>(Arrays.asList(band)));
        run.setWorkoutStatus(WorkoutStatus.SAVED);
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(CompletedWorkoutService.class)
                .addWorkout(run);
        // Empties the application's started-activity queue, so the intents read next come from the
        // new start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
        {
            // drop what the sign-in screens started
        }
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        Activity home = screens.get(screens.size() - 1);
        // The last screen must be home, which then starts the summary.
        assertEquals(HomeActivity.class, home.getClass());
        Intent next = shadowOf(home).getNextStartedActivity();
        // Intents without a component are skipped, and the first explicit one must be the summary.
        while (next != null && next.getComponent() == null)
        {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(WorkoutSummaryActivity.class.getName(), next.getComponent().getClassName());
        Activity summary = Robolectric.buildActivity(WorkoutSummaryActivity.class, next).setup().get();
        RecyclerView list = summary.findViewById(R.id.recycler_view);

        // the summary offers to recalibrate the wristband; its switch waits for the distance the user enters
        View[] offered = new View[1];
        // until retries the search, and the one-slot array lets the lambda keep the switch it
        // found.
        assertTrue(AppStart.until(() -> (offered[0] = recalibrateSwitch(list)) != null));
        // The switch is disabled until a distance is entered.
        assertFalse(offered[0].isEnabled());
        EditText distance = null;
        // Rows are scrolled to one at a time, with the looper idled so they bind, until an
        // EditText showing 5.00 appears.
        for (int i = 0; i < list.getAdapter().getItemCount() && distance == null; i++)
        {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            ArrayList<View> shown = new ArrayList<>();
            list.findViewsWithText(shown, "5.00", View.FIND_VIEWS_WITH_TEXT);
            for (View v : shown)
            {
                // Only an EditText among the matches is kept. Any other view leaves the distance
                // as it was.
                distance = v instanceof EditText ? (EditText) v : distance;
            }
        }
        distance.requestFocus();
        // The text is typed between gaining and losing focus, and the switch is checked only after
        // focus leaves.
        distance.setText("5.4");
        distance.clearFocus();
        // The switch is looked up again because the rows may have been rebound while the list
        // scrolled.
        assertTrue(recalibrateSwitch(list).isEnabled());

        // calibration on, Save: the wristband keeps factor 1.08, the run its 5.4 km, and it uploads
        recalibrateSwitch(list).performClick();
        // clickMenuItem must report that the save item was handled.
        assertTrue(shadowOf(summary).clickMenuItem(R.id.workout_summary_edit_save));
        // 5.4 / 5.0 = 1.08, stored under the wristband's serial.
        assertEquals(1.08f, RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(StrideSensorCalibrationPreference.class).loadCalibrationProperties("FS0001234").getCf(),
                0.001f);
        CompletedWorkoutService workouts = RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(CompletedWorkoutService.class);
        // The saved run's distance, read with the true flag, must be the entered 5.4.
        assertEquals(5.4f, workouts.getLatestWorkout().getStatistics().getDistance(true), 0.01f);
        // The upload is awaited by polling until the server holds exactly one workout for the
        // user.
        assertTrue(AppStart.until(() -> server.workoutsOf("band@example.com").size() == 1));
        // On failure the message prints the uploaded workouts, and the body must contain
        // "distance":540 for the 5.4 km run.
        assertTrue(server.workoutsOf("band@example.com").toString(),
                server.workoutsOf("band@example.com").get(0).contains("\"distance\":540"));
    }

    /** Scrolls the summary to its "recalibrate my fit smart sensor" row and returns the row's switch, or null. */
    private static View recalibrateSwitch(RecyclerView list)
    {
        String recalibrate = list.getContext().getString(R.string.recalibrate_my_fit_smart_sensor);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
        {
            list.scrollToPosition(i);
            // Idling after each scroll binds the rows at that position before the visible children
            // are searched.
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < list.getChildCount(); j++)
            {
                TextView title = list.getChildAt(j).findViewById(R.id.workout_summary_switch_title);
                // The match is made on title text, and contentEquals accepts any CharSequence the
                // view returns.
                if (title != null && recalibrate.contentEquals(title.getText()))
                {
                    return list.getChildAt(j).findViewById(R.id.workout_summary_switch_switcher);
                }
            }
        }
        // It returns null when no row has that title, which until treats as not yet found.
        return null;
    }
}
