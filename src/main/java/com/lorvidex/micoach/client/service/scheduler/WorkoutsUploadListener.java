package com.lorvidex.micoach.client.service.scheduler;

/**
 * Counts uploaded workouts toward a minimum and keeps the last notification time, so callers can
 * decide when to notify again.
 */
public interface WorkoutsUploadListener {
    /**
     * Increments number of successfully uploaded workouts.
     */
    void incrementUploadedWorkouts();

    /**
     * Resets number of successfully uploaded workouts.
     */
    void resetUploadedWorkouts();

    /**
     * @return last notification timestamp.
     */
    long getLastNotificationTimestamp();

    /**
     * Sets last notification timestamp.
     * 
     * @param timestamp timestamp to set.
     */
    void setLastNotificationTimestamp(long timestamp);

    /**
     * Checks if the minimum number of workouts are uploaded.
     * 
     * @return {@code true} if the minimum number of workouts are uploaded,
     *         {@code false} otherwise.
     */
    boolean isEnoughWorkoutsUploaded();
}
