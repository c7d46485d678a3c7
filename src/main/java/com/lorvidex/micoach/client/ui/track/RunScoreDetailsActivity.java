/*
 * Shows a workout's run score in a circle, predicted times for the marathon, half marathon, 10K
 * and 5K, and a training-plan recommendation unless the score reaches RUN_SCORE_MAX. The workout
 * comes from intent extras: the current recording store after a workout, otherwise the history
 * entry for the given timestamp, with the latest saved workout as a fallback when either lookup
 * gives null. Optional extras override the activity type and the distance before the score is
 * calculated. Services and views are injected through RoboGuice, and the screen uses the layout
 * from getLayoutResId with parallax enabled.
 */
package com.lorvidex.micoach.client.ui.track;

import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutHistoryProviderService;
import com.lorvidex.micoach.client.service.workout.runscore.RaceTimePrediction;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreCalculation;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreService;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.views.RunScoreCircleView;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * Run Score Details Activity
 */
public class RunScoreDetailsActivity extends AdidasToolbarActivity {

    /**
     * Extra keys that callers must use when starting this activity; the timestamp is used only
     * when the post-workout flag is false.
     */
    public static final String INTENT_EXTRA_WORKOUT_TIMESTAMP = "RunScoreDetailsActivity.WorkoutTimeStamp";
    public static final String INTENT_EXTRA_IS_POST_WORKOUT = "RunScoreDetailsActivity.IsPostWorkout";
    public static final String INTENT_EXTRA_ACTIVITY_TYPE_ID = "RunScoreDetailsActivity.ActivityTypeId";
    public static final String INTENT_EXTRA_DISTANCE_IN_METERS = "RunScoreDetailsActivity.DistanceInMeters";
    /**
     * A score at or above this value hides the recommendation title and text.
     */
    private static final int RUN_SCORE_MAX = 1000;

    /**
     * Default for the missing int extras; a caller passing exactly this value is treated as if the
     * extra were absent.
     */
    public static final int INVALID_VALUE = -12345;

    private static Logger LOGGER = LoggerFactory.getLogger(RunScoreDetailsActivity.class);

    @Inject
    private CoachingContext coachingContext;
    @Inject
    private CompletedWorkoutService completedWorkoutService;
    @Inject
    private CompletedWorkoutHistoryProviderService historyProviderService;
    @Inject
    private RunScoreService runScoreService;

    @InjectView(R.id.workout_summary_score_big_circle)
    private RunScoreCircleView runScoreCircleView;
    @InjectView(R.id.run_score_marathon_value)
    private AdidasNewTextView runScoreMarathonValue;
    @InjectView(R.id.run_score_half_marathon_value)
    private AdidasNewTextView runScoreHalfMarathonValue;
    @InjectView(R.id.run_score_tenk_value)
    private AdidasNewTextView runScoreTenKValue;
    @InjectView(R.id.run_score_fivek_value)
    private AdidasNewTextView runScoreFiveKValue;
    @InjectView(R.id.run_score_details_plan_recommendation_title)
    private AdidasNewTextView trainingPlanRecommendationTitle;
    @InjectView(R.id.run_score_details_plan_recommendation_text)
    private AdidasNewTextView trainingPlanRecommendationText;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.runScore);
        Intent intent = getIntent();
        // With no intent, nothing is filled in and the views keep their layout defaults.
        if (intent != null) {
            long workoutTS = intent.getLongExtra(INTENT_EXTRA_WORKOUT_TIMESTAMP, -1);
            boolean isPostWorkout = intent.getBooleanExtra(INTENT_EXTRA_IS_POST_WORKOUT, false);
            int activityTypeId = intent.getIntExtra(INTENT_EXTRA_ACTIVITY_TYPE_ID, INVALID_VALUE);
            CompletedWorkout completedWorkout;
            if (isPostWorkout) {
                completedWorkout = coachingContext.getCurrentRecordingStore();
            } else {
                completedWorkout = historyProviderService.findItem(workoutTS);
            }
            // Reached when the chosen source has no workout; a database error is only logged and
            // leaves the workout null, which leads to the exception below.
            if (completedWorkout == null) {
                try {
                    completedWorkout = completedWorkoutService.getLatestWorkout();
                } catch (DataAccessException dae) {
                    LOGGER.error("Error fetching the latest workout from DB.", dae);
                }
            }
            if (completedWorkout == null) {
                throw new IllegalStateException("Null workout");
            }
            // The override changes the workout object itself, which after a workout is the
            // coaching context's recording store.
            if (activityTypeId != INVALID_VALUE) {
                completedWorkout.setActivityTypeId(activityTypeId);
            }
            RunScoreCalculation runScoreCalculation;
            int distanceInMeters = intent.getIntExtra(INTENT_EXTRA_DISTANCE_IN_METERS, INVALID_VALUE);
            // With a distance extra, the three-argument calculate is used; for example 10000 is
            // passed through, while a missing extra falls back to the two-argument call.
            if (distanceInMeters != INVALID_VALUE) {
                runScoreCalculation = runScoreService.calculate(completedWorkout, distanceInMeters, true);
            } else {
                runScoreCalculation = runScoreService.calculate(completedWorkout, true);
            }
            // The calculation and its race-time prediction are used without a null check.
            int runScore = runScoreCalculation.getRunScore();
            runScoreCircleView.setTopText("run".toUpperCase());
            runScoreCircleView.setBottomText("score".toUpperCase());
            runScoreCircleView.setValue(String.valueOf(runScore));

            RaceTimePrediction raceTimePrediction = runScoreCalculation.getRaceTimePrediction();
            runScoreMarathonValue.setText(UnitFormatter.formatDuration(raceTimePrediction.forMarathon()));
            runScoreHalfMarathonValue.setText(UnitFormatter.formatDuration(raceTimePrediction.forHalfMarathon()));
            runScoreTenKValue.setText(UnitFormatter.formatDuration(raceTimePrediction.for10K()));
            runScoreFiveKValue.setText(UnitFormatter.formatDuration(raceTimePrediction.for5K()));

            // For example, 1000 hides both recommendation views, while 999 fills the text with
            // "999" and the plan from getRecommendedPlan.
            if (checkWorldRecord(runScore)) {
                hideTrainingPlanRecommendations();
            } else {
                trainingPlanRecommendationText.setText(createFormattedRecommendationText(String.valueOf(runScore), runScoreService.getRecommendedPlan(completedWorkout)));
            }
        }
    }

    private void hideTrainingPlanRecommendations() {
        UIHelper.setViewVisibility(trainingPlanRecommendationTitle, false);
        UIHelper.setViewVisibility(trainingPlanRecommendationText, false);
    }

    private String createFormattedRecommendationText(String runScore, String recommendedLevel) {
        // The format resource receives the score first and the recommended plan second, so its
        // placeholders must follow that order.
        return String.format(getString(R.string.run_score_details_training_plan_recommendation_text), runScore, recommendedLevel);
    }

    private boolean checkWorldRecord(int runScore) {
        return runScore >= RUN_SCORE_MAX;
    }

    @Override
    protected boolean useParallax() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_run_score_details;
    }
}
