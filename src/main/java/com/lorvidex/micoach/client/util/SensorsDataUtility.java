package com.lorvidex.micoach.client.util;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton holding flags shared between sensor components. Fields are plain and unsynchronized.
 */
@Singleton
public class SensorsDataUtility {

    private static Logger LOGGER = LoggerFactory.getLogger(SensorsDataUtility.class);
    private boolean stopGpsAndStride;
    private boolean playSensorStateNarrations;
    /**
     * Stopping is allowed by default. The other flags start false.
     */
    private boolean stopSensorsAllowed = true;
    private boolean startSearchingPlayed;

    /**
     * Constructor.
     */
    @Inject
    public SensorsDataUtility() {

    }

    /**
     * Sets whether stopping sensors is allowed.
     * 
     * @param stopSensorsAllowed
     *            stopSensorsAllowed
     */
    public void setStopSensorsAllowed(final boolean stopSensorsAllowed) {
        LOGGER.debug("stopSensorsAllowed {}", stopSensorsAllowed);
        this.stopSensorsAllowed = stopSensorsAllowed;

        // Allowing stops also clears the stop-searching flag. Disallowing leaves it unchanged.
        if (stopSensorsAllowed) {
            setStopSearchingForGpsAndStride(false);
        }

    }

    /**
     * Is stopping sensors allowed.
     * 
     * @return boolean stopping sensors allowed
     */
    public boolean isStopSensorsAllowed() {
        return stopSensorsAllowed;
    }

    /**
     * Set flag to stop searching for GPS and Stride.
     * 
     * @param stopSearchingForGpsAndStride
     *            boolean
     */
    public void setStopSearchingForGpsAndStride(final boolean stopSearchingForGpsAndStride) {
        // Set directly, whatever the value of stopSensorsAllowed.
        this.stopGpsAndStride = stopSearchingForGpsAndStride;
    }

    /**
     * stopSearchingForGpsAndStride.
     * 
     * @return boolean stopSearchingForGpsAndStride
     */
    public boolean stopGpsAndStride() {
        return stopGpsAndStride;
    }

    /**
     * setPlaySensorStateNarrations.
     * 
     * @param playSensorStateNarrations
     *            playSensorStateNarrations
     */
    public void setPlaySensorStateNarrations(final boolean playSensorStateNarrations) {
        this.playSensorStateNarrations = playSensorStateNarrations;
    }

    /**
     * playSensorStateNarrations.
     * 
     * @return boolean playSensorStateNarrations
     */
    public boolean playSensorStateNarrations() {
        return playSensorStateNarrations;
    }

    /**
     * isStartSearchingPlayed.
     * 
     * @return boolean isStartSearchingPlayed
     */
    public boolean isStartSearchingPlayed() {
        return startSearchingPlayed;
    }

    /**
     * setStartSearchingPlayed.
     * 
     * @param startSearchingPlayed
     *            boolean
     */
    public void setStartSearchingPlayed(final boolean startSearchingPlayed) {
        this.startSearchingPlayed = startSearchingPlayed;
    }

}
