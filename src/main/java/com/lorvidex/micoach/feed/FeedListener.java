/*
 * Callback contract between the feed's recycler items and the screen that hosts them. Items report
 * taps, rating progress and loading state through it, and read shared values such as the adapter
 * and the top margin.
 */
package com.lorvidex.micoach.feed;

import com.lorvidex.micoach.client.data.feed.FeedItem;
import com.lorvidex.micoach.client.data.feed.FeedPagedData;
import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;

public interface FeedListener
{
    void onError(int message, Throwable cause);

    void onNext(FeedPagedData data);

    void setLoading(boolean loading);

    int getTopMargin();

    BaseRecyclerViewAdapter getAdapter();

    void onFeedBlogItemClicked(FeedItem item);

    void onFeedWorkoutItemClicked(FeedWorkoutRecyclerItem item);

    void onFeedNewsletterItemClicked(FeedNewsletterRecyclerItem item);

    void onTransferAccountClicked(String link);

    /**
     * FeedMigrationRecyclerItem passes null here when it holds no config item, so implementations
     * can receive a null link.
     */
    void onFAQClicked(String link);

    FeedRateAppRecyclerItem getRatingItemInstance();

    void setFeedRatingItemInstance(FeedRateAppRecyclerItem ratingItemInstance);

    void onRatingSendFlurryEvent(String eventName, String paramName, String paramValue);

    void onRatingSendFeedBack(FeedRateAppRecyclerItem ratingItem);

    void onRatingComplete(FeedRateAppRecyclerItem ratingItem, boolean statusUpdated, @FeedRatingResponse int response);

    void onMoreInsightsClicked(Insight insight);
}
