package com.lorvidex.micoach.ui.home.sync;

/**
 * Provides callbacks for when the workouts are downloaded from Batelli
 */
public interface OnWorkoutsDownloadedFromBatelliListener {

    /**
     * Event when Workouts are downloaded
     */
    void onWorkoutsDownloadedFromBatelli();
}
