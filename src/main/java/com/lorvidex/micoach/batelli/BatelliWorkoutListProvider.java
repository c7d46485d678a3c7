package com.lorvidex.micoach.batelli;

import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinition;

import java.util.List;

/**
 * Supplies the workout definitions to be synchronized.
 */
public interface BatelliWorkoutListProvider {

    /**
     * Get a list of workouts to synchronize
     * 
     * @return a list of {@link BatelliWorkoutDefinition}
     */
    public List<BatelliWorkoutDefinition> getList();

}
