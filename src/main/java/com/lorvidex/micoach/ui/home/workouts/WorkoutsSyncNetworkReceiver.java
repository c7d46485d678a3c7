/*
 * When the network becomes available, starts a sync of all workouts, but only if a user profile
 * can be found. The sync service and profile are looked up through RoboGuice with the application
 * context and cached in fields, so later network events reuse them.
 */
package com.lorvidex.micoach.ui.home.workouts;

import android.content.Context;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.base.listeners.NetworkStateListener;
import com.lorvidex.micoach.client.service.SyncWorkoutService;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.UserProfileService;

import roboguice.RoboGuice;

public class WorkoutsSyncNetworkReceiver implements NetworkStateListener {

    private UserProfile userProfile;

    private SyncWorkoutService syncWorkoutService;

    private void handlePendingWorkoutsSync(Context context) {

        if (syncWorkoutService == null) {
            syncWorkoutService = RoboGuice.getInjector(context).getInstance(
                    SyncWorkoutService.class);
        }

        // only if did log in and network is available
        setUserProfile(context);
        if (userProfile != null) {
            syncWorkoutService.syncAll(null);
        }
    }

    private void setUserProfile(Context context) {
        // Once a non-null profile is found, it stays cached and is never looked up again; while it
        // is still null, each network event retries the lookup, so a login made later is picked
        // up.
        if (userProfile == null) {
            UserProfileService userProfileService = RoboGuice.getInjector(context).getInstance(
                    UserProfileService.class);
            if (userProfileService != null) {
                userProfile = userProfileService.getUserProfile();
            }
        }
    }

    @Override
    public void onNetworkAvailable() {

        Context applicationContext = OurApplication.getInstance();

        // Call sync pending workouts
        handlePendingWorkoutsSync(applicationContext);
    }
}
