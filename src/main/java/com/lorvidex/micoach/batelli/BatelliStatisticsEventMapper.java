/*
 * Copies live workout statistics between the sensor event type and the controller readings type in
 * both directions, using the same twelve fields each way. toSyncable goes from event to readings
 * and toPArcelableDTO goes back, and the two methods mirror each other field for field. A field
 * added to both types must therefore be added to both methods.
 */
package com.lorvidex.micoach.batelli;

import com.lorvidex.micoach.batelli.controller.BatelliSensorReadings;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEvent;

public final class BatelliStatisticsEventMapper {

    /**
     * Private so the class is used only through its static methods.
     */
    private BatelliStatisticsEventMapper() {

    }

    /**
     * The argument must be non-null, and each call returns a new object.
     */
    public static BatelliSensorReadings toSyncable(BatelliStatisticsEvent event) {
        BatelliSensorReadings retval = new BatelliSensorReadings();
        retval.setHeartRate(event.getHeartRate());
        retval.setWorkoutTime(event.getWorkoutTime());
        retval.setDistance(event.getDistance());
        retval.setCalories(event.getCalories());
        retval.setPace(event.getPace());
        retval.setAvgPace(event.getAvgPace());
        retval.setSpeed(event.getSpeed());
        retval.setAvgSpeed(event.getAvgSpeed());
        retval.setStrideRate(event.getStrideRate());
        retval.setSteps(event.getSteps());
        retval.setRunScore(event.getRunScore());
        retval.setTimestampUTC(event.getTimestampUTC());
        return retval;
    }

    public static BatelliStatisticsEvent toPArcelableDTO(BatelliSensorReadings readings) {
        BatelliStatisticsEvent retval = new BatelliStatisticsEvent();
        retval.setHeartRate(readings.getHeartRate());
        retval.setWorkoutTime(readings.getWorkoutTime());
        retval.setDistance(readings.getDistance());
        retval.setCalories(readings.getCalories());
        retval.setPace(readings.getPace());
        retval.setAvgPace(readings.getAvgPace());
        retval.setSpeed(readings.getSpeed());
        retval.setAvgSpeed(readings.getAvgSpeed());
        retval.setStrideRate(readings.getStrideRate());
        retval.setSteps(readings.getSteps());
        retval.setRunScore(readings.getRunScore());
        retval.setTimestampUTC(readings.getTimestampUTC());
        return retval;
    }

}
