/*
 * A FeedListener whose callbacks all do nothing and whose getters return null or 0. Subclasses can
 * override only the callbacks they need.
 */
package com.lorvidex.micoach.feed;

import com.lorvidex.micoach.client.data.feed.FeedItem;
import com.lorvidex.micoach.client.data.feed.FeedPagedData;
import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;

public class SimpleFeedListener implements FeedListener {

    @Override
    public void onFeedWorkoutItemClicked(FeedWorkoutRecyclerItem item) {

    }

    @Override
    public void onFeedBlogItemClicked(FeedItem item) {

    }

    @Override
    public void onFeedNewsletterItemClicked(FeedNewsletterRecyclerItem newsletterItem) {

    }

    @Override
    public void onRatingComplete(FeedRateAppRecyclerItem feedRatingRecyclerItem, boolean isComplete, @FeedRatingResponse int response) {

    }

    @Override
    public void onRatingSendFeedBack(FeedRateAppRecyclerItem feedRateAppRecyclerItem) {

    }

    @Override
    public void onRatingSendFlurryEvent(String eventToLog, String param, String value) {

    }

    @Override
    public void onMoreInsightsClicked(Insight insight) {

    }

    @Override
    public FeedRateAppRecyclerItem getRatingItemInstance() {
        // Returns no rating item unless overridden. setFeedRatingItemInstance stores nothing, so a
        // value passed there is never returned here.
        return null;
    }

    @Override
    public void setFeedRatingItemInstance(FeedRateAppRecyclerItem feedRateAppRecyclerItem) {

    }

    @Override
    public BaseRecyclerViewAdapter getAdapter() {
        // No adapter is provided, so callers using this default must handle a null adapter.
        return null;
    }

    @Override
    public int getTopMargin() {
        // A top margin of 0 pixels unless overridden.
        return 0;
    }

    @Override
    public void onError(int errorStringResId, Throwable error) {

    }

    @Override
    public void onNext(FeedPagedData pagedData) {

    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void onFAQClicked(String url) {

    }

    @Override
    public void onTransferAccountClicked(String migrationDynamicLink) {

    }

}
