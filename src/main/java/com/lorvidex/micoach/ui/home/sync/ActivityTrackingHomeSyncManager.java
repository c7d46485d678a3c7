/*
 * Runs the home screen's FitSmart sync step and reports its progress to observers through the
 * cached home sync states. loadNext starts FitSmart sync only when no step is Loading and one is
 * Idle. starFitSmartSync then either marks the step completed or decides whether a sync is needed;
 * if so, it hands the paired sensor and fitsmartSyncListener to
 * FullFitSmartSyncManager.pairAndSync. Status callbacks on that listener set loading, error or
 * done state and the extra message. On success the listener also records the sync time and tells
 * HomeSyncManager and any weakly held download listeners. Every listener branch that sets a
 * message reads it from syncMessageContainer, so setSyncMessageContainer has to be called before a
 * sync reports status.
 */
package com.lorvidex.micoach.ui.home.sync;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.home.HomeSyncState;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensor.paired.SyncMessageContainer;
import com.lorvidex.micoach.sensor.search.batelli.BatelliSyncStatus;
import com.lorvidex.micoach.sensor.search.batelli.BatellySyncListener;
import com.lorvidex.micoach.sensor.search.batelli.FullFitSmartSyncManager;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Home activity screen monitor.
 */
@Singleton
public class ActivityTrackingHomeSyncManager extends BaseSyncManager
{
    /**
     * Manager name.
     */
    public static final String NAME = "ActivityTrackingHomeSyncManager";

    /**
     * How frequently should we sync with FitSmart.
     */
    public static final long BATELLI_SYNC_THRESHOLD = 60 * 60 * 1000; // 1hour

    /**
     * How frequently should we sync with FitSmart when activity tracking is enabled.
     */
    public static final long BATELLI_AUTO_SYNC_THRESHOLD = 60 * 10 * 1000; // 10 minutes

    /**
     * How long should we wait before showing you have to sync message.
     */
    public static final long BATELLI_SYNC_NEEDED_THRESHOLD = 1000L * 60 * 60 * 24 * 3; // 3days

    private static final Logger LOGGER = LoggerFactory.getLogger(ActivityTrackingHomeSyncManager.class);

    private BatelliSharedPreferencesHelper batelliHelper;

    private SensorDatabase sensorDatabase;

    private SensorService sensorService;

    /**
     * Injected into the field by Guice after the constructor returns, so it cannot be used inside
     * the constructor.
     */
    @Inject
    private FullFitSmartSyncManager fullFitSmartSyncManager;

    /**
     * Field-injected like fullFitSmartSyncManager, so it is also unavailable during construction.
     */
    @Inject
    private HomeSyncManager homeSyncManager;

    /**
     * Source of every user-facing status text used by fitsmartSyncListener; it is not injected and
     * stays null until setSyncMessageContainer is called.
     */
    private SyncMessageContainer syncMessageContainer;

    private final UserProfileService userProfileService;

    /**
     * Listeners are held through weak references, so registering here does not keep a listener
     * alive; cleared references are pruned only when the list is next walked by remove or notify.
     */
    private final List<WeakReference<OnWorkoutsDownloadedFromBatelliListener>> batelliDownloadListeners;

    private FlurryUtil flurryUtil;

    /**
     * Custom constructor.
     * 
     * @param batelliHelper
     *            - batelli helper object
     * @param sensorDatabase
     *            - sensor database
     * @param sensorService
     *            - sensor service
     * @param localPropertyService
     *            - local property service
     * @param context
     *            - context
     * @param userProfileService
     *            - user profile service
     * @param flurryUtil
     *            - The flurry util service
     */
    @Inject
    public ActivityTrackingHomeSyncManager(BatelliSharedPreferencesHelper batelliHelper,
            SensorDatabase sensorDatabase, SensorService sensorService, LocalSettingsService localPropertyService,
            Context context, UserProfileService userProfileService, FlurryUtil flurryUtil)
    {
        // The application context is passed up, so this singleton keeps no reference to the
        // shorter-lived context it was created with.
        super(context.getApplicationContext(), localPropertyService);

        this.batelliDownloadListeners = new ArrayList<WeakReference<OnWorkoutsDownloadedFromBatelliListener>>();

        this.batelliHelper = batelliHelper;
        this.sensorDatabase = sensorDatabase;
        this.sensorService = sensorService;
        this.userProfileService = userProfileService;
        this.flurryUtil = flurryUtil;
    }

