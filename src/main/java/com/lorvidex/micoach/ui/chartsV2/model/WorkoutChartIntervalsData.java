/*
 * Wraps the array of workout intervals for a chart; the array is stored and returned as given, not
 * copied.
 */
package com.lorvidex.micoach.ui.chartsV2.model;

public class WorkoutChartIntervalsData {

    private ChartWorkoutInterval[] workoutIntervals;

    public ChartWorkoutInterval[] getWorkoutIntervals() {
        return workoutIntervals;
    }

    public void setWorkoutIntervals(ChartWorkoutInterval[] workoutIntervals) {
        this.workoutIntervals = workoutIntervals;
    }

}
