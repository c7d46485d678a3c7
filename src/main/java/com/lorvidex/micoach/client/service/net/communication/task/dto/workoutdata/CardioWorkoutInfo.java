package com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata;

/**
 * Cardio specific data of a downloaded workout: the coaching method (zone preference) it was
 * recorded with, as the CoachingMethod value.
 */
public class CardioWorkoutInfo {

    private int zonePreference;

    public int getZonePreference() {
        return zonePreference;
    }
}
