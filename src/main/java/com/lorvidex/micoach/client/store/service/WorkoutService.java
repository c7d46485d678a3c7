/*
 * Computes the total weight lifted in a completed workout by walking its training components,
 * circuits, movements and movement sets in nested loops. Each set adds its rounded load times its
 * completed repetitions, plus the timed-set equivalent, to a running int total. The constructor
 * and setStore both assign the single workout field, so one service can be pointed at another
 * workout and reused.
 */
package com.lorvidex.micoach.client.store.service;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.persistency.util.IteratorUtil;
import com.lorvidex.utils.UtilsMath;

import java.util.Iterator;

/**
 * Service handling a completed workout
 * 
 * 
 */
public class WorkoutService
{
    /**
     * The workout that computeTotalWeightLiftedInGrams reads; it must be set to a non-null workout
     * before that method is called, because its training component list is read straight away.
     */
    private CompletedWorkout store;

    /**
     * Constructs workout service
     * 
     * @param store
     */
    public WorkoutService(CompletedWorkout store)
    {
        this.setStore(store);
    }

    /**
     * The flag goes unchanged to UtilsMath.sf_GetRoundedWeight for each set's completed load. A
     * null training component list returns 0, and null components, circuits, movements or sets are
     * skipped.
     */
    public int computeTotalWeightLiftedInGrams(boolean isKgMetricUnit)
    {
        int totalLiftedGrams = 0;
        float load = 0;

        if (this.store.getSfTrainingComponents() != null)
        {

            Iterator<TrainingComponent> tcs = this.store.getSfTrainingComponents().iterator();
            while (tcs.hasNext())
            {
                TrainingComponent tc = tcs.next();
                if (tc != null)
                {
                    Iterator<Circuit> circuits = tc.getCircuits().iterator();
                    while (circuits.hasNext())
                    {
                        Circuit circuit = circuits.next();
                        if (circuit != null)
                        {
                            Iterator<Movement> movements = circuit.getMovements().iterator();
                            while (movements.hasNext())
                            {
                                Movement movement = movements.next();
                                if (movement != null)
                                {
                                    Iterator<MovementSet> movementSets = movement.getMovementSets().iterator();
                                    while (movementSets.hasNext())
                                    {
                                        MovementSet ms = movementSets.next();
                                        if (ms != null)
                                        {
                                            // The right side is a float, so the compound
                                            // assignment converts the new total back to int each
                                            // time and drops any fraction. For example, with a
                                            // rounded load of 2.5, 10 reps and 0 time it adds 25,
                                            // and with 3 reps it adds 7 (7.5 truncated).
                                            load = UtilsMath.sf_GetRoundedWeight(ms.getCompletedLoad(),
                                                                                 isKgMetricUnit);
                                            // timed sets count one repetition per two time units
                                            totalLiftedGrams +=
                                                ms.getCompletedReps() * load + ms.getCompletedTime()
                                                    / 2 * load;
                                        }

                                    }
                                    // Each iterator goes to IteratorUtil.close only after its own
                                    // loop has used it up, innermost level first.
                                    IteratorUtil.close(movementSets);
                                }

                            }
                            IteratorUtil.close(movements);
                        }
                    }
                    IteratorUtil.close(circuits);
                }
            }
            IteratorUtil.close(tcs);
        }
        return totalLiftedGrams;
    }

    public void setStore(CompletedWorkout store)
    {
        this.store = store;
    }

}
