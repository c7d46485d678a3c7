/*
 * Builds a fixed IntervalDefinition for the assessment workout. It holds five intervals with zone
 * colour ids 1, 2, 3, 4, 1 and durations 250, 200, 75, 50, 50, which add up to 625, and a
 * middle-repeat count of 1. Each call builds new objects, so callers can change the result without
 * affecting other callers.
 */
package com.lorvidex.micoach.sensor.batelli.fragments;

import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;

import java.util.Arrays;
import java.util.Collection;

/**
 * Factory to generate IntervalDefinition for Assessment workout.
 * This IntervalDefinition contains 5 dummy intervals to define basic information of workout.
 * 
 */
public final class AssessmentIntervalFactory {

    /**
     * The private constructor means the class is used only through its static method.
     */
    private AssessmentIntervalFactory() {
    }

    /**
     * Creates dummy IntervalDefinition for Assessment workout.
     * 
     * @return IntervalDefinition with basic information.
     */
    public static IntervalDefinition createAssessmentIntervals() {
        IntervalDefinition intervalDefinition = new IntervalDefinition();
        Interval interval1 = new Interval();
        interval1.setZoneColorId(1);
        interval1.setDuration(250);

        Interval interval2 = new Interval();
        interval2.setZoneColorId(2);
        interval2.setDuration(200);

        Interval interval3 = new Interval();
        interval3.setZoneColorId(3);
        interval3.setDuration(75);

        Interval interval4 = new Interval();
        interval4.setZoneColorId(4);
        interval4.setDuration(50);

        Interval interval5 = new Interval();
        interval5.setZoneColorId(1);
        interval5.setDuration(50);

        // With one repeat, the middle intervals are counted once.
        intervalDefinition.setNumMiddleIntervalRepeats(1);
        // The list order sets the interval order, and Arrays.asList gives a list with a fixed
        // size.
        Collection<Interval> intervals = Arrays.asList(interval1, interval2, interval3, interval4, interval5);
        intervalDefinition.setIntervals(intervals);
        return intervalDefinition;
    }

}
