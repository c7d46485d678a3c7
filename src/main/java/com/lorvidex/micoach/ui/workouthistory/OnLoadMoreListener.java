/*
 * Single callback invoked when a list should load further items.
 */
package com.lorvidex.micoach.ui.workouthistory;

public interface OnLoadMoreListener {
    void onLoadMore();
}
