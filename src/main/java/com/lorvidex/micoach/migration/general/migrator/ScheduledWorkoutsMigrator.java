/*
 * Converts every locally saved workout, whether a custom workout or one planned in the cardio or
 * SF plan, into a ScheduledWorkout record, moving local data from version 6 to version 7. update
 * gathers all the workouts into one list and builds a ScheduledWorkout for each usable entry. It
 * then saves the whole list with a single updateList call. Each record uses the workout's existing
 * scheduled id. When there is none, generateScheduledIdFromBaseWorkout derives an id that encodes
 * the workout type in its upper digits.
 */
package com.lorvidex.micoach.migration.general.migrator;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.workout.SQLiteCustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Migration that takes every workout saved locally as BaseWorkout and performs 
 * migration into the new format - ScheduledWorkouts
 *
 */
public class ScheduledWorkoutsMigrator implements DataMigrator {

    /**
     * Type codes multiplied by BIG_LONG_VALUE in generated ids: planned non-SF workouts use 1,
     * planned SF workouts use 3, and unplanned workouts use 5.
     */
    private final static int PLAN_WORKOUT_TYPE = 1;
    private final static int PACK_WORKOUT_TYPE = 3;
    private final static int CUSTOM_TRAINING_CONTENT_TYPE = 5;
    private final static int FROM_VERSION = 6;
    private final static int TO_VERSION = 7;

    private ScheduledWorkoutListService scheduledWorkoutService;
    private SQLiteCustomWorkoutListService customWorkoutListService;
    private PlanService planService;

    /**
     * 10 raised to the power 10, so BIG_LONG_VALUE is 10000000000 and the workout id sits in the
     * lower ten digits of a generated id.
     */
    private final static int POWER_BASE_NUMBER = 10;
    private final static long BIG_LONG_VALUE = Math.round(Math.pow(POWER_BASE_NUMBER,
            POWER_BASE_NUMBER));

    /**
     * Constructor
     * 
     * @param scheduledWorkoutService
     * @param customWorkoutListService
     * @param planService
     */
    @Inject
    public ScheduledWorkoutsMigrator(ScheduledWorkoutListService scheduledWorkoutService,
            SQLiteCustomWorkoutListService customWorkoutListService, PlanService planService) {
        this.scheduledWorkoutService = scheduledWorkoutService;
        this.customWorkoutListService = customWorkoutListService;
        this.planService = planService;
    }

    @Override
    public int update(int localVersion) throws DataAccessException {
        List<BaseWorkout> customWorkouts = customWorkoutListService.getAllWorkouts();
        List<ScheduledWorkout> scheduledWorkouts = new ArrayList<ScheduledWorkout>();

        CardioPlan cardioPlan = planService.getCardioPlan();

        if (cardioPlan != null) {
            // Cardio plan workouts join the custom list so every workout is converted in one pass;
            // a missing plan adds nothing.
            customWorkouts.addAll(new ArrayList<BaseWorkout>(cardioPlan.getPlannedWorkouts()));
        }

        SfPlan sfPlan = planService.getSfPlan();

        if (sfPlan != null) {
            customWorkouts.addAll(new ArrayList<BaseWorkout>(sfPlan.getPlannedWorkouts()));
        }

        for (BaseWorkout customWorkout : customWorkouts) {

            if (customWorkout == null) {
                continue;
            }

            long scheduledWorkoutId = generateScheduledIdFromBaseWorkout(customWorkout);
            Date scheduledDate = customWorkout.getScheduledDate();

            // A null date or an id of zero or below drops the workout, so it never appears in the
            // saved list.
            if (scheduledDate == null || scheduledWorkoutId <= 0) {
                // skip translation if invalid data is encountered
                continue;
            }

            ScheduledWorkout scheduledWorkout = new ScheduledWorkout();
            scheduledWorkout.setScheduledDateTS(scheduledDate.getTime());
            scheduledWorkout.setIsTemplate(false);
            scheduledWorkout.setScheduledWorkoutId(scheduledWorkoutId);
            // The template id is the same value as the scheduled id, and the original BaseWorkout
            // is kept as the template.
            scheduledWorkout.setScheduledTemplateWorkoutId(scheduledWorkoutId);
            scheduledWorkout.setTemplateWorkout(customWorkout);
            scheduledWorkout.setIsCompleted(customWorkout.getIsCompleted());
            // Planned workouts, from either plan, become Plan type; all others become Custom.
            scheduledWorkout.setScheduledWorkoutType(customWorkout.isPlanned() ? ScheduledWorkoutType.Plan
                : ScheduledWorkoutType.Custom);

            scheduledWorkouts.add(scheduledWorkout);
        }

        // Nothing is written until the loop ends, so a DataAccessException thrown earlier leaves
        // the scheduled list unsaved.
        scheduledWorkoutService.updateList(scheduledWorkouts);

        return TO_VERSION;
    }

    @Override
    public int getSupportedLocalVersion() {
        return FROM_VERSION;
    }

    private long generateScheduledIdFromBaseWorkout(BaseWorkout baseWorkout) {

        // the integer part signifies the workout type
        Long scheduledWorkoutId = baseWorkout.getScheduledWorkoutId();

        // An id already stored on the workout is returned unchanged; only a null id is generated.
        if (scheduledWorkoutId == null) {
            boolean isPlanned = baseWorkout.isPlanned();
            boolean isSfWorkout = baseWorkout instanceof BaseSfWorkout;
            // Example: a planned SF workout with workout id 42 gets type 3, giving 3 * 10000000000
            // + 42 = 30000000042.
            scheduledWorkoutId = generateIdFromTypeAndWorkoutId(
                isPlanned ? isSfWorkout ? PACK_WORKOUT_TYPE : PLAN_WORKOUT_TYPE
                    : CUSTOM_TRAINING_CONTENT_TYPE, baseWorkout.getWorkoutId());
        }

        return scheduledWorkoutId;
    }

    private static long generateIdFromTypeAndWorkoutId(int type, long trainingId) {
        // The int type is widened to long before the multiply, so the product does not overflow
        // int.
        return type * BIG_LONG_VALUE + trainingId;
    }
}
