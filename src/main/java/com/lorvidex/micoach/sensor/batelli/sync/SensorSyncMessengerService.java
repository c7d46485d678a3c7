/*
 * Runs sensor syncs and firmware upgrades in the background and reports their progress as Message
 * codes to one bound client and to a notification messenger. Client commands arrive through the
 * Messenger returned by onBind and are run by doHandle on the Sync-looper thread. Start intents
 * reach onStartCommand and carry stop (16) and cancel (8) commands. Sensor, sync and firmware
 * callbacks become Message codes through sendMessageToClients, which keeps the latest non-progress
 * message for a client that binds later. The busy and stopRequested flags tie these paths
 * together: a second sync is refused while busy, and a stop that arrives during a sync waits for
 * onSyncFinished.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliSessionData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.service.RoboService;

/**
 * The background sync service.<br/>
 * Incoming client messages are handled on a {@link HandlerThread} created in {@link #onCreate()} and quit in
 * {@link #onDestroy()}.
 * 
 */
public class SensorSyncMessengerService extends RoboService implements SyncMessengerService, SyncEventListener,
        BatelliFirmwareUpgradeHelper.FirmWareUpgradeEventListener, SensorConnectionHelper.SensorConnectionListener {

    /**
     * The EXTRA_SENSOR should be send to start this service by intent.
     */
    public static final String EXTRA_SENSOR = "EXTRA_SENSOR";
    
    /**
     * EXTRA_SYNC_COMMAND should be send to start this service by intent.
     */
    public static final String EXTRA_SYNC_COMMAND = "EXTRA_SYNC_COMMAND";
    
    private static final Logger LOGGER = LoggerFactory.getLogger(SensorSyncMessengerService.class.getSimpleName());

    @Inject
    private BatelliDataProvider batelliDataProvider;

    @Inject
    private Context context;

    @Inject
    private BatelliFirmwareUpgradeHelper batelliFirmwareUpgradeHelper;

    @Inject
    private SensorConnectionHelper sensorConnectionHelper;
    
    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;
    
    @Inject
    private BatelliSyncNotification batelliSyncNotification;
    
    @Inject 
    private SensorDatabase sensorDatabase;

    /**
     * Reply Messenger of the connected client, set by code 1 and cleared by code 2; it is guarded
     * by this object's lock together with lastMessage.
     */
    private Messenger clientMessenger;

    private Messenger serviceMessenger;

    private Looper serviceLooper;
    
    private SyncServiceHandler serviceHandler;
    
    /**
     * True from a sync request until the sync finishes, fails, is cancelled or the sensor stops.
     * It is written from onStartCommand, the looper thread and sensor callbacks, hence volatile.
     * While it is true, new sync requests are ignored and stop requests are deferred.
     */
    private volatile boolean busy;
    
    /**
     * Set when a stop arrives during a busy sync; onSyncFinished then stops the sensor, and
     * onSensorStopped clears the flag.
     */
    private boolean stopRequested;
    
    /**
     * Set when onCreate found changed settings or workouts; the first client that connects while
     * no sync runs is then sent code 20, once.
     */
    private boolean dirtyOnCreate;
    
    /**
     * Set by a successful firmware upload, so that the next onSyncFinished reports code 18 and
     * stops the sensor instead of sending code 9.
     */
    private boolean isFirmwareUpdated;
    
    /**
     * Latest non-progress message that no client received; it is replayed to the next client on
     * connect.
     */
    private Message lastMessage = null;
    
    /**
     * Session count from downloadFinished, reported as arg1 of code 9 and reset to 0 after each
     * finished sync.
     */
    private int numberOfDownloadedMessages = 0;

    /**
     * If true, a sync is started again with the saved sensor once the sensor has stopped.
     */
    private boolean syncBatelliAfterSensorIsProperlyStopped = false;

    /**
     * Delay in milliseconds, 23 seconds, between the end of a firmware update and the sync that
     * follows it.
     */
    private static final long SYNC_DELAY = 23000;

    /**
     * Sensor of the last sync request, used by onSensorStopped to start that sync again.
     */
    private Sensor savedSensor;

    private Handler upgradeHandler;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	LOGGER.info("*****onStartCommand()");

        /*
         * We have to set this listener to receive events from the sensor
         */
        sensorConnectionHelper.setListener(this);

        // Only intents carrying a sync command are handled; a null intent, or one without the
        // extra, only registers the listener.
        if (intent != null && intent.hasExtra(EXTRA_SYNC_COMMAND)) {
			handleStartCommand(intent);
		}

        /*
         * We must return START_NOT_STICKY, because we don't want to restart service
         * if intent is null
         */
		return START_NOT_STICKY;
    }

    private void handleStartCommand(Intent intent) {
        // A missing command reads as -1, which matches neither branch and is ignored.
        int command = intent.getIntExtra(EXTRA_SYNC_COMMAND, -1);
        Sensor sensor = intent.getParcelableExtra(EXTRA_SENSOR);
        LOGGER.debug("*****handleStartCommand {}", command);
        if (command == 16) {
            handleStopRequest(sensor);
        } else {
			if (command == 8) {
				handleCancelRequest(sensor);
			}
		}
    }

    private void handleStopRequest(Sensor sensor) {
        LOGGER.info("handleStopRequest()");
        // During a sync the stop is only recorded; onSyncFinished carries it out, so the running
        // sync is not cut short.
        if (busy) {
            LOGGER.debug("Sensor busy set stopRequested = {}", stopRequested);
            stopRequested = true;
        } else {
            LOGGER.debug("Stopping sensor {} ", sensor);
            stopSensorByRequest(sensor);
        }
    }

    private void handleCancelRequest(Sensor sensor) {
    	LOGGER.info("*****SYNC handleCancelRequest");
        // Cancel stops the sensor at once, even mid-sync, and clears busy and the restart flag so
        // that onSensorStopped does not start the sync again.
        SensorHelper.stopSensor(context, sensor);
        /*
         * Force busy status to false on cancel
         */
        busy = false;
        syncBatelliAfterSensorIsProperlyStopped = false;
        Message message = Message.obtain(null, 8, sensor);
        sendMessageToClients(message);
    }

    private void stopSensorByRequest(Sensor sensor) {
        LOGGER.debug("***SYNC stopSensorByRequest, sensor: {}", sensor);
        // Pending settings or workout list changes are flagged for upload before the sensor is
        // stopped.
        if (batelliSharedPreferencesHelper.isWorkoutListChanged() || batelliSharedPreferencesHelper.isSettingsChanged()) {
            batelliSharedPreferencesHelper.setDirtyAndUpload();
        }
        SensorHelper.stopSensor(context, sensor);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach the service only through this Messenger, whose handler runs doHandle on
        // the Sync-looper thread.
        return serviceMessenger.getBinder();
    }

    private void handleSyncMessageRequest(Sensor sensor, ProvidedService providedService) {
        LOGGER.debug("*****handleSyncMessageRequest {}", providedService);
        // busy is set first, so further sync requests are ignored until this one ends.
        busy = true;

        savedSensor = sensor;
        // If the sensor stops before onSyncStarted clears this flag, onSensorStopped starts the
        // sync again with savedSensor.
        syncBatelliAfterSensorIsProperlyStopped = true;
        sensorConnectionHelper.registerForAllEvent(context);
        SensorHelper.startSensor(context, sensor, providedService);

        // Code 5 tells clients that the sensor is being started for a sync; the client dispatcher
        // maps it to onPresyncStarted.
        Message message = Message.obtain(null, 5, sensor);
        sendMessageToClients(message);
    }

    private void startBatelliFirmwareUpdate(Sensor sensor) {
        batelliFirmwareUpgradeHelper.updateFirmware(sensor, this);
    }

    @Override
    public void onPreSyncStart(Sensor sensor) {
        /*
         * No message is sent for this event
         */
    }

    @Override
    public void onSyncStarted(Sensor sensor) {
        LOGGER.info("*****Sync started");
        // The sync is running, so a later sensor stop must not restart it.
        syncBatelliAfterSensorIsProperlyStopped = false;

        Message message = Message.obtain(null, 6, sensor);
        sendMessageToClients(message);
    }

    @Override
    public void onSyncError(Sensor sensor, ErrorData error) {
        LOGGER.error("Error received during sync");
        LOGGER.debug("*****SYNC Sync error: {}", error.getInternalMessage());

        // An error ends the sync: clients get code 7 with the error code in arg1, and then the
        // sensor is stopped.
        syncBatelliAfterSensorIsProperlyStopped = false;
        busy = false;

        Message message = Message.obtain(null, 7, sensor);
        message.arg1 = error.getErrorCode();
        sendMessageToClients(message);

        // 100: Bluetooth was turned off
        if (error.getErrorCode() == 100) {
            // With Bluetooth off, every sensor is stopped, not just this one.
            SensorHelper.stopAll(context);
        } else {
            SensorHelper.stopSensor(context, sensor);
        }
    }

    @Override
    public void onSyncCancelled(Sensor sensor) {
        LOGGER.info("*****Sync cancelled");
        syncBatelliAfterSensorIsProperlyStopped = false;

        Message message = Message.obtain(null, 8, sensor);
        sendMessageToClients(message);
    }

    @Override
    public void onSyncFinished(Sensor sensor) {
        LOGGER.info("*****SYNC onSyncFinished(), stopRequested: {}", stopRequested);
        // The restart flag is cleared before the sensor is stopped below, so onSensorStopped will
        // not start this sync again.
        busy = false;
        syncBatelliAfterSensorIsProperlyStopped = false;

        Message message;
        // After a firmware upload the sync ends with code 18 and the sensor is stopped. Otherwise
        // code 9 carries the session count from downloadFinished; for example, 3 downloaded
        // sessions give arg1 3.
        if (isFirmwareUpdated) {
            LOGGER.debug("Sync finished after firmware upgrade");
            message = Message.obtain(null, 18, sensor);
            isFirmwareUpdated = false;
            SensorHelper.stopSensor(context, sensor);
        } else {
            message = Message.obtain(null, 9, sensor);
            message.arg1 = numberOfDownloadedMessages;
        }
        sendMessageToClients(message);
        numberOfDownloadedMessages = 0;
        
        // Carries out a stop that handleStopRequest deferred while busy.
        if (stopRequested) {
            LOGGER.debug("***SYNC Stop sensor on sync finish");
            stopSensorByRequest(sensor);
        }
    }

    @Override
    public void downloadFinished(Sensor sensor, BatelliSessionData batelliSessionData) {
        Message message = Message.obtain(null, 17, sensor);
        // Kept in a field because onSyncFinished reports the count again in code 9.
        numberOfDownloadedMessages = batelliSessionData.getNumberOfSessions();
        message.arg1 = numberOfDownloadedMessages;
        sendMessageToClients(message);
    }

    @Override
    public void syncProgressUpdated(Sensor sensor, float percentage) {
        // Progress goes out only while a client is bound; without one it is dropped, and the
        // notification messenger gets none either.
        if (clientMessenger != null) {
            Message message = Message.obtain(null, 4, sensor);
            // The fraction becomes a whole percent rounded down; for example, 0.456 gives 45.
            message.arg1 = (int) Math.floor(percentage * 100);
            sendMessageToClients(message);
        }
    }

    @Override
    public void activityRecordDownloadFinished(Sensor sensor, BatelliData batelliData) {
        Message message = Message.obtain(null, 22, sensor);
        // arg1 is 1 on success and 0 otherwise.
        message.arg1 = batelliData.isSuccess() ? 1 : 0;
        sendMessageToClients(message);
    }

    @Override
    public void onFirmWareUpdateStarted(Sensor sensor) {
        LOGGER.info("Firmware update started");
        Message message = Message.obtain(null, 14, sensor);
        sendMessageToClients(message);
    }

    @Override
    public void onFirmWareUpdateFailed(Sensor sensor) {
        LOGGER.error("Firmware update failed");
        Message message = Message.obtain(null, 11, sensor);
        sendMessageToClients(message);
    }

    @Override
    public void onFirmwareUploadSuccess(Sensor sensor) {
        LOGGER.info("Firmware upload finished successfully");

        // Marks the coming sync as a post-upgrade sync for onSyncFinished.
        isFirmwareUpdated = true;
        Message message = Message.obtain(null, 12, sensor);
        sendMessageToClients(message);
    }

    @Override
    public void onFirmwareUpdateProgress(Sensor sensor, float percentage) {
        Message message = Message.obtain(null, 21, sensor);
        message.arg1 = (int) Math.floor(percentage * 100);
        sendMessageToClients(message);
    }

    @Override
    public void onFirmwareUpdateFinished(final Sensor sensor) {
        LOGGER.info("Sensor stopped after upgrade");
        /*
         * Wait some time before starting the sync after the upgrade
         */
        upgradeHandler = new Handler();
        // The Handler is kept in a field so that onDestroy can drop this pending sync if the
        // service ends during the 23 second wait.
        upgradeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LOGGER.debug("Start sync after upgrade");
                /*
                 * Refresh the sensor's firmware version before syncing
                 */
                sensor.setFirmwareVersion(batelliDataProvider.getBatelliFirmwareVersion());
                // Unlike a client request, this does not check busy; handleSyncMessageRequest
                // sends code 5, and code 6 follows at once.
                handleSyncMessageRequest(sensor, ProvidedService.BATELLI_SERVICE);
                Message message = Message.obtain(null, 6, sensor);
                sendMessageToClients(message);
            }
        }, SYNC_DELAY);
    }

    /**
     * Synchronized with the connect branch of doHandle, so a client that binds while a message is
     * sent gets it either directly or through lastMessage.
     */
    @Override
    public synchronized void sendMessageToClients(Message message) {
        /*
         * We don't need to store Progress messages
         */
        if (message.what != 4) {
            // Each destination gets its own Message, separate from the original that goes to the
            // notification messenger, since a delivered Message is recycled by its target Looper.
            lastMessage = Message.obtain(message);
        }
        if (clientMessenger != null) {
            sendToClient(clientMessenger, Message.obtain(message));
            // Once a client has received a message there is nothing to replay, so any earlier
            // stored message is discarded too.
            lastMessage = null;
        }
        /*
         * Also forward the message to the notification messenger
         */
        sendToClient(batelliSyncNotification.getNotificationMessenger(), message);
    }

    private void sendToClient(Messenger messenger, Message message) {
        try {
            LOGGER.debug("Sending message: {}", message);
            messenger.send(message);
        } catch (RemoteException e) {
            // A dead client is logged and this message is dropped; later sends still go out.
            LOGGER.warn("Unable to send message to the client", e);
        }
    }

    @Override
    public void onCreate() {
        LOGGER.info("Sync service started...");
        super.onCreate();
        // Client commands run on this dedicated thread, not on the main thread; its Looper is quit
        // in onDestroy.
        HandlerThread thread = new HandlerThread("Sync-looper");
        thread.start();
        serviceLooper = thread.getLooper();
        serviceHandler = new SyncServiceHandler(serviceLooper, this);
        serviceMessenger = new Messenger(serviceHandler);

        // Pending changes found at creation are flagged for upload and remembered, so that the
        // first client can be told with code 20.
        if (!busy) {
            if (batelliSharedPreferencesHelper.isWorkoutListChanged() || batelliSharedPreferencesHelper.isSettingsChanged()) {
                batelliSharedPreferencesHelper.setDirtyAndUpload();
                dirtyOnCreate = true;
            }
        }
    }

    private void notifyClientAboutDirty() {
        LOGGER.debug("notifyClientAboutDirty()");
        if (clientMessenger != null) {
            // Code 20 carries no sensor and bypasses lastMessage and the notification messenger,
            // so it is lost when no client is bound.
            Message message = Message.obtain(null, 20, null);
            sendToClient(clientMessenger, message);
        }
    }
    
    @Override
    public void onDestroy() {
        LOGGER.info("Sync service destroyed...");
        super.onDestroy();
        // Drops a post-upgrade sync that is still waiting on SYNC_DELAY.
        if (upgradeHandler != null) {
            upgradeHandler.removeCallbacksAndMessages(null);
        }
        quitLooper();
    }

    @Override
    public void onSensorReady(Sensor connectedSensor) {
        /*
         * We don't need this event
         */
    }

    @Override
    public void onSensorStopped(Sensor sensor) {
        LOGGER.info("onSensorStopped()");
        // A stopped sensor ends any sync and any deferred stop; the listener is unregistered
        // before a possible restart, which registers it again.
        busy = false;
        stopRequested = false;
        sensorConnectionHelper.unregister();
        
        // True when the sensor stopped after a sync request but before the sync started, failed,
        // was cancelled or finished; the sync is then requested again with savedSensor.
        if (syncBatelliAfterSensorIsProperlyStopped) {
            syncBatelliAfterSensorIsProperlyStopped = false;
            handleSyncMessageRequest(savedSensor, ProvidedService.BATELLI_SERVICE);
        }
    }

    @Override
    public void onSensorStarted(Sensor sensor) {
        LOGGER.info("onSensorStarted()");
        Message message = Message.obtain(null, 10, sensor);
        sendMessageToClients(message);
    }

    @Override
    public boolean doHandle(Message msg) {
        // Runs on the Sync-looper thread for each client message. Codes 1 and 2 connect and
        // disconnect the client, 3 and 23 request a sync, 15 starts a firmware update and 16 a
        // stop; any other code throws.
        switch (msg.what) {
            case 1:
                LOGGER.info("Client connected to sync service");
                synchronized (this) {
                // Only one client is kept; a new connect replaces the previous reply Messenger.
                clientMessenger = msg.replyTo;
                
				// A message missed while no client was bound is replayed, and the sync
				// notification is dismissed.
				if (lastMessage != null && clientMessenger != null) {
				    LOGGER.debug("Sending last message on bind");
				    sendToClient(clientMessenger, lastMessage);               
				    batelliSyncNotification.dismissNotification();
					lastMessage = null;
				}
				// The dirty notice from onCreate is sent at most once, and only when no sync runs.
				if (!busy && dirtyOnCreate) {
				    notifyClientAboutDirty();
				    dirtyOnCreate = false;
				}
                }
				break;
            case 2:
                LOGGER.info("Client disconnected from sync service");
                synchronized (this) {
                    clientMessenger = null;
                }
                /*
                 * We have to stop the service if we are not busy
                 */
                if (!busy) {
                    // While busy the service keeps running, and later results wait in lastMessage
                    // for the next client.
                    stopSelf();
                }
                break;
            case 3:
            case 23:
                // A request during a running sync is silently ignored.
                if (!busy) {
                    handleSyncMessageRequest((Sensor) msg.obj, ProvidedService.BATELLI_SERVICE);
                }
                break;
            case 15:
                // Firmware updates start regardless of busy.
                startBatelliFirmwareUpdate((Sensor) msg.obj);
                break;
            case 16:
                // Unlike the intent path, this stops the sensor at once, even during a sync.
                stopSensorByRequest((Sensor) msg.obj);
                break;
            default:
                throw new IllegalStateException("Not supported command: " + msg.what);
        }
        return false;
    }

    @Override
    public void messageNotHandled(Message msg) {
        /*
         * Do nothing
         */
    }

    @Override
    public void stopService() {
        stopSelf();
    }

    private void quitLooper() {
        // From API 18, quitSafely lets messages that are already due run before the loop ends;
        // older releases drop all pending messages and quit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            serviceLooper.quitSafely();
        } else {
            serviceHandler.removeCallbacksAndMessages(null);
            serviceLooper.quit();
        }
    }
    
    @Override
	public void onSensorNotFound(Sensor sensor, ErrorData error) {
		busy = false;
		
		// Pending changes are marked dirty and the client is told with code 20 before the failure
		// is reported as a sync error.
		if (batelliSharedPreferencesHelper.isSettingsChanged()
				|| batelliSharedPreferencesHelper.isWorkoutListChanged()) {
			batelliSharedPreferencesHelper.setDirty();
			batelliSharedPreferencesHelper.setSettingsChanged();
			notifyClientAboutDirty();
		}
		
		onSyncError(sensor, error);
	}
    
    @Override
    public void onBluetoothOff(Sensor sensor) {
    	// When the event brings no sensor, the one stored for the BATELLI service is used.
    	if (sensor == null) {
    		sensor = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
    	}
    	
    	// An error is reported only if a sync was running; its code 100 makes onSyncError stop all
    	// sensors.
    	if (busy && sensor != null) {
    		onSyncError(sensor, new ErrorData(100, "Bluetooth was turned off"));
    	}
    	
		busy = false;
    }
}
