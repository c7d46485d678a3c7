/*
 * start registers a listener on the peer that only logs connection timeouts and state changes, and
 * sets isKeepAlive. A second start while that flag is set does nothing, so the listener is added
 * once. stop clears the flag and removes the listener. Since the service has no GATT service of
 * its own, isServiceSupported accepts any Gatt.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A service that keeps a connection listener registered on the sensor peer while started.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ConnectivityService extends SensorService {

    private static Logger logger = LoggerFactory.getLogger(ConnectivityService.class);

    /**
     * True between start and stop; it guards against adding the same listener twice.
     */
    private boolean isKeepAlive = false;

    private SensorConnectionListener sensorConnectionListener = new SensorConnectionListener() {

        @Override
        public void onConnectTimeout(Sensor sensor) {
            logger.debug("on connection timeout: {}", sensor);
        }

        @Override
        public void onConnectionStateChanged(Sensor sensor, int newConnectionState, int error) {
            logger.debug("onConnectionStateChanged: {}, newConnectionState:{}, error: {}", sensor, newConnectionState,
                    error);
        }
    };

    ConnectivityService() {

    }

    public void start() {
        if (!isKeepAlive) {
            logger.debug("connect");
            getPeer();
            getPeer().addSensorConnectionListener(sensorConnectionListener);
            isKeepAlive = true;
        }
    }

    public void stop() {
        isKeepAlive = false;
        // Removes the listener whether or not start ran.
        getPeer().removeSensorConnectionListener(sensorConnectionListener);
    }

    @Override
    protected boolean isServiceSupported(Gatt gatt) {
        return true;
    }

    @Override
    public UUID getServiceUUID() {
        // Returns no service UUID; whether the service is supported is decided by
        // isServiceSupported instead.
        return null;
    }
}
