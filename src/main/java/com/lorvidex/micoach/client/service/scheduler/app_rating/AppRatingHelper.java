/*
 * Keeps app-rating state in LocalSettingsService: an uploaded-workout counter, the last
 * notification timestamp, a separate rating item timestamp, and two version markers, one for a
 * positive rating and one for any rating. Nothing is cached in this class, so every call reads or
 * writes the settings store directly. AppRatingScheduleService combines these values to decide
 * when to prompt.
 */
package com.lorvidex.micoach.client.service.scheduler.app_rating;

import com.lorvidex.micoach.client.service.scheduler.WorkoutsUploadListener;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

public class AppRatingHelper implements WorkoutsUploadListener {

    private LocalSettingsService localSettingsService;

    /**
     * @param localSettingsService {@link LocalSettingsService}
     */
    @Inject
    public AppRatingHelper(LocalSettingsService localSettingsService) {
        this.localSettingsService = localSettingsService;
    }

    @Override
    public void incrementUploadedWorkouts() {
        // Increments the stored count by one through a read followed by a write;
        // resetUploadedWorkouts sets it back to 0.
        int uploadedWorkouts = this.localSettingsService.getNumOfUploadedWorkoutsForRating();
        uploadedWorkouts += 1;
        this.localSettingsService.setNumOfUploadedWorkoutForRating(uploadedWorkouts);
    }

    @Override
    public void resetUploadedWorkouts() {
        this.localSettingsService.setNumOfUploadedWorkoutForRating(0);
    }

    @Override
    public long getLastNotificationTimestamp() {
        return this.localSettingsService.getLastAppRatingTimestamp();
    }

    @Override
    public void setLastNotificationTimestamp(long timestamp) {
        this.localSettingsService.setLastAppRatingTimestamp(timestamp);
    }

    private static final int MIN_NUMBER_OF_WORKOUTS = 6;

    @Override
    public boolean isEnoughWorkoutsUploaded() {
        int actual = this.localSettingsService.getNumOfUploadedWorkoutsForRating();
        // The threshold is inclusive: 5 uploads gives false and 6 gives true.
        return actual >= MIN_NUMBER_OF_WORKOUTS;
    }
    
    public long getTimestamp() {
        return this.localSettingsService.getRatingItemTimestamp();
    }

    public void setTimestamp(long timestamp) {
        this.localSettingsService.setRatingItemTimestamp(timestamp);
    }

    public boolean hasUserPositiveRatedThisVersion() {
        // True when the stored version marker is at least 20170123, so a 0 stored by
        // setUserHasPositiveRatedApp(false) reads as not rated.
        return 20170123 <= this.localSettingsService.getUserPositiveRatedVersion();
    }

    public void setUserHasPositiveRatedApp(boolean hasUserRated) {
        // Stores 20170123 when rated and 0 otherwise, which matches the comparison in
        // hasUserPositiveRatedThisVersion.
        int versionToSet = 0;

        if (hasUserRated) {
            versionToSet = 20170123;
        }
        this.localSettingsService.setUserPositiveRatedVersion(versionToSet);
    }

    public boolean hasUserEverRateThisVersion() {
        return 20170123 <= this.localSettingsService.getUserEverRateThisVersion();
    }

    public void setUserHasEverRateThisVersion(boolean hasUserRated) {
        // Same 20170123-or-0 scheme as the positive-rating marker, checked by
        // hasUserEverRateThisVersion.
        int versionToSet = 0;

        if (hasUserRated) {
            versionToSet = 20170123;
        }
        this.localSettingsService.setUserEverRateThisVersion(versionToSet);
    }
}
