/*
 * Drives home-screen syncing without drawing anything itself: it inflates an empty layout,
 * subscribes to the general home sync manager and to the activity-tracking sync manager, and
 * passes the resulting HomeScreenData to listeners registered on dataLoadedHandler, normally the
 * host activity. Both subscriptions write into the shared homeScreenData field, and setData
 * publishes it only when it is the first data or is marked dirty. The activity-tracking path
 * merges just the HomeSyncType.FitSmart state, error and extra message into the existing object.
 * Lifecycle callbacks order the work: onViewCreated creates homeLoadingState and subscribes,
 * onStart initialises the tracking manager, onResume schedules a delayed sensor search, and the
 * pause, stop and destroy callbacks cancel handlers, stop managers and drop subscriptions. When
 * the host asks for a workout restore, the start and resume work is skipped.
 */
package com.lorvidex.micoach.ui.home;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.go.WorkoutRestoreInterface;
import com.lorvidex.micoach.easysensor.service.util.BluetoothAdapterUtil;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.home.HomeSyncState;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.relogin.ReLoginMaterialDialogActivity;
import com.lorvidex.micoach.sensor.paired.SyncMessageContainer;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.ui.home.sync.ActivityTrackingHomeSyncManager;
import com.lorvidex.micoach.ui.home.sync.BaseSyncManager;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.home.sync.HomeSyncErrorType;
import com.lorvidex.micoach.ui.home.sync.HomeSyncStates;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomeSyncFragment extends MiCoachBaseFragment implements DataLoadedProvider<HomeScreenData> {
    public static final String TAG = HomeSyncFragment.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(HomeSyncFragment.class);

    /**
     * Handler delays in milliseconds: the auto search starts 3 s after resume or a manual sync,
     * the failed message 15 s after a restart, and the tap-to-sync hint and a connection retry
     * after 5 s.
     */
    private static final int START_AUTO_SYNC_DELAY = 3000;
    private static final int SHOW_FS_SYNC_FAILED_DELAY = 15000;
    private static final int SHOW_TAP_CENTER_ON_FS_DELAY = 5000;
    private static final int RETRY_SYNC_DELAY = 5000;

    /**
     * Listeners are added in onAttach, notified from setData, and removed in onDetach and
     * onDestroy.
     */
    private DataLoadedHandler<HomeScreenData> dataLoadedHandler = new DataLoadedHandler<HomeScreenData>();

    /**
     * Shared by both manager subscriptions. While it is null, the next data that arrives is
     * adopted and published. onRefresh nulls it to force that.
     */
    private HomeScreenData homeScreenData;
    /**
     * Each subscription handle is cleared before it is replaced, so a repeated subscribe never
     * leaves an older observer attached.
     */
    private Disposable homeSyncDisposable;
    private Disposable homeSyncActivityDisposable;
    private Disposable activityTrackerSyncDisposable;
    /**
     * Created in onViewCreated. The subscription callback, onStop and onDestroyView use it without
     * a null check, so they rely on that order.
     */
    private HomeLoadingState homeLoadingState;
    private Handler autoSyncHandler;
    /**
     * Set by syncFitSmart and consumed once by autoSyncRunnable. While it is true,
     * startFitsmartSearchingIfNeeded searches even if the data is not out of sync.
     */
    private boolean forceDataReload;
    private boolean activityTrackerOnFitsmartEnabled;
    private BluetoothAdapter bluetoothAdapter;
    private Handler fsSearchFailedMessageHandler;
    @Inject
    private NetworkStatusService networkStatusService;
    @Inject
    @Named("HomeSyncManager")
    private BaseSyncManager homeSyncManager;
    @Inject
    private UserProfileService userProfileService;
    @Inject
    private SensorDatabase sensorDatabase;
    @Inject
    private ActivityTrackingHomeSyncManager activityTrackingHomeSyncManager;
    private Handler tapToSyncMessageHandler;
    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;
    @Inject
    private AdidasNotificationManager adidasNotificationManager;
    @Inject
    private SyncMessageContainer syncMessageContainer;
    @Inject
    private IntentFactory intentFactory;
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private CompletedWorkoutService completedWorkoutService;
    /**
     * Set in onPause and cleared in onResume. setLoading and setNotifications read it so the UI
     * stays quiet in the background.
     */
    private boolean isPaused;
    /**
     * Guards showReLogin so one data subscription opens the re-login screen at most once. loadData
     * resets it.
     */
    private boolean wasRelogin;

    private final Runnable autoSyncRunnable = new Runnable() {

        @Override
        public void run() {
            // The current flag doubles as forceStart for the activity-tracking subscription, so a
            // manual sync also forces that manager to start.
            loadActivityTrackingData(forceDataReload);
            // the forced reload is used only once
            forceDataReload = false;
        }
    };

    private final Runnable fsSearchFailedMessageRunnable = new Runnable() {

        @Override
        public void run() {
            // when there is no sync and no FitSmart error -> show sync failed message
            boolean isSyncing = activityTrackingHomeSyncManager.getCachedData().isLoading();
            boolean isCannotConnectMessage =
                    activityTrackingHomeSyncManager.getCachedData().getHomeSyncStates().isFitsmartError();

            // The failed message appears only if, after 15 s, nothing is loading and no error is
            // already shown, which avoids stacking two messages.
            if (!isSyncing && !isCannotConnectMessage) {
                showFsSyncFailedMessage();
            }
        }
    };

    private final Runnable tapToSyncMessageRunnable = new Runnable() {

        @Override
        public void run() {
            boolean isSyncing = activityTrackingHomeSyncManager.getCachedData().isLoading();
            LOGGER.debug("show tap to sync error. AT loading: {}", isSyncing);
            // Shown whenever the runnable fires; the loading flag above is only logged. The cancel
            // paths are what keep the hint from appearing once a sync is under way or finished.
            showTapCenterOnFsMessage();
        }
    };

    /**
     * Checks if activity tracker should be used with FitSmart
     * 
     * @param sensorDatabase
     *            needed to check if paired FitSmart sensor exists
     * @param userProfile
     *            needed to check if user has enabled activity tracking
     * @param ctx
     *            needed to check if activity tracker is supported
     * @return true when a FitSmart is paired, activity tracker is supported and enabled by the user
     */
    public static boolean isActivityTrackerOnFitsmartEnabled(final SensorDatabase sensorDatabase,
            final UserProfile userProfile, final Context ctx) {

        // A paired sensor for BATELLI_SERVICE is the first of three required conditions. The
        // profile flag is read only when a sensor exists and the platform check passes.
        Sensor sensor = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
        return sensor != null && UIHelper.isActivityTrackerSupported(ctx)
                && userProfile.isEnableActivityTracking();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is empty because this fragment only coordinates syncing and hands its data to
        // listeners.
        return inflater.inflate(R.layout.empty_fragment, container, false);
    }

    /**
     * Cancels the pending search and both message timers. Each cancel helper also removes the two
     * hint notifications.
     */
    private void cancelAllMessagesAndSearching() {
        cancelFitsmartSearchingDelayed();
        cancelTapToCenterOnFsHandler();
        cancelFsSearchFailedHandler();
    }

    private void stopFitsmartSearching() {
        LOGGER.debug("stopFitsmartSearching");

        cancelFitsmartSearchingDelayed();
        cancelTapToCenterOnFsHandler();
        cancelFsSearchFailedHandler();
    }

    private void cancelFitsmartSearchingDelayed() {
        if (autoSyncHandler != null) {
            autoSyncHandler.removeCallbacks(autoSyncRunnable);
        }
    }

    /**
     * Pending searches and hint timers are dropped and shown notifications cleared before isPaused
     * is set, so nothing delayed fires while the fragment is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopFitsmartSearching();
        if (homeLoadingState != null) {
            homeLoadingState.clearNotifications();
        }
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;

        // Fetched again on every resume so isBlueToothEnabled reads the current adapter rather
        // than one cached before the user changed settings.
        bluetoothAdapter = BluetoothAdapterUtil.getBluetoothAdapter(getActivity());

        // override resume behaviour for workout restore
        if (!isWorkoutRestore()) {
            // The enabled flag must be refreshed before the day-change check, which reads it. The
            // home manager is resumed before the search is scheduled 3 s later, with the
            // permission check on.
            checkActivityTrackerOnFitsmartEnabled();
            checkActivityTrackerDayChange();
            homeSyncManager.resume();
            startFitsmartSearchingIfNeeded(true, START_AUTO_SYNC_DELAY, true);
        }
    }

    /**
     * Caches the static check in activityTrackerOnFitsmartEnabled. It is recomputed on resume, on
     * manual sync and when server data arrives, because the profile or the pairing may have
     * changed.
     */
    private void checkActivityTrackerOnFitsmartEnabled() {
        activityTrackerOnFitsmartEnabled = isActivityTrackerOnFitsmartEnabled(sensorDatabase,
                userProfileService.getUserProfile(), getActivity());
    }

    private void checkActivityTrackerDayChange() {

        // If tracking is enabled but no ActivityTracking sync happened today, the data is marked
        // changed so the manager reloads it, for example after the app stays open past midnight.
        if (activityTrackerOnFitsmartEnabled
                && !homeSyncManager.wasSyncedToday(HomeSyncType.ActivityTracking)) {
            homeSyncManager.handleDataChanged(HomeSyncType.ActivityTracking);
        }
    }

    private void startFitsmartSearchingDelayed(int delayMS) {
        LOGGER.debug("startFitsmartSearchingDelayed");
        // The old handler is cancelled before the field is replaced. Otherwise its pending
        // runnable could no longer be removed and two searches could fire.
        cancelFitsmartSearchingDelayed();

        autoSyncHandler = new Handler(Looper.getMainLooper());
        autoSyncHandler.postDelayed(autoSyncRunnable, delayMS);
    }

    private void showTapCenterOnFsMessage() {
        LOGGER.debug("show tap to center message.");

        // Clears both hint notifications first, so only one of them is ever on screen.
        hideAdditionalErrorMessage();

        // The notification text is also passed as its id, which is how hideAdditionalErrorMessage
        // later removes it.
        adidasNotificationManager.showUnique(AdidasNotificationType.FIT_SMART, getString(R.string.notification_sync_fitsmart_off),
                R.string.notification_sync_fitsmart_off, SHOW_TAP_CENTER_ON_FS_DELAY, null);
    }

    private void showFsSyncFailedMessage() {
        LOGGER.debug("show FS sync failed message.");

        hideAdditionalErrorMessage();

        // Uses the ERROR notification type, unlike the tap hint, and passes its string id as the
        // key for later removal.
        adidasNotificationManager.showUnique(AdidasNotificationType.ERROR, getString(R.string.notification_sync_fitsmart_failed),
                R.string.notification_sync_fitsmart_failed, 4000L, null);
    }

    private boolean hasBluetoothPermission() {
        return PermissionHelper.hasBluetoothScanPermission(getApplicationContext());
    }

    /**
     * Decides whether to schedule a sensor search, and optionally the two hint timers, or to ask
     * for Bluetooth. Nothing happens without a paired sensor, without stale or forced data, or
     * while a sync is already loading.
     */
    private void startFitsmartSearchingIfNeeded(boolean startDataReset, int delayMS,
            boolean checkPermission) {

        Sensor batelli = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
        UserProfile userProfile = userProfileService.getUserProfile();
        // three days in milliseconds
        boolean isFsDataThreeDaysOld = activityTrackingHomeSyncManager.isOutOfSync(
                HomeSyncType.FitSmart, 259200000L);

        // when user changed preferences or edited workouts -> FitSmart data is dirty
        boolean isFsDirty = batelliSharedPreferencesHelper.isDirty()
                || batelliSharedPreferencesHelper.isSettingsChanged()
                || batelliSharedPreferencesHelper.isWorkoutListChanged();

        // Local dirty flags count as out of sync, so changed settings or workouts are pushed even
        // when the manager thinks the sensor is current.
        boolean isFsDataOutOfSync = activityTrackingHomeSyncManager.isFitsmartOutOfSync(batelli,
                userProfile) || isFsDirty;

        // Checked so a sync that is already running is not restarted or given new hint timers.
        boolean isFsSyncing = activityTrackingHomeSyncManager.getCachedData().isLoading();

        LOGGER.debug(
                "startFitsmartSearchingIfNeeded: isFsDataThreeDaysOld: {} isFsDataOutOfSync: {}, isFsSyncing: {}",
                isFsDataThreeDaysOld, isFsDataOutOfSync, isFsSyncing);
        // The three-day window is 3 × 24 × 3600 × 1000 = 259200000 ms. Example: with a sensor
        // paired, isFsDirty true and nothing loading, the condition holds. If Bluetooth is on and
        // permission is granted, a search is posted after delayMS.
        if (batelli != null && (isFsDataOutOfSync || forceDataReload) && !isFsSyncing) {

            if (isBlueToothEnabled()) {

                boolean hasBluetooth = hasBluetoothPermission();

                // show tap to sync message
                // when data is three days old or reload is forced
                if (startDataReset && (isFsDataThreeDaysOld || forceDataReload) && hasBluetooth) {
                    // Hints are scheduled only for a visible restart (startDataReset) with
                    // week-old-style stale data (three days) or a forced reload, and only with
                    // permission, since the search they describe cannot start without it.
                    startTapCenterOnFsHandler();
                    startFsSearchFailedHandler();
                }

                // When checkPermission is true, a missing scan permission skips the search
                // silently. When it is false, the search is posted regardless.
                if (checkPermission) {
                    if (hasBluetooth) {
                        startFitsmartSearchingDelayed(delayMS);
                    }
                } else {
                    startFitsmartSearchingDelayed(delayMS);
                }
            } else {
                // do not ask again when bluetooth was already requested
                if (!wasBluetoothRequested()) {
                    // Asked at most once, as tracked by wasBluetoothRequested, so a user who
                    // declined is not prompted on every resume or retry.
                    askForBluetooth();
                }
            }
        }
    }

    private void startFsSearchFailedHandler() {
        // Cancelling first also hides any visible hint, so a restart begins with a clean
        // notification area and a single pending timer.
        cancelFsSearchFailedHandler();

        fsSearchFailedMessageHandler = new Handler(Looper.getMainLooper());
        fsSearchFailedMessageHandler.postDelayed(fsSearchFailedMessageRunnable,
                SHOW_FS_SYNC_FAILED_DELAY);
    }

    private void cancelFsSearchFailedHandler() {
        // Hides the hints even when no timer is pending, which is why callers use it to clear the
        // UI as well.
        hideAdditionalErrorMessage();

        if (fsSearchFailedMessageHandler != null) {
            fsSearchFailedMessageHandler.removeCallbacks(fsSearchFailedMessageRunnable);
        }
    }

    private void hideAdditionalErrorMessage() {
        // hide messages (make sure there are no messages for FS)
        adidasNotificationManager.removeNotification(R.string.notification_sync_fitsmart_off, false);
        adidasNotificationManager.removeNotification(R.string.notification_sync_fitsmart_failed, false);
    }

    private void startTapCenterOnFsHandler() {
        // Cancels and hides first, so at most one tap hint is ever pending.
        cancelTapToCenterOnFsHandler();

        tapToSyncMessageHandler = new Handler(Looper.getMainLooper());
        tapToSyncMessageHandler.postDelayed(tapToSyncMessageRunnable, SHOW_TAP_CENTER_ON_FS_DELAY);
    }

    private void cancelTapToCenterOnFsHandler() {
        hideAdditionalErrorMessage();

        if (tapToSyncMessageHandler != null) {
            tapToSyncMessageHandler.removeCallbacks(tapToSyncMessageRunnable);
        }
    }

    private boolean isBlueToothEnabled() {
        // A null adapter, for a device without Bluetooth or before the first onResume, counts as
        // disabled.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Built with the application context so it does not keep the activity alive. It must exist
        // before the subscriptions below deliver data.
        homeLoadingState =
                new HomeLoadingState(getActivity().getApplicationContext(), networkStatusService,
                        syncMessageContainer);

        // Both subscriptions start without forcing. onResume then resumes the home manager and
        // schedules the tracking sync.
        loadData(false);
        subscribeToActivityTrackingManager(false);
    }

    public void onRefresh() {
        // destroy home data and load again
        homeScreenData = null;
        // Clears the loading indicator before restarting, since homeScreenData was just nulled and
        // no sync state is known yet.
        setLoading(false);

        // A forced sensor sync comes first, then a forced reload of home data, which also resumes
        // the home manager.
        syncFitSmart(false);
        loadData(true);
    }

    /**
     * Sync FitSmart, do new sync and data reset
     *
     * @param fromDevices
     *            is triggered by opening Devices screen => no forced reload and no start delay
     */
    public void syncFitSmart(boolean fromDevices) {

        // A manual sync forces a reload and marks the sensor data dirty. Opening the Devices
        // screen does neither and starts the search without delay.
        if (!fromDevices) {
            forceDataReload = true;
            setBatelliDirty();
        }

        checkActivityTrackerOnFitsmartEnabled();
        // Clears the previous sensor error and sets the state to Completed in both the cache and
        // homeScreenData, so a stale error does not block or colour the new attempt.
        setFitsmartError(null);
        if (homeLoadingState != null) {
            homeLoadingState.resetLatestStates();
        }

        // Example: a manual sync (fromDevices false) posts the search after 3000 ms, while the
        // Devices screen (true) posts it after 0 ms. Both check the scan permission.
        startFitsmartSearchingIfNeeded(true, !fromDevices ? START_AUTO_SYNC_DELAY : 0, true);
    }

    /**
     * Sets both flags that startFitsmartSearchingIfNeeded reads through isFsDirty, which makes the
     * next check report the data as out of sync.
     */
    private void setBatelliDirty() {
        batelliSharedPreferencesHelper.setDirty();
        batelliSharedPreferencesHelper.setSettingsChanged();
    }

    private void setFitsmartError(HomeSyncErrorType error) {
        setFitsmartError(error, HomeSyncState.Completed);
    }

    /**
     * Writes the same state and error into the tracking manager's cache and, if present, into
     * homeScreenData, so both views agree after a clear or a change.
     */
    private void setFitsmartError(HomeSyncErrorType error, HomeSyncState syncState) {
        // update cache data (fitsmart)

        HomeScreenData activityTrackingHomeSyncManagerData =
                activityTrackingHomeSyncManager.getCachedData();
        activityTrackingHomeSyncManagerData.setSyncState(HomeSyncType.FitSmart, syncState);
        activityTrackingHomeSyncManagerData.setError(HomeSyncType.FitSmart, error);

        // update home data - keep layout changes in sync
        if (homeScreenData != null) {
            homeScreenData.setSyncState(HomeSyncType.FitSmart, syncState);
            homeScreenData.setError(HomeSyncType.FitSmart, error);
        }
    }

    /**
     * Merges an activity-tracking update into the shared data and returns whether listeners got
     * something new, which the callback uses to decide on showing an error notification.
     */
    private boolean setActivityTrackingData(HomeScreenData homeData) {
        // new data decision
        boolean newData = homeScreenData == null || homeScreenData.isDirty();

        if (homeScreenData == null) {
            // setData adopts and publishes the first data while the field is still empty
            setData(homeData);
            return newData;
        } else {

            // Only the FitSmart state, the error and the extra message are merged. The other parts
            // of homeScreenData come from the home manager subscription.
            HomeSyncState oldFsState = homeScreenData.getSyncState(HomeSyncType.FitSmart);
            HomeSyncState newFsState = homeData.getSyncState(HomeSyncType.FitSmart);

            // update home data (fitsmart)
            homeScreenData.setSyncState(HomeSyncType.FitSmart, newFsState);
            homeScreenData.getHomeSyncStates().setExtraMessage(
                    homeData.getHomeSyncStates().getExtraMessage());

            HomeSyncErrorType newFsError = homeData.getError(HomeSyncType.FitSmart);

            // Example: the old state is Completed and the new state is Completed, but the error
            // changes from null to FitSmartCannotConnect. The data is marked dirty, the method
            // returns true, and the cache gets the error too.
            if (oldFsState != newFsState
                    || homeScreenData.getError(HomeSyncType.FitSmart) != newFsError) {
                homeScreenData.setDirty(true);
                newData = true;

                // update cache data (fitsmart)
                setFitsmartError(newFsError, newFsState);
            }
        }

        // Republishes the merged object. setData notifies listeners only if it was marked dirty
        // above or was already dirty.
        setData(homeScreenData);
        return newData;
    }

    /**
     * Publishes either the first data or any dirty data, then clears the dirty flag, so the same
     * unchanged object is not sent twice.
     */
    private void setData(HomeScreenData homeData) {
        // new data decision
        boolean newData = homeScreenData == null || homeData.isDirty();

        // The field is replaced before notification so listeners calling getData see the new
        // object.
        homeScreenData = homeData;

        LOGGER.debug(newData ? "Notify all listeners. New data." : "No new data.");

        // new data => publish data
        if (newData) {
            dataLoadedHandler.notifyAllListeners(homeScreenData);
            homeScreenData.setDirty(false);
        }
    }

    /**
     * Re-subscribes to the home manager for loading status and data. forceStart is passed to
     * subscribe and also resumes the manager.
     */
    private void loadData(final boolean forceStart) {

        LOGGER.debug("Home SYNC loadData: " + forceStart);
        // this is needed to avoid reference leaks (so we just release old subscription if exists)
        clearSyncDisposable();

        // Loading updates go to setLoading, which ignores them while paused.
        homeSyncActivityDisposable = homeSyncManager.getLoadingStatusObservable().subscribe(
                new Action<Boolean>() {

                    @Override
                    public void onNext(Boolean isLoading) {
                        LOGGER.debug("Home SYNC data Loading: " + isLoading);
                        setLoading(isLoading);
                    }

                });

        // Reset together with the new subscription so a fresh refresh-token failure can open the
        // re-login screen again.
        wasRelogin = false;

        homeSyncDisposable =
                homeSyncManager.subscribe(new ObserverImpl<HomeScreenData>(null,
                        new Action<HomeScreenData>() {

                            @Override
                            public void onNext(final HomeScreenData homeData,
                                    boolean isDataFromServer) {
                                LOGGER.debug("Home SYNC data onNext. From server: {}",
                                        isDataFromServer);

                                // when from server -> check again if activity tracker on FitSmart is enabled
                                if (isDataFromServer) {
                                    // Server data can change the profile, so the tracking flag is
                                    // recomputed before the data is published.
                                    checkActivityTrackerOnFitsmartEnabled();
                                }

                                // Published before the notifications are set, because
                                // setNotifications reads its sync states from homeScreenData.
                                setData(homeData);
                                setNotifications(isDataFromServer);

                                if (homeData.isRefreshTokenFailed()) {
                                    showReLogin();
                                }
                            }
                        }, null, null), forceStart);

        // resume again when forcing start
        if (forceStart) {
            homeSyncManager.resume();
        }
    }

    /**
     * Starts the re-login screen only on the first failed refresh since the last loadData.
     */
    private void showReLogin() {
        if (!wasRelogin) {
            wasRelogin = true;
            startActivity(ReLoginMaterialDialogActivity.createIntent(getActivity()));
        }
    }

    private void subscribeToActivityTrackingManager(boolean forceStart) {
        // Drops any earlier tracking subscription first, because this is also called from
        // autoSyncRunnable on every delayed search.
        clearActivityTrackingDisposable();

        activityTrackerSyncDisposable =
                activityTrackingHomeSyncManager.subscribe(new ObserverImpl<HomeScreenData>(null,
                        new Action<HomeScreenData>() {

                            @Override
                            public void onNext(final HomeScreenData homeData,
                                    boolean isDataFromServer) {

                                // The steps and calories are used only for logging, with -1 when
                                // there is no data.
                                ActivityTrackingData activityData =
                                        homeData != null ? homeData.getActivityTrackingData() : null;

                                LOGGER.debug(
                                        "loadActivityTrackingData loaded. steps: {}, calories: {}, isDataFromServer: {}",
                                        activityData != null ? activityData.getDailySteps() : -1L,
                                        activityData != null ? activityData.getDailyCalories() : -1L,
                                        isDataFromServer);

                                // The return value says whether merged sensor state or error
                                // changed, which gates the error notification below.
                                boolean isDirty = setActivityTrackingData(homeData);
                                HomeSyncStates syncState =
                                        homeData != null ? homeData.getHomeSyncStates() : null;

                                HomeSyncErrorType error =
                                        homeData != null ? homeData
                                                .getError(HomeSyncType.FitSmart) : null;

                                String errorMessage =
                                        homeData != null && syncState != null ? syncState
                                                .getExtraMessage() : null;

                                // The manager's own syncing flag drives both the loading indicator
                                // and the cancelling of the hint timers.
                                boolean isTapLayoutReveal =
                                        homeLoadingState.isFitSmartSyncing();

                                boolean waintingForDevice =
                                        homeLoadingState.isWaitingForDevice();

                                // if sync is in progress OR sync is done => cancel delayed messages
                                boolean shouldCancelFsHandlers =
                                        (syncState != null && syncState.isFitsmartDone())
                                                || isTapLayoutReveal;

                                LOGGER.debug(
                                        "error message: {}, isError: {}, shouldCancelFsHandlers: {}, waitingForDevice: {}",
                                        errorMessage, error, shouldCancelFsHandlers,
                                        waintingForDevice);

                                // An error notification is shown only when the error is new or the
                                // data changed, so repeated identical updates do not re-show it.
                                if (error != null && isDirty) {
                                    setNotifications(isDataFromServer);
                                }

                                // A finished or running sync makes the tap hint and failed message
                                // pointless, so both timers are dropped and shown hints hidden.
                                if (shouldCancelFsHandlers) {
                                    cancelTapToCenterOnFsHandler();
                                    cancelFsSearchFailedHandler();
                                }

                                setLoading(isTapLayoutReveal);

                                // A connection failure schedules another attempt after 5 s.
                                // startFitsmartSearchingIfNeeded skips it unless the data is still
                                // stale or forced and nothing is loading.
                                if (error == HomeSyncErrorType.FitSmartCannotConnect) {
                                    LOGGER.debug(
                                            "FIT SMART cannot establish connection. isDirty: {}",
                                            homeScreenData.isDirty());
                                    startFitsmartSearchingIfNeeded(true, RETRY_SYNC_DELAY,
                                            true);
                                } else if (isDataFromServer) {

                                    // sync UI
                                    if (!waintingForDevice) {
                                        // Notifications are refreshed only when not waiting for
                                        // the device, so a prompt about the device stays on
                                        // screen.
                                        setNotifications(true);
                                    }

                                    // sync activity tracking with new data and notify listeners
                                    homeSyncManager.handleDataChanged(HomeSyncType.ActivityTracking);
                                    // Fresh tracking data is handed to the home manager as changed
                                    // and the manager is resumed, which makes its subscription
                                    // publish the updated home data.
                                    homeSyncManager.resume();
                                }
                            }

                        }, null, new Action<HomeScreenData>() {
                            @Override
                            public void onError(int errorId, Throwable exception) {
                                // Errors are only logged. The error state reaches the UI through
                                // onNext data.
                                LOGGER.debug("loadActivityTrackingData onError: {}, exception: {}",
                                        errorId, exception);
                            }
                        }), forceStart);
    }

    private void loadActivityTrackingData(boolean forceStart) {
        LOGGER.debug("loadActivityTrackingData: " + forceStart);

        // remove old states and try to sync again
        if (homeLoadingState != null) {
            // Clears the previously shown states so the new attempt's progress is reported from
            // scratch.
            homeLoadingState.resetLatestStates();
        }

        subscribeToActivityTrackingManager(forceStart);

        // Resumed after subscribing, so the subscription is in place before the sync runs.
        activityTrackingHomeSyncManager.resume();
    }

    @Override
    public void onStart() {
        LOGGER.debug("onStart");
        super.onStart();

        // do not init on workout restore
        if (!isWorkoutRestore()) {
            // The message container must be set before initialize, which runs only when no workout
            // restore is pending.
            activityTrackingHomeSyncManager.setSyncMessageContainer(syncMessageContainer);
            activityTrackingHomeSyncManager.initialize();
        }
    }

    @Override
    public void onStop() {
        LOGGER.debug("onStop");
        // stop sync managers
        homeSyncManager.stop();
        activityTrackingHomeSyncManager.stop();

        // A sync still waiting for the device is cancelled so it does not wait on after the screen
        // stops. The managers are stopped first.
        if (homeLoadingState.isWaitingForDevice()) {
            activityTrackingHomeSyncManager.cancelFitSmartSync();
        }

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LOGGER.debug("onDestroyView");

        clearSyncDisposable();
        clearActivityTrackingDisposable();

        // pause sync manager when no one else is subscribed
        boolean didPause = homeSyncManager.pauseWhenNoSubscribers();
        // The notifications are cleared only if the manager actually paused. If another subscriber
        // keeps it running, its notifications stay.
        if (didPause) {
            homeLoadingState.clearNotifications();
        }
    }

    @Override
    public void onDestroy() {
        LOGGER.debug("onDestroy");

        // Pending runnables would otherwise run on the main looper after destruction and reach the
        // notification manager.
        cancelAllMessagesAndSearching();

        // Removes every listener, including one added by onAttach that onDetach did not remove.
        dataLoadedHandler.removeAllListeners();
        super.onDestroy();
    }

    private void clearSyncDisposable() {
        // Both home subscriptions are released together and nulled, so a second call is harmless
        // for the fields.
        UIHelper.clearDisposable(homeSyncDisposable, homeSyncActivityDisposable);
        homeSyncDisposable = null;
        homeSyncActivityDisposable = null;
    }

    private void clearActivityTrackingDisposable() {
        UIHelper.clearDisposable(activityTrackerSyncDisposable);
        activityTrackerSyncDisposable = null;
    }

    private void setNotifications(boolean isDataFromServer) {

        // show notifications only if activity is not in finishing state
        if (getActivity() != null && !getActivity().isFinishing()) {

            HomeSyncStates syncState = homeScreenData != null ? homeScreenData.getHomeSyncStates() : null;

            // cancel messages with delay on sync error (cannot establish connection and sync failed)
            if (syncState != null && syncState.isFitsmartError()) {
                cancelTapToCenterOnFsHandler();
                cancelFsSearchFailedHandler();
            }

            // do not show notifications when fragment is paused, unless there is a FitSmart error
            if (homeLoadingState != null && (!isPaused || syncState != null && syncState.isFitsmartError())) {
                homeLoadingState.setNotifications(syncState, isDataFromServer);
            }
        }
    }

    private void setLoading(boolean isLoading) {
        LOGGER.debug("setLoading: {}", isLoading);

        if (homeLoadingState != null) {
            // The indicator gets the current sync states together with the loading flag, and
            // loading is forced to false while paused.
            HomeSyncStates syncState = homeScreenData != null ? homeScreenData.getHomeSyncStates() : null;

            // do not set loading while paused
            homeLoadingState.setLoading(isLoading && !isPaused, syncState);
        }
    }

    @Override
    public DataLoadedHandler<HomeScreenData> getDataLoaderHandler() {
        return dataLoadedHandler;
    }

    @Override
    public HomeScreenData getData() {
        return homeScreenData;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is registered as a data listener only if it implements
        // DataLoadedListener. Other hosts get no data updates through this handler.
        if (context instanceof DataLoadedHandler.DataLoadedListener) {
            final DataLoadedHandler.DataLoadedListener workoutListDataLoadListener =
                    (DataLoadedHandler.DataLoadedListener) context;
            dataLoadedHandler.addDataLoadedListener(workoutListDataLoadListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the listener that onAttach added, using the activity as the same instance.
        Activity activity = getActivity();
        if (activity instanceof DataLoadedHandler.DataLoadedListener) {
            final DataLoadedHandler.DataLoadedListener workoutListDataLoadListener =
                    (DataLoadedHandler.DataLoadedListener) activity;
            dataLoadedHandler.removeDataLoadedListener(workoutListDataLoadListener);
        }
    }

    private boolean isWorkoutRestore() {
        final Activity activity = getActivity();
        // True only when the host implements WorkoutRestoreInterface and reports a pending
        // restore. onStart and onResume then skip their sync work.
        return (activity instanceof WorkoutRestoreInterface)
                && ((WorkoutRestoreInterface) activity).shouldRestoreWorkout();
    }
}