    @Override
    protected void initSyncOrder()
    {
        // The order holds a single entry, FitSmart, and loadNext rebuilds it on every call.
        ArrayList<HomeSyncType> syncOrder = new ArrayList<HomeSyncType>();
        syncOrder.add(HomeSyncType.FitSmart);
        this.setSyncOrder(syncOrder);
    }

    @Override
    public void initialize()
    {
    }

    @Override
    public void pause()
    {
    }

    /**
     * Starts Fitsmart data sync.
     */
    private void starFitSmartSync()
    {
        boolean stopped = this.isStopped();
        LOGGER.debug("**SYNC: starFitSmartSync isStopped: {}", new Object[]
        { stopped });

        // When the manager is stopped, the step is marked completed without contacting the device,
        // so the next loadNext finds no Idle step to run.
        if (!stopped)
        {
            syncWithBatelli();
        }
        else
        {
            setCompleted(HomeSyncType.FitSmart);
        }
    }

    /**
     * Stops fitsmart sync.
     */
    private void stopFitsmartSync()
    {
        LOGGER.debug("**SYNC: stopFitsmartSync.");
        // Loading is cleared first, and the listener is detached before stop so that later status
        // callbacks from the sync manager no longer reach this manager.
        setLoading(false, HomeSyncType.FitSmart);
        fullFitSmartSyncManager.removeListener(fitsmartSyncListener);
        fullFitSmartSyncManager.stop();
    }

    private void setExtraMessage(String extraMsg)
    {
        setExtraMessage(extraMsg, true);
    }

    /**
     * With forceUpdate false, the message only changes in the cached states and observers see it
     * on the next notification; the one-argument overload always notifies.
     */
    private void setExtraMessage(String extraMsg, boolean forceUpdate)
    {
        getCachedData().getHomeSyncStates().setExtraMessage(extraMsg);

        if (forceUpdate)
        {
            notifyObservers();
        }
    }

    /**
     * Cancels Fitsmart data sync.
     */
    public void cancelFitSmartSync()
    {
        // The force flag is cleared so the next checkIfFitsmartSyncNeeded does not request another
        // sync just because of it.
        setForceStart(false);
        fullFitSmartSyncManager.cancel();
    }

    /**
     * Marks fitsmart sync completed. Processes completed fitsmart sync listeners.
     * 
     * @param sensor
     *            - sensor
     * @param numberOfDownloadedSessions
     *            - number of downloaded sessions
     */
    private void setFitSmartSyncCompleted(Sensor sensor, int numberOfDownloadedSessions)
    {
        LOGGER.debug("**SYNC: setFitSmartSyncCompleted: {}", sensor);

        // The dirty flag is cleared and the sync time stamped before the step is marked done, so
        // the next need check measures the threshold from this sync.
        batelliHelper.setClean();
        getHomeSyncStorage().saveLastSynced(HomeSyncType.FitSmart, System.currentTimeMillis());

        stopFitsmartSync();
        getCachedData().setNumOfDownloadedSessions(numberOfDownloadedSessions);
        setDone(HomeSyncType.FitSmart, true);
        setForceStart(false);

        // Stats history is flagged as changed, and download listeners are called, only when at
        // least one session arrived; activity tracking data is flagged after every successful
        // sync.
        if (numberOfDownloadedSessions > 0)
        {
            homeSyncManager.handleDataChanged(HomeSyncType.StatsHistory);
            notifyBatelliWorkoutsDownloadedListeners();
        }

        homeSyncManager.handleDataChanged(HomeSyncType.ActivityTracking);
        notifyObservers();
    }

    /**
     * Checks if fitsmart sync is needed.
     * 
     * @return If fitsmart sync is needed or not.
     */
    private boolean checkIfFitsmartSyncNeeded()
    {
        boolean isSyncNeeded = false;

        Sensor fitsmartSensor = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
        // Without a paired sensor offering the Batelli service, the result stays false even when
        // the force flag is set.
        if (fitsmartSensor != null)
        {
            isSyncNeeded = isForceStart();

            // Any one of the settings-changed, dirty or workout-list-changed flags is enough to
            // require a sync, whatever the last sync time.
            if (batelliHelper.isSettingsChanged() || batelliHelper.isDirty() || batelliHelper.isWorkoutListChanged())
            {
                isSyncNeeded = true;
            }

            UserProfile userProfile = userProfileService.getUserProfile();
            // Checking the last synced time.
            long threshold = BATELLI_SYNC_THRESHOLD;

            // A null profile or disabled activity tracking keeps the 1-hour threshold of 3600000
            // ms; with tracking enabled it drops to 600000 ms, so a sync made 15 minutes ago is
            // due only in the tracking case.
            if (userProfile != null && userProfile.isEnableActivityTracking())
            {
                threshold = BATELLI_AUTO_SYNC_THRESHOLD;

            }
            isSyncNeeded = isFitsmartOutOfSync(fitsmartSensor, threshold) || isSyncNeeded;
        }
        LOGGER.info("FitSmart sync needed: {}", new Object[]
        { isSyncNeeded });

        return isSyncNeeded;
    }

