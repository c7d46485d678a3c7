/*
 * Picks and builds the in-workout model that matches the workout now running. The running
 * scheduled workout comes from WorkoutInfoService. Its template decides the model type. With no
 * template, the result is a free workout. Strength-and-flex templates get their training component
 * metadata prepared before SfWorkoutModel is built. Interval templates are split into assessment,
 * interval or goal models by their planned flag, assessment flag and interval count. Any other
 * template type throws instead of returning a model.
 */
package com.lorvidex.micoach.ui.inworkout.model;

import android.content.Context;

import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.client.service.workout.TrainingComponentConverter;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.ui.inworkout.InWorkoutActivityListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates instances of {@link InWorkoutModel}.
 */
public class InWorkoutModelFactory {

    /**
     * Factory method
     * 
     * @param inWorkoutActivity
     *            to be provided to model
     * @param workoutInfoService
     *            needed for determining current workout
     * @param context
     * @return {@link InWorkoutModel} object.
     */
    public static InWorkoutModel createInWorkoutModel(InWorkoutActivityListener inWorkoutActivity,
            WorkoutInfoService workoutInfoService, Context context, FlurryUtil flurryUtil) {
        InWorkoutModel model = null;

        // Definitely assigned by the try block, because the catch always throws. It stays null
        // when no workout is running, and that null is passed on to FreeWorkoutModel.
        ScheduledWorkout scheduledWorkout;
        BaseWorkout baseWorkout = null;
        try {
            scheduledWorkout = workoutInfoService.getRunningWorkoutObject();
            if (scheduledWorkout != null) {
                baseWorkout = scheduledWorkout.getTemplateWorkout();
            }

        } catch (DataAccessException e) {
            // Data access failures are rethrown unchecked, with the cause kept, so callers get no
            // model rather than a wrong one.
            throw new IllegalStateException("Cannot define current base workout.", e);
        }
        // Covers both a running workout without a template and no running workout at all.
        if (baseWorkout == null) {
            // free workout.
            model = new FreeWorkoutModel(null, scheduledWorkout, inWorkoutActivity, context, flurryUtil);
        } else {
            if (baseWorkout instanceof BaseSfWorkout) {
                BaseSfWorkout sfWorkout = (BaseSfWorkout) baseWorkout;
                // Called before the model is constructed, and any return value is discarded.
                TrainingComponentConverter.createTrainingComponentMetaData(sfWorkout);
                model = new SfWorkoutModel(sfWorkout, scheduledWorkout, inWorkoutActivity, context);
            } else {
                if (baseWorkout instanceof BaseIntervalWorkout) {
                    BaseIntervalWorkout intervalWorkout = (BaseIntervalWorkout) baseWorkout;
                    IntervalDefinition intervalDefinition = intervalWorkout.getIntervalDefinition();
                    // An interval workout without a definition cannot be modeled, so it throws
                    // instead of creating a model.
                    if (intervalDefinition == null) {
                        throw new NotImplementedException("Not implemented yet.");
                    }

                    boolean isPlanned = intervalWorkout.isPlanned();

                    // A workout marked as an assessment is treated as an assessment only when it
                    // is not planned. A planned one follows the coached path.
                    boolean isAssessment = !isPlanned && intervalWorkout.isAssessment();

                    List<Interval> intervals = new ArrayList<Interval>(
                            intervalDefinition.getIntervals());
                    // planned workouts and workouts with more than one interval use the interval model
                    boolean isCoached = intervals.size() > 1;
                    // Examples: one interval and not planned gives the goal model; three intervals
                    // gives the interval model; one interval but planned also gives the interval
                    // model.
                    isCoached = isCoached | isPlanned;

                    // Assessment is checked before isCoached, so an unplanned multi-interval
                    // assessment still gets AssessmentWorkoutModel.
                    if (isAssessment) {
                        model = new AssessmentWorkoutModel(intervalWorkout, scheduledWorkout,
                                inWorkoutActivity, context, flurryUtil);
                    } else if (isCoached) {
                        model = new IntervalWorkoutModel(intervalWorkout, scheduledWorkout,
                                inWorkoutActivity, context, flurryUtil);
                    } else {
                        model = new GoalWorkoutModel(intervalWorkout, scheduledWorkout,
                                inWorkoutActivity, context, flurryUtil);
                    }
                } else {
                    // Templates that are neither strength-and-flex nor interval workouts are
                    // rejected.
                    throw new NotImplementedException("Model not supported.");
                }
            }
        }
        // Never null here, since every branch either assigns a model or throws.
        return model;
    }
}
