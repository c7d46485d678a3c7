package com.lorvidex.micoach.client.service.gps.receiver.acquire;

import com.lorvidex.micoach.client.service.util.SchedulerHelper;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks whether a stable GPS stream is found. Readings arrive one at a time through
 * onReadingAcquired. Once REQUIRED_LOCATION_READINGS acceptable readings are held, listeners get
 * onFoundStableGpsStream. A periodic check then reports onLostStableGpsStream when the newest
 * reading is older than the timeout.
 */
public class GpsAcquireService {
    /**
     * Timeout, after which GPS stream is considered to be lost, if no samples have been received.
     */
    private static final long DEFAULT_GPS_LOST_TIMEOUT_MILLIS = 10 * 1000L;
    /**
     * Check period in milliseconds. With the defaults, loss is reported at most about one period
     * after the 10 s timeout has passed.
     */
    private static final int DEFAULT_GPS_LOST_CHECK_INTERVAL = 1000;

    private final long gpsLostCheckInterval;
    private final long gpsLostTimeoutMillis;

    /**
     * Number of location readings kept and required to consider the GPS stream found.
     */
    private static final int REQUIRED_LOCATION_READINGS = 1;

    /**
     * Readings whose accuracy value exceeds this are dropped only while satellites are not yet
     * found. After that, every reading is kept.
     */
    private static final float MAX_ACCURACY = 200.0F;

    private static final Logger LOGGER = LoggerFactory.getLogger(GpsAcquireService.class);

    private List<GpsReading> lastAcquiredReadings = new ArrayList<GpsReading>();
    private Sensor startedSensor;
    private Set<GpsAcquireStateListener> gpsAcquireStateListeners = new HashSet<GpsAcquireStateListener>();

    private boolean satellitesFound;

    private SchedulerHelper.ScheduledTask checkGpsLostTask;

    /**
     * @param gpsLostCheckPeriodMillis period of the GPS lost check
     * @param gpsLostTimeoutMillis time without samples after which GPS is considered lost
     */
    GpsAcquireService(long gpsLostCheckPeriodMillis, long gpsLostTimeoutMillis) {
        this.gpsLostCheckInterval = gpsLostCheckPeriodMillis;
        this.gpsLostTimeoutMillis = gpsLostTimeoutMillis;
    }

    public GpsAcquireService() {
        this(DEFAULT_GPS_LOST_CHECK_INTERVAL, DEFAULT_GPS_LOST_TIMEOUT_MILLIS);
    }

    public synchronized void addAcquireStateListener(GpsAcquireStateListener acquireStateListener) {
        // Cancels the running check first so at most one periodic task exists. A null listener
        // still cancels it and schedules no new one.
        unregisterGpsLostTask();
        if (acquireStateListener != null) {

            LOGGER.debug("addNewStateListener {}", acquireStateListener);
            gpsAcquireStateListeners.add(acquireStateListener);

            LOGGER.debug("Scheduling new checkGpsLostTask.");
            registerGpsLostTask();
        }
    }

    public synchronized void removeAcquireStateListener(GpsAcquireStateListener acquireStateListener) {
        gpsAcquireStateListeners.remove(acquireStateListener);
        if (gpsAcquireStateListeners.isEmpty()) {
            unregisterGpsLostTask();
        }

        LOGGER.debug("removeAcquireStateListener {} size {}", acquireStateListener,
                gpsAcquireStateListeners.size());
    }

    /**
     * Schedules the periodic check which fires {@link GpsAcquireStateListener#onLostStableGpsStream(Sensor)}
     * while satellites are found.
     */
    private void registerGpsLostTask() {
        // Initial delay is 0, so the first tick runs at once. Ticks do nothing until
        // satellitesFound is true.
        checkGpsLostTask = SchedulerHelper.schedule(new Runnable() {
            @Override
            public void run() {
                onCheckGpsLostTimerTick();
            }
        }, 0, gpsLostCheckInterval);
    }

    private void unregisterGpsLostTask() {
        if (checkGpsLostTask != null) {
            LOGGER.debug("Unregister checkGpsLostTask.");
            checkGpsLostTask.cancel();
            checkGpsLostTask = null;
        }

    }

    /**
     * Tries to detect if stable gps stream is established. <br />
     * Called for every received GpsReading.<br />
     * Important! Retrieves readings one by one, while multiple readings may be required.<br />
     * 
     * @see #REQUIRED_LOCATION_READINGS
     */
    public synchronized void onReadingAcquired(Sensor startedSensor, GpsReading reading) {
        // Remembered so notifyLost can still pass the sensor after resetAcquireState clears it.
        this.startedSensor = startedSensor;
        lastAcquiredReadings.add(reading);

        // Keeps only the newest REQUIRED_LOCATION_READINGS entries. With a limit of 1, the list
        // holds just the latest reading.
        while (lastAcquiredReadings.size() > REQUIRED_LOCATION_READINGS) {
            lastAcquiredReadings.remove(0);
        }

        LOGGER.debug("onReadingAcquired(), size is {}.", lastAcquiredReadings.size());

        // Must run after trimming because it may remove the reading just added. With a limit of 1,
        // a poor first fix empties the list and the size check below fails.
        checkLastPointAccuracy();

        // Once satellitesFound is true, accuracy filtering stops, so every later reading notifies
        // the listeners again.
        if (lastAcquiredReadings.size() >= REQUIRED_LOCATION_READINGS) {
            satellitesFound = true;
            LOGGER.debug("Entered satellitesFound=true state.");
            notifyFound(startedSensor);
        } else {
            LOGGER.debug("More points required.");
        }
    }

