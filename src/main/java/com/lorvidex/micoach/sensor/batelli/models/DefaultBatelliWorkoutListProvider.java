/*
 * Builds the list of Batelli workout definitions from the workout ids stored by
 * BatelliWorkoutsService, keeping their order. Each id is looked up first in the current cardio
 * plan and then among custom interval workouts, and the result is converted by
 * BatelliWorkoutDefinitionProvider. Ids that resolve to no workout, or convert to null, are
 * skipped. Data-access failures are logged at debug level and treated as "not found", so getList
 * returns whatever could be built, possibly an empty list.
 */
package com.lorvidex.micoach.sensor.batelli.models;

import com.lorvidex.micoach.batelli.BatelliWorkoutListProvider;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.persistency.batelli.BatelliWorkoutsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinition;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultBatelliWorkoutListProvider implements BatelliWorkoutListProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(BatelliWorkoutListProvider.class);

    private BatelliWorkoutsService workoutsService;
    private PlanService planService;
    private CustomWorkoutListService customWorkoutListService;
    private BatelliWorkoutDefinitionProvider workoutDefinitionProvider;

    @Inject
    public DefaultBatelliWorkoutListProvider(BatelliWorkoutsService workoutsService,
                                             PlanService planService,
                                             CustomWorkoutListService customWorkoutListService,
                                             BatelliWorkoutDefinitionProvider workoutDefinitionProvider) {
        this.workoutsService = workoutsService;
        this.planService = planService;
        this.customWorkoutListService = customWorkoutListService;
        this.workoutDefinitionProvider = workoutDefinitionProvider;
    }

    @Override
    public List<BatelliWorkoutDefinition> getList() {
        List<BatelliWorkoutDefinition> retval = new ArrayList<BatelliWorkoutDefinition>();
        
        List<Long> workoutIds = workoutsService.getWorkoutIds();
        addItems(retval, workoutIds);
        
        return retval;
    }

    private void addItems(List<BatelliWorkoutDefinition> retval, List<Long> workoutIds) {
        // The plan is loaded once and shared by every lookup in the loop; it is null if the query
        // failed.
        CardioPlan cardioPlan = getCardioPlan();
        for (int i = 0; i < workoutIds.size(); i++) {
            // Stored ids are Long values and are narrowed to int for the lookup methods.
            BaseIntervalWorkout biw = findWorkout(cardioPlan, customWorkoutListService, workoutIds.get(i).intValue());
            if (biw != null) {
                BatelliWorkoutDefinition workoutDefinition = workoutDefinitionProvider.get(biw);

                if (workoutDefinition != null) {
                    // The index comes from the current list size, so indexes run 0..n-1 with no
                    // gaps even when ids are skipped, e.g. ids [5, 9, 12] with 9 missing get
                    // indexes 0 and 1.
                    int newIndex = retval.size();
                    workoutDefinition.setIndex(newIndex);
                    retval.add(workoutDefinition);
                }
            }
        }
    }

    /**
     * Returns null when the plan query throws DataAccessException, so callers go straight to the
     * custom workout lookup.
     */
    private CardioPlan getCardioPlan() {
        CardioPlan plan = null;
        try {
            plan = planService.getCardioPlan();
        } catch (DataAccessException e) {
            LOGGER.debug("Unable to query plan.", e);
        }
        return plan;
    }

    private BaseIntervalWorkout findWorkout(CardioPlan plan, CustomWorkoutListService custom, int id) {
        BaseIntervalWorkout retval = null;
        try {
            // A workout in the plan takes precedence over a custom one with the same id; the
            // custom list is searched only when there is no plan or no match. A
            // DataAccessException from either lookup ends the search and yields null.
            if (plan != null) {
                retval = plan.findPlannedWorkoutById(id);
            }
            if (retval == null) {
                retval = custom.findIntervalWorkoutById(id);
            }
        } catch (DataAccessException e) {
            LOGGER.debug("Unable to find workout.", e);
        }
        return retval;
    }
}
