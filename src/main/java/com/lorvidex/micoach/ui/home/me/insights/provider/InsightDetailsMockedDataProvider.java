/*
 * Builds an InsightDetailsData filled with four fixed, hard-coded insights, covering distance,
 * calories, time and a duration comparison. Each factory method creates a fresh Insight, sets a
 * category number and its display texts, and returns it.
 */
package com.lorvidex.micoach.ui.home.me.insights.provider;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.ui.home.me.insights.InsightDetailsData;
import com.lorvidex.micoach.ui.home.me.insights.InsightDurationComparisonData;

import java.util.ArrayList;

public class InsightDetailsMockedDataProvider {

    /**
     * Each call returns a new object with a newly built list, so callers can change the result
     * without affecting later calls.
     */
    public static InsightDetailsData crateMockedInsightDetailsData() {
        return fillWithMockData(new InsightDetailsData());
    }

    private static InsightDetailsData fillWithMockData(InsightDetailsData insightDetailsData) {
        // The list order sets the order of the insights: distance, calories, time, then time
        // comparison.
        ArrayList<Insight> insights = new ArrayList<>();
        insights.add(createDistanceInsight());
        insights.add(createCaloriesItem());
        insights.add(createTimeInsight());
        insights.add(createTimeComparingItem());
        insightDetailsData.setInsights(insights);
        return insightDetailsData;
    }

    public static Insight createDistanceInsight() {
        Insight insight = new Insight();
        // Category 0 is used for the distance insight; the calories, time and comparison insights
        // use 1, 2 and 3.
        insight.setCategory(0);
        insight.setInsightName("AROUND THE COLOSSEUM");
        insight.setInsightFormattedValue("22km");
        insight.setInsightDescriptionText("You ran a distance of 502km, "
                + "which is as you would run the radius of the Colosseum in Rome.");
        insight.setDateHeaderText("February 2016");
        return insight;
    }

    public static Insight createTimeInsight() {
        Insight insight = new Insight();
        insight.setCategory(2);
        insight.setInsightName("THE GODFATHER");
        insight.setInsightFormattedValue("7.6x");
        insight.setInsightDescriptionText("You worked out 18:31 hours, "
                + "which is as you would watch The Godfather approx. 7.6 times.");
        insight.setDateHeaderText("February 2016");
        return insight;
    }

    /**
     * Unlike the others, this insight has no formatted value and instead carries duration
     * comparison data built from the two long values 500 and 1000.
     */
    public static Insight createTimeComparingItem() {
        Insight insight = new Insight();
        insight.setCategory(3);
        insight.setInsightName("THE GODFATHER");
        insight.setInsightDescriptionText("Compared to the previous 30 day period, you worked out 4:31 hours longer.");
        insight.setInsightDurationComparisonData(new InsightDurationComparisonData(500L, 1000L));
        insight.setDateHeaderText("February 2016");
        return insight;
    }

    public static Insight createCaloriesItem() {
        Insight insight = new Insight();
        insight.setCategory(1);
        insight.setInsightName("BURNING CALORIES");
        insight.setInsightFormattedValue("31x");
        insight.setInsightDescriptionText("You burned 2470 cals, which is roughly the same as drinking 31 lattes.");
        // Only this insight sets a details icon, taken from the app's drawable resources.
        insight.setInsightDetailsIcon(R.drawable.ic_latte_white);
        insight.setDateHeaderText("February 2016");
        return insight;
    }
}
