/*
 * Moves auto-sharing settings between server results and the local AutoSharePreferences store.
 * After an upload, the provider and workout type from the sent request are passed to
 * setFieldClean. After a download, each of six sites in the result becomes one AutoShareModel,
 * saved with saveWithoutSetDirty. Either constructor must set autoSharePreferences before any
 * convert method is called.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.task.dto.AutoSharingPreferences;
import com.lorvidex.micoach.client.service.net.communication.task.dto.SiteSpecificSharingPreferences;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UploadAutoSharingOptionsV3Task;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UploadAutoSharingV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UserSharingV3Result;
import com.lorvidex.micoach.persistency.autoshare.AutoShareModel;
import com.lorvidex.micoach.persistency.autoshare.AutoSharePreferences;
import com.google.inject.Inject;

import roboguice.RoboGuice;

public class WorkoutSharingNetworkCommunicationConverter {

    /**
     * Filled by RoboGuice member injection in the Context constructor, or set directly by the
     * package-private constructor.
     */
    @Inject
    AutoSharePreferences autoSharePreferences;

    public WorkoutSharingNetworkCommunicationConverter(Context context) {
        // Injects this instance's @Inject fields from the injector bound to the context; without
        // it autoSharePreferences stays null and both convert methods throw NullPointerException.
        RoboGuice.getInjector(context).injectMembers(this);
    }

    WorkoutSharingNetworkCommunicationConverter(AutoSharePreferences autoSharePreferences) {
        this.autoSharePreferences = autoSharePreferences;
    }

    /**
     * Converts result from {@link UploadAutoSharingOptionsV3Task}
     * 
     * @param task
     *            instance of task
     */
    public void convertUploadSharingResult(UploadAutoSharingOptionsV3Task task) {

        // Only the request body that was sent is read; the server's reply to the upload is not
        // used here.
        UploadAutoSharingV3Request requstBody = task.getRequstBody();

        autoSharePreferences.setFieldClean(requstBody.getSharingProvider(),
                requstBody.getWorkoutType());

    }

    /**
     * Converts result from {@link UserSharingV3Result}
     * 
     * @param response
     *            instance of result
     */
    public void convertDownloadSharingResult(UserSharingV3Result response) {

        // A null preferences object throws NullPointerException at the first check; after that,
        // the six sites are handled in fixed order and each yields exactly one saved model.
        AutoSharingPreferences autoSharingPreferences = response.getAutoSharingPreferences();

        if (autoSharingPreferences.isFacebookConnected()) {
            createConnectedModel(autoSharingPreferences.getFacebookSharingPreferences());
        } else {
            // Disconnected entries use a literal site name, while connected ones take theirs from
            // getType().toString(), so both branches refer to the same entry only if those strings
            // match.
            createDisconnectedModel("facebook");
        }

        if (autoSharingPreferences.isGoogleFitConnected()) {
            createConnectedModel(autoSharingPreferences.getGoogleFitSharingPreferences());
        } else {
            createDisconnectedModel("googleFit");
        }

        if (autoSharingPreferences.isTwitterConnected()) {
            createConnectedModel(autoSharingPreferences.getTwitterSharingPreferences());
        } else {
            createDisconnectedModel("twitter");
        }

        if (autoSharingPreferences.isStravaConnected()) {
            createConnectedModel(autoSharingPreferences.getStravaSharingPreferences());
        } else {
            createDisconnectedModel("strava");
        }

        if (autoSharingPreferences.isMyFitnessPalConnected()) {
            createConnectedModel(autoSharingPreferences.getMyFitnessPalSharingPreferences());
        } else {
            createDisconnectedModel("myFitnessPal");
        }

        if (autoSharingPreferences.isGarminConnected()) {
            createConnectedModel(autoSharingPreferences.getGarminSharingPreferences());
        } else {
            createDisconnectedModel("garmin");
        }
    }

    private void createDisconnectedModel(String network) {
        // Every flag is false, including the second one, which createConnectedModel always sets to
        // true.
        autoSharePreferences.saveWithoutSetDirty(new AutoShareModel(network, false, false, false,
                false, false, false));
    }

    private void createConnectedModel(SiteSpecificSharingPreferences siteSpecificSharingPreferences) {
        // The second argument is fixed to true; the other five copy the workout, third-party
        // upload, personal record, milestone and map settings in that order, so reordering the
        // getters stores values under the wrong flags.
        autoSharePreferences.saveWithoutSetDirty(new AutoShareModel(siteSpecificSharingPreferences
                .getType().toString(), true, siteSpecificSharingPreferences.isWorkout(),
                siteSpecificSharingPreferences.isWorkoutUploadedTo3rdParties(),
                siteSpecificSharingPreferences.isPersonalRecord(),
                siteSpecificSharingPreferences.isMilestone(),
                siteSpecificSharingPreferences.isWorkoutMap()));
    }

    private void createMicoachDisconnectedModel(String network) {
        autoSharePreferences.saveWithoutSetDirty(new AutoShareModel(network, true, false, false,
                false, false, false));
    }

}
