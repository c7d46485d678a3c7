/*
 * Mutable holder for chart data, activity-type data, workout counts, an insight and focus data. It
 * is filled through setters and read by MeStatsRecyclerItem while binding. Nothing is checked:
 * unset objects stay null, counts stay 0 and hasData stays false.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import com.lorvidex.micoach.client.data.focus.FocusData;
import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.ui.home.me.chart.ActivityTypeChartData;
import com.lorvidex.micoach.ui.home.me.chart.MeChartData;

/**
 * Data shown on the Me profile screen.
 */
public class MeProfileData {

    private MeChartData meChartData;

    private ActivityTypeChartData activityTypeChartData;

    /**
     * Shown by MeStatsRecyclerItem when the chart is not the lifetime chart.
     */
    private int numberOfCompletedWorkouts;

    /**
     * Average duration in seconds, formatted with UnitFormatter in the stats sentence.
     */
    private long avgWorkoutDurationInSeconds;

    /**
     * Shown for the lifetime chart, where MeStatsRecyclerItem casts it to int; a value of 0 or
     * less also sends the activity-type section to its empty child when there was no network
     * error.
     */
    private long totalLifetimeWorkoutCount;

    private boolean hasData;

    private Insight insight;

    private FocusData focusData;

    public MeChartData getMeChartData() {
        return meChartData;
    }

    public void setMeChartData(MeChartData meChartData) {
        this.meChartData = meChartData;
    }

    public int getNumberOfCompletedWorkouts() {
        return numberOfCompletedWorkouts;
    }

    public void setNumberOfCompletedWorkouts(int numberOfCompletedWorkouts) {
        this.numberOfCompletedWorkouts = numberOfCompletedWorkouts;
    }

    public long getAvgWorkoutDurationInSeconds() {
        return avgWorkoutDurationInSeconds;
    }

    public void setAvgWorkoutDurationInSeconds(long avgWorkoutDurationInSeconds) {
        this.avgWorkoutDurationInSeconds = avgWorkoutDurationInSeconds;
    }

    public ActivityTypeChartData getActivityTypeChartData() {
        return activityTypeChartData;
    }

    public void setActivityTypeChartData(ActivityTypeChartData activityTypeChartData) {
        this.activityTypeChartData = activityTypeChartData;
    }

    public long getTotalLifetimeWorkoutCount() {
        return totalLifetimeWorkoutCount;
    }

    public void setTotalLifetimeWorkoutCount(long totalLifetimeWorkoutCount) {
        this.totalLifetimeWorkoutCount = totalLifetimeWorkoutCount;
    }

    public boolean hasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    /**
     * Returns the same field as hasData().
     */
    public boolean isHasData() {
        return hasData;
    }

    public Insight getInsight() {
        return insight;
    }

    public void setInsight(Insight insight) {
        this.insight = insight;
    }

    public void setFocusData(FocusData focusData) {
        this.focusData = focusData;
    }

    public FocusData getFocusData() {
        return focusData;
    }
}
