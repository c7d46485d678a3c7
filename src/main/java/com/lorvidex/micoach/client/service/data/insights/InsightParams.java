/*
 * Holds the options for one insight request: which categories to produce, which calories, movie
 * and distance items to skip, one insight to reuse, and insights already built, keyed by category.
 * The nested Builder changes a single InsightParams that it creates up front, and build() hands
 * that same object back. The getters return the live collections rather than copies, so changes a
 * caller makes through them change these params. The instance excludeCategory drops a category
 * from both the used list and the cache.
 */
package com.lorvidex.micoach.client.service.data.insights;

import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.client.service.data.insights.items.InsightCaloriesItem;
import com.lorvidex.micoach.client.service.data.insights.items.InsightDistanceItem;
import com.lorvidex.micoach.client.service.data.insights.items.InsightMovieItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InsightParams {

    /**
     * Starts with four categories in this order; RACE_TIME and HEADER are not in it. It is wrapped
     * in an ArrayList because the fixed-size list from Arrays.asList would throw on remove.
     */
    @InsightsCategory
    private List<Integer> usedCategories = new ArrayList<>(Arrays.asList(InsightsCategory.DISTANCE,
            InsightsCategory.CALORIES,
            InsightsCategory.TIME_MOVIE,
            InsightsCategory.TIME_PERIOD));

    private Set<InsightCaloriesItem> excludedCaloriesItems = EnumSet.noneOf(InsightCaloriesItem.class);

    private Set<InsightMovieItem> excludedMovieItems = EnumSet.noneOf(InsightMovieItem.class);

    private Set<InsightDistanceItem> excludedDistanceItems = EnumSet.noneOf(InsightDistanceItem.class);

    private Insight reusedInsight;

    /**
     * Keyed by Insight.getCategory(), so there is at most one cached insight per category.
     */
    private Map<Integer, Insight> cachedInsights = new HashMap<>();

    public List<Integer> getUsedCategories() {
        return usedCategories;
    }

    public Set<InsightCaloriesItem> getExcludedCaloriesItems() {
        return excludedCaloriesItems;
    }

    public Set<InsightMovieItem> getExcludedMovieItems() {
        return excludedMovieItems;
    }

    public Set<InsightDistanceItem> getExcludedDistanceItems() {
        return excludedDistanceItems;
    }

    public Insight getReusedInsight() {
        return reusedInsight;
    }

    public Map<Integer, Insight> getCachedInsights() {
        return cachedInsights;
    }

    public void excludeCategory(@InsightsCategory int insightCategory) {
        // The cast to Integer makes the calls resolve to remove(Object), not List.remove(int
        // index). For example, excluding CALORIES (1) as an int would remove whatever sits at
        // index 1, which is CALORIES only by chance of order. Removing a category that is not
        // present changes nothing.
        Integer key = (Integer) insightCategory;
        usedCategories.remove(key);
        cachedInsights.remove(key);
    }

    public static class Builder {

        private InsightParams params = new InsightParams();

        public Builder excludeCategory(@InsightsCategory int category) {
            // This boxes for the same reason as above. Unlike InsightParams.excludeCategory, it
            // leaves cachedInsights alone, so an insight added with addCachedInsight stays cached
            // even if its category is excluded.
            params.usedCategories.remove((Integer)category);
            return this;
        }

        public Builder excludeCaloriesItem(InsightCaloriesItem item) {
            params.excludedCaloriesItems.add(item);
            return this;
        }

        public Builder excludeMovieItem(InsightMovieItem item) {
            params.excludedMovieItems.add(item);
            return this;
        }

        public Builder excludeDistanceItems(InsightDistanceItem item) {
            params.excludedDistanceItems.add(item);
            return this;
        }

        public Builder reuseInsight(Insight insight) {
            params.reusedInsight = insight;
            return this;
        }

        public Builder addCachedInsight(Insight cachedInsight) {
            // A second insight with the same category replaces the first. A null insight throws a
            // NullPointerException from getCategory().
            params.cachedInsights.put(cachedInsight.getCategory(), cachedInsight);
            return this;
        }

        public InsightParams build() {
            // This returns the same instance every time, so Builder calls made after build() still
            // change params that were already built.
            return params;
        }
    }
}
