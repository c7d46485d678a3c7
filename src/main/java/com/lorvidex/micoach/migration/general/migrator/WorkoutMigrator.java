/*
 * Copies custom workouts and the cardio and SF plans from the legacy stores into the SQLite
 * stores, moving local data from version 2 to version 3. update reads all three legacy sources
 * first and numbers the custom workouts by list position. It then writes the custom workouts and
 * saves each plan only when it has been updated.
 */
package com.lorvidex.micoach.migration.general.migrator;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.LegacyPlanService;
import com.lorvidex.micoach.persistency.plan.SQLitePlanService;
import com.lorvidex.micoach.persistency.workout.LegacyCustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.SQLiteCustomWorkoutListService;
import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkoutMigrator implements DataMigrator {

    private final static Logger LOGGER = LoggerFactory.getLogger(WorkoutMigrator.class);

    private LegacyPlanService legacyPlan;
    private SQLitePlanService sqlPlan;
    private LegacyCustomWorkoutListService legacyCustom;
    private SQLiteCustomWorkoutListService sqlCustom;

    private final static int FROM_VERSION = 2;
    private final static int TO_VERSION = 3;

    @Inject
    public WorkoutMigrator(
            LegacyPlanService legacyPlan,
            SQLitePlanService sqlPlan,
            LegacyCustomWorkoutListService legacyCustom,
            SQLiteCustomWorkoutListService sqlCustom) {

        this.legacyPlan = legacyPlan;
        this.sqlPlan = sqlPlan;
        this.legacyCustom = legacyCustom;
        this.sqlCustom = sqlCustom;
    }

    @Override
    public int update(int localVersion) throws DataAccessException {

        LOGGER.debug("Launched workout migratior.");

        final CardioPlan cardioPlan = legacyPlan.getCardioPlan();
        final SfPlan sfPlan = legacyPlan.getSfPlan();
        final List<BaseWorkout> customWorkouts = legacyCustom.getAllWorkouts();

        // List order must be set before updateList so the SQLite rows keep the legacy ordering.
        setListOrder(customWorkouts);

        LOGGER.debug("Migrating {} custom workouts.", customWorkouts.size());

        sqlCustom.updateList(customWorkouts);

        // A lastUpdated value of 0 or less is treated as "no plan", and that plan is not written.
        if (cardioPlan.getLastUpdated() > 0) {

            LOGGER.debug("Has an active cardio plan. Migrating.");

            sqlPlan.updateCardioPlan(cardioPlan, true);
        } else {
            LOGGER.debug("No cardio plan.");
        }

        if (sfPlan.getLastUpdated() > 0) {

            LOGGER.debug("Has an active sf plan. Migrating.");

            sqlPlan.updateSfPlan(sfPlan, true);
        } else {
            LOGGER.debug("No sf plan.");
        }

        LOGGER.debug("Workout migration completed.");

        return TO_VERSION;
    }

    private void setListOrder(List<BaseWorkout> customWorkouts) {

        // Order is the zero-based index, so three workouts get 0, 1 and 2.
        for (int i = 0; i < customWorkouts.size(); i++) {

            customWorkouts.get(i).setListOrder(i);
        }
    }

    @Override
    public int getSupportedLocalVersion() {

        return FROM_VERSION;
    }
}
