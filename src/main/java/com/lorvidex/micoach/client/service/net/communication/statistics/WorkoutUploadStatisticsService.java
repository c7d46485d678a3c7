package com.lorvidex.micoach.client.service.net.communication.statistics;

/**
 * Keeps track of the successful user data syncs and workout uploads.
 */
public interface WorkoutUploadStatisticsService {

    /**
     * Called after the answer of a user data sync has been stored.
     */
    void onSuccessfulSyncUserData();
}
