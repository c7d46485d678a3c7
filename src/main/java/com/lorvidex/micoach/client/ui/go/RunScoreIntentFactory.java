/*
 * Builds the Intent that opens RunScoreDetailsActivity for one completed workout. The workout's
 * name, validity flag and timestamp, its run score and four race-time predictions go in as extras
 * under the public key constants. When the run score is invalid, every score and prediction extra
 * holds the localized runScore_invalid text instead. Either way, the receiver finds string values
 * under the same five keys.
 */
package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreCalculation;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.track.RunScoreDetailsActivity;

public class RunScoreIntentFactory
{
    
    public static final String WORKOUT_NAME = "workout_name";
    
    public static final String WORKOUT_RUNSCORE = "workout_runscore";
    
    public static final String WORKOUT_MARATON = "workout_maraton";
    
    public static final String WORKOUT_HALF_MARATON = "workout_half_maraton";
    
    public static final String WORKOUT_TENK = "workout_tenk";
    
    public static final String WORKOUT_FIVEK = "workout_fivek";
    
    public static final String WORKOUT_RUNSCORE_DATE = "workout_runscore_date";
    
    public static final String WORKOUT_IS_VALID = "workout_isvalid";
    
    /**
     * The calculation supplies the race-time predictions; the workout supplies the name,
     * timestamp, validity flag and score.
     */
    private RunScoreCalculation scoreCalculation;
    
    private CompletedWorkout completedWorkout;
    
    public RunScoreIntentFactory(RunScoreCalculation scoreCalculation, CompletedWorkout completedWorkout)
    {
        this.scoreCalculation = scoreCalculation;
        this.completedWorkout = completedWorkout;
    }
    
    public Intent getIntentForRunScoreDetailsActivity(Context context)
    {
        Intent intent = new Intent(context, RunScoreDetailsActivity.class);
        intent.putExtra(WORKOUT_NAME, completedWorkout.getWorkoutName());
        intent.putExtra(WORKOUT_IS_VALID, completedWorkout.isRunScoreValid());
        intent.putExtra(WORKOUT_RUNSCORE_DATE, completedWorkout.getWorkoutTs());
        // Validity decides the content of the five string extras; the name, validity and timestamp
        // are put in on both paths.
        if (completedWorkout.isRunScoreValid())
        {
            
            // The score and predictions are stored as strings through String.valueOf, so both
            // branches put the same extra type under each key.
            intent.putExtra(WORKOUT_RUNSCORE, String.valueOf(completedWorkout.getRunScore()));
            intent.putExtra(WORKOUT_MARATON, String.valueOf(scoreCalculation.getRaceTimePrediction().forMarathon()));
            intent.putExtra(WORKOUT_HALF_MARATON, String.valueOf(scoreCalculation.getRaceTimePrediction().forHalfMarathon()));
            intent.putExtra(WORKOUT_TENK, String.valueOf(scoreCalculation.getRaceTimePrediction().for10K()));
            intent.putExtra(WORKOUT_FIVEK, String.valueOf(scoreCalculation.getRaceTimePrediction().for5K()));
        } else
        {
            // The same runScore_invalid text goes under all five keys.
            intent.putExtra(WORKOUT_RUNSCORE, String.valueOf(context.getResources().getString(R.string.runScore_invalid)));
            intent.putExtra(WORKOUT_MARATON, String.valueOf(context.getResources().getString(R.string.runScore_invalid)));
            intent.putExtra(WORKOUT_HALF_MARATON,
                    String.valueOf(context.getResources().getString(R.string.runScore_invalid)));
            intent.putExtra(WORKOUT_TENK, String.valueOf(context.getResources().getString(R.string.runScore_invalid)));
            intent.putExtra(WORKOUT_FIVEK, String.valueOf(context.getResources().getString(R.string.runScore_invalid)));
        }
        return intent;
    }
}
