/*
 * Callback for activities told of a swipe refresh, identified by a tag.
 */
package com.lorvidex.micoach.ui;

public interface SwipeRefreshListeningActivity {

    void onRefresh(String tag);
}
