package com.lorvidex.micoach.client.service.data.insights;

import com.lorvidex.micoach.client.service.data.insights.items.Insight;

import java.util.List;

/**
 * The shortest movie duration is the divisor of the display threshold in InsightDataMapper, so it
 * must be positive.
 */
public interface InsightCacheService {

    /**
     * Requests the shortest movie duration.
     *
     * @return Number of seconds, which is a duration of InsightsMovieItem with shortest length.
     */
    int getShortestMovieDuration();

    /**
     * Gets cached items.
     *
     * @return Cached insights items stored under the given key.
     */
    List<Insight> getCachedInsights(String key);

    /**
     * Adds Insights to cache. Null lists are ignored.
     *
     * @param cachedInsights Insights items to store under the given key.
     */
    void addInsightsToCache(String key, List<Insight> cachedInsights);

    /**
     * Clears the insights cache.
     */
    void resetCache();
}
