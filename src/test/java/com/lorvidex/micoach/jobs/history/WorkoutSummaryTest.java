package com.lorvidex.micoach.jobs.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import roboguice.RoboGuice;

/** Job 28: a stored run's summary: edit name, type (metrics item off-screen) and notes, save uploads it to the stand-in;
 * a second edit updates the server copy and the feed lists the run once; deleting it removes the server copy and the
 * local one and leaves the summary; before an upload, only the local one. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutSummaryTest
{
    private static final String EMAIL = "runner@example.com";
    private StubServer server;

    @Before
    public void start() throws Exception
    {
        server = Stand.start();
        SignedIn.signIn(server, EMAIL, "secret12");
    }

    @After
    public void stop()
    {
        server.stop();
    }

    @Test
    public void editSaveUploadsThenDeleteRemoves() throws Exception
    {
        CompletedWorkout run = StoredRun.store(RuntimeEnvironment.getApplication());
        IntentFactory factory = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IntentFactory.class);
        Activity summary = Robolectric.buildActivity(WorkoutSummaryActivity.class,
                factory.createWorkoutSummaryIntent(RuntimeEnvironment.getApplication(), run.getWorkoutTs())).setup().get();
        Stand.settle();
        shadowOf(summary).clickMenuItem(R.id.workout_summary_edit_save);
        Stand.settle();
        ((EditText) summary.findViewById(R.id.workout_summary_info_item_name_edit)).setText("Long run");
        summary.findViewById(R.id.workout_summary_info_item_type_container).performClick();
        Intent pickType = shadowOf(summary).getNextStartedActivity();
        shadowOf(summary).receiveResult(pickType, Activity.RESULT_OK, new Intent().putExtra(
                "com.lorvidex.micoach.ui.home.settings.SelectActivityTypeActivity.SELECTED_ACTIVITY_TYPE",
                ActivityTypeId.TRAIL_RUNNING.getId()));
        RecyclerView list = summary.findViewById(R.id.recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Stand.settle();
        ((EditText) summary.findViewById(R.id.workout_summary_notes_item_note_edit)).setText("Felt good");
        shadowOf(summary).clickMenuItem(R.id.workout_summary_edit_save);
        assertTrue(Stand.until(() -> !server.workoutsOf(EMAIL).isEmpty()));
        String uploaded = server.workoutsOf(EMAIL).get(0);
        assertTrue(uploaded, uploaded.contains("Long run") && uploaded.contains("Felt good") && uploaded.contains("trailRunning"));
        Stand.settle();

        // a second edit of the uploaded run updates the server copy; the feed lists the run once
        shadowOf(summary).clickMenuItem(R.id.workout_summary_edit_save);
        list.scrollToPosition(0);
        Stand.settle();
        ((EditText) summary.findViewById(R.id.workout_summary_info_item_name_edit)).setText("Hill run");
        shadowOf(summary).clickMenuItem(R.id.workout_summary_edit_save);
        assertTrue(Stand.until(() -> server.workoutsOf(EMAIL).get(0).contains("Hill run")));
        Stand.settle();
        assertEquals(1, server.workoutsOf(EMAIL).size());
        Activity feed = Robolectric.buildActivity(HomeActivity.class, factory.createHistoryList(true)).setup().get();
        assertTrue(Stand.until(() -> WorkoutAnalysisTest.texts(feed).contains("HILL RUN")));
        assertEquals(WorkoutAnalysisTest.texts(feed).toString(), 1,
                Collections.frequency(WorkoutAnalysisTest.texts(feed), "HILL RUN"));

        shadowOf(summary).clickMenuItem(R.id.workout_summary_edit_save);
        shadowOf(summary).clickMenuItem(R.id.workout_summary_share_delete);
        // Confirming the delete removes the uploaded copy from the server.
        shadowOf(summary).receiveResult(shadowOf(summary).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertTrue(Stand.until(() -> server.workoutsOf(EMAIL).isEmpty()));
        assertTrue(Stand.until(summary::isFinishing));
        assertNull(RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(CompletedWorkoutService.class)
                .findWorkoutByTimestamp(run.getWorkoutTs()));
    }

    @Test
    public void deleteBeforeUploadRemovesTheLocalWorkout() throws Exception
    {
        CompletedWorkout run = StoredRun.store(RuntimeEnvironment.getApplication());
        Activity summary = Robolectric.buildActivity(WorkoutSummaryActivity.class, RoboGuice.getInjector(RuntimeEnvironment
                .getApplication()).getInstance(IntentFactory.class).createWorkoutSummaryIntent(RuntimeEnvironment.getApplication(),
                run.getWorkoutTs())).setup().get();
        Stand.settle();
        shadowOf(summary).clickMenuItem(R.id.workout_summary_edit_save);
        shadowOf(summary).clickMenuItem(R.id.workout_summary_share_delete);
        shadowOf(summary).receiveResult(shadowOf(summary).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertTrue(Stand.until(summary::isFinishing));
        assertNull(RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(CompletedWorkoutService.class)
                .findWorkoutByTimestamp(run.getWorkoutTs()));
        assertTrue(server.workoutsOf(EMAIL).isEmpty());
    }
}
