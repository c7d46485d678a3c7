/*
 * Turns HomeSyncStates snapshots into loading, error and success notices through the injected
 * notification manager. It keeps the last states it acted on in fields, so each notice is raised
 * when a state changes and not on every call. setLoading drives only the loading indicator.
 * setNotifications also chooses between showError and hideError and, for server data, calls
 * showDone. These steps share the last*State flags, so their order matters, and resetLatestStates
 * clears the flags so the next error or success is announced again.
 */
package com.lorvidex.micoach.ui.home;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorContainer;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.sensor.paired.SyncMessageContainer;
import com.lorvidex.micoach.ui.home.sync.HomeSyncErrorType;
import com.lorvidex.micoach.ui.home.sync.HomeSyncStates;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;

public class HomeLoadingState
{
    private static final String TAG = HomeLoadingState.class.getSimpleName();

    /** the Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(HomeLoadingState.class);

    /**
     * Sentinel below every resource id: showError shows the FS notice only when the chosen id is
     * greater than this, so picking it suppresses the notice.
     */
    private static final int NO_ERROR = -1;

    /**
     * Serves both as the default FS error text and as the key of the unique FS error notice, so a
     * variant text such as the battery one is still found and removed under this id.
     */
    private static final int SYNC_FS_ERROR_NOTIFICATION_ID = R.string.notification_sync_fitsmart_failed;

    private static final int SYNC_HS_ERROR_NOTIFICATION_ID = R.string.notification_sync_micoach_failed;

    /**
     * True once an HS error has been announced; showError announces again only on a false to true
     * change, and showDone and hideError can set it back to false.
     */
    private boolean lastHSErrorState;

    private boolean lastFsErrorState;

    /**
     * Set after the FS success notice is shown, so repeated done snapshots do not show it again; a
     * new FS error clears it.
     */
    private boolean lastFsDoneState;

    /**
     * Last value given to showLoading(boolean), so the loading notice is raised only on a change
     * from false to true.
     */
    private boolean lastLoadingState;

    private Context context;

    private NetworkStatusService networkStatusService;

    private SyncMessageContainer syncMessageContainer;

    private HomeSyncStates homeSyncStates;

    private AdidasNotificationManager adidasNotificationManager;

    public HomeLoadingState(Context context, NetworkStatusService networkStatusService,
            SyncMessageContainer syncMessageContainer)
    {
        this.syncMessageContainer = syncMessageContainer;
        this.adidasNotificationManager = RoboGuice.getInjector(context).getInstance(AdidasNotificationManager.class);
        // The manager is looked up through the injector of the passed context before only its
        // application context is kept for string lookups.
        this.context = context.getApplicationContext();
        this.networkStatusService = networkStatusService;
    }

    public void setLoading(boolean loading, HomeSyncStates homeSyncStates)
    {
        LOGGER.debug("set loading: {}", Boolean.valueOf(loading));
        // A null snapshot becomes an empty HomeSyncStates, so the private methods that read this
        // field get an object.
        this.homeSyncStates = homeSyncStates == null ? new HomeSyncStates() : homeSyncStates;
        showLoading(loading);
    }

    public void setNotifications(HomeSyncStates homeSyncStates, boolean isDataFromServer)
    {
        LOGGER.debug("setNotifications.");

        checkNotifications(homeSyncStates, isDataFromServer);
    }

    private void showLoading(boolean loading)
    {
        // Hiding runs on every false call, but showing only on a change: the sequence true, true,
        // false, true shows, skips, hides, then shows again.
        if (!loading)
        {
            hideLoading();
        }
        else
        {
            if (loading != this.lastLoadingState)
            {
                if (loading)
                {
                    showLoading();
                }
            }
        }

        this.lastLoadingState = loading;
    }

