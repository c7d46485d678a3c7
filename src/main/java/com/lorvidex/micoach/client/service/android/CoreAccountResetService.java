/*
 * reset runs its steps in a fixed order. Phone data is deleted first, then the network preferences
 * are cleared, then the local settings, workout settings and user profile stores are reset. Each
 * store reset has its own try block, so a DataAccessException from one is logged and the later
 * stores are still reset. The caller is never told whether a step failed.
 */
package com.lorvidex.micoach.client.service.android;

import android.app.Application;

import com.lorvidex.micoach.client.store.service.AccountResetService;
import com.lorvidex.micoach.client.store.service.DeleteService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.NetworkPreferencesHelper;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.WorkoutSettingsService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Core part of the account reset: removes the app's files and user store from the phone, wipes
 * the local and workout settings and the user profile and signs the user out. AppAccountResetService runs this first.
 */
public class CoreAccountResetService implements AccountResetService {

    private static final Logger LOGGER = LoggerFactory.getLogger(CoreAccountResetService.class);

    @Inject
    private DeleteService deleteService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private WorkoutSettingsService workoutSettingsService;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private Application application;

    @Override
    public void reset() {
        // This call is not inside a try block. Any exception here has to be unchecked, because
        // none is caught or declared, and it would stop the reset before any preferences or stores
        // are wiped.
        deleteService.clearPhoneData();
        // commit writes the cleared preferences synchronously, so they are already empty before
        // the store resets start.
        NetworkPreferencesHelper.getPreferences(application).edit().clear().commit();
        try {
            localSettingsService.resetDatabase();
        } catch (DataAccessException e) {
            LOGGER.error("Cannot reset local settings.", e);
        }
        try {
            workoutSettingsService.resetDatabase();
        } catch (DataAccessException e) {
            LOGGER.error("Cannot reset workout settings.", e);
        }
        try {
            userProfileService.resetDatabase();
        } catch (DataAccessException e) {
            LOGGER.error("Cannot reset user profile.", e);
        }
    }
}
