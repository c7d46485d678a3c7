package com.lorvidex.micoach.jobs.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.track.RunScoreDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 30: the run score and race prediction of a stored 5 km run in 25 min. */
@RunWith(RobolectricTestRunner.class)
public class RunScoreTest
{
    @Test
    public void runScoreAndPredictionFromDistanceAndTime() throws Exception
    {
        CompletedWorkout run = StoredRun.store(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RunScoreDetailsActivity.class)
                .putExtra(RunScoreDetailsActivity.INTENT_EXTRA_WORKOUT_TIMESTAMP, run.getWorkoutTs());
        Activity screen = Robolectric.buildActivity(RunScoreDetailsActivity.class, intent).setup().get();
        String fiveK = ((TextView) screen.findViewById(R.id.run_score_fivek_value)).getText().toString();
        String marathon = ((TextView) screen.findViewById(R.id.run_score_marathon_value)).getText().toString();
        assertEquals("0:25:00", fiveK);
        assertTrue(marathon, marathon.startsWith("3:59:"));
    }
}