    private void checkNotifications(HomeSyncStates homeSyncStates, boolean isDataFromServer)
    {
        // Replaces any snapshot stored by setLoading, with the same null handling.
        this.homeSyncStates = homeSyncStates == null ? new HomeSyncStates() : homeSyncStates;

        // show syncing notifications
        boolean mcLoading = this.homeSyncStates.isHomeScreenDataLoading();

        // fitsmart loading is not shown while waiting for the device
        boolean fsLoading = this.homeSyncStates.isFitsmartLoading() && !isWaitingForDevice();

        boolean loading = mcLoading || fsLoading;

        boolean error = this.homeSyncStates.isError();

        // Done when either sync has finished.
        boolean done = this.homeSyncStates.isMicoachDone() || this.homeSyncStates.isFitsmartDone();

        // The loading notice is updated first, and an error is shown only once neither sync counts
        // as loading.
        showLoading(loading);

        LOGGER.debug("checkNotifications. HS loading: {}, FS loading: {}, error: {}, done: {}, isFromSerer: {}",
            Boolean.valueOf(mcLoading), Boolean.valueOf(fsLoading), Boolean.valueOf(error), Boolean.valueOf(done),
            Boolean.valueOf(isDataFromServer));
        LOGGER.debug("checkNotifications. FS error: {}, HS error: {}, FS done: {}, HS done: {}",
            Boolean.valueOf(this.homeSyncStates.isFitsmartError()),
            Boolean.valueOf(this.homeSyncStates.isMicoachError()), Boolean.valueOf(this.homeSyncStates.isFitsmartDone()),
            Boolean.valueOf(this.homeSyncStates.isMicoachDone()));

        // While anything is loading, or there is no error, both error notices are removed, which
        // can reset lastHSErrorState as described in hideError.
        if (!loading && error)
        {
            showError();
        }
        else
        {
            hideError();
        }

        // A finished sync shows success handling only when the data came from the server.
        if (done && isDataFromServer)
        {
            showDone();
        }
    }

    private void showLoading()
    {
        this.adidasNotificationManager.showLoading(TAG);
    }

    private void showError()
    {
        boolean isFSError = this.homeSyncStates.isFitsmartError();
        if (isFSError)
        {
            // Because of lastFsErrorState, this branch runs once each time the FS error state is
            // entered.
            if (!this.lastFsErrorState)
            {
                int errorResId = HomeLoadingState.SYNC_FS_ERROR_NOTIFICATION_ID;

                HomeSyncErrorType error = this.homeSyncStates.getError(HomeSyncType.FitSmart);

                if (error != null)
                {
                    // Cancelled syncs and connection failures pick NO_ERROR and clear isFSError,
                    // so no notice is shown and lastFsErrorState stays false, letting the next
                    // snapshot be checked again; unlisted types keep the default text.
                    switch (error)
                    {
                        case FitSmartCancelled:
                            errorResId = R.string.notification_sync_fitsmart_cancelled;
                            break;
                        case FitSmartLowBattery:
                            errorResId = R.string.notification_sync_fitsmart_battery;
                            break;
                        case SyncingCancelled:
                        case FitSmartCannotConnect:
                            errorResId = HomeLoadingState.NO_ERROR;
                            isFSError = false;
                            break;
                        case FitSmartInvalidDeviceState:
                            errorResId = R.string.activity_batelli_pairing_workout_running;
                            break;
                        default:
                            // default error messages
                            break;
                    }
                }

                if (errorResId > HomeLoadingState.NO_ERROR)
                {
                    // An FS notice that is still alive is left as it is, even if the new error
                    // would pick a different text.
                    if (!this.adidasNotificationManager.isNotificationAlive(R.string.notification_sync_fitsmart_failed))
                    {
                        this.adidasNotificationManager.showUnique(AdidasNotificationType.ERROR,
                            this.context.getString(errorResId), R.string.notification_sync_fitsmart_failed);
                    }
                }

                // Clearing this lets a later FS done show the success notice again.
                this.lastFsDoneState = false;
            }
        }

        this.lastFsErrorState = isFSError;

        boolean isHSError = this.homeSyncStates.isMicoachError();
        if (isHSError)
        {
            // The miCoach error is announced only on a change into the error state, or again once
            // hideError took its notice down while it was still shown.
            if (isHSError != this.lastHSErrorState)
            {

                OpenApiV3ErrorContainer error = this.homeSyncStates.getMaintenanceError();

                // The maintenance error is mapped with a network text and a default text; a null
                // result falls back to the default text below.
                String errorItem = OnErrorMessageMapper.getOnErrorString(this.context,
                    this.context.getString(R.string.network_error_alert_message),
                    this.context.getString(R.string.notification_sync_micoach_failed), error);

                if (errorItem == null)
                {
                    errorItem = this.context.getString(R.string.notification_sync_micoach_failed);
                }

                if (!this.adidasNotificationManager.isNotificationAlive(R.string.notification_sync_micoach_failed))
                {
                    this.adidasNotificationManager.showUnique(AdidasNotificationType.ERROR, errorItem,
                        R.string.notification_sync_micoach_failed);
                }
            }
        }

        this.lastHSErrorState = isHSError;
    }

