/*
 * Drives a location sensor through Google Play services: startSensor() connects, the connection
 * callback requests fused location updates at the current refresh rate, and each delivered
 * Location goes to the broadcaster, with SENSOR_STARTED sent once on the first fix. The state
 * field is shared by all these entry points and decides which calls are allowed and whether
 * updates must be removed or requested again. A failed connection stops the sensor and broadcasts
 * SENSOR_ERROR with the error code from Play services.
 */
package com.lorvidex.micoach.sensors.service.gps.fused;

import android.content.Context;
import android.location.Location;

import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.gps.GpsSensor;
import com.lorvidex.micoach.sensors.sensor.gps.GpsSensorRefreshRate;
import com.lorvidex.micoach.sensors.service.gps.GpsAvailability;
import com.lorvidex.micoach.sensors.service.gps.broadcast.LocationBroadcaster;
import com.google.android.gms.location.LocationListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller class dealing with gps acquisition using Google Play Services.
 * 
 */
public class LocationSensorController implements PlayServicesConnector.ConnectorCallback, LocationListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocationSensorController.class);

    private Context context;
    private GpsSensor sensor;
    private LocationBroadcaster broadcaster;
    private GpsAvailability gpsAvailability;
    private PlayServicesConnector playServicesConnector;
    private LocationServicesClient locationServicesClient;

    /**
     * Kept even while stopped or connecting, so a rate chosen by switchUpdateRate() before the
     * connection completes is the one requested in onConnectedToPlayServicesApi().
     */
    private GpsSensorRefreshRate refreshRate = GpsSensorRefreshRate.DEFAULT;

    /**
     * Goes from STOPPED to CONNECTING_TO_GOOGLE_API in startSensor(), to WAITING_FOR_LOCATION on
     * connection and to STARTED on the first location, and stopSensor() returns it to STOPPED from
     * any state.
     */
    private LocationSensorState state = LocationSensorState.STOPPED;


    public LocationSensorController(Context context, LocationBroadcaster broadcaster, GpsSensor sensor) {
        this.context = context;
        this.broadcaster = broadcaster;
        this.sensor = sensor;

        gpsAvailability = new GpsAvailability(context);
        playServicesConnector = new PlayServicesConnector(context);
        // The client shares the connector's GoogleApiClient and registers this controller as its
        // listener, so fused updates arrive in onLocationChanged(); the connector has to exist
        // first so that getClient() can supply that client.
        locationServicesClient = new LocationServicesClient(playServicesConnector.getClient(), this);
    }

    /**
     * @return Are the requirements for using this sensor available on the current device?
     */
    public boolean isAvailableOnDevice() {
        return gpsAvailability.checkIfAvailable();
    }

    /**
     * @return Is the sensor enabled on the current device and is it usable?
     */
    public boolean isEnabled() {
        return isAvailableOnDevice() && gpsAvailability.checkIfTurnedOn();
    }

    /**
     * Starts the sensor
     *
     * @throws IllegalStateException if the sensor is already running
     */
    public void startSensor() {
        LOGGER.debug("startSensor()");

        // When GPS is unavailable or turned off, the call returns without changing state or
        // broadcasting anything, and the already-running check below is skipped as well.
        if (isEnabled()) {
            if (state != LocationSensorState.STOPPED) {
                throw new IllegalStateException("startSensor() called with state " + state.name());
            }

            playServicesConnector.connect(this);
            state = LocationSensorState.CONNECTING_TO_GOOGLE_API;
        } else {
            LOGGER.debug("not enabled.");
        }
    }

    public void stopSensor() {
        LOGGER.debug("stopSensor()");

        // Updates are requested only after connecting, so in STOPPED or CONNECTING_TO_GOOGLE_API
        // there is nothing to remove; the disconnect below runs in every state.
        if (state == LocationSensorState.WAITING_FOR_LOCATION || state == LocationSensorState.STARTED) {
            locationServicesClient.removeLocationUpdates();
        }
        playServicesConnector.disconnect();
        state = LocationSensorState.STOPPED;
    }

    public void switchUpdateRate(GpsSensorRefreshRate refreshRate) {
        this.refreshRate = refreshRate;

        // While updates are active, re-requesting applies the new interval and displacement at
        // once; in any other state the stored rate is used at the next connection.
        if (state == LocationSensorState.WAITING_FOR_LOCATION || state == LocationSensorState.STARTED) {
            locationServicesClient.removeLocationUpdates();
            locationServicesClient.requestLocationUpdates(refreshRate);
        }
    }

    @Override
    public void onConnectedToPlayServicesApi() {
        LOGGER.debug("onConnectedToPlayServicesApi()");
        // Set before requesting so that the first location delivered moves the state to STARTED.
        state = LocationSensorState.WAITING_FOR_LOCATION;
        locationServicesClient.requestLocationUpdates(refreshRate);
    }

    @Override
    public void onFailedToConnectToPlayServicesApi(int errorCode, String errorMessage) {
        // The state is CONNECTING_TO_GOOGLE_API here, so stopSensor() only disconnects and resets
        // to STOPPED, which lets startSensor() be called again.
        stopSensor();
        broadcaster.broadcastSensorError(SensorServiceEvent.SENSOR_ERROR, sensor, new ErrorData(errorCode, errorMessage));
    }

    @Override
    public void onLocationChanged(Location location) {

        LOGGER.debug("onLocationChanged()");

        // Later locations find STARTED and skip this block, so SENSOR_STARTED is sent once per
        // connection.
        if (state == LocationSensorState.WAITING_FOR_LOCATION) {
            // when we have the first location, we are fully started
            state = LocationSensorState.STARTED;
            LOGGER.debug("starting sensor");
            broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STARTED, sensor);
        }

        LOGGER.debug("location is " + location.getLatitude() + " " + location.getLongitude());
        // Every location is forwarded, including the first one that triggered SENSOR_STARTED.
        broadcaster.broadcastLocation(sensor, location);

        if (fireSensorReadyBroadcast()) {
            LOGGER.debug("GPS sensor broadcasting READY");
            broadcaster.broadcastSensorReady(sensor);
        }
    }

    /**
     * Determine if SENSOR_READY broadcast should be sent for location sensor.
     *
     * @return Always false; the ready broadcast is never sent
     */
    private boolean fireSensorReadyBroadcast() {
        return false;
    }

    public boolean isRunning() {
        // True while connecting or waiting for a first fix too, not only once locations are
        // arriving.
        return state != LocationSensorState.STOPPED;
    }
}
