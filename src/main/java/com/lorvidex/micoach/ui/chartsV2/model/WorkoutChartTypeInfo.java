/*
 * Pairs a chart type with a visibility flag, so callers can keep a list of charts and toggle
 * whether each one is shown. Both values are set in the constructor and can be changed later
 * through the setters.
 */
package com.lorvidex.micoach.ui.chartsV2.model;

import com.lorvidex.micoach.ui.chartsV2.WorkoutChartType;

public class WorkoutChartTypeInfo {

    @WorkoutChartType
    private int workoutChartType;

    private boolean visible;

    public WorkoutChartTypeInfo(final @WorkoutChartType int type, final boolean visible) {
        this.workoutChartType = type;
        this.visible = visible;
    }

    public @WorkoutChartType int getWorkoutChartType() {
        return workoutChartType;

    }

    public void setWorkoutChartType(int workoutChartType) {
        this.workoutChartType = workoutChartType;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