    private void showDone()
    {

        if (this.homeSyncStates.isMicoachDone())
        {

            // A finished HS sync shows no notice here; it only clears lastHSErrorState, and only
            // while online, so the next HS error is announced again.
            if (this.networkStatusService.isOnline())
            {
                this.lastHSErrorState = false;
            }

        }

        if (this.homeSyncStates.isFitsmartDone())
        {
            // The FS success notice appears once per done run; lastFsErrorState is cleared so the
            // next FS error is announced.
            if (!this.lastFsDoneState)
            {
                this.adidasNotificationManager.showUnique(AdidasNotificationType.SUCCESS,
                    R.string.notification_sync_up_to_date_fitsmart);
            }
            this.lastFsErrorState = false;
            this.lastFsDoneState = true;
        }

    }

    private void hideError()
    {
        clearNotification(HomeLoadingState.SYNC_FS_ERROR_NOTIFICATION_ID);
        // A miCoach error taken down while still shown is announced again if the error stays.
        if (this.adidasNotificationManager.isNotificationAlive(HomeLoadingState.SYNC_HS_ERROR_NOTIFICATION_ID))
        {
            this.lastHSErrorState = false;
        }
        clearNotification(HomeLoadingState.SYNC_HS_ERROR_NOTIFICATION_ID);
    }

    private void hideLoading()
    {
        this.adidasNotificationManager.hideLoading(TAG);
    }

    private void clearNotification(int id)
    {
        this.adidasNotificationManager.removeNotification(id, false);
    }

    /**
     * Removes the loading and both error notices; the last*State flags stay as they are apart from
     * what hideError resets, so call resetLatestStates to announce everything again.
     */
    public void clearNotifications()
    {
        hideLoading();
        hideError();
    }

    /**
     * lastLoadingState is not reset here, so a loading notice that is already counted as shown is
     * not raised again.
     */
    public void resetLatestStates()
    {
        this.lastFsErrorState = false;
        this.lastHSErrorState = false;
        this.lastFsDoneState = false;
    }

    public boolean isWaitingForDevice()
    {
        String extraMessage = null;
        // With no snapshot yet, the message stays null.
        if (this.homeSyncStates != null)
        {
            extraMessage = this.homeSyncStates.getExtraMessage();
        }

        // equals is called on the container's string, so a null extra message gives false.
        return this.syncMessageContainer.getWaitingForDevice().equals(extraMessage);
    }

    public boolean isFitSmartSyncing()
    {
        String extraMessage = null;
        if (this.homeSyncStates != null)
        {
            extraMessage = this.homeSyncStates.getExtraMessage();
        }

        // True for either the sync message or the downloading-new-workouts message.
        return this.syncMessageContainer.getFitSmartSync().equals(extraMessage)
            || this.syncMessageContainer.getDownloadingNewWorkouts().equals(extraMessage);
    }

}
