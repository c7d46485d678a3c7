/*
 * Base for automatic sensor pairing: it relays sensor service broadcasts to an
 * AutomaticPairingListener and runs the pairing step once a subclass has chosen a sensor.
 * startAutomaticPairing reports that searching began, holds a screen-dim wake lock, registers for
 * all broadcast events and starts discovery. Subclasses decide in sensorFound and related
 * callbacks which sensor to keep, store it in sensor, and call startPair or sendSearchFinished.
 * cancelAutomaticPairing sets stopped, releases the wake lock and unregisters, and the pairing
 * listener then drops any late results. The last error broadcast is kept in errorData and passed
 * on with failure reports.
 */
package com.lorvidex.micoach.sensor.search.batelli;

import android.content.Context;
import android.os.PowerManager;

import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.sensor.search.controller.DevicePairingStrategy;
import com.lorvidex.micoach.sensor.search.controller.DeviceSearchModelFactory;
import com.lorvidex.micoach.sensor.search.model.DeviceSearchModel;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AbstractAutomaticPairingStrategy class.
 */
public abstract class AbstractAutomaticPairingStrategy extends SensorServiceBroadcastReceiver implements
        AutomaticPairingStrategy {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractAutomaticPairingStrategy.class
            .getSimpleName());
    
    protected Context context;
    private AutomaticPairingStrategy.AutomaticPairingListener callback;
    private PowerManager.WakeLock wakeLock;
    private DeviceSearchModel deviceType;
    private ErrorData errorData;
    private DeviceSearchModelFactory searchModelFactory;
    protected Sensor sensor;
    private boolean stopped;

    public AbstractAutomaticPairingStrategy(Context context, AutomaticPairingStrategy.AutomaticPairingListener listener,
        int deviceTypeInt, DeviceSearchModelFactory searchModelFactory) {
        super();
        this.context = context;
        this.callback = listener;
        this.searchModelFactory = searchModelFactory;
        // The int is mapped once to a DeviceSearchModel, and its main service later chooses the
        // pairing strategy in startPair.
        deviceType = searchModelFactory.getRequestedDeviceType(deviceTypeInt);
    }

    @Override
    public void onBatelliError(Sensor sensor, ErrorData error) {
        super.onBatelliError(sensor, error);
        LOG.info("onBatelliError(sensor: {}, error: {})", sensor, error);
        // Kept so that a later pairing or sensor failure can report the most recent error
        // broadcast.
        errorData = error;
    }

    @Override
    public void sensorSyncStarted(Sensor sensor) {
        callback.onSyncingStarted();
    }

    @Override
    public void startAutomaticPairing(Set<SensorServiceFilter> sensorServiceFilter) {

        callback.onSearchingStarted();
        
        // Cleared so that pairing results are delivered again for a search started after an
        // earlier cancel.
        stopped = false;
        
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on, dimmed, while searching. tearDown releases it.
        this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "FirmwareUpdateWakeLock");
        this.wakeLock.acquire();

        // Registration comes before discovery starts, so the found and signal broadcasts of this
        // search reach the receiver.
        registerForAllEvent(context);
        SensorHelper.startDiscovery(context, sensorServiceFilter);
    }

    @Override
    public void cancelAutomaticPairing() {
        stopped = true;
        tearDown();
    }

    @Override
    public void sensorNotFound() {
        callback.onNoDeviceFound();
    }

    @Override
    public void sensorError(Sensor sensor, ErrorData error) {
        sendFailure(errorData);
    }
    
    protected void sendSearchFinished() {
        callback.onAutomaticPairingFinished(sensor);
    }

    /**
     * Requires sensor to be set by the subclass first. The strategy is chosen for the requested
     * device type's main service and reports back through pairListener.
     */
    protected void startPair() {
        callback.onPairingStarted();
        DevicePairingStrategy devicePairingStrategy = searchModelFactory.getPairingStrategy(deviceType.getMainService(),
            pairListener);
        devicePairingStrategy.pair(sensor, deviceType.getMainService());
    }

    private void tearDown() {
        
        // Checked because cancel can run before any search created a lock, or after the lock was
        // already released.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        unregister();
    }
    
    /**
     * Results arriving after cancelAutomaticPairing are dropped, so the listener hears nothing
     * more once it has cancelled.
     */
    private DevicePairingStrategy.OnPairListener pairListener = new DevicePairingStrategy.OnPairListener() {

        @Override
        public void onPairFinished(Sensor finishedSensor) {
            if (stopped) {
                return;
            }
            callback.onAutomaticPairingFinished(finishedSensor);
        }

        @Override
        public void onPairFailed(Sensor failedSensor) {
            if (stopped) {
                return;
            }
            // Reports the last stored broadcast error, which is null if no error broadcast has
            // arrived.
            sendFailure(errorData);
        }

    };
    
    protected void sendFailure(ErrorData errorData) {
        callback.onPairingOrSyncFailed(errorData);
    }
    
    @Override
    public abstract void sensorFound(Sensor sensor);
    
}