    /**
     * Checks if is Fitsmart sync is outdated.
     * 
     * @param sensor
     *            - Fitsmart sensor model
     * @param userProfile
     *            The user profile
     * @return
     *      Whether the given sensor data is out of sync.
     */
    public boolean isFitsmartOutOfSync(Sensor sensor, UserProfile userProfile)
    {
        // Chooses the threshold the same way as checkIfFitsmartSyncNeeded, so public callers get
        // the same answer for the same profile.
        long threshold = BATELLI_SYNC_THRESHOLD;

        if (userProfile != null && userProfile.isEnableActivityTracking())
        {
            threshold = BATELLI_AUTO_SYNC_THRESHOLD;
        }
        return isFitsmartOutOfSync(sensor, threshold);

    }

    private boolean isFitsmartOutOfSync(Sensor sensor, long threshold)
    {
        boolean out = false;
        // A null sensor is never reported as out of sync.
        if (sensor != null)
        {
            out = isOutOfSync(HomeSyncType.FitSmart, threshold);
        }
        return out;
    }

    /**
     * Starts Fitsmart sync.
     */
    private void syncWithBatelli()
    {
        boolean isSyncNeeded = checkIfFitsmartSyncNeeded();
        LOGGER.debug("**SYNC: syncWithBatelli: is sync needed: {}", new Object[]
        { isSyncNeeded });

        if (isSyncNeeded)
        {
            // The sensor is looked up again because checkIfFitsmartSyncNeeded returns only a flag;
            // pairAndSync runs only when both the sensor and the user profile exist.
            Sensor fitsmartSensor = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
            UserProfile userProfile = userProfileService.getUserProfile();
            if (fitsmartSensor != null && userProfile != null)
            {
                LOGGER.debug("**SYNC: start syncing sensor: ", new Object[]
                { fitsmartSensor });

                fullFitSmartSyncManager.pairAndSync(fitsmartSensor, fitsmartSyncListener);
            }
            // Once a sync is needed, the force flag is cleared whether or not pairAndSync was
            // actually called.
            setForceStart(false);
        }
        else
        {
            this.setCompleted(HomeSyncType.FitSmart);
        }
        // Observers are notified on every path, including the completed one.
        this.notifyObservers();
    }

    @Override
    protected void loadNext()
    {
        initSyncOrder();
        boolean executeNextAction = true;
        // A step already in Loading state blocks starting another, so repeated loadNext calls
        // during a sync only notify observers.
        HomeSyncType currentAction = this.getAction(HomeSyncState.Loading);
        HomeSyncType nextAction = null;
        if (currentAction != null)
        {
            LOGGER.debug("loading in progress: {}", currentAction);
            executeNextAction = false;
        }
        else
        {
            nextAction = this.getAction(HomeSyncState.Idle);
            LOGGER.debug("nextAction: {}", nextAction);
            // No Idle step means FitSmart is already done, errored or loading, so only a refresh
            // is sent.
            if (nextAction == null)
            {
                LOGGER.debug("fitsmart synced. notify observers.");
                executeNextAction = false;
            }
        }

        if (executeNextAction)
        {
            executeAction(nextAction);
        }
        else
        {
            notifyObservers();
        }

    }

    private void executeAction(HomeSyncType nextAction)
    {
        // Only FitSmart triggers work here; nextAction is never null because loadNext calls this
        // only when an Idle step was found.
        switch (nextAction)
        {
            case FitSmart:
                starFitSmartSync();
                break;
            default:
                break;
        }
    }

