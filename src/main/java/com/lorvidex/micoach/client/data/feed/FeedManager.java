/*
 * Contract for a feed source: subscribePaged starts delivering pages to a listener with the given
 * options, and onDestroy stops it.
 */
package com.lorvidex.micoach.client.data.feed;

import com.lorvidex.micoach.feed.FeedListener;

public interface FeedManager
{

    void subscribePaged( FeedListener feedListener, boolean animateFirstWorkout, int feedFilter, boolean isNetworkForced,
            boolean loadMore, boolean reloadBlog, boolean hardReset, boolean showMigrationItem );

    void onDestroy();
}