    private void notifyFound(Sensor startedSensor) {
        // The task is rescheduled only if at least one non-null listener was notified. With no
        // listeners, the lost check stays stopped.
        unregisterGpsLostTask();

        boolean needToRegisterGpsLostTimerTask = false;

        for (GpsAcquireStateListener acquireStateListener : gpsAcquireStateListeners) {
            if (acquireStateListener != null) {
                LOGGER.debug("Notify listener onFoundStableGpsStream(). {}",
                        acquireStateListener);

                needToRegisterGpsLostTimerTask = true;

                acquireStateListener.onFoundStableGpsStream(startedSensor);
            }
        }

        if (needToRegisterGpsLostTimerTask) {
            registerGpsLostTask();
        }
    }

    private void checkLastPointAccuracy() {
        if (!satellitesFound && !lastAcquiredReadings.isEmpty()) {
            GpsReading lastReceviedReading = getLastAcquiredReading();
            float acquiredAccuracy = lastReceviedReading.getAccuracy();

            if (acquiredAccuracy > MAX_ACCURACY) {
                LOGGER.debug("Invalid accuracy {}, drop last point.", acquiredAccuracy);
                lastAcquiredReadings.remove(lastAcquiredReadings.size() - 1);
            }
        }
    }

    /**
     * If stable GPS stream is lost - notifies listeners.
     */
    private synchronized void onCheckGpsLostTimerTick() {
        if (satellitesFound) {
            LOGGER.debug("In satellitesFound=true state, checking for lost gps stream.");
            GpsReading lastAcquiredReading = getLastAcquiredReading();
            // The reading's timestamp must be epoch milliseconds to compare with the wall clock.
            // Example: a sample 10 500 ms old exceeds the default 10 000 ms timeout and reports
            // loss.
            long lastSampleDelta = System.currentTimeMillis() - lastAcquiredReading.getTimestamp();
            if (lastSampleDelta > gpsLostTimeoutMillis) {
                LOGGER.debug("GPS lost, {} millis since last sample.", lastSampleDelta);
                notifyLost();
            }
        }
    }

    private void notifyLost() {
        // Captured before resetAcquireState sets startedSensor to null.
        Sensor stoppedSensor = startedSensor;

        // Reset happens before notifying, so later ticks see satellitesFound false and do not
        // report loss again. The task itself keeps running.
        resetAcquireState();

        for (GpsAcquireStateListener acquireStateListener : gpsAcquireStateListeners) {
            if (acquireStateListener != null) {
                LOGGER.debug("Notify listener onLostStableGpsStream(). {}", acquireStateListener);

                acquireStateListener.onLostStableGpsStream(stoppedSensor);
            }
        }
    }

    /**
     * Resets the acquire state, e.g. when stable gps stream is lost.
     */
    public synchronized void resetAcquireState() {
        LOGGER.debug("Reset.");
        satellitesFound = false;
        lastAcquiredReadings.clear();
        startedSensor = null;
    }

    /**
     * @return true if stable stream of location readings has been discovered.
     */
    public boolean areSatellitesFound() {
        return satellitesFound;
    }

    /**
     * @return reading (copy) if latest reading is available, null otherwise.
     */
    public synchronized GpsReading getAcquireReading() {
        GpsReading result = null;
        if (!lastAcquiredReadings.isEmpty()) {
            result = GpsReading.copy(getLastAcquiredReading());
        }

        return result;
    }

    private GpsReading getLastAcquiredReading() {
        // Throws on an empty list. satellitesFound true implies at least one reading, because
        // reset clears both together.
        return lastAcquiredReadings.get(lastAcquiredReadings.size() - 1);
    }

    /**
     * @param errorResourceId
     *            -- error code passed to the listeners
     */
    public synchronized void onInitializationError(int errorResourceId) {
        for (GpsAcquireStateListener stateListener : gpsAcquireStateListeners) {
            if (stateListener != null) {
                LOGGER.debug("initialization error(). {}", errorResourceId);
                stateListener.onGpsAcquireError(errorResourceId);
            }
        }
    }

    /**
     * Removes listeners and cancels any scheduled check; the acquire state is left as it is.
     */
    public synchronized void clearState() {
        LOGGER.debug("clearState");
        gpsAcquireStateListeners.clear();
        unregisterGpsLostTask();
    }

}
