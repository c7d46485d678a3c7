package com.lorvidex.micoach.sensor.batelli.sync;

import android.content.Context;

import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

/**
 * Listens to batelli sensor connection broadcast events and passes them to the listener.
 * 
 */
public class SensorConnectionHelper extends SensorServiceBroadcastReceiver {

    private SensorConnectionListener listener;

    private Context context;

    private SensorDatabase sensorDatabase;

    /**
     * Listens to batelli sensor connection broadcast events and passes them to the listener.
     * 
     * @param context the context
     * @param db the sensor database
     */
    @Inject
    public SensorConnectionHelper(final Context context, final SensorDatabase db) {

        this.sensorDatabase = db;
        this.context = context;
    }

    @Override
    public void onBatelliPairFinished(final Sensor s, final BatelliData data) {
        // With no listener set, a failed pairing is neither reported nor does it stop the sensor.
        if (listener != null) {
            if (data.isSuccess()) {
                listener.onSensorReady(s);
            }
            else {
                // Failed pairing is reported with code 101, the same code sensorError routes to
                // onSensorNotFound.
                listener.onSensorNotFound(s,
                    new ErrorData(101, "Sensor pairing was not successful"));
                SensorHelper.stopSensor(context, s);
            }
        }

    }

    @Override
    public void onBatelliError(final Sensor s, final ErrorData e) {
        // Base handling runs first. The sensor is stopped only when a listener is set.
        super.onBatelliError(s, e);
        if (this.listener != null) {
            this.listener.onSensorNotFound(s, e);
            SensorHelper.stopSensor(context, s);
        }
    }

    @Override
    public void sensorStopped(final Sensor s) {
        // Events from sensors without BATELLI_SERVICE, or with a null sensor, are ignored.
        if (isBatelli(s)) {
            if (this.listener != null) {
                this.listener.onSensorStopped(s);
            }
        }
    }


    @Override
    public void sensorStarted(final Sensor s) {
        if (isBatelli(s)) {
            if (this.listener != null) {
                this.listener.onSensorStarted(s);
            }
        }
    }

    @Override
    public void sensorError(final Sensor s, final ErrorData data) {
        if (isBatelli(s)) {
            // Codes 101 and 201 go to onSensorNotFound and 100 goes to onBluetoothOff. All other
            // codes are dropped.
            if (data.getErrorCode() == 101 || data.getErrorCode() == 201) {
                if (this.listener != null) {
                    this.listener.onSensorNotFound(s, data);
                }
            } else if (data.getErrorCode() == 100) {
                if (this.listener != null) {
                    this.listener.onBluetoothOff(s);
                }
            }
        }
    }
    
    @Override
    public void onBluetoothTurningOff(final int previousState) {
        super.onBluetoothTurningOff(previousState);
        if (this.listener != null) {
            // Not filtered by isBatelli. The sensor comes from the database and may be null if
            // none is stored for BATELLI_SERVICE.
            this.listener.onBluetoothOff(this.sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE));
        }
    }


    /**
     * @param listener the listener to set
     */
    public void setListener(final SensorConnectionListener listener) {
        // Only one listener is held. Passing null detaches it and makes every callback a no-op.
        this.listener = listener;
    }

    private boolean isBatelli(final Sensor s) {
        return (s != null) && s.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE);
    }

    /**
     * Listener interface for receiving sensor events.
     * 
     */
    public interface SensorConnectionListener {
        /**
         * Sensor is ready.
         * 
         * @param sensor current fit smart sensor
         */
        void onSensorReady(final Sensor sensor);
        
        /**
         * Sensor is started.
         * 
         * @param sensor current fit smart sensor
         */
        void onSensorStarted(final Sensor sensor);

        /**
         * Sensor is not found and reported as error.
         * 
         * @param sensor current fit smart sensor
         * @param error report error
         */
        void onSensorNotFound(final Sensor sensor, final ErrorData error);

        /**
         * Sensor stopped.
         * 
         * @param sensor stopped sensor
         */
        void onSensorStopped(final Sensor sensor);
        
        /**
         * Bluetooth is off.
         * 
         * @param sensor current fit smart sensor
         */
        void onBluetoothOff(final Sensor sensor);
    }

}
