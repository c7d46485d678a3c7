/*
 * Maps an auto-share model's site id to the icon, label and description resources and to the
 * optional switches the settings screens show, and posts success or error notifications through
 * the injected notification manager. Each mapping switches on the same seven site ids and throws
 * IllegalStateException for any other id, so a new site needs a case in every switch. Milestone
 * availability is defined as record availability, so the two options always appear together.
 */
package com.lorvidex.micoach.ui.autosharing;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.autoshare.AutoShareModel;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.google.inject.Inject;

public class AutoShareHelper {

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    @Inject
    public AutoShareHelper() {};

    /**
     * Returns the drawable for the site's row or screen; "miCoach" gets the sharing-menu logo
     * rather than an account icon, and an unknown id throws instead of falling back.
     */
    @DrawableRes
    public int getIconResId(AutoShareModel model) {
        int ret;

        switch (model.getSiteId()) {
            case "facebook":
                ret = R.drawable.ic_account_facebook;
                break;
            case "googleFit":
                ret = R.drawable.ic_account_google_fit;
                break;
            case "twitter":
                ret = R.drawable.ic_account_twitter;
                break;
            case "strava":
                ret = R.drawable.ic_account_strava;
                break;
            case "myFitnessPal":
                ret = R.drawable.ic_account_my_fitness_pal;
                break;
            case "miCoach":
                ret = R.drawable.logo_sharing_menu;
                break;
            case "garmin":
                ret = R.drawable.ic_account_garmin;
                break;
            default:
                throw new IllegalStateException("Invalid auto share site id = " + model.getSiteId());
        }
        return ret;
    }

    /**
     * ConnectedAccountActivity uses this as the screen title and inside the disconnect prompt;
     * "miCoach" reuses the app name string instead of a dedicated label.
     */
    @StringRes
    public int getLabelResId(AutoShareModel model) {
        int ret;

        switch (model.getSiteId()) {
            case "facebook":
                ret = R.string.auto_share_facebook;
                break;
            case "googleFit":
                ret = R.string.auto_share_google_fit;
                break;
            case "twitter":
                ret = R.string.auto_share_twitter;
                break;
            case "strava":
                ret = R.string.auto_share_strava;
                break;
            case "myFitnessPal":
                ret = R.string.auto_share_my_fitness_pal;
                break;
            case "miCoach":
                ret = R.string.app_name;
                break;
            case "garmin":
                ret = R.string.auto_share_garmin;
                break;
            default:
                throw new IllegalStateException("Invalid auto share site id = " + model.getSiteId());
        }
        return ret;
    }

    /**
     * Two site ids get the longer "workouts and more" text and the other five get the
     * workouts-only text, matching the sites for which hasNewRecord returns true.
     */
    @StringRes
    public int getDescriptionResId(AutoShareModel model) {
        int ret;

        switch (model.getSiteId()) {
            case "facebook":
            case "twitter":
                ret = R.string.settings_share_share_workouts_and_more;
                break;
            case "googleFit":
            case "strava":
            case "myFitnessPal":
            case "miCoach":
            case "garmin":
                ret = R.string.settings_share_share_workouts;
                break;
            default:
                throw new IllegalStateException("Invalid auto share site id = " + model.getSiteId());
        }
        return ret;
    }

    /**
     * True only for "facebook" and "twitter"; ConnectedAccountActivity adds the new-record switch
     * only when this returns true.
     */
    public boolean hasNewRecord(AutoShareModel model) {
        boolean ret;

        switch (model.getSiteId()) {
            case "facebook":
            case "twitter":
                ret = true;
                break;
            case "googleFit":
            case "strava":
            case "myFitnessPal":
            case "miCoach":
            case "garmin":
                ret = false;
                break;
            default:
                throw new IllegalStateException("Invalid auto share site id = " + model.getSiteId());
        }
        return ret;
    }

    /**
     * Delegates, so the milestone switch is offered for exactly the same sites as the record
     * switch.
     */
    public boolean hasNewMilestone(AutoShareModel model){
        return hasNewRecord(model);
    }

    /**
     * Both outcomes use the SUCCESS type; only the message differs, the connected text for true
     * and the disconnected text for false.
     */
    public void showToast(boolean connected) {
        adidasNotificationManager.show(AdidasNotificationType.SUCCESS, connected
                ? R.string.auto_share_account_connected
                : R.string.auto_share_account_disconnected);
    }

    /**
     * Posted as an ERROR notification when the web sign-in ends on an access-denied page.
     */
    public void showConnectionFailedToast() {
        adidasNotificationManager.show(AdidasNotificationType.ERROR, R.string.auto_share_connection_failed);
    }

    /**
     * Called from both the error and the cancelled callback of the disconnect task.
     */
    public void showToastDisconnectFailed() {
        adidasNotificationManager.show(AdidasNotificationType.ERROR, R.string.auto_share_disconnection_failed);
    }
}
