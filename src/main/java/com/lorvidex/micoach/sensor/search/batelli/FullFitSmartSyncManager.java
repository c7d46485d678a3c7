/*
 * Runs one pairing-and-sync session with a Bluetooth LE device and reports its progress to weakly
 * held BatellySyncListener instances as BatelliSyncStatus values. If no sensor is known, a scan
 * finds one, and sync() then opens the connectivity, FitSmart and battery services and starts the
 * device session. Each later step is started from a callback on SyncFitSmartServiceListener:
 * device info, then a battery check, then either a firmware upgrade or writing the user config,
 * downloading and saving sessions, writing the calibration factor, downloading activity records,
 * uploading workouts and ending the sync. The flags syncingInProgress, syncingCancelled and
 * rebootInProgress, together with fitSmartHandle, are shared by these callbacks and decide which
 * status each one reports. stop() and onSyncEnded put the manager back in its idle state.
 */
package com.lorvidex.micoach.sensor.search.batelli;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.lorvidex.micoach.batelli.BatelliActivityTrackingConverter;
import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.BatelliSessionConverter;
import com.lorvidex.micoach.batelli.BatelliUserConfigConverter;
import com.lorvidex.micoach.batelli.BatelliWorkoutConverter;
import com.lorvidex.micoach.batelli.BatelliWorkoutListProvider;
import com.lorvidex.micoach.batelli.controller.BatelliActivityRecord;
import com.lorvidex.micoach.batelli.controller.BatelliDeviceDualModeEvent;
import com.lorvidex.micoach.batelli.controller.BatelliDeviceInfo;
import com.lorvidex.micoach.batelli.controller.BatelliSensorReadings;
import com.lorvidex.micoach.batelli.controller.BatelliSession;
import com.lorvidex.micoach.batelli.controller.BatelliWorkout;
import com.lorvidex.micoach.client.model.accessory.DeviceCalibrationHelper;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.TimeFormat;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensor.batelli.sync.BatelliAutomaticWorkoutUploadService;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefTimeFormat;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSession;
import com.lorvidex.micoach.sensors.batelli.model.BatelliUserConfig;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinition;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.service.GoogleLESensorFactory;
import com.lorvidex.micoach.sensors.service.annotation.BatelliSensor;
import com.lorvidex.sensors.api.BatteryMeasurementData;
import com.lorvidex.sensors.api.BatteryService;
import com.lorvidex.sensors.api.ConnectivityService;
import com.lorvidex.sensors.api.FitSmartHandle;
import com.lorvidex.sensors.api.FitSmartService;
import com.lorvidex.sensors.api.FitSmartServiceListener;
import com.lorvidex.sensors.api.FitSmartState;
import com.lorvidex.sensors.api.HeartRateService;
import com.lorvidex.sensors.api.SensorFactory;
import com.lorvidex.sensors.api.SensorService;
import com.lorvidex.sensors.api.SensorServiceStateListener;
import com.lorvidex.sensors.api.ServiceReadEvent;
import com.lorvidex.sensors.api.ServiceReadListener;
import com.lorvidex.sensors.api.ServiceReader;
import com.lorvidex.sensors.api.btle.ScanEvent;
import com.lorvidex.sensors.api.btle.SensorScanner;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class FullFitSmartSyncManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(FullFitSmartSyncManager.class);
    /**
     * part of full sync scenario
     */
    private Sensor sensor;

    /**
     * Last status passed to changeStatus, returned by getStatus(); it stays null until the first
     * status change and is not cleared by stop().
     */
    private BatelliSyncStatus status;
    /**
     * Set to true only by cancel() when a device handle exists; cleared by pairAndSync, sync,
     * startFitSmartSync, stop and onSyncEnded. While set, onSyncEnded and error 414 report
     * BatelliSyncingCanceled, and the activity-record step does not go on to the workout upload.
     */
    private boolean syncingCancelled;
    // indicates that sync has been started by this class (first command has
    // been successfully sent to Fit Smart)
    private boolean syncingInProgress;
    /**
     * Rebuilt for every sync in prepareFitSmartService and released in stopFitSmartService; its
     * listener is an instance of SyncFitSmartServiceListener.
     */
    private FitSmartService fitSmartService;
    private ConnectivityService connectivityService;
    /**
     * Built once per sync in prepareBatteryService and reused for every retry; stopBatteryService
     * cancels it but keeps the reference.
     */
    private ServiceReader batteryReader;
    private BatteryService batteryService;
    /**
     * Latest battery reading with a positive level; cleared on a retry, on a too-low level and on
     * stop. Outside the battery check it is only read for log output.
     */
    private BatteryMeasurementData batteryData;

    /**
     * Non-null only while a scan is active; cancel() uses this to tell a search apart from a
     * running sync.
     */
    private SensorScanner sensorScanner;

    /**
     * registered sync listeners
     */
    private List<WeakReference<BatellySyncListener>> fitSmartStateListeners = new ArrayList<>();

    /**
     * Handle returned by fitSmartService.start for the current device session; null means no
     * session, which isFitSmartHandleReady checks. It is dropped in endSync and
     * stopFitSmartService.
     */
    private FitSmartHandle fitSmartHandle;

    /**
     * Number of sessions in the last download; sent as the value of BatelliSyncingFinished when
     * the sync ends.
     */
    private int downloadedWorkouts;

    /**
     * Reset to 1 at each sync() and replaced by onCalibrationFactor; every downloaded session is
     * stamped with it. On a first pairing the factor is not read, so sessions keep 1.
     */
    private float receivedCalibrationFactor = 1f;

    /**
     * Minimum battery level when the firmware is outdated and an upgrade would follow: a level of
     * 30 is rejected and 31 passes.
     */
    public static final int BATTERY_FW_UPGRADE_MIN_LEVEL = 31;

    /**
     * Minimum battery level for a plain sync when the firmware is current: a level of 6 is
     * rejected and 7 passes.
     */
    public static final int BATTERY_SYNCING_MIN_LEVEL = 7;

    /**
     * Scales firmware progress for the status value, for example 0.456 * 100 = 45.6, which the int
     * cast truncates to 45.
     */
    public static final float FLOAT_TO_PERCENT = 100f;

    /**
     * Flag for syncing has been initialized
     */
    public static final int SYNCING_IN_PROGRESS_FLAG = 0;

    /**
     * Flag for device is being searched for.
     */
    public static final int SEARCHING_FOR_SENSORS_FLAG = 1;

    public static final int BT_OFF = -1;

    /**
     * Device name passed to the name-based scan listener when no sensor address is known.
     */
    private static final String FIT_SMART_NAME = "FIT SMART";

    /**
     * Both times go into the scan configuration built by createScanConfiguration.
     */
    private static final long SCANNING_WAIT_TIME_MS = 2000L;
    private static final long SCANNING_INTERUPTION_TIME_MS = 3000L;

    private UserProfileService userProfileService;

    private Context context;

    private GoogleLESensorFactory sensorFactory;

    private BatelliWorkoutListProvider batelliWorkoutListProvider;

    private SensorDatabase sensorDatabase;

    /**
     * Supplies firmware, user configuration and the stored calibration factor, and stores
     * downloaded sessions and activity records.
     */
    private final BatelliDataProvider batelliDataProvider;

    /**
     * Set once a firmware update finishes, so that the following not-ready service state is not
     * reported as a failure; cleared by sync, stop and onSyncEnded.
     */
    private boolean rebootInProgress;

    /**
     * Null is treated like a disabled adapter in discoverDevice; in the service-state listener a
     * null adapter yields value 201 rather than 101.
     */
    @Nullable
    private BluetoothAdapter bluetoothAdapter;

    private BatelliAutomaticWorkoutUploadService batelliAutomaticWorkoutUploadService;

    private BatelliPreferencesService batelliPreferencesService;
    private final BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    private NetworkPreferences networkPreferences;

    /**
     * Scan listener currently attached to sensorScanner; stopScanning calls its stopListener and
     * drops it.
     */
    private BatelliSensorScanListener batelliSensorScanListener;

    /**
     * Only stores collaborators and starts nothing. The application context is kept instead of the
     * passed one, so this singleton does not hold a shorter-lived context.
     */
    @Inject
    public FullFitSmartSyncManager(@Nullable BluetoothAdapter bluetoothAdapter, Context context,
            UserProfileService userProfileService, BatelliDataProvider batelliDataProvider,
            @BatelliSensor GoogleLESensorFactory sensorFactory, SensorDatabase sensorDatabase,
            BatelliWorkoutListProvider batelliWorkoutListProvider,
            BatelliAutomaticWorkoutUploadService batelliAutomaticWorkoutUploadService,
            BatelliPreferencesService batelliPreferencesService,
            BatelliSharedPreferencesHelper batelliSharedPreferencesHelper,
            NetworkPreferences networkPreferences) {
        this.bluetoothAdapter = bluetoothAdapter;
        this.userProfileService = userProfileService;
        this.batelliDataProvider = batelliDataProvider;
        this.context = context.getApplicationContext();
        this.sensorFactory = sensorFactory;
        this.sensorDatabase = sensorDatabase;
        this.batelliWorkoutListProvider = batelliWorkoutListProvider;
        this.batelliAutomaticWorkoutUploadService = batelliAutomaticWorkoutUploadService;
        this.batelliPreferencesService = batelliPreferencesService;
        this.batelliSharedPreferencesHelper = batelliSharedPreferencesHelper;
        this.networkPreferences = networkPreferences;
    }

    /**
     * Registers the listener and, unless a sync is running, clears the cancel flag and scans for
     * any device by name. The device found is handed to sync(), which sends PairingStarted; this
     * overload sends no status of its own.
     */
    public void pairAndSync(BatellySyncListener fitSmartStateListener) {
        LOGGER.debug("**SYNC: pairAndSync, syncingInProgress: {}", syncingInProgress);
        addListener(fitSmartStateListener);
        if (!syncingInProgress) {
            syncingCancelled = false;
            discoverDevice();
        }
    }

    /**
     * Sends PairingStarted at once and scans filtered on the given sensor's address; scanListener
     * then syncs that stored sensor. Unlike the other overload, the cancel flag is left as it is.
     */
    public void pairAndSync(Sensor sensor, BatellySyncListener fitSmartStateListener) {
        LOGGER.debug("**SYNC: pairAndSync, syncingInProgress: {}", syncingInProgress);
        addListener(fitSmartStateListener);
        if (!syncingInProgress) {
            changeStatus(BatelliSyncStatus.PairingStarted, FullFitSmartSyncManager.SYNCING_IN_PROGRESS_FLAG);
            discoverDevice(sensor);
        }
    }

    /**
     * Main sync entry point, used by callers with a known sensor and by both scan listeners.
     */
    public void sync(Sensor sensor, BatellySyncListener fitSmartStateListener) {
        LOGGER.debug("**SYNC: sync. syncingInProgress: {}, syncingCancelled: {}, battery: {}", syncingInProgress,
                syncingCancelled, (batteryData != null ? batteryData.getBatteryLevel() : "n/a"));
        // Reset first, so that a factor read in an earlier session is not stamped on this
        // session's downloads.
        receivedCalibrationFactor = 1f;
        this.sensor = sensor;
        // Converts the stored Sensor into the sensor API type, using only its address and name.
        com.lorvidex.sensors.api.Sensor apiSensor = SensorFactory.createSensor(sensor.getAddress(), sensor.getName());
        addListener(fitSmartStateListener);
        // Both flags are reset even when the call returns early because a sync is running.
        syncingCancelled = false;
        rebootInProgress = false;
        // Only a sync that has reached startFitSmartSync blocks here; the listener added above
        // still receives that sync's statuses.
        if (syncingInProgress) {
            LOGGER.debug("**SYNC: Syncing in progress. Returning.");
        } else {
            downloadedWorkouts = 0;
            // Both services must exist before start() is called; prepareFitSmartService also stops
            // and detaches any service from a previous session.
            prepareFitSmartService(apiSensor);
            prepareBatteryService(apiSensor);
            long userId = userProfileService.getUserProfile().getId();
            // Profile ids of 1 or below are not used; for example, a profile id of 1 falls back to
            // the id held in networkPreferences.
            if (userId <= 1) {
                userId = networkPreferences.getUserId();
            }
            // The handle is kept for every later command; the next step arrives through
            // SyncFitSmartServiceListener.onPaired.
            fitSmartHandle = fitSmartService.start(String.valueOf(userId));
            changeStatus(BatelliSyncStatus.PairingStarted, FullFitSmartSyncManager.SYNCING_IN_PROGRESS_FLAG);
        }
    }

    /**
     * Wires a fresh connectivity service and FitSmart service for the sensor. Any state other than
     * 2 ends the session flag and may report a failure.
     */
    private void prepareFitSmartService(com.lorvidex.sensors.api.Sensor apiSensor) {
        // Stops the previous services so their listeners no longer point at this manager before
        // new ones are attached.
        stopFitSmartService();
        connectivityService = apiSensor.obtainService(context, ConnectivityService.class);
        // Connectivity is started before the FitSmart service is obtained; the FitSmart service
        // itself is started later in sync().
        connectivityService.start();
        fitSmartService = apiSensor.obtainService(context, FitSmartService.class);
        fitSmartService.setFitSmartServiceListener(new SyncFitSmartServiceListener());
        fitSmartService.setSensorServiceStateListener(new SensorServiceStateListener() {
            @Override
            public void sensorServiceStateChanged(SensorService sensorService, int newState) {
                switch (newState) {
                    // State 2 is the only state logged as ready and it changes nothing.
                    case 2:
                        LOGGER.debug("**SYNC: STATE READY.");
                        break;
                    default:
                        LOGGER.debug("**SYNC: STATE not ready.");
                        // During the reboot that follows a firmware update, losing the device is
                        // expected, so no status is sent.
                        if (!rebootInProgress) {
                            if (syncingInProgress) {
                                // While syncing, the value is 101 when the adapter exists but is
                                // disabled, and 201 otherwise, including when the adapter is null;
                                // discoverDevice also uses 101 for an unavailable adapter.
                                changeStatus(
                                        BatelliSyncStatus.PairingOrSyncFailed,
                                        (bluetoothAdapter != null && !bluetoothAdapter.isEnabled() ? 101
                                                : 201));
                            } else {
                                // Before startFitSmartSync has run, a lost connection is reported
                                // as no device found.
                                changeStatus(BatelliSyncStatus.PairingNoDeviceFound, FullFitSmartSyncManager.SYNCING_IN_PROGRESS_FLAG);
                            }
                        }
                        // Cleared for every non-ready state, including during a reboot, so a new
                        // sync() is not blocked afterwards.
                        syncingInProgress = false;
                }
            }
        });
    }

    /**
     * Stops and detaches the services; the handle is dropped together with the service it came
     * from.
     */
    private void stopFitSmartService() {
        if (connectivityService != null) {
            connectivityService.stop();
            connectivityService = null;
        }
        if (fitSmartService != null) {
            fitSmartService.stop();
            // The listeners are cleared only after stop(), and the service and handle references
            // are dropped last.
            fitSmartService.setSensorServiceStateListener(null);
            fitSmartService.setFitSmartServiceListener(null);
            fitSmartService = null;
            fitSmartHandle = null;
        }
    }

    public Sensor getSensor() {
        return sensor;
    }

    public BatelliSyncStatus getStatus() {
        return status;
    }

    public boolean syncingInProgress() {
        return syncingInProgress;
    }

    public boolean isSyncingCancelled() {
        return syncingCancelled;
    }

    /**
     * With a handle, asks the device to cancel and sets the flag, and the final status then comes
     * from onSyncEnded or error 414. Without a handle, BatelliSyncingCanceled is sent directly,
     * but only if a sync or scan is active, with a value that tells the two apart; this branch
     * does not set the flag. Once the flag is set, further calls do nothing.
     */
    public void cancel() {
        if (!syncingCancelled) {
            LOGGER.debug("**SYNC: cancelFitSmartSync in progress: {}, handle: {}", syncingInProgress, fitSmartHandle);
            if (isFitSmartHandleReady()) {
                fitSmartHandle.cancelSync();
                syncingCancelled = true;
            } else if (syncingInProgress || sensorScanner != null) {
                changeStatus(BatelliSyncStatus.BatelliSyncingCanceled, syncingInProgress ? FullFitSmartSyncManager.SYNCING_IN_PROGRESS_FLAG
                        : FullFitSmartSyncManager.SEARCHING_FOR_SENSORS_FLAG);
            }
            stopScanning();
        }
    }

    /**
     * Null listeners are ignored, and so is a listener that equals one already registered.
     */
    private void addListener(BatellySyncListener fitSmartStateListener) {
        if (fitSmartStateListener != null) {
            int indexOfExisting = getExistingListenerIndex(fitSmartStateListener);
            if (indexOfExisting == -1) { // not found
                fitSmartStateListeners.add(new WeakReference<>(fitSmartStateListener));
            }
        }
    }

    /**
     * Linear search comparing with equals; entries whose referent was collected are skipped.
     * Returns -1 when nothing matches.
     */
    private int getExistingListenerIndex(BatellySyncListener fitSmartStateListener) {
        int indexOfExisting = -1;
        for (int i = 0; i < fitSmartStateListeners.size(); i++) {
            BatellySyncListener syncListener = fitSmartStateListeners.get(i).get();
            if (syncListener != null && syncListener.equals(fitSmartStateListener)) {
                indexOfExisting = i;
                break;
            }
        }
        return indexOfExisting;
    }

    /**
     * Removes only the first matching entry; an unknown listener is ignored.
     */
    public void removeListener(BatellySyncListener fitSmartStateListener) {
        int listenerIndex = getExistingListenerIndex(fitSmartStateListener);
        if (listenerIndex > -1) {
            fitSmartStateListeners.remove(listenerIndex);
        }
    }

    /**
     * Stores the status, then notifies every live listener. Iterating backwards keeps removals
     * from skipping entries: with three entries and index 1 collected, remove(1) runs and then
     * index 0 is still visited.
     */
    private void changeStatus(BatelliSyncStatus status, int value) {
        this.status = status;
        for (int i = fitSmartStateListeners.size() - 1; i >= 0; i--) {
            WeakReference<BatellySyncListener> listenerRef = fitSmartStateListeners.get(i);
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().statusChanged(status, value);
            } else {
                // remove due to garbage collection
                fitSmartStateListeners.remove(i);
            }
        }
    }

    private void discoverDevice() {
        discoverDevice(null);
    }

    /**
     * Scanning needs an enabled adapter; otherwise PairingOrSyncFailed with value 101 is reported
     * at once.
     */
    private void discoverDevice(final Sensor desiredSensor) {
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // Any earlier scan is stopped and detached before the scanner is replaced.
            stopScanning();
            sensorScanner = new SensorScanner(context, bluetoothAdapter, createScanConfiguration(desiredSensor));
            // Stored before scanning, because scanListener later syncs this field; it is null when
            // the device is unknown.
            sensor = desiredSensor;
            batelliSensorScanListener = scanListener;
            if (desiredSensor == null) {
                // With no address to filter on, a BestAvgRssiAbstract subclass keyed on
                // FIT_SMART_NAME chooses the device. sensorReady checks Bluetooth again before
                // syncing and cancels if it is off.
                batelliSensorScanListener = new BestAvgRssiAbstract(FullFitSmartSyncManager.FIT_SMART_NAME, sensorFactory) {

                    @Override
                    protected void sensorReady(Sensor sensor, com.lorvidex.sensors.api.Sensor sens) {
                        LOGGER.debug("**SYNC: sensorReady. syncing in progress: {}", syncingInProgress);
                        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                            // A null listener is passed because the caller was registered before
                            // scanning began.
                            sync(sensor, null);
                            // The sync is started first and the scan is stopped afterwards, which
                            // also detaches this listener.
                            stopScanning();
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    protected void sensorNotFound() {
                        LOGGER.debug("**SYNC: sensorNotFound.");
                        changeStatus(BatelliSyncStatus.PairingNoDeviceFound, FullFitSmartSyncManager.SYNCING_IN_PROGRESS_FLAG);
                        stopScanning();
                    }
                };
            }
            // The listener is attached before startScanning, so no scan result can arrive without
            // it.
            sensorScanner.setOnSensorScanListener(batelliSensorScanListener);
            LOGGER.debug("**SYNC: start scanning.");
            sensorScanner.startScanning();
        } else {
            changeStatus(BatelliSyncStatus.PairingOrSyncFailed, 101);
        }
    }

    /**
     * Only devices advertising the heart-rate service are matched, and mock devices are off; a
     * known sensor also narrows the scan to its address.
     */
    private SensorScanner.ScanConfiguration createScanConfiguration(Sensor desiredSensor) {
        SensorScanner.ScanConfiguration scanConfiguration = new SensorScanner.ScanConfiguration().addService(
                HeartRateService.HEART_RATE_SERVICE_UUID).setScanningWaitTimeMs(SCANNING_WAIT_TIME_MS)
                .setScanningInteruptionTimeMs(SCANNING_INTERUPTION_TIME_MS).setMocksEnabled(false);
        if (desiredSensor != null) {
            scanConfiguration.setFilterAddress(desiredSensor.getAddress());
        }
        return scanConfiguration;
    }

    /**
     * Used for scans filtered by address: the first result syncs the sensor stored in
     * discoverDevice and stops the scan. It has nothing to release in stopListener.
     */
    private final BatelliSensorScanListener scanListener = new BatelliSensorScanListener() {
        @Override
        public void onSensorFound(ScanEvent scanEvent) {
            LOGGER.debug("**SYNC: sensorReady: {}", syncingInProgress);
            sync(sensor, null);
            stopScanning();
        }

        @Override
        public void stopListener() {
        }
    };

    /**
     * If the firmware cannot be read, BatelliFirmwareUpdateFailed is reported and the manager
     * stops; firmware then stays null and nothing is sent to the device.
     */
    private void updateFirmware() {
        InputStream firmware = null;
        try {
            firmware = batelliDataProvider.getFirmware();
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            changeStatus(BatelliSyncStatus.BatelliFirmwareUpdateFailed, 0);
            stop();
        }
        if (firmware != null) {
            LOGGER.debug("**FW start firmware upgrade.");
            // The upgrade command is sent before the reboot request; completion is reported
            // through onFirmwareUpdateFinish, which sets rebootInProgress.
            fitSmartHandle.startFirmwareUpgrade(firmware);
            fitSmartHandle.rebootDevice();
            changeStatus(BatelliSyncStatus.BatelliFirmwareUpdateStarted, 0);
        }
    }

    /**
     * Delegates to the provider, passing the version stored in onDeviceInfo, so it only gives a
     * meaningful result after device info has arrived.
     */
    private boolean isFirmwareUpToDate(Sensor sensor) {
        return batelliDataProvider.isApplicationFWVersionEqualsOrBelow(sensor.getFirmwareVersion());
    }

    /**
     * Called from the battery listener once the level is acceptable and a handle exists. It
     * decides between a firmware upgrade and the normal data exchange.
     */
    private void startFitSmartSync() {
        LOGGER.debug("**SYNC: startFitSmartSync. syncingInProgress: {}", syncingInProgress);
        syncingCancelled = false;
        // The flag keeps startSync from being sent twice within one session, while the status is
        // still sent again.
        if (!syncingInProgress) {
            fitSmartHandle.startSync();
            syncingInProgress = true;
        }
        changeStatus(BatelliSyncStatus.PairingSyncStarted, FullFitSmartSyncManager.SYNCING_IN_PROGRESS_FLAG);

        if (isFirmwareUpToDate(sensor)) {
            LOGGER.debug("**SYNC: isFirmwareUpToDate.");
            LOGGER.debug("**SYNC: wasTimeFormat12HBeforePairing: {}", fitSmartHandle.wasTimeFormat12HBeforePairing());
            LOGGER.debug("**SYNC: isPairedForTheFirstTime: {}", fitSmartHandle.isPairedForTheFirstTime());
            BatelliUserConfig userConfiguration = batelliDataProvider.getUserConfiguration();
            if (fitSmartHandle.wasTimeFormat12HBeforePairing()
                    && userConfiguration.getTimeFormat() == BatelliPrefTimeFormat.HOUR24
                    && fitSmartHandle.isPairedForTheFirstTime()) {
                // device had 12h time format before its first pairing while the
                // app config has 24h, so switch the app config to 12h
                userConfiguration.setTimeFormat(BatelliPrefTimeFormat.HOUR12);
                // The preference store is updated too, not only the config written below, so later
                // loads also use 12h.
                BatelliPreferences batelliPreferences = batelliPreferencesService.loadPreferences();
                batelliPreferences.setTimeFormat(TimeFormat.H12);
                batelliPreferencesService.savePreferences(batelliPreferences);
            }
            // The user configuration is always written before any session download.
            fitSmartHandle.writeUserConfiguration(BatelliUserConfigConverter.convertTosyncable(userConfiguration));

            if (!fitSmartHandle.isPairedForTheFirstTime()) {
                // calibration factor is not read on first pairing
                fitSmartHandle.readCalibrationFactor();
            }

            // Results come back through onSessionsDownloaded, which continues the chain.
            fitSmartHandle.downloadAllSessions();
        } else {
            LOGGER.debug("**SYNC: need to upgrade firmware.");
            updateFirmware();
        }
    }

    /**
     * Returns null for a null or empty array; otherwise each session is converted and given the
     * same calibration factor.
     */
    private BatelliSensorSession[] getSensorSessionFromSyncSessions(BatelliSession[] syncSessions,
            float receivedCalibrationFactor) {
        BatelliSensorSession[] sessions = null;
        if (syncSessions != null && syncSessions.length > 0) {
            sessions = new BatelliSensorSession[syncSessions.length];
            for (int i = 0; i < syncSessions.length; i++) {
                sessions[i] = BatelliSessionConverter.convert(syncSessions[i]);
                sessions[i].setCalibrationFactor(receivedCalibrationFactor);
            }
        }
        return sessions;
    }

    /**
     * Stops the scan and the services and clears all three flags; the listeners and the last
     * status are kept.
     */
    public void stop() {
        LOGGER.debug("**SYNC stop. syncingCancelled: {}, syncingInProgress: {}", syncingCancelled, syncingInProgress);
        stopScanning();
        stopServices();
        syncingCancelled = false;
        syncingInProgress = false;
        rebootInProgress = false;
    }

    /**
     * The listener is detached before the scanner stops; the field is cleared even when no scanner
     * existed.
     */
    private void stopScanning() {
        if (sensorScanner != null) {
            if (batelliSensorScanListener != null) {
                batelliSensorScanListener.stopListener();
                batelliSensorScanListener = null;
            }
            sensorScanner.setOnSensorScanListener(null);
            sensorScanner.stopScanning();
        }
        sensorScanner = null;
    }

    /**
     * Only builds the reader; the first read is started from onDeviceInfo.
     */
    private void prepareBatteryService(com.lorvidex.sensors.api.Sensor apiSensor) {
        batteryService = apiSensor.obtainService(context, BatteryService.class);

        batteryReader = batteryService.readBuilder().batteryLevel()
                .build(new ServiceReadListener() {
                    @Override
                    public void onReadComplete(ServiceReadEvent event) {
                        // A failed read is followed straight away by another read through
                        // retryReadBattery.
                        if (event.hasFailed()) {
                            retryReadBattery();
                        } else if (event.getData() instanceof BatteryMeasurementData) {
                            BatteryMeasurementData batteryData = (BatteryMeasurementData) event.getData();
                            FullFitSmartSyncManager.this.batteryData = batteryData;
                            short batteryLevel = batteryData != null ? batteryData.getBatteryLevel() : 0;
                            // A level of 0 or below, or missing data, is treated as not yet read
                            // and retried.
                            if (batteryLevel <= 0) {
                                retryReadBattery();
                            } else if (checkBatteryLevel(batteryLevel)) {
                                if (isFitSmartHandleReady()) {
                                    startFitSmartSync();
                                } else {
                                    stop();
                                }
                            }
                        }
                    }
                });
    }

    private void retryReadBattery() {
        batteryData = null;
        batteryReader.read();
    }

    /**
     * For example, a level of 20 with outdated firmware is below 31, so
     * BatelliFirmwareUpdateStarted and then BatelliBatteryCritical are sent with value 20, the
     * manager stops and false is returned. With current firmware, 20 is at least 7 and passes.
     */
    private boolean checkBatteryLevel(short batteryLevel) {
        boolean isOk = true;
        // required battery level depends on whether a firmware upgrade is needed
        boolean firmwareUpToDate = isFirmwareUpToDate(sensor);
        LOGGER.debug("fw up to date: {}, battery: {}", firmwareUpToDate, (batteryData != null ? batteryData
                .getBatteryLevel() : "null"));
        if (batteryLevel > 0 && batteryLevel < (firmwareUpToDate ? BATTERY_SYNCING_MIN_LEVEL : BATTERY_FW_UPGRADE_MIN_LEVEL)) {
            isOk = false;
            batteryData = null;
            if (!firmwareUpToDate) {
                changeStatus(BatelliSyncStatus.BatelliFirmwareUpdateStarted, batteryLevel);
            }
            changeStatus(BatelliSyncStatus.BatelliBatteryCritical, batteryLevel);
            stop();
        }
        return isOk;
    }

    private void stopServices() {
        stopFitSmartService();
        stopBatteryService();
    }

    /**
     * The reader is cancelled but kept, so the next prepareBatteryService replaces it.
     */
    private void stopBatteryService() {
        if (batteryReader != null) {
            batteryReader.cancel();
        }
        batteryData = null;
        batteryService = null;
    }

    /**
     * Results come back through onActivityRecordsDownloaded.
     */
    private void downloadActivityRecords() {
        fitSmartHandle.downloadActivityRecords();
    }

    /**
     * The provider's factor goes through DeviceCalibrationHelper.getValidCalibrationFactor before
     * it is written to the device.
     */
    private void writeCalibrationFactor() {
        float calibrationFactor = batelliDataProvider.getCalibrationFactor();
        LOGGER.debug("write calibration factor: {}", calibrationFactor);
        calibrationFactor = DeviceCalibrationHelper.getValidCalibrationFactor(calibrationFactor, true);
        fitSmartHandle.writeCalibrationFactor(calibrationFactor);
    }

    /**
     * In the background, refreshes the list of workouts to be synced and fetches the list only on
     * a first pairing or when the stored list has changed. In done, the list is uploaded and
     * completion arrives through onWorkoutUploadFinished; with no list or no handle, the sync ends
     * directly.
     */
    private void uploadWorkoutsIfNeeded() {
        SimpleCallbackTask.run(new SimpleCallbackTask.Callback<List<BatelliWorkoutDefinition>>() {
            @Override
            public List<BatelliWorkoutDefinition> doInBackground() {
                List<BatelliWorkoutDefinition> workouts = null;
                batelliAutomaticWorkoutUploadService.updateWorkoutListToBeSynced();
                // The field is read once, so the null check and the call use the same reference.
                FitSmartHandle handle = fitSmartHandle;
                if ((handle != null && handle.isPairedForTheFirstTime())
                        || batelliSharedPreferencesHelper.isWorkoutListChanged()) {
                    workouts = batelliWorkoutListProvider.getList();
                }
                return workouts;
            }

            @Override
            public void done(List<BatelliWorkoutDefinition> workouts) {
                if (workouts != null && isFitSmartHandleReady()) {
                    List<BatelliWorkout> templateWorkouts = new ArrayList<>();
                    int i = 0;
                    for (int size = workouts.size(); i < size; i++) {
                        templateWorkouts.add(BatelliWorkoutConverter.convertWorkoutToSyncable(workouts.get(i)));
                    }

                    // fill empty
                    for (; i < 15; i++) {
                        templateWorkouts.add(BatelliWorkoutConverter.convertWorkoutToSyncable(getEmptyWorkoutForIndex(i)));
                    }
                    LOGGER.debug("Upload workouts.");
                    fitSmartHandle.uploadTemplateWorkouts(templateWorkouts);
                } else {
                    endSync();
                }
            }
        });
    }

    /**
     * Tells the device the sync is over and drops the handle; the FitSmart service stays until
     * onSyncEnded calls stop().
     */
    private void endSync() {
        if (isFitSmartHandleReady()) {
            LOGGER.debug("** END SYNC: syncingInProgress: {}, syncingCancelled: {}", syncingInProgress,
                    syncingCancelled);
            fitSmartHandle.endSync();
            fitSmartHandle = null;
        }
        stopBatteryService();
    }

    /**
     * Every field is zero or empty except the index, which marks the slot being padded.
     */
    private BatelliWorkoutDefinition getEmptyWorkoutForIndex(int i) {
        BatelliWorkoutDefinition batelliWorkoutDefinition = new BatelliWorkoutDefinition();

        batelliWorkoutDefinition.setIndex(i);
        batelliWorkoutDefinition.setDuration(0);
        batelliWorkoutDefinition.setId(0l);
        batelliWorkoutDefinition.setIntervals(new ArrayList<>());
        batelliWorkoutDefinition.setScheduledDateDay(0);
        batelliWorkoutDefinition.setScheduledDateMonth(0);
        batelliWorkoutDefinition.setScheduledDateYear(0);
        batelliWorkoutDefinition.setDescription("");

        return batelliWorkoutDefinition;
    }

    private boolean isFitSmartHandleReady() {
        return fitSmartHandle != null;
    }

    /**
     * Attached to each new FitSmart service; its callbacks carry the sync from pairing through to
     * its end.
     */
    private class SyncFitSmartServiceListener implements FitSmartServiceListener {

        /**
         * Only states 5 and 7 are mapped to statuses; every other state is ignored. State 5 also
         * resets the download count.
         */
        @Override
        public void onSyncStateChanged(@FitSmartState int syncState) {
            BatelliSyncStatus state = null;
            switch (syncState) {
                case 5: {
                    downloadedWorkouts = 0;
                    state = BatelliSyncStatus.BatelliWorkoutDownloadProgress;
                    break;
                }
                case 7:
                    state = BatelliSyncStatus.BatelliActivityDownloadProgress;
                    break;
            }
            if (state != null) {
                changeStatus(state, FullFitSmartSyncManager.SYNCING_IN_PROGRESS_FLAG);
            }
        }

        @Override
        public void onFitSmartError(int fitSmartErrorCode) {
            LOGGER.debug("**SYNC: error: {}", fitSmartErrorCode);
            if (fitSmartErrorCode != 0) {
                switch (fitSmartErrorCode) {
                    case 412:
                        changeStatus(BatelliSyncStatus.BatelliWorkoutInProgress, FullFitSmartSyncManager.SYNCING_IN_PROGRESS_FLAG);
                        break;
                    case 413:
                        changeStatus(BatelliSyncStatus.BatelliBatteryCritical, FullFitSmartSyncManager.SYNCING_IN_PROGRESS_FLAG);
                        break;
                    case 414:
                        changeStatus(syncingCancelled ? BatelliSyncStatus.BatelliSyncingCanceled
                                : BatelliSyncStatus.BatelliWrongUser, FullFitSmartSyncManager.SYNCING_IN_PROGRESS_FLAG);
                        break;
                    case 418:
                        changeStatus(BatelliSyncStatus.BatelliFirmwareUpdateFailed, fitSmartErrorCode);
                        break;
                    case 415:
                        changeStatus(BatelliSyncStatus.BatelliSyncingError, fitSmartErrorCode);
                        break;
                    default:
                        changeStatus(BatelliSyncStatus.PairingOrSyncFailed, fitSmartErrorCode);
                }
            }
            stop();
        }

        @Override
        public void onPaired(boolean success) {
            fitSmartHandle.getDeviceInfo();
        }

        @Override
        public void onDeviceInfo(BatelliDeviceInfo deviceInfo) {
            if (sensor != null && deviceInfo != null) {
                sensor.setSerialNumber(deviceInfo.getSerialNumber());
                sensor.setFirmwareVersion(deviceInfo.getFirmwareRevision());
                sensorDatabase.saveSensorForService(sensor, ProvidedService.BATELLI_SERVICE);
                batteryReader.read();
            } else {
                // This reports failure but does not stop the manager.
                changeStatus(BatelliSyncStatus.PairingOrSyncFailed, FullFitSmartSyncManager.SYNCING_IN_PROGRESS_FLAG);
            }
        }

        @Override
        public void onDualModeSensorReading(FitSmartHandle fitSmartHandle, BatelliSensorReadings sensorReadings) {
            // not used in this scenario
        }

        @Override
        public void onDualModeEvent(FitSmartHandle fitSmartHandle, BatelliDeviceDualModeEvent event) {
            // not used in this scenario
        }

        /**
         * Saves the sessions in the background; the device copies are deleted only after a
         * successful save. The calibration factor and activity records follow either way. If the
         * handle is gone by the time the save finishes, error 415 ends the sync.
         */
        @Override
        public void onSessionsDownloaded(final FitSmartHandle fitSmartHandle,
                final BatelliSession[] batelliSessions) {
            downloadedWorkouts = (batelliSessions != null ? batelliSessions.length : 0);
            changeStatus(BatelliSyncStatus.BatelliDownloadFinished, downloadedWorkouts);

            if (downloadedWorkouts > 0) {
                SimpleCallbackTask.run(new SimpleCallbackTask.Callback<Boolean>() {
                    @Override
                    public Boolean doInBackground() {
                        boolean ret = false;
                        BatelliSensorSession[] sessions = getSensorSessionFromSyncSessions(batelliSessions,
                                receivedCalibrationFactor);
                        if (sessions != null) {
                            ret = batelliDataProvider.saveBatelliSessions(sessions);
                        }
                        return ret;
                    }

                    @Override
                    public void done(Boolean success) {
                        // Read again here, because endSync or stop may have cleared the handle
                        // while the save ran.
                        FitSmartHandle fsHandle = FullFitSmartSyncManager.this.fitSmartHandle;
                        if (fsHandle != null) {
                            if (success) {
                                fsHandle.deleteAllSessions();
                            }
                            writeCalibrationFactor();
                            downloadActivityRecords();
                        } else {
                            onFitSmartError(415);
                        }
                    }
                });

            } else {
                // With nothing downloaded, the save is skipped and the next steps run at once.
                writeCalibrationFactor();
                downloadActivityRecords();
            }
        }

        @Override
        public void onGetAvailableSpacePercentForSessions(int i) {
            // unused here
        }

        @Override
        public void onSessionsDeleted() {
            // unused here
        }

        @Override
        public void onActivityRecordsDeleted() {
        }

        /**
         * Saves the converted record in the background; the device records are deleted only after
         * a successful save. Unless a cancel is pending, the workout upload step follows.
         */
        @Override
        public void onActivityRecordsDownloaded(final FitSmartHandle fitSmartHandle,
                final BatelliActivityRecord batelliActivityRecord) {
            LOGGER.debug("onActivity records downloaded.");
            SimpleCallbackTask.run(new SimpleCallbackTask.Callback<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    return batelliDataProvider.saveActivityRecord(BatelliActivityTrackingConverter
                            .convert(batelliActivityRecord));
                }

                @Override
                public void done(Boolean success) {
                    LOGGER.debug("AT records saved: {}", success);
                    if (!syncingCancelled) {
                        FitSmartHandle handle = FullFitSmartSyncManager.this.fitSmartHandle;
                        if (success && handle != null) {
                            handle.deleteAllActivityRecords();
                        }
                        uploadWorkoutsIfNeeded();
                    }
                }
            });
        }

        @Override
        public void onSyncEnded() {
            LOGGER.debug("**SYNC: onSyncEnded");
            if (syncingCancelled) {
                changeStatus(BatelliSyncStatus.BatelliSyncingCanceled, FullFitSmartSyncManager.SYNCING_IN_PROGRESS_FLAG);
            } else {
                changeStatus(BatelliSyncStatus.BatelliSyncingFinished, downloadedWorkouts);
            }
            stop();
            syncingInProgress = false;
            syncingCancelled = false;
            rebootInProgress = false;
            downloadedWorkouts = 0;
        }

        @Override
        public void onGetAvailableSpacePercentForActivityTracker(int i) {
        }

        @Override
        public void onWorkoutUploadFinished() {
            endSync();
        }

        @Override
        public void onFirmwareUpdateProgress(float progress) {
            changeStatus(BatelliSyncStatus.BatelliFirmwareProgressUpdate, (int) (progress * FLOAT_TO_PERCENT));
        }

        @Override
        public void onFirmwareUpdateFinish(boolean success) {
            LOGGER.debug("**FW onFirmwareUpdateFinish: {}", success);
            changeStatus(success ? BatelliSyncStatus.BatelliFirmwareUploadSuccess
                    : BatelliSyncStatus.BatelliFirmwareUpdateFailed, FullFitSmartSyncManager.SYNCING_IN_PROGRESS_FLAG);
            rebootInProgress = true;
        }

        @Override
        public void onCalibrationFactor(float calibrationFactor) {
            LOGGER.debug("recieved calibration factor: {}", calibrationFactor);
            receivedCalibrationFactor = calibrationFactor;
        }
    }
}
