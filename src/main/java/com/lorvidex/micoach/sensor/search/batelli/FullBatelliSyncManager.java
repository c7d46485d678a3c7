/*
 * Drives pairing, sync and firmware update of a Batelli sensor and turns each stage into a
 * BatelliSyncStatus for one listener. startPairing either runs automatic pairing or reuses the
 * sensor saved in SensorDatabase, then after a 3-second delay binds to SensorSyncMessengerService.
 * Once connected, startServiceSync sends either a firmware-update or a sync message, chosen by the
 * firmware version check. The service's replies come back through clientMessenger and
 * SyncServiceMessageDispatcher into the on* callbacks, while a broadcast receiver feeds in battery
 * levels and Bluetooth-off events. Most end states notify the listener first and then call cancel,
 * which drops the listener, stops pending work, unbinds and stops the sensor services.
 */
package com.lorvidex.micoach.sensor.search.batelli;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.controller.BatelliError;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.sensor.batelli.sync.BatelliSyncServiceHelper;
import com.lorvidex.micoach.sensor.batelli.sync.SensorSyncMessengerService;
import com.lorvidex.micoach.sensor.batelli.sync.SyncServiceMessageDispatcher;
import com.lorvidex.micoach.sensor.batelli.sync.SyncServiceMessageHandler;
import com.lorvidex.micoach.sensor.search.controller.DeviceSearchModelFactory;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatteryData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FullBatelliSyncManager implements SyncServiceMessageHandler, BatelliSyncManager
{
    /**
     * Sent as the status value when Bluetooth turns off, both by onBluetoothOff and by onSyncError
     * for error code 100.
     */
    public static final int BT_OFF = -1;

    private static Logger LOGGER = LoggerFactory.getLogger(FullBatelliSyncManager.class);

    /**
     * Any run stops at or below this battery percent; the higher FW_UPDATE_BATTERY_CRITICAL
     * applies, as a strict bound, only while a firmware update is pending.
     */
    private static final int PAIRING_BATTERY_CRITICAL = 7;
    private static final int FW_UPDATE_BATTERY_CRITICAL = 30;

    private Context context;
    private BatellySyncListener listener;
    private BatelliBatteryListener batteryListener;
    /**
     * Set by initManager and cleared by cancel; cancel does nothing while this is false, so
     * repeated cancels are harmless.
     */
    private boolean syncingInProgress;
    private Intent syncServiceIntent;
    private Sensor sensor;
    private boolean isSyncServiceBound;
    private BatelliSyncStatus status;
    /**
     * True once startSyncingRunnable has called bindService, so disconnectFromSensorService only
     * unbinds a connection this object made.
     */
    private boolean wasBinded;
    private boolean firmwareUpdateStarted;
    /**
     * Once activity record data is done, onProgressUpdate reports workout progress instead of
     * activity progress.
     */
    private boolean activitiesDownloaded;
    /**
     * Set when the firmware upload succeeds or the update finishes; afterwards no-device reports
     * and firmware failure reports are ignored.
     */
    private boolean firmwareUploadFinished;
    private AutomaticPairingStrategy automaticPairingStrategy;
    private BatteryData batteryData;
    private Handler startSyncingHandler;
    private boolean isFirmwareUpdating;
    /**
     * Allows exactly one retry of startServiceSync per startPairing when the firmware update fails
     * before it has started.
     */
    private boolean restartSync;

    /**
     * Receives the service's replies; it is handed over as replyTo in the first message sent after
     * connecting.
     */
    private final Messenger clientMessenger = new Messenger(new SyncServiceMessageDispatcher(this));

    private Messenger syncMessengerService;

    private Runnable startSyncingRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Without a context or sensor nothing is bound, and startSyncingHandler keeps its
            // value.
            if (context != null && sensor != null)
            {
                // Set before binding, so a cancel that arrives while the bind is still pending
                // will still unbind.
                wasBinded = true;
                startSensorLifecycleService();
                BatelliSyncServiceHelper.startService(context);
                context.bindService(syncServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE
                        | Context.BIND_DEBUG_UNBIND);
                // Cleared because the callback has already run, so cancel has nothing left to
                // remove.
                startSyncingHandler = null;
            }
        }
    };
    private SensorDatabase sensorDatabase;
    private BatelliDataProvider batelliDataProvider;
    private DeviceSearchModelFactory deviceSearchModelFactory;

    @Inject
    public FullBatelliSyncManager(SensorDatabase sensorDatabase, BatelliDataProvider batelliDataProvider,
            DeviceSearchModelFactory deviceSearchModelFactory)
    {
        this.sensorDatabase = sensorDatabase;
        this.batelliDataProvider = batelliDataProvider;
        this.deviceSearchModelFactory = deviceSearchModelFactory;
    }

    @Override
    public void startPairing(Context context, BatellySyncListener listener)
    {
        // All per-run flags are reset so that firmware or retry state from an earlier run does not
        // carry into this one.
        restartSync = false;
        syncingInProgress = false;
        firmwareUpdateStarted = false;
        activitiesDownloaded = false;
        firmwareUploadFinished = false;
        isFirmwareUpdating = false;
        this.context = context;
        this.listener = listener;
        // Registers the receiver and marks syncing as in progress; it must come before any path
        // that can call cancel, since cancel acts only while syncingInProgress is true.
        initManager();
        // Built before either branch because startSyncingRunnable binds with this intent.
        syncServiceIntent = new Intent(context, SensorSyncMessengerService.class);
        Sensor savedSensor = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
        if (savedSensor == null)
        {
            // Without a saved sensor, automatic pairing runs over the Batelli filter set; its
            // listener later stores the paired sensor and calls startSyncing.
            automaticPairingStrategy =
                    new BestAvgRssiAutomaticPairingStrategy(context, automaticPairingListener, 2,
                            deviceSearchModelFactory);
            automaticPairingStrategy.startAutomaticPairing(SensorServiceFilter.BATELLI_SET);
        }
        else
        {
            // A saved sensor skips pairing and goes straight to the delayed bind.
            sensor = savedSensor;
            startSyncing();
        }
    }

    @Override
    public void checkBattery(Context context, BatelliBatteryListener batelliBatteryListener)
    {
        // Only registers for sensor broadcasts; levels arrive later through receivedBattery, which
        // calls batteryListener and may cancel on a critical level.
        this.context = context;
        this.batteryListener = batelliBatteryListener;
        initManager();
    }

    @Override
    public void cancel()
    {
        if (syncingInProgress)
        {
            // The listeners are dropped first, so any notifyListener call during or after cancel
            // only updates status; this is why callers notify before they cancel.
            listener = null;
            batteryListener = null;
            syncingInProgress = false;
            if (startSyncingHandler != null)
            {
                startSyncingHandler.removeCallbacks(startSyncingRunnable);
                startSyncingHandler = null;
            }
            if (automaticPairingStrategy != null)
            {
                automaticPairingStrategy.cancelAutomaticPairing();
            }
            if (sensor != null)
            {
                // Sent only when a sensor is known; during pairing, before a sensor is chosen, no
                // request goes out.
                BatelliSyncServiceHelper.sendCancelSyncRequest(context, sensor);
            }
            disconnectFromSensorService();
            if (context != null)
            {
                SensorHelper.stopAll(context);
            }
        }
    }

    private void disconnectFromSensorService()
    {
        sensorDataReceiver.unregister();
        // Sent even when the service is not bound; sendMessageToService then drops it and returns
        // false.
        Message message = Message.obtain(null, 2, "ClientMessage");
        sendMessageToService(message);
        if (wasBinded)
        {
            context.unbindService(serviceConnection);
        }
        wasBinded = false;
    }

    private void initManager()
    {
        // Sensor data events and Bluetooth adapter state changes drive receivedBattery and
        // onBluetoothOff.
        IntentFilter intentFilter = new IntentFilter("com.lorvidex.micoach.ACTION_SENSOR_DATA_EVENT");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        sensorDataReceiver.registerForFilteredEvents(context, intentFilter);
        syncingInProgress = true;
        BatelliSyncServiceHelper.startService(context);
    }

    private void startSensorLifecycleService()
    {
        SensorHelper.startLifeCycleService(context);
    }

    @Override
    public boolean syncingInProgress()
    {
        return syncingInProgress;
    }

    @Override
    public Sensor getSensor()
    {
        return sensor;
    }

    @Override
    public BatelliSyncStatus getStatus()
    {
        return this.status;
    }

    private void startSyncing()
    {
        if (startSyncingHandler != null)
        {
            startSyncingHandler.removeCallbacks(startSyncingRunnable);
        }
        // new Handler() binds to the calling thread's Looper, so startSyncing needs a thread with
        // a Looper; removing the earlier callback first leaves only one pending bind.
        startSyncingHandler = new Handler();
        startSyncingHandler.postDelayed(startSyncingRunnable, 3000);
    }

    private void startServiceSync()
    {
        // Reset on each attempt, so a retry that finds the firmware current reports Bluetooth-off
        // as a sync failure rather than a firmware failure.
        isFirmwareUpdating = false;
        boolean sent;
        if (!isFirmwareUpToDate(sensor))
        {
            // Set before the check, so it and later battery reports use the 30% threshold, and
            // Bluetooth-off is reported as a firmware failure.
            isFirmwareUpdating = true;
            // Returns early because the battery check has already notified and cancelled, so no
            // request is sent.
            if (notifyIfBatteryCritical())
            {
                return;
            }
            sent =
                    sendMessageToService(Message.obtain(null, 15,
                            sensor));
        }
        else
        {
            sent =
                    sendMessageToService(Message.obtain(null, 23, sensor));
        }
        // A false return means the service is not bound, and it is surfaced as a sync error with
        // value 0.
        if (!sent)
        {
            notifyListener(BatelliSyncStatus.BatelliSyncingError, 0);
        }
    }

    private boolean notifyIfBatteryCritical()
    {
        boolean result = false;
        // With no battery report received yet, the check passes.
        if (batteryData != null)
        {
            int batteryPercent = batteryData.getBatteryLevel();
            // && binds tighter than ||, so this reads (updating and below 30) or at most 7.
            // Example: 20% while updating gives 20 < 30, which is critical; 20% during a plain
            // sync fails both tests and the run continues; 7% is critical in both cases.
            if (isFirmwareUpdating && batteryPercent < FW_UPDATE_BATTERY_CRITICAL
                    || batteryPercent <= PAIRING_BATTERY_CRITICAL)
            {
                // Notifies before cancel, since cancel nulls the listener.
                notifyListener(BatelliSyncStatus.BatelliBatteryCritical, 0);
                cancel();
                result = true;
            }
        }
        return result;
    }

    private boolean isFirmwareUpToDate(Sensor sensor)
    {
        // The provider's answer for the sensor's firmware version decides the path; a false result
        // makes startServiceSync send the update message.
        return batelliDataProvider.isApplicationFWVersionEqualsOrBelow(sensor.getFirmwareVersion());
    }

    private boolean sendMessageToService(Message message)
    {
        try
        {
            boolean sent = false;
            // Messages sent before the connection exists or after it is lost are dropped without
            // error, and the caller learns this only from the false return.
            if (isSyncServiceBound)
            {
                syncMessengerService.send(message);
                sent = true;
            }
            return sent;
        }
        catch (RemoteException e)
        {
            // A RemoteException reaches the caller as an unchecked exception instead of a false
            // return.
            throw new IllegalStateException("Unable to send message to sync service", e);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection()
    {

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Clearing the bound flag makes later sends return false.
            syncMessengerService = null;
            isSyncServiceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // Must be set before sendMessageToService, which drops messages while this flag is
            // false.
            isSyncServiceBound = true;

            syncMessengerService = new Messenger(service);

            Message message = Message.obtain(null, 1, "ClientMessage");
            // replyTo lets the service answer through clientMessenger into this object's
            // callbacks.
            message.replyTo = clientMessenger;

            sendMessageToService(message);
            // Sync starts only once the connection exists, which is why startSyncingRunnable binds
            // rather than sending directly.
            startServiceSync();
        }
    };

    private AutomaticPairingStrategy.AutomaticPairingListener automaticPairingListener =
            new AutomaticPairingStrategy.AutomaticPairingListener()
    {

        @Override
        public void onSyncingStarted()
        {
            notifyListener(BatelliSyncStatus.PairingSyncStarted, 0);
        }

        @Override
        public void onSearchingStarted()
        {

        }

        @Override
        public void onPairingStarted()
        {

        }

        @Override
        public void onAutomaticPairingFinished(Sensor pairedSensor)
        {
            // The paired sensor becomes the sync target, and startSyncing schedules the delayed
            // bind.
            sensor = pairedSensor;
            notifyListener(BatelliSyncStatus.PairingFinished, 0);
            startSyncing();
        }

        @Override
        public void onNoDeviceFound()
        {
            LOGGER.debug("onNoDeviceFound");
            // After a successful firmware upload, a no-device report is ignored and the run
            // continues.
            if (!firmwareUploadFinished)
            {
                notifyListener(BatelliSyncStatus.PairingNoDeviceFound, 0);
                cancel();
            }
        }

        @Override
        public void onPairingOrSyncFailed(ErrorData errorData)
        {
            LOGGER.debug("error: error data {},", errorData);
            // The report is ignored only when it carries no error data and the firmware upload has
            // finished; with error data it is always reported.
            if (errorData != null || !firmwareUploadFinished)
            {
                notifyListener(BatelliSyncStatus.PairingOrSyncFailed, 0);
                if (errorData != null)
                {
                    // The return value is unused here; a matching code adds a more specific status
                    // after the generic failure.
                    isBatelliError(errorData.getErrorCode());
                }
                cancel();
            }
        }
    };

    private final SensorServiceBroadcastReceiver sensorDataReceiver = new SensorServiceBroadcastReceiver()
    {

        @Override
        public void receivedBattery(Sensor sensor, BatteryData data)
        {
            // The reporting sensor replaces the stored one, so getSensor also reflects battery
            // broadcasts.
            FullBatelliSyncManager.this.sensor = sensor;
            batteryData = data;
            if (batteryListener != null)
            {
                batteryListener.batteryStatus(data.getBatteryLevel());
            }
            // May cancel the whole run, including a battery-check-only run.
            notifyIfBatteryCritical();
        }

        @Override
        public void onBluetoothOff(int previousState)
        {
            super.onBluetoothOff(previousState);

            LOGGER.debug("onBluetoothOff");

            // isFirmwareUpdating is true only after startServiceSync takes the update branch.
            if (isFirmwareUpdating)
            {
                notifyListener(BatelliSyncStatus.BatelliFirmwareUpdateFailed, BT_OFF);
            }
            else
            {
                notifyListener(BatelliSyncStatus.PairingOrSyncFailed, BT_OFF);
            }

            cancel();
        }
    };

    @Override
    public void onProgressUpdate(Sensor sensor, final int convertedPercentage)
    {
        this.sensor = sensor;
        if (!this.activitiesDownloaded)
        {
            notifyListener(BatelliSyncStatus.BatelliActivityDownloadProgress, convertedPercentage);
        }
        else
        {
            notifyListener(BatelliSyncStatus.BatelliWorkoutDownloadProgress, convertedPercentage);
        }
    }

    @Override
    public void onSensorStarted(Sensor sensor)
    {
        this.sensor = sensor;
    }

    @Override
    public void onPresyncStarted(Sensor sensor)
    {
        this.sensor = sensor;
        notifyListener(BatelliSyncStatus.BatelliSyncingStarted, 0);
    }

    @Override
    public void onSyncStarted(Sensor sensor)
    {
        this.sensor = sensor;
        notifyListener(BatelliSyncStatus.BatelliSyncingStarted, 0);
    }

    @Override
    public void onSyncError(Sensor sensor, final int errorCode, int activityCount)
    {
        LOGGER.debug("on sync error: {}", errorCode);
        if (!isBatelliError(errorCode))
        {
            // Errors already reported by isBatelliError skip the generic status; error code 100 is
            // reported with BT_OFF and every other code with 0.
            notifyListener(BatelliSyncStatus.BatelliSyncingError, errorCode == 100 ? BT_OFF : 0);
        }
        cancel();
    }

    private boolean isBatelliError(int errorCode)
    {
        boolean result = false;
        // Two device errors map to dedicated statuses; it returns true so that callers can skip
        // the generic error.
        if (BatelliError.convertFromInt(errorCode) == BatelliError.ADIBatelliErrorInvalidDeviceState)
        {
            notifyListener(BatelliSyncStatus.BatelliWorkoutInProgress, 0);
            result = true;
        }
        else if (BatelliError.convertFromInt(errorCode) == BatelliError.ADIBatelliErrorInvalidPasscode)
        {
            notifyListener(BatelliSyncStatus.BatelliWrongUser, 0);
            result = true;
        }
        return result;
    }

    @Override
    public void onSyncCancelled(Sensor sensor)
    {
        this.sensor = sensor;
    }

    @Override
    public void onSyncFinished(Sensor sensor, int numberOfDownloadedActivities)
    {
        LOGGER.debug("onSyncFinished: {}", numberOfDownloadedActivities);
        this.sensor = sensor;
        // The value passed to the listener is the number of downloaded activities.
        notifyListener(BatelliSyncStatus.BatelliSyncingFinished, numberOfDownloadedActivities);
        cancel();
    }

    @Override
    public void onFirmwareUpdateStarted(Sensor sensor)
    {
        firmwareUpdateStarted = true;
        firmwareUploadFinished = false;
        this.sensor = sensor;
        notifyListener(BatelliSyncStatus.BatelliFirmwareUpdateStarted, 0);
    }

    @Override
    public void onFirmwareUploadSuccess(Sensor sensor)
    {
        this.sensor = sensor;
        firmwareUploadFinished = true;
        notifyListener(BatelliSyncStatus.BatelliFirmwareUploadSuccess, 0);
    }

    @Override
    public void onFirmwareUpdateFailed(Sensor sensor)
    {
        // Ignored entirely once the upload has succeeded.
        if (!firmwareUploadFinished)
        {
            // Example: if the first failure arrives before onFirmwareUpdateStarted and there was
            // no earlier retry, startServiceSync runs again and restartSync blocks a second retry;
            // a later failure, or one after the update started, is reported and cancels.
            if (!firmwareUpdateStarted && !restartSync)
            {
                startServiceSync();
                restartSync = true;
            }
            else
            {
                this.sensor = sensor;
                notifyListener(BatelliSyncStatus.BatelliFirmwareUpdateFailed, 0);
                cancel();
            }

            // Reset after each handled failure; once restartSync is set, the next failure is
            // reported whatever this flag says.
            firmwareUpdateStarted = false;
        }
    }

    @Override
    public void onDownloadFinished(Sensor sensor, int numberOfActivities)
    {
        notifyListener(BatelliSyncStatus.BatelliDownloadFinished, numberOfActivities);
    }

    @Override
    public void onFirmwareUpdateFinished(Sensor sensor)
    {
        this.sensor = sensor;
        firmwareUploadFinished = true;
        notifyListener(BatelliSyncStatus.BatellionFirmwareUpdateFinished, 0);
        cancel();
    }

    @Override
    public void onFirmwareProgressUpdate(Sensor sensor, int convertedPercentage)
    {
        this.sensor = sensor;
        notifyListener(BatelliSyncStatus.BatelliFirmwareProgressUpdate, convertedPercentage);
    }

    @Override
    public void onDirtySet()
    {

    }

    @Override
    public void onDownloadActivityRecordDataFinished(Sensor sensor)
    {
        this.sensor = sensor;
        notifyListener(BatelliSyncStatus.BatelliActivityRecordDataDownloadFinished, 0);
        // Set after notifying; from then on onProgressUpdate reports workout download progress.
        activitiesDownloaded = true;
    }

    private void notifyListener(BatelliSyncStatus status, int value)
    {
        LOGGER.debug("Batelli sync status change: {}, value: {}", status, value);
        if (listener != null)
        {
            listener.statusChanged(status, value);
        }
        // Status is stored even when no listener remains, so getStatus still shows the last state
        // after cancel.
        this.status = status;
    }
}
