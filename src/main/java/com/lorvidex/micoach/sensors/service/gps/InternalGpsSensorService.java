/*
 * Singleton GPS sensor service that registers itself as a LocationListener on the platform GPS
 * provider and relays fixes and provider state through LocationBroadcaster. startSearch checks
 * GpsHelper, resolves the LocationManager and GPS provider, and broadcasts a simulated search with
 * one found sensor; startSensor resolves them again if still missing, sets running and requests
 * updates at the current default refresh rate. Refresh rates sent through sendData re-register the
 * listener while running or become the default for the next start. Provider callbacks become
 * started, lost and search-finished events, and sendOnStartedBroadcast makes the first fix after a
 * start or an outage announce SENSOR_STARTED.
 */
package com.lorvidex.micoach.sensors.service.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.lorvidex.micoach.reporting.IllegalGPStateException;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.gps.GpsSensor;
import com.lorvidex.micoach.sensors.sensor.gps.GpsSensorRefreshRate;
import com.lorvidex.micoach.sensors.sensor.gps.SimpleGpsSensor;
import com.lorvidex.micoach.sensors.service.gps.broadcast.LocationBroadcaster;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service for internal GPS sensor.
 * 
 */
@Singleton
public class InternalGpsSensorService implements GpsSensorService, LocationListener {
    public static final String DEFAULT_HANDLER_PROVIDER_NAME = "SensorServiceBroadcastReceiverHandler";

    private static final String UUID = "internalGps";
    private static final Logger LOGGER = LoggerFactory.getLogger(InternalGpsSensorService.class);

    /**
     * Optional binding; when present, location callbacks are delivered on its handler's looper.
     */
    @Inject(optional = true)
    @Named(DEFAULT_HANDLER_PROVIDER_NAME)
    private Provider<Handler> defaultHandlerProvider;

    /**
     * Field-injected, so it is only usable after injection completes, never inside the
     * constructor.
     */
    @Inject
    private LocationBroadcaster broadcaster;
    /**
     * Starts as an InternalGpsSensor and is replaced by a SimpleGpsSensor on every search that
     * finds the GPS provider.
     */
    private GpsSensor sensor;
    private final Context context;
    private LocationManager locationManager;
    private LocationProvider locationProvider;
    /**
     * Set on start and on OUT_OF_SERVICE, cleared by the first fix or by AVAILABLE, so
     * SENSOR_STARTED is sent once per start or recovery.
     */
    private boolean sendOnStartedBroadcast;
    /**
     * Guards against registering the listener twice and against removing updates when none are
     * registered.
     */
    private boolean running;

    @Inject
    private GpsHelper gpsHelper;

    /**
     * Only changed while stopped: a rate sent while running is applied immediately but not stored,
     * so after a stop and restart the previous default is used again.
     */
    private GpsSensorRefreshRate defaultRefreshRate;

    @Inject
    public InternalGpsSensorService(Context context) {
        // The application context is kept, so the singleton does not hold on to whichever context
        // was injected.
        this.context = context.getApplicationContext();
        sensor = new InternalGpsSensor(getServiceId());
        defaultRefreshRate = GpsSensorRefreshRate.createDefault();
    }

    @Override
    public int getServiceId() {
        return getClass().hashCode();
    }

    @Override
    public boolean isAvailable() {
        return gpsHelper.checkIfGpsAvailable();
    }

    @Override
    public boolean isEnabled() {
        // Settings are only consulted when a GPS provider exists; otherwise the result stays
        // false.
        boolean result = false;
        if (isAvailable()) {
            result = gpsHelper.isGpsEnabledInDeviceSettings();
        }
        return result;
    }

    @Override
    public void enableService() {
        // intentionally left empty, not used for location service
    }

    @Override
    public void disableService() {
        // intentionally left empty, not used for location service
    }

