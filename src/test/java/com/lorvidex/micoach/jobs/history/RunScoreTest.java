/*
 * Stores the 5 km, 25 min run with StoredRun and opens its summary through IntentFactory. It then
 * finds and taps the run score circle and opens RunScoreDetailsActivity from the intent that tap
 * starts. Finally it checks the predicted 5 km and marathon times.
 */
package com.lorvidex.micoach.jobs.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity;
import com.lorvidex.micoach.client.ui.track.RunScoreDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import roboguice.RoboGuice;

/** The run score and race prediction of a stored 5 km run in 25 min, opened by a tap on the summary's score. */
@RunWith(RobolectricTestRunner.class)
public class RunScoreTest
{
    @Test
    public void runScoreAndPredictionFromDistanceAndTime() throws Exception
    {
        CompletedWorkout run = StoredRun.store(RuntimeEnvironment.getApplication());
        Activity summary = Robolectric.buildActivity(WorkoutSummaryActivity.class, RoboGuice.getInjector(RuntimeEnvironment
                .getApplication()).getInstance(IntentFactory.class).createWorkoutSummaryIntent(RuntimeEnvironment.getApplication(),
                run.getWorkoutTs())).setup().get();
        // the summary's run score circle, as the user taps it
        RecyclerView list = summary.findViewById(R.id.recycler_view);
        View circle = null;
        // The circle lives in a list row that only exists once scrolled into view. The loop
        // therefore scrolls one position at a time and stops at the first circle that has a click
        // listener, or after the last item.
        for (int i = 0; i < list.getAdapter().getItemCount() && (circle == null || !circle.hasOnClickListeners()); i++)
        {
            list.scrollToPosition(i);
            Stand.settle();
            circle = summary.findViewById(R.id.workout_summary_score_big_circle);
        }
        assertTrue("run score shown", circle.isShown() && circle.getHeight() > 0);
        // The tap must start the details screen; its intent is taken from the shadow.
        circle.performClick();
        Intent intent = Shadows.shadowOf(summary).getNextStartedActivity();
        assertEquals(RunScoreDetailsActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(RunScoreDetailsActivity.class, intent).setup().get();
        String fiveK = ((TextView) screen.findViewById(R.id.run_score_fivek_value)).getText().toString();
        String marathon = ((TextView) screen.findViewById(R.id.run_score_marathon_value)).getText().toString();
        // The 5 km prediction equals the stored time exactly: 5 km in 1500 s gives 0:25:00.
        assertEquals("0:25:00", fiveK);
        // Only the hour and minutes of the marathon prediction are fixed, so the seconds are left
        // open with startsWith.
        assertTrue(marathon, marathon.startsWith("3:59:"));
    }
}
