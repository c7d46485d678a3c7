/*
 * Keeps generated insight lists in a HashMap keyed by string. It also finds the shortest
 * InsightMovieItem once, on first request, and remembers it for later calls. Lists are stored by
 * reference, so later changes to a list show up in the cache.
 */
package com.lorvidex.micoach.client.service.data.insights;

import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.client.service.data.insights.items.InsightMovieItem;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps generated insights in memory, keyed by string.
 */
@Singleton
public class InsightCacheServiceImpl implements InsightCacheService {

    private final HashMap<String, List<Insight>> insightCache;
    /**
     * Memo for getShortestMovieDuration. resetCache leaves it alone because it depends only on the
     * enum constants.
     */
    private InsightMovieItem cachedShortestDurationItem;

    public InsightCacheServiceImpl() {
        insightCache = new HashMap<String, List<Insight>>();
    }

    @Override
    public int getShortestMovieDuration() {
        if (cachedShortestDurationItem == null) {
            final InsightMovieItem[] movieItems = InsightMovieItem.values();
            for (InsightMovieItem item : movieItems) {
                // The strict comparison keeps the first of several equally short items.
                if (cachedShortestDurationItem == null || item.getLengthInSeconds() < cachedShortestDurationItem
                        .getLengthInSeconds()) {
                    cachedShortestDurationItem = item;
                }
            }
        }

        return cachedShortestDurationItem.getLengthInSeconds();
    }

    @Override
    public List<Insight> getCachedInsights(String key) {
        // Returns null for a key that was never stored or has been cleared.
        return insightCache.get(key);
    }

    @Override
    public void addInsightsToCache(String key, List<Insight> cachedInsights) {
        if (cachedInsights != null) {
            // Replaces any list already stored under the same key.
            insightCache.put(key, cachedInsights);
        }
    }

    @Override
    public void resetCache() {
        insightCache.clear();
    }
}
