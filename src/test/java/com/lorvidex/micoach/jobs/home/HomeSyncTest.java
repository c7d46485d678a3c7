package com.lorvidex.micoach.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.lorvidex.micoach.R;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import roboguice.RoboGuice;

/** Job 16: pull-to-refresh on the home screen syncs with the server and uploads the workout saved locally. */
@RunWith(RobolectricTestRunner.class)
public class HomeSyncTest
{
    private StubServer server;

    @Before
    public void signIn() throws Exception
    {
        server = StubServer.start(18080);
        SignedIn.signIn(server, "sync@example.com", "secret123");
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void pullToRefreshUploadsTheLocalWorkout() throws Exception
    {
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        HomeActivity home = (HomeActivity) screens.get(screens.size() - 1);
        store(WorkoutStatus.SAVED);
        assertTrue(server.workoutsOf("sync@example.com").isEmpty());
        SwipeRefreshLayout.OnRefreshListener runTab = (SwipeRefreshLayout.OnRefreshListener)
                home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        runTab.onRefresh();
        for (int i = 0; i < 100 && server.workoutsOf("sync@example.com").isEmpty(); i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(1, server.workoutsOf("sync@example.com").size());
    }

    /** A free run as the recording leaves it in the database while it runs. */
    private static void store(WorkoutStatus status) throws Exception
    {
        CompletedWorkout workout = new CompletedWorkout();
        workout.setWorkoutType(WorkoutType.FREE);
        workout.setActivityTypeId(ActivityTypeId.RUN.getId());
        workout.setWorkoutName("Free run");
        workout.setWorkoutTs(System.currentTimeMillis() - 600_000L);
        workout.setWorkoutLatestTs(workout.getWorkoutTs());
        workout.setStatistics(new WorkoutStatistics());
        workout.setWorkoutStatus(status);
        workout.setSaveConfirmed(true);
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(CompletedWorkoutService.class)
                .addWorkout(workout);
    }
}
