/*
 * Tests how the app resumes a free run left in the local database when it starts again. Each test
 * signs in against a local stub server and stores a workout with a chosen status through the
 * injected CompletedWorkoutService. It then restarts the app from the launcher and takes the first
 * explicit intent issued by the second started screen. An IN_PROGRESS run must lead to the cardio
 * recording screen with the restore flag set. A SAVED run must lead to the summary screen for the
 * same workout timestamp, which is then built and polled until its name field appears.
 */
package com.lorvidex.micoach.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorvidex.micoach.R;

import com.lorvidex.micoach.client.coaching.AndroidCoachingService;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity;
import com.lorvidex.micoach.jobs.workout.FreeRun;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.inworkout.InWorkoutCardioActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import roboguice.RoboGuice;

/**
 * A workout left recording when the app died is offered again on the next start; one finished but not yet
 * confirmed as saved opens its summary.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeWorkoutTest
{
    /**
     * Started before each test and stopped after it, so every test runs against its own server on
     * port 18080.
     */
    private StubServer server;

    @Before
    public void signIn() throws Exception
    {
        server = StubServer.start(18080);
        SignedIn.signIn(server, "resume@example.com", "secret123");
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void unfinishedRunReopensTheRecordingScreen() throws Exception
    {
        store(WorkoutStatus.IN_PROGRESS);
        Intent restore = restart();
        // The restore intent must name the recording screen and carry ShouldRestoreWorkout as
        // true; the false default makes a missing extra fail the check.
        assertEquals(InWorkoutCardioActivity.class.getName(), restore.getComponent().getClassName());
        assertTrue(restore.getBooleanExtra("ShouldRestoreWorkout", false));
        FreeRun run = new FreeRun();
        run.service(AndroidCoachingService.class);
        // Built from the intent the home flow issued rather than a fresh one, so the restore flag
        // reaches the screen.
        Activity recording = Robolectric.buildActivity(InWorkoutCardioActivity.class, restore).setup().get();
        run.run(2000);
        assertTrue("the restored workout's time is shown", FreeRun.drawn(recording, R.id.in_workout_hero_value_view)
                && FreeRun.drawn(recording, R.id.value));
    }

    @Test
    public void finishedButUnsavedRunOpensItsSummary() throws Exception
    {
        CompletedWorkout workout = store(WorkoutStatus.SAVED);
        Intent restore = restart();
        assertEquals(WorkoutSummaryActivity.class.getName(), restore.getComponent().getClassName());
        // The default of 0 keeps a missing extra from matching the stored workout's timestamp.
        assertEquals(workout.getWorkoutTs(), restore.getLongExtra("workout_ts", 0));
        Activity summary = Robolectric.buildActivity(WorkoutSummaryActivity.class, restore).setup().get();
        TextView name = null;
        // Polls up to 100 rounds, each running the main looper for 100 ms and then sleeping 20 ms
        // for background loading; if the name field never appears, name stays null and the check
        // below fails.
        for (int i = 0; i < 100 && name == null; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            name = summary.findViewById(R.id.workout_summary_info_item_name_edit);
            Thread.sleep(20);
        }
        assertEquals("FREE RUN", name.getText().toString().toUpperCase());
    }

    /** Starts the app again from the launcher and returns the screen the home screen reopens. */
    private static Intent restart() throws Exception
    {
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue
        // left by sign-in, and the intents read afterwards come only from the restart.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
        {
            // drop what the sign-in screens started
        }
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        assertEquals(HomeActivity.class, screens.get(screens.size() - 1).getClass());
        // The resumed screen is taken from what the second screen of the run started; intents
        // without a component, such as implicit requests, are skipped until an explicit one or
        // null turns up.
        Intent restore = shadowOf(screens.get(1)).getNextStartedActivity();
        while (restore != null && restore.getComponent() == null)
        {
            restore = shadowOf(screens.get(1)).getNextStartedActivity();
        }
        return restore;
    }

    /** A free run as the recording leaves it in the database: IN_PROGRESS while it runs, SAVED once finished. */
    private static CompletedWorkout store(WorkoutStatus status) throws Exception
    {
        CompletedWorkout workout = new CompletedWorkout();
        workout.setWorkoutType(WorkoutType.FREE);
        workout.setActivityTypeId(ActivityTypeId.RUN.getId());
        workout.setWorkoutName("Free run");
        workout.setWorkoutTsInSec(System.currentTimeMillis() - 600_000L);
        workout.setWorkoutLatestTs(workout.getWorkoutTs());
        workout.setStatistics(new WorkoutStatistics());
        workout.setWorkoutStatus(status);
        // Written through the service from the application's injector, the same injector the app's
        // screens are built with, so the restart finds the workout.
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(CompletedWorkoutService.class)
                .addWorkout(workout);
        return workout;
    }
}
