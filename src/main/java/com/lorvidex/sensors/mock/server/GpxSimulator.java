/*
 * Replays location points through a LocationManager test provider, with every tick run on the main
 * thread's Handler. Points come either from a GPX file parsed asynchronously and delivered to
 * onGpxParseSuccess, or, when the speed is positive, from a straight-line walk generated one
 * second at a time after the last point. Each tick reports locations[currentPoint] with its time
 * shifted by timeOffset, advances the index and posts the next tick after the gap between
 * timestamps. registerLocationProvider must come before start, because reporting and unregistering
 * use locationManager, which is only set there.
 */
package com.lorvidex.sensors.mock.server;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lorvidex.sensors.api.btle.LocationData;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GpxSimulator implements GpxParseTask.GpxParseListener {

    public static final String PROVIDER_NAME = "gps";
    private static final Logger LOGGER = LoggerFactory.getLogger(GpxSimulator.class);
    private static final double EARTH_RADIUS_METERS = 6378137.0;

    private static final double DEFAULT_LATITUDE = 46.601270;
    private static final double DEFAULT_LONGITUDE = 15.674641;
    private static final float DEFAULT_ACCURACY = 10;
    private static final float DEFAULT_ALTITUDE = 10;
    private static final long DEFAULT_UPDATE_TIME = 1000L;

    /**
     * Speed in km/h, converted to m/s when points are generated; -1, or any value that is not
     * positive, means no points are generated.
     */
    private float currentSpeed;
    /**
     * Holds -1 until the first update is scheduled; from then on it is the shift added to recorded
     * timestamps so that the first timed point lands at the start time.
     */
    private long timeOffset;
    private long startTime;
    private long lastUpdateTime;
    private int currentPoint;
    private List<LocationData> locations;

    private Handler handler;
    private LocationManager locationManager;
    private UpdateRunnable update = new UpdateRunnable();
    private boolean updateScheduled = false;

    private boolean started;

    public GpxSimulator() throws SecurityException {
        this.timeOffset = -1;
        this.lastUpdateTime = -1;
        this.currentSpeed = -1;
        this.currentPoint = 0;
        this.locations = new ArrayList<>();
        // Bound to the main Looper, so ticks run on the main thread whichever thread calls start.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void init(float speed) {
        currentSpeed = speed;
    }

    public void init(String gpxFilePath) {
        GpxParseTask gpxParseTask = new GpxParseTask(gpxFilePath, this);
        gpxParseTask.run();
    }

    public void registerLocationProvider(Context context) throws SecurityException {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.addTestProvider(PROVIDER_NAME,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                1,
                1);

        locationManager.setTestProviderEnabled(PROVIDER_NAME, true);
    }

    public void start() {
        if (!started) {
            started = true;

            if (currentSpeed > 0 && locations.isEmpty()) {
                locations.add(createDefaultLocation());
            }

            // With no speed and nothing left to report, nothing is posted; onGpxParseSuccess
            // schedules the first tick once a file has been parsed.
            if (currentSpeed > 0 || currentPoint < locations.size()) {
                scheduleUpdate(0);
            }

        }
    }

    private LocationData createDefaultLocation() {
        LocationData result = new LocationData();
        Location location = new Location(GpxSimulator.PROVIDER_NAME);
        location.setLatitude(DEFAULT_LATITUDE);
        location.setLongitude(DEFAULT_LONGITUDE);
        location.setAccuracy(DEFAULT_ACCURACY);
        location.setAltitude(DEFAULT_ALTITUDE);
        location.setTime(System.currentTimeMillis());
        result.setLocation(location);
        return result;
    }

    public void stop() {
        if (started) {
            started = false;

            clearUpdate();
        }
    }

    public void unRegisterLocationProvider() {
        locationManager.setTestProviderEnabled(PROVIDER_NAME, false);
        locationManager.removeTestProvider(PROVIDER_NAME);
    }

    private void scheduleUpdate(long timeMs) {
        if (!updateScheduled && locations.size() != 0) {
            if (timeOffset == -1) {
                initTimeOffset();
            }

            updateScheduled = true;
            handler.postDelayed(update, timeMs);
        }
    }

    private void initTimeOffset() {
        long locationTime = locations.get(0).getLocation().getTime();
        startTime = System.currentTimeMillis();

        // Example: a first point time of 5,000 ms and a start of 65,000 ms give an offset of
        // 60,000. A first point dated after now, or an untimed point with time 0, gives offset 0,
        // so timestamps pass through unchanged.
        if (locationTime > 0) {
            timeOffset = Math.max(0, startTime - locationTime);
        } else {
            timeOffset = 0;
        }
    }

    private void clearUpdate() {
        if (updateScheduled) {
            handler.removeCallbacks(update);
            updateScheduled = false;
        }
    }

    private Location createLocation(Location locationData) {
        Location result = new Location(PROVIDER_NAME);
        result.setLatitude(locationData.getLatitude());
        result.setLongitude(locationData.getLongitude());
        result.setTime(locationData.getTime() + timeOffset);
        result.setAltitude(locationData.getAltitude());
        result.setAccuracy(0f);
        if (locationData.hasSpeed()) {
            result.setSpeed(locationData.getSpeed());
        }

        // From Jelly Bean MR1, setTestProviderLocation rejects a location without elapsed-realtime
        // nanos as incomplete, so the current value is stamped on every report.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        }

        return result;
    }

    private void notifyLocationChange(Location location) {
        // Reporting is skipped when the test provider is absent, and a rejected location is only
        // logged at debug level; neither case stops the replay.
        if (locationManager.getProvider(PROVIDER_NAME) != null) {
            try {
                locationManager.setTestProviderLocation(PROVIDER_NAME, location);
            } catch (IllegalArgumentException e) {
                LOGGER.debug("Test provider not registered.", e);
            }
        }

        LOGGER.debug("new point: lat: {}, lon: {}", location.getLatitude(), location.getLongitude());
    }

    private void moveToNextLocation() {
        LocationData current = locations.get(currentPoint);
        reportLocationChange(current);
        currentPoint++;
        // At the end of the list, a positive speed appends one generated point, so the list grows
        // by one entry per tick. Without a speed, the replay stops here and nothing more is
        // posted.
        if (currentPoint == locations.size()) {
            if (currentSpeed > 0) {
                locations.add(getNextLocation(current.getLocation()));
            } else {
                stop();
                return;
            }
        }

        // The delay comes from the timestamp of the point reported next, or of the generated one.
        scheduleUpdate(calcUpdateTime(locations.get(currentPoint).getLocation()));
    }

    public LocationData getNextLocation(Location old) {
        LocationData result = new LocationData();

        // convert to rad
        double oldLat = Math.toRadians(old.getLatitude());
        double oldLon = Math.toRadians(old.getLongitude());

        // Conversion from km/h to m/s: 6 km/h becomes about 1.667 m/s, an angular distance of
        // about 2.61e-7 rad for one second of travel, which matches the 1000 ms added to the
        // timestamp.
        float speed = currentSpeed / 3.6f;
        // angular distance to move, in radians
        double angularDistance = speed / 1 / EARTH_RADIUS_METERS;

        // The bearing is fixed at 45 degrees, so each generated step moves north-east using the
        // spherical destination-point formula.
        double bearing = Math.toRadians(45);
        double lat = Math.asin(Math.sin(oldLat) * Math.cos(angularDistance) + Math.cos(oldLat) * Math.sin(
                angularDistance) * Math.cos(bearing));
        double lon = oldLon + Math.atan2(Math.sin(bearing) * Math.sin(angularDistance) * Math.cos(oldLat),
                Math.cos(angularDistance) - Math.sin(oldLat) * Math.sin(lat));

        lon = (lon + 3 * Math.PI) % (2 * Math.PI) - Math.PI;

        Location location = new Location(PROVIDER_NAME);
        location.setLatitude(Math.toDegrees(lat));
        location.setLongitude(Math.toDegrees(lon));
        location.setTime(old.getTime() + DEFAULT_UPDATE_TIME);
        location.setAccuracy(DEFAULT_ACCURACY);
        location.setAltitude(DEFAULT_ALTITUDE);
        location.setSpeed(speed);
        result.setLocation(location);

        return result;
    }

    private long calcUpdateTime(Location location) {
        long time = location.getTime();
        long result;

        // Untimed points are spaced 1000 ms apart. For timed points, the first call (made for the
        // second point) measures from startTime, and later calls measure from the previous point.
        // With an offset of 60,000 and a start of 65,000, points at 8,000 and 10,000 give delays
        // of 3,000 and 2,000 ms.
        if (time <= 0) {
            result = DEFAULT_UPDATE_TIME;
        } else {
            time += timeOffset;

            if (lastUpdateTime == -1) {
                lastUpdateTime = time;
                result = time - startTime;
            } else {
                result = time - lastUpdateTime;
                lastUpdateTime = time;
            }
        }
        return result;
    }

    private void reportLocationChange(LocationData current) {
        Location location = createLocation(current.getLocation());
        notifyLocationChange(location);
    }

    @Override
    public void onGpxParseSuccess(List<LocationData> locations) {
        // The parsed list replaces the current one outright. If the simulator is already started,
        // the first tick is posted now; otherwise start posts it.
        this.locations = locations;
        if (started) {
            scheduleUpdate(0);
        }
    }

    @Override
    public void onGpxParseFailed(Throwable e) {
        LOGGER.error("Gpx parse failed.", e);
        // A failed parse also removes the test provider, so registerLocationProvider must be
        // called again before locations can be reported.
        unRegisterLocationProvider();
    }

    private class UpdateRunnable implements Runnable {

        @Override
        public void run() {
            // Cleared before moving on, so that the scheduleUpdate call inside moveToNextLocation
            // can post the next tick.
            updateScheduled = false;
            moveToNextLocation();
        }
    }
}
