/*
 * Converts a BatelliWorkoutDefinition into a new BatelliWorkout. It copies id, index, scheduled
 * date and description, and turns the interval definitions into an array of
 * BatelliWorkoutIntervall in the same order.
 */
package com.lorvidex.micoach.batelli;

import com.lorvidex.micoach.batelli.controller.BatelliWorkout;
import com.lorvidex.micoach.batelli.controller.BatelliWorkoutIntervall;
import com.lorvidex.micoach.sensors.batelli.model.BatelliIntervalDefinition;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinition;

import java.util.ArrayList;
import java.util.List;

public final class BatelliWorkoutConverter {

    /**
     * Private so the static-only class cannot be instantiated.
     */
    private BatelliWorkoutConverter() {
        super();
    }

    public static BatelliWorkout convertWorkoutToSyncable(BatelliWorkoutDefinition batelliWorkoutDefinition) {
        BatelliWorkout batelliWorkout = new BatelliWorkout();
        batelliWorkout.setWorkoutId(batelliWorkoutDefinition.getId());
        batelliWorkout.setWorkoutIndex(batelliWorkoutDefinition.getIndex());
        // The scheduled date is passed as separate year, month and day values.
        batelliWorkout.setDate(batelliWorkoutDefinition.getScheduledDateYear(), batelliWorkoutDefinition.getScheduledDateMonth(),
                batelliWorkoutDefinition.getScheduledDateDay());
        batelliWorkout.setWorkoutInterval(getIntervalsFromDefinition(batelliWorkoutDefinition.getIntervals()));
        String description = batelliWorkoutDefinition.getDescription();
        // A null description leaves the workout's description unset; otherwise it is upper-cased
        // using the default locale.
        if (description != null) {
            batelliWorkout.setDescription(description.toUpperCase());
        }
        return batelliWorkout;
    }

    private static BatelliWorkoutIntervall[] getIntervalsFromDefinition(List<BatelliIntervalDefinition> intervals) {
        List<BatelliWorkoutIntervall> batelliWorkoutIntervalls = new ArrayList<BatelliWorkoutIntervall>();
        for (BatelliIntervalDefinition batelliIntervalDefinition : intervals) {
            BatelliWorkoutIntervall batelliWorkoutIntervall = new BatelliWorkoutIntervall();
            batelliWorkoutIntervall.setIntervalDurationInSeconds(batelliIntervalDefinition.getDuration());
            // The zone colour id is narrowed to short, so only ids within the short range keep
            // their value.
            batelliWorkoutIntervall.setZoneTargetColorId((short) batelliIntervalDefinition.getZoneColorId());
            batelliWorkoutIntervalls.add(batelliWorkoutIntervall);
        }
        // Each definition yields one interval with its duration in seconds and its zone colour; an
        // empty list gives an empty array.
        return batelliWorkoutIntervalls.toArray(new BatelliWorkoutIntervall[batelliWorkoutIntervalls.size()]);
    }

}