    /**
     * Checks if sensor provides Batelli service.
     * 
     * @param sensor
     *            - sensor instance
     * @return true if sensor provides Batelli service, otherwise false.
     */
    private boolean isBatelli(Sensor sensor)
    {
        // Checks the sensor's provided-services list, so a non-null sensor without BATELLI_SERVICE
        // yields false.
        return sensor != null && sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE);
    }

    /**
     * Setter for SyncMessageContainer.
     * 
     * @param syncMessageContainer
     *            - instance
     */
    public void setSyncMessageContainer(SyncMessageContainer syncMessageContainer)
    {
        this.syncMessageContainer = syncMessageContainer;
    }

    /**
     * Registers a completed batelli sync listener.
     * 
     * @param listener
     *            - listener instance
     */
    public void addBatelliWorkoutsDownloadedListener(OnWorkoutsDownloadedFromBatelliListener listener)
    {
        // Removing first prevents the same listener from being registered twice.
        this.removeBatelliWorkoutsDownloadListener(listener);
        this.batelliDownloadListeners.add(new WeakReference<OnWorkoutsDownloadedFromBatelliListener>(listener));
    }

    /**
     * Removes a completed batelli sync listener.
     * 
     * @param listener
     *            - To be removed
     */
    public void removeBatelliWorkoutsDownloadListener(OnWorkoutsDownloadedFromBatelliListener listener)
    {
        // The walk goes from the end so that removing index i does not shift the entries still to
        // be visited; matches use equals, and cleared references are dropped along the way.
        for (int i = this.batelliDownloadListeners.size() - 1; i >= 0; i--)
        {
            WeakReference<OnWorkoutsDownloadedFromBatelliListener> weakRef = this.batelliDownloadListeners.get(i);
            if (weakRef == null)
            {
                this.batelliDownloadListeners.remove(i);
            }
            else
            {
                OnWorkoutsDownloadedFromBatelliListener ref = weakRef.get();
                if (ref == null)
                {
                    this.batelliDownloadListeners.remove(i);
                }
                else
                {
                    if (ref.equals(listener))
                    {
                        this.batelliDownloadListeners.remove(i);
                    }
                }
            }
        }
    }

    private void notifyBatelliWorkoutsDownloadedListeners()
    {
        // The same backward walk prunes cleared references and calls listeners in reverse order of
        // registration.
        for (int i = this.batelliDownloadListeners.size() - 1; i >= 0; i--)
        {
            WeakReference<OnWorkoutsDownloadedFromBatelliListener> weakRef = this.batelliDownloadListeners.get(i);
            if (weakRef == null)
            {
                this.batelliDownloadListeners.remove(i);
            }
            else
            {
                OnWorkoutsDownloadedFromBatelliListener ref = weakRef.get();
                if (ref == null)
                {
                    this.batelliDownloadListeners.remove(i);
                }
                else
                {
                    ref.onWorkoutsDownloadedFromBatelli();
                }
            }
        }
    }

    private void setFitSmartSyncError(HomeSyncErrorType errorType, String errorMessage)
    {
        // For FitSmartCancelled the loading flag and the sync manager's listener are left
        // untouched; every other error type stops the sync first.
        if (errorType != HomeSyncErrorType.FitSmartCancelled)
        {
            stopFitsmartSync();
        }
        setError(HomeSyncType.FitSmart, errorType);
        // The message is set last and triggers the notification, so observers see the error state
        // and its text together.
        setExtraMessage(errorMessage);
    }

    /**
     * The meaning of value depends on status: a session count, a progress amount, or a cancel
     * code.
     */
    BatellySyncListener fitsmartSyncListener = new BatellySyncListener()
    {

        @Override
        public void statusChanged(BatelliSyncStatus status, int value)
        {
            // The sensor is read from the sync manager on each callback and can be null; it is
            // used only for logging and the isBatelli check.
            Sensor fitSmartSensor = fullFitSmartSyncManager.getSensor();

            switch (status)
            {

                case PairingStarted:
                    LOGGER.debug("PairingStarted: {}", this);
                    setLoading(true, HomeSyncType.FitSmart);
                    // setExtraMessage notifies observers, so the loading state set just above
                    // becomes visible with it.
                    setExtraMessage(syncMessageContainer.getWaitingForDevice());
                    break;

                case PairingSyncStarted:
                    LOGGER.debug("onSyncStarted: " + fitSmartSensor);
                    setLoading(true, HomeSyncType.FitSmart);
                    setExtraMessage(syncMessageContainer.getFitSmartSync());
                    flurryUtil.logEvent("FITSMART - DOWNLOAD START");
                    // This notifies again after setExtraMessage has already done so, leaving one
                    // extra refresh.
                    notifyObservers();
                    break;

                case PairingNoDeviceFound:
                    // Unlike the other failure branches, this one sets loading and the error
                    // directly and does not call stopFitsmartSync.
                    setLoading(false, HomeSyncType.FitSmart);
                    setError(HomeSyncType.FitSmart, HomeSyncErrorType.FitSmartCannotConnect);
                    setExtraMessage(syncMessageContainer.getDeviceNotFound());
                    break;

                case PairingOrSyncFailed:
                case BatelliSyncingError:
                    setFitSmartSyncError(HomeSyncErrorType.Unknown, syncMessageContainer.getSyncFailed());
                    break;

                case BatelliWorkoutInProgress:
                case BatelliWrongUser:
                    setFitSmartSyncError(HomeSyncErrorType.FitSmartInvalidDeviceState,
                            syncMessageContainer.getSyncFailed());
                    break;

                case BatelliSyncingCanceled:
                    setForceStart(false);
                    flurryUtil.logEvent("FITSMART - DOWNLOAD CANCELLED");
                    // A value of 1 maps to SyncingCancelled, which stops the sync; any other value
                    // maps to FitSmartCancelled, which skips stopping.
                    setFitSmartSyncError(
                            value == 1 ? HomeSyncErrorType.SyncingCancelled : HomeSyncErrorType.FitSmartCancelled,
                            syncMessageContainer.getSyncCancelled());
                    break;

                case BatelliBatteryCritical:
                    setFitSmartSyncError(HomeSyncErrorType.FitSmartLowBattery, syncMessageContainer.getLowBattery());
                    break;

                case BatelliFirmwareUpdateStarted:
                    LOGGER.debug("onFirmwareUpdateStarted: " + fitSmartSensor);
                    setExtraMessage(syncMessageContainer.getUpdatingFirmware());
                    break;

                case BatelliFirmwareUpdateFailed:
                    LOGGER.debug("onFirmwareUpdateFailed: " + fitSmartSensor);
                    setExtraMessage(syncMessageContainer.getUpdateFailed());
                    break;
                case BatellionFirmwareUpdateFinished:
                    LOGGER.debug("onFirmwareUpdateFinished: " + fitSmartSensor);
                    setExtraMessage(syncMessageContainer.getUpdateSuccess());
                    break;
                case BatelliFirmwareUploadSuccess:
                    LOGGER.debug("onFirmwareUploadSuccess: " + fitSmartSensor);
                    setExtraMessage(syncMessageContainer.getFitSmartRestart());
                    break;
                case BatelliFirmwareProgressUpdate:
                    // The progress value is only logged; the shown message is the same for every
                    // update.
                    LOGGER.debug("onFirmwareProgressUpdate: " + fitSmartSensor + ", convertedPercentage: " + value);
                    setExtraMessage(syncMessageContainer.getUpdatingFirmware());
                    break;
                // Both download-finished statuses are only logged; completion is handled by
                // BatelliSyncingFinished.
                case BatelliDownloadFinished:
                    LOGGER.debug("onDownloadFinished: {}, numberOfDownloadedSessions: {}", fitSmartSensor, value);
                    break;
                case BatelliActivityRecordDataDownloadFinished:
                    LOGGER.debug("onDownloadActivityRecordDataFinished: {}", fitSmartSensor);
                    break;
                case BatelliSyncingFinished:
                    LOGGER.debug("onSyncFinished: " + fitSmartSensor + ", numberOfSessions: " + value);
                    int numberOfSessions = value;
                    // Completion is applied only when the sensor provides the Batelli service;
                    // otherwise this status changes no state.
                    if (isBatelli(fitSmartSensor))
                    {
                        String newWorkoutMessage = syncMessageContainer.getNoNewWorkouts();
                        if (numberOfSessions > 0)
                        {
                            // For example, with value 3 the text is formatted from x_new_workouts
                            // with 3, while 0 keeps the no-new-workouts text.
                            newWorkoutMessage = getContext().getString(R.string.x_new_workouts, numberOfSessions);
                        }
                        // The message is stored before completion runs, so the completion
                        // notifications already carry it.
                        setExtraMessage(newWorkoutMessage);

                        setFitSmartSyncCompleted(fitSmartSensor, numberOfSessions);

                        notifyObservers();
                    }
                    break;

                case BatelliActivityDownloadProgress:
                    LOGGER.debug("onProgressUpdate AT: " + value + ", sensor: " + fitSmartSensor);
                    // Each progress update sets loading again, so the step shows as loading even
                    // after an earlier state change.
                    setLoading(true, HomeSyncType.FitSmart);
                    setExtraMessage(syncMessageContainer.getDownloadingActivityRecords());
                    break;

                case BatelliWorkoutDownloadProgress:
                    LOGGER.debug("onProgressUpdate: " + value + ", sensor: " + fitSmartSensor);
                    setLoading(true, HomeSyncType.FitSmart);
                    setExtraMessage(syncMessageContainer.getDownloadingNewWorkouts());
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Cancels Activity Tracking data processing.
     */
    public void cancelActivityTrackingDataProcessing()
    {
        // Delegates to HomeSyncManager, which owns the activity tracker; no FitSmart state here is
        // changed.
        homeSyncManager.cancelActivityTracker();
    }
}
