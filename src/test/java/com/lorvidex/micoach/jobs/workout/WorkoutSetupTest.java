package com.lorvidex.micoach.jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.ui.home.settings.SelectActivityTypeActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import roboguice.RoboGuice;

/** Job 19: the activity type chosen from the run tab's menu is kept and recorded by the next workout. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutSetupTest
{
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
    public void chosenActivityTypeIsUsedByTheNextWorkout() throws Exception
    {
        FreeRun run = new FreeRun();
        Activity home = run.openHome(server, "setup@example.com");
        shadowOf(home).clickMenuItem(R.id.choose_activity_type);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectActivityTypeActivity.class.getName(), chooser.getComponent().getClassName());
        Intent chosen = new Intent().putExtra(SelectActivityTypeActivity.SELECTED_ACTIVITY_TYPE, ActivityTypeId.CYCLE.getId());
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, chosen);
        run.run(500);
        run.finish(run.go(home));
        assertEquals(ActivityTypeId.CYCLE.getId(), RoboGuice.getInjector(home.getApplicationContext())
                .getInstance(CompletedWorkoutService.class).getLatestWorkout().getActivityTypeId());
    }
}
