package com.lorvidex.micoach.ui.home.me.insights;

import com.lorvidex.micoach.client.service.data.insights.items.Insight;

import java.util.List;

/**
 * The insights shown on the insight details screen, with the number of workouts they cover.
 */
public class InsightDetailsData {

    private List<Insight> insights;
    private int numberOfCompletedWorkouts;

    public List<Insight> getInsights() {
        return insights;
    }

    public void setInsights(List<Insight> insights) {
        this.insights = insights;
    }

    public int getNumberOfCompletedWorkouts() {
        return numberOfCompletedWorkouts;
    }

    public void setNumberOfCompletedWorkouts(int numberOfCompletedWorkouts) {
        this.numberOfCompletedWorkouts = numberOfCompletedWorkouts;
    }
}
