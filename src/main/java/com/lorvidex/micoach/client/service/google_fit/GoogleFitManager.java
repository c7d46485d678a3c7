/*
 * Connects to Google Fit, reads the user's latest weight and height, stores them in the local user
 * profile and then starts an upload of the user data. connectToGoogleFit builds or reuses the
 * client. Once it is connected, processUserData runs GoogleFitDataTask, whose success leads to
 * updateWeightAndHeight, which saves the profile and starts UploadUserDataTask with the caller's
 * handler. The isConnecting flag is shared with the connection callbacks: it is set when an
 * attempt starts and cleared by each callback or by the already-connected path.
 */
package com.lorvidex.micoach.client.service.google_fit;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.UploadUserDataTask;
import com.lorvidex.micoach.client.sso.utils.UserProfileConstants;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleFitManager {

    private static Logger LOGGER = LoggerFactory.getLogger(GoogleFitManager.class);
    private LocalSettingsService localSettingsService;
    private UserProfileService userProfileService;
    private boolean isConnecting;

    private GoogleApiClient client;

    public GoogleFitManager(UserProfileService userProfileService, LocalSettingsService localSettingsService) {
        this.userProfileService = userProfileService;
        this.localSettingsService = localSettingsService;
    }

    public void connectAndUpdateUserWithGoogleFitData(final Activity activity, final ServerCommStatusHandler handler, final int requestCode) {
        this.connectToGoogleFit(activity, requestCode, handler);
    }

    private void connectToGoogleFit(final Activity activity, final int requestCode, final ServerCommStatusHandler handler) {
        // While an attempt is pending, further calls do nothing, and their handler never gets a
        // callback.
        if (!isConnecting) {
            isConnecting = true;
            // The client is built only once, so its callbacks keep the activity, handler and
            // requestCode from the first call; later calls that must connect again still report
            // to those.
            if (this.client == null) {
                this.client = new GoogleApiClient.Builder(activity.getApplicationContext())
                .addApi(Fitness.HISTORY_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.read"))
                .addConnectionCallbacks(
                        new GoogleApiClient.ConnectionCallbacks() {
                            @Override
                            public void onConnected(Bundle bundle) {
                                LOGGER.debug("Connected!!");
                                isConnecting = false;
                                processUserData(activity.getApplicationContext(), handler);
                            }

                            @Override
                            public void onConnectionSuspended(int i) {
                                LOGGER.debug("connection suspended!! {}", i);
                                isConnecting = false;
                                handler.onCancelled();
                            }
                        }
                )
                .addOnConnectionFailedListener(
                        new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                                isConnecting = false;
                                LOGGER.debug("connection failed: {}", connectionResult);
                                try {
                                    // With SIGN_IN_REQUIRED the handler gets no callback here; the
                                    // outcome reaches the activity only as a result for
                                    // requestCode.
                                    if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED) {
                                        connectionResult.startResolutionForResult(activity, requestCode);
                                    } else {
                                        // Other failures are reported as error id 0 with no
                                        // throwable.
                                        handler.onError(0, null);
                                    }

                                } catch (IntentSender.SendIntentException e) {
                                    LOGGER.error(e.getMessage(), e);
                                    handler.onError(0, null);
                                }
                            }
                        }
                )
                .build();
            }
            // An already-connected client gets no new onConnected, so the flag is cleared here and
            // the read starts at once.
            if (this.client.isConnected()) {
                isConnecting = false;
                processUserData(activity.getApplicationContext(), handler);
            } else {
                this.client.connect();
            }
        }


    }

    private void processUserData(final Context context, final ServerCommStatusHandler handler) {
        // Only success and error are overridden. Success goes on to the profile update, and errors
        // go straight to the caller's handler.
        new GoogleFitDataTask(client, new SimpleServerCommStatusHandler() {
            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess(T t) {
                super.onSucess(t);
                updateWeightAndHeight(context, (GoogleFitData)t, handler);
            }

            @Override
            public void onError(int notificationMessageId, Throwable throwable) {
                super.onError(notificationMessageId, throwable);
                handler.onError(notificationMessageId, throwable);
            }
        }).execute();
    }

    private void updateWeightAndHeight(Context context, GoogleFitData result, ServerCommStatusHandler handler) {

        // The Fit values are scaled by 100 and 1000 to match the profile's height and gram weight.
        // Example: 1.75 and 72.5 become 175 and 72500.
        float height = result.getHeight() * 100;
        float weight = result.getWeight() * 1000;

        UserProfile userProfile = userProfileService.getUserProfile();
        Gender gender = userProfile.getGender();
        // Values outside 61 to 242 for height or 30000 to 255000 for weight, including the 0 given
        // when Fit had no data, are replaced with the gender's default.
        if (height < 61 || height > 242) {
            height = UserProfileConstants.getDefaultHeight(gender, true);
        }
        if (weight < 30000 || weight > 255000) {
            weight = UserProfileConstants.getDefaultWeightInGrams(gender, true);
        }

        long now = System.currentTimeMillis();

        // The stored update timestamp is one millisecond earlier than the profile's lastModified,
        // so lastModified is strictly later.
        localSettingsService.setUserDataUpdatedTimestamp(now - 1);

        userProfile.setLastModified(now);
        // The int casts truncate, so 175.9 becomes 175.
        userProfile.setHeight((int) height);
        userProfile.setWeight((int) weight);

        try {
            // A failed save is only logged, and the upload below still runs.
            userProfileService.update(userProfile);
        } catch (DataAccessException e) {
            LOGGER.error(e.getMessage(), e);
        }

        // The caller's handler receives the outcome of this upload.
        new UploadUserDataTask(context, handler, new Bundle()).execute();
    }
}