    @Override
    public void startSearch(Set<SensorServiceFilter> filters) {
        LOGGER.debug("startSearch");
        if (isEnabled() && (filters == null || filters.contains(SensorServiceFilter.GPS))) {

            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (locationManager != null) {
                locationProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);

                // Without a GPS provider, no search events are broadcast at all, not even started
                // or finished.
                if (locationProvider != null) {
                    notifySearchInProgress();

                    sensor = new SimpleGpsSensor(UUID, getServiceId());

                    // simulate finding sensor
                    notifyDeviceFound(sensor);

                    // simulate finding all devices on time out
                    notifySearchEnd();
                }
            }
        }
    }

    @Override
    public synchronized void startSensor(Sensor sensor, ProvidedService requestedService) {
        // Lets startSensor work without a prior search, resolving the manager and provider when
        // either is still null.
        if (newContextNeedsToBeSet()) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            locationProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
        }

        // Only the LOCATION service can be started; any other request is logged and ignored.
        if (locationManager != null && locationProvider != null && ProvidedService.LOCATION.equals(requestedService)) {
            // Set even when already running, so the next fix announces SENSOR_STARTED again.
            sendOnStartedBroadcast = true;
            if (!running) {
                running = true;
                requestUpdates(defaultRefreshRate);
                LOGGER.debug("Start receiving location.");
            } else {
                // A new exception is passed only to record the caller's stack trace in the log; no
                // second registration is made.
                LOGGER.warn("Gps already started, skipping operation", new IllegalStateException());
            }
        } else {
            LOGGER.warn("Can not start {} service on internal GPS sensor.", requestedService);
        }
    }

    private boolean newContextNeedsToBeSet() {
        return this.locationManager == null || locationProvider == null;
    }

    private void requestUpdates(GpsSensorRefreshRate refreshRate) {
        Looper myLooper = null;
        // Looper priority: the injected handler's looper, else the calling thread's own looper
        // (passed as null), else the main looper.
        if (defaultHandlerProvider != null) {
            Handler defaultHandler = defaultHandlerProvider.get();
            myLooper = defaultHandler.getLooper();
        }
        // A null looper makes the platform call back on the calling thread, which must have a
        // running Looper, so threads that lack one are served on the main looper.
        if (myLooper == null && Looper.myLooper() == null) {
            myLooper = Looper.getMainLooper();
        }
        // The refresh rate gives the minimum time in milliseconds and the minimum distance in
        // metres between updates.
        locationManager.requestLocationUpdates(locationProvider.getName(),
                refreshRate.getLocationUpdateMillis(),
                refreshRate.getLocationUpdateMeters(),
                this,
                myLooper);
    }

    private synchronized void switchUpdateRate(GpsSensorRefreshRate refreshRate) {
        // While running, the old registration is removed before re-requesting, so only the new
        // rate stays active.
        if (running) {
            locationManager.removeUpdates(this);
            requestUpdates(refreshRate);
            LOGGER.debug("Updated request updates rate.");
        } else {
            defaultRefreshRate = refreshRate;
            LOGGER.debug("Not running. Setting default.");
        }
    }

    @Override
    public synchronized void stopSensor(Sensor sensor) {
        // Stopping when not running does nothing and broadcasts nothing.
        if (running) {
            running = false;

            locationManager.removeUpdates(this);

            LOGGER.debug("Stop receiving location.");

            // SENSOR_LOST is sent for the sensor argument, which stopAllSensors supplies from the
            // field.
            broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_LOST, sensor);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix is relayed only when both the location and the sensor are non-null; otherwise the
        // state is reported as a handled exception.
        if (location != null && sensor != null) {
            if (sendOnStartedBroadcast) {
                sendOnStartedBroadcast = false;
                broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STARTED, sensor);
                LOGGER.debug("LocationManager status has changed to available (location)");
            }

            // set mock accuracy when the location has none
            if (location.getAccuracy() == 0) {
                // The received Location object itself is modified, so every receiver sees an
                // accuracy of 1 instead of 0.
                location.setAccuracy(1F);
            }

            // The guard avoids building the log arguments when trace logging is off.
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("New location: {};{}", location.getLatitude(), location.getLongitude());
            }

            broadcaster.broadcastLocation(sensor, location);

            if (fireSensorReadyBroadcast()) {
                LOGGER.debug("GPS sensor broadcasting READY");
                broadcaster.broadcastSensorReady(sensor);
            }
        } else {
            reportIllegalState(location);
        }
    }

    private void reportIllegalState(Location location) {
        // Only whether the location was null is reported, never its coordinates.
        String locationValid = location == null ? "null" : "valid";
        String message = "onLocationChanged() location = " + locationValid + " sensor = " + sensor;
        ReportUtil.logHandledException(new IllegalGPStateException(message));
    }

    private boolean fireSensorReadyBroadcast() {
        // sensor ready broadcast is disabled
        return false;
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Disabling the provider ends any search and reports the sensor lost, but running stays
        // true and the listener stays registered.
        LOGGER.debug("LocationManager is disabled.");
        notifySearchEnd();
        notifySensorLost();
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Enabling only ends the search; SENSOR_STARTED follows from the next fix or an AVAILABLE
        // status.
        LOGGER.debug("LocationManager is enabled.");
        notifySearchEnd();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // TEMPORARILY_UNAVAILABLE and any other status are ignored.
        if (status == LocationProvider.OUT_OF_SERVICE) {
            broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_LOST, sensor);
            // Re-arming the flag makes the first fix after the outage announce the sensor as
            // started again.
            sendOnStartedBroadcast = true;
            LOGGER.debug("LocationManager status has changed to unavailable.");
        } else if (status == LocationProvider.AVAILABLE) {
            broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STARTED, sensor);
            sendOnStartedBroadcast = false;
            LOGGER.debug("LocationManager status has changed to available.");
        }
    }

    private void notifySearchInProgress() {
        broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_STARTED, getServiceId());
    }

    private void notifySearchEnd() {
        broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_FINISHED, getServiceId());
    }

    private void notifyDeviceFound(GpsSensor gpsSensor) {
        broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_FOUND, gpsSensor);
    }

    private void notifySensorLost() {
        // Falls back to a fresh InternalGpsSensor so the event always carries a sensor.
        broadcaster
                .broadcastSensorEvent(SensorServiceEvent.SENSOR_LOST, sensor != null ? sensor
                        : new InternalGpsSensor(getServiceId()));
    }

    @Override
    public void stopSearch() {
        notifySearchEnd();
    }

    @Override
    public void cancelSearch() {
        stopSearch();
    }

    @Override
    public boolean isDiscoveryInProgress() {
        // Always false, because search completes inside startSearch.
        return false;
    }

    @Override
    public void stopAllSensors() {
        // Stops whichever sensor the field currently holds; stopSensor then acts only if running.
        stopSensor(sensor);
    }

    @Override
    public Set<Sensor> getRunningSensors() {
        Set<Sensor> result = new HashSet<Sensor>();
        if (running) {
            result.add(sensor);
        }
        return result;
    }

    @Override
    public void sendData(Sensor sensor, ProvidedService requestedService, Parcelable data) {
        // Not synchronized itself; switchUpdateRate is, so the rate change and the running check
        // happen under the instance lock.
        if (data instanceof GpsSensorRefreshRate) {
            LOGGER.debug("Update rate data received for sensor {}: {}", sensor, data);
            switchUpdateRate((GpsSensorRefreshRate) data);
        } else {
            LOGGER.debug("Unknown data received for sensor {}: {}", sensor, data);
        }
    }
}
