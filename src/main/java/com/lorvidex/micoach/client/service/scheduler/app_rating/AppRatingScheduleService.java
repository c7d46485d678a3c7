/*
 * Decides when to show an app-rating prompt from the state kept by AppRatingHelper. scheduleNow
 * and scheduleNowOnAbout both return false once the user has rated positively. Otherwise they run
 * checkIfScheduleNow, and the about variant skips the uploaded-workout requirement. reschedule
 * restarts the cycle by zeroing the workout count and stamping the current time. reset also clears
 * the positive-rating marker.
 */
package com.lorvidex.micoach.client.service.scheduler.app_rating;

import com.lorvidex.micoach.client.service.scheduler.BaseScheduleService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

import java.util.Calendar;
import java.util.TimeZone;

public class AppRatingScheduleService extends BaseScheduleService {

    private final AppRatingHelper appRatingHelper;

    private static final int APP_RATING_EXPIRY_IN_DAYS = 60;

    @Inject
    public AppRatingScheduleService(LocalSettingsService localSettingsService, AppRatingHelper appRatingHelper) {
        super(localSettingsService);
        this.appRatingHelper = appRatingHelper;
    }

    @Override
    public boolean scheduleNow() {
        boolean shouldShow = true;

        // check if user has positive rated this version
        if (appRatingHelper.hasUserPositiveRatedThisVersion()) {
            shouldShow = false;
        }
        else {
            shouldShow = checkIfScheduleNow(false);
        }

        return shouldShow;
    }
    
    public boolean scheduleNowOnAbout() {
        boolean shouldShow;

        // check if user has positive rated this version
        if (appRatingHelper.hasUserPositiveRatedThisVersion()) {
            shouldShow = false;
        }
        else {
            shouldShow = checkIfScheduleNow(true);
        }

        return shouldShow;
    }

    @Override
    public void scheduleNever() {
        // no need for app rating - it should never be shown
    }

    @Override
    public void reschedule() {
        appRatingHelper.resetUploadedWorkouts();
        appRatingHelper.setLastNotificationTimestamp(System.currentTimeMillis());
    }

    /**
     * Two independent routes lead to true. The first is that at least 60 days have passed since a
     * nonzero last notification time. The second is that enough workouts are uploaded, or that
     * check is ignored, and the user has never rated this version. For example, with a last
     * notification at day 0, the first route gives false at day 59 and true at day 60.
     */
    public boolean checkIfScheduleNow(boolean ignoreIsEnoughWorkoutsUploaded) {
        boolean syncNow = false;

        long lastSynced = appRatingHelper.getLastNotificationTimestamp();
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(lastSynced);
        // UTC has no daylight shifts, so this is exactly 60 times 24 hours after the stored
        // instant.
        cal.add(Calendar.DAY_OF_MONTH, APP_RATING_EXPIRY_IN_DAYS);

        // A zero stamp means none was ever stored, so the current time is saved to start the
        // 60-day window. This call still cannot pass the time route, because cal was built from
        // the old value.
        if (lastSynced == 0) {
            appRatingHelper.setLastNotificationTimestamp(System.currentTimeMillis());
        }

        if ((lastSynced != 0) && (System.currentTimeMillis() >= cal.getTimeInMillis())) {
            syncNow = true;
        }

        // check also if the user has enough workouts uploaded
        boolean enoughWorkoutsUploaded = false;

        if (ignoreIsEnoughWorkoutsUploaded) {
            enoughWorkoutsUploaded = true;
        }
        else if (appRatingHelper.isEnoughWorkoutsUploaded()) {
            enoughWorkoutsUploaded = true;
        }

        // check if the user has ever rated this version
        if (enoughWorkoutsUploaded && (!appRatingHelper.hasUserEverRateThisVersion())) {
            syncNow = true;
        }

        return syncNow;
    }

    public boolean hasUserEverRateThisVersion() {
        return appRatingHelper.hasUserEverRateThisVersion();
    }

    public boolean isEnoughWorkoutsUploaded() {
        return appRatingHelper.isEnoughWorkoutsUploaded();
    }

    public void reset() {
        reschedule();
        appRatingHelper.setUserHasPositiveRatedApp(false);
    }

    @Override
    public long getTimestamp() {
        return appRatingHelper.getTimestamp();
    }

    @Override
    public void setTimestamp(long timestamp) {
        appRatingHelper.setTimestamp(timestamp);
    }
}
