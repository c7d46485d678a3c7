/*
 * Drives a chosen custom interval workout from the favourites tab into the recording screen. The
 * test registers a user and two JSON trainings with the StubServer, signs in, creates the coaching
 * service and launches the app. It opens the favourites tab, goes to the full list through the
 * more button and picks "Hills". It hands that activity's result back to home by hand, then starts
 * the workout with FreeRun.go. It checks the interval model, the first zone, the time-left header
 * and that the key views are drawn. waitFor polls the screen while real and looper time pass, and
 * training builds each workout's JSON.
 */
package com.lorvidex.micoach.jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.AndroidCoachingService;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.run.individual.FavoriteWorkoutsActivity;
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
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Two custom interval workouts of the account (downloaded by the app from the stand-in); the second,
 * "Hills" (green 4 min, red 2 min, blue 3 min), picked from the favourites tab's list of all custom workouts, is
 * shown on the tab and Go starts it: its intervals drive the recording screen's coaching (green first, 9 min left).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OneResultPerDelivery.class)
public class CustomWorkoutTest
{
    /**
     * The same address owns the trainings on the server and is used for the login.
     */
    private static final String EMAIL = "custom@example.com";

    /**
     * Expected zone colour id of the first interval, whose zone string is green.
     */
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
        server.stop();
    }

    @Test
    public void chosenCustomWorkoutDrivesTheRecordingScreen() throws Exception
    {
        FreeRun run = new FreeRun();
        server.addUser(EMAIL, "secret12");
        server.addCustomTraining(EMAIL, training("Easy", 1, "blue", 600));
        // Hills lasts 240 + 120 + 180 = 540 s, the 9 minutes the header check relies on; its order
        // 2 puts it after Easy.
        server.addCustomTraining(EMAIL, training("Hills", 2, "green", 240, "red", 120, "blue", 180));
        SignedIn.submitLogin(EMAIL, "secret12");
        // Created before launch so that the app's binding to the service connects.
        run.service(AndroidCoachingService.class);
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        Activity home = screens.get(screens.size() - 1);
        // Lets the started services and the looper handle the first second after launch.
        run.run(1000);
        IntervalWorkoutTest.installVoicePack(run, home);

        WorkoutSetupTest.click(home, home.getString(R.string.favorites_uppercase));
        // Easy, as order 1, is what the tab shows first.
        waitFor(run, home, "Easy");
        // Searching inside custom_workout_layout selects the more button of the custom workouts
        // section.
        home.findViewById(R.id.custom_workout_layout).findViewById(R.id.training_more_button).performClick();
        Intent allIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(FavoriteWorkoutsActivity.class.getName(), allIntent.getComponent().getClassName());
        Activity all = Robolectric.buildActivity(FavoriteWorkoutsActivity.class, allIntent).setup().get();
        waitFor(run, all, "Hills");
        WorkoutSetupTest.click(all, "Hills");
        // Picking an entry finishes the list screen with a result.
        assertTrue(all.isFinishing());
        // Robolectric does not deliver activity results itself, so the list's result code is
        // handed to home with no data; waitFor then checks that home shows Hills.
        shadowOf(home).receiveResult(allIntent, shadowOf(all).getResultCode(), null);
        waitFor(run, home, "Hills");

        Activity recording = run.go(home);
        IntervalWorkoutModel model = (IntervalWorkoutModel) ((InWorkoutBaseActivity) recording).getInWorkoutModel();
        // One interval per zone/seconds pair given for Hills.
        assertEquals(3, model.getIntervals().size());
        InWorkoutCoachingData coaching = model.getInWorkoutDataContainer().getCoachingData();
        assertEquals(GREEN, coaching.getIntervalWithTimeOfStart().getInterval().getZoneColorId());
        // Eight seconds of countdown ran in go, so part of the 9 minutes may be used; both 0:08:xx
        // and 0:09:xx are accepted.
        assertTrue("time left " + coaching.getCoachingHeader(), coaching.getCoachingHeader().matches("0:0[89]:\\d\\d"));
        assertTrue("the intervals' progress and the time are shown", FreeRun.drawn(recording, R.id.coaching_progress_view)
                && FreeRun.drawn(recording, R.id.interval_view) && FreeRun.drawn(recording, R.id.in_workout_hero_value_view));
        // Ends the workout through pause and End before the test returns.
        run.finish(recording);
    }

    private static void waitFor(FreeRun run, Activity screen, String text) throws Exception
    {
        // At most 100 rounds of 50 ms real sleep plus 100 ms of looper time, so background work
        // gets real time to deliver its results.
        for (int i = 0; i < 100 && !WorkoutSetupTest.text(screen, text); i++)
        {
            Thread.sleep(50);
            run.run(100);
        }
        // Asserted after the loop so a timeout fails with the missing text in the message.
        assertTrue(text + " shown", WorkoutSetupTest.text(screen, text));
    }

    /** A custom interval training in the stand-in's shape: zone, seconds pairs. */
    private static String training(String name, int order, Object... zones)
    {
        StringBuilder intervals = new StringBuilder();
        // Reads arguments in pairs; an odd count would reach past the end at zones[i + 1].
        for (int i = 0; i < zones.length; i += 2)
        {
            // The first pair becomes warmUp, the last becomes coolDown and the rest become middle.
            // For Hills, i = 0, 2 and 4 give orders 1, 2 and 3, with 4 = length − 2 as coolDown.
            // Easy's single pair is warmUp because the i == 0 test comes first.
            intervals.append(i == 0 ? "" : ",").append("{\"intervalOrderNumber\":").append(i / 2 + 1)
                    .append(",\"intervalType\":\"").append(i == 0 ? "warmUp" : i == zones.length - 2 ? "coolDown" : "middle")
                    .append("\",\"miCoachZone\":\"").append(zones[i]).append("\",\"intensityZone\":\"").append(zones[i])
                    .append("\",\"intervalTime\":").append(zones[i + 1]).append('}');
        }
        // Values are inserted into the JSON as they are, and each zone string serves as both
        // miCoachZone and intensityZone.
        return "{\"name\":\"" + name + "\",\"isActive\":true,\"isFavorite\":true,\"favoriteOrderNumber\":" + order
                + ",\"targetType\":\"userDefinedInterval\",\"targetZoneType\":\"heartRate\",\"workoutDurationType\":\"interval\""
                + ",\"activityType\":\"run\",\"numMiddleIntervalRepeats\":1,\"intervals\":[" + intervals + "]}";
    }
}
