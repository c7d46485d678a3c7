package com.lorvidex.micoach.client.service.accessory;

import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationPreference.Calibration;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessoryType;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.DeviceAccessoryService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility for handling tasks for calibrating a Stride Sensor.
 * 
 */
public class StrideSensorCalibrationHelper {

    /**
     * Get log instance.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(StrideSensorCalibrationHelper.class);

    /**
     * Minimum distance for calibration.
     */
    private static final float MIN_DISTANCE = 0.40f;

    /**
     * Minimum calibration factor for calibration.
     */
    private static final float MIN_CALIBRATION_FACTOR = 0.5f;

    /**
     * Maximum calibration factor for calibration.
     */
    private static final float MAX_CALIBRATION_FACTOR = 1.5f;

    /**
     * Default calibration factor.
     */
    private static final float DEFAULT_CALIBRATION_FACTOR = 1f;

    /**
     * Serial number value meaning no serial is set.
     */
    private static final String NO_SERIAL = "";

    /**
     * Shared "not found" result of both finders; the identity check in
     * loadCalibrationFactorForStrideSensor relies on this being one instance, so it must not be
     * modified.
     */
    private static final DeviceAccessory EMPTY_ACCESSORY = new DeviceAccessory();

    static {
        // A timestamp of -1 sorts below any real entry stamped at 0 or later, so selectRecent
        // picks a found entry over this one.
        EMPTY_ACCESSORY.setLastUpdated(-1L);
    }

    /**
     * Local factor storage
     */
    private StrideSensorCalibrationPreference preferences;

    /**
     * User profile service.
     */
    private UserProfileService userProfileService;

    /**
     * Device accessory persistency service.
     */
    private DeviceAccessoryService deviceAccessoryService;

    private SensorDatabase sensorDatabase;

    private TimeProvider timeProvider;

    @Inject
    public StrideSensorCalibrationHelper(final StrideSensorCalibrationPreference preferences,
            final UserProfileService userProfileService, final DeviceAccessoryService deviceAccessoryService,
            final SensorDatabase sensorDatabase, TimeProvider timeProvider) {
        this.preferences = preferences;
        this.userProfileService = userProfileService;
        this.deviceAccessoryService = deviceAccessoryService;
        this.sensorDatabase = sensorDatabase;
        this.timeProvider = timeProvider;
    }

    /**
     * Use most recently updated information found in locally persisted/user profile.
     * 
     * @param sdmAccessory
     *            the Stride sensor.
     */
    public void loadCalibrationFactorForStrideSensor(DeviceAccessory sdmAccessory) {
        // These defaults are written back when the serial is empty or the selected factor is below
        // the minimum.
        float cf = 1;
        long lastUpdated = 0;

        String serialNumber = sdmAccessory.getSerialNum();
        // Only the empty serial skips the lookups.
        if (!NO_SERIAL.equals(serialNumber)) {

            // look in user profile
            DeviceAccessory sdmFromProfile = findSdmInProfile(serialNumber);

            // look in local preferences using serial
            DeviceAccessory sdmFromLocal = findSdmInLocalPreferences(serialNumber);

            // which is more recent?
            DeviceAccessory selected = selectRecent(sdmFromProfile, sdmFromLocal);

            if (selected != null) {
                // Only the lower bound is checked here, so a stored factor above
                // MAX_CALIBRATION_FACTOR is still applied.
                if (selected.getCalibrationFactor() >= MIN_CALIBRATION_FACTOR) {
                    cf = selected.getCalibrationFactor();
                    lastUpdated = selected.getLastUpdated();
                    LOGGER.debug("Calibration factor for serial {} found: {}", serialNumber, cf);
                }

                // The profile entry also wins ties, so a local entry that is no newer is deleted.
                // Nothing is removed when the local lookup found nothing.
                if (selected == sdmFromProfile && sdmFromLocal != EMPTY_ACCESSORY) {
                    preferences.remove(serialNumber);
                }
            }
        }

        // Always overwrites the accessory's values, even when nothing was found.
        sdmAccessory.setCalibrationFactor(cf);
        sdmAccessory.setLastUpdated(lastUpdated);
    }

    /**
     * Find SDM with the given serial in current user profile.
     * 
     * @param serialNumber
     *            the serial number to find.
     * @return empty accessory or the accessory found.
     */
    private DeviceAccessory findSdmInProfile(String serialNumber) {
        DeviceAccessory retval = EMPTY_ACCESSORY;
        Collection<DeviceAccessory> deviceAccessories = userProfileService.getUserProfile().getDeviceAccessories();
        if (deviceAccessories != null) {

            for (DeviceAccessory dev : deviceAccessories) {
                // Matches only stride device types, so another accessory with the same serial is
                // ignored.
                if (DeviceAccessoryType.STRIDE_DEVICES.contains(dev.getType())) {

                    if (serialNumber.equals(dev.getSerialNum())) {
                        retval = dev;
                        break;
                    }
                }
            }
        }

        return retval;
    }

    /**
     * Find an accessory with the given serial in local preferences.
     * 
     * @param serialNumber
     *            serial to look for.
     * @return empty accessory or found accessory.
     */
    private DeviceAccessory findSdmInLocalPreferences(String serialNumber) {
        DeviceAccessory retval = EMPTY_ACCESSORY;

        // get any local properties for the Stride
        Calibration properties = preferences.loadCalibrationProperties(serialNumber);
        if (properties != null) {
            // Builds a separate accessory so the local entry can be compared with the profile
            // entry by timestamp. Only serial, factor and timestamp are set.
            retval = new DeviceAccessory();
            retval.setSerialNum(serialNumber);
            retval.setCalibrationFactor(properties.getCf());
            retval.setLastUpdated(properties.getLastUpdated());
        }

        return retval;
    }

    /**
     * Select most recent {@link DeviceAccessory}. The most recently updated is considered the "most recent".
     * 
     * @param first
     *            the first accessory.
     * @param second
     *            the second accessory.
     * @return the most recently updated of the two.
     */
    private DeviceAccessory selectRecent(DeviceAccessory first, DeviceAccessory second) {
        long firstUpdated = first.getLastUpdated();
        long secondUpdated = second.getLastUpdated();
        DeviceAccessory retval;

        // Ties go to the first argument, which the caller passes as the profile entry. If both are
        // EMPTY_ACCESSORY (-1 and -1), the first is returned.
        if (firstUpdated >= secondUpdated) {
            retval = first;
        } else {
            retval = second;
        }

        return retval;
    }

    /**
     * @param completedWorkout
     *            the completed workout.
     * @param measuredDistance
     *            the measured distance.
     * @param userDistance
     *            the user distance.
     * @param calibrateSensor
     *            true to calibrate the sensor. false to only calibrate the workout distance.
     * @return true if the workout distance was calibrated.
     */
    public boolean calibrateDistanceForWorkout(CompletedWorkout completedWorkout, float measuredDistance,
            float userDistance, boolean calibrateSensor) {

        boolean retval = false;

        // do not calibrate workout that did not use stride sensor
        if (completedWorkout.isWorkoutUsedSs()) {

            // calculate the calibration factor
            float newFactor = computeCalibrationFactorForDistance(measuredDistance, userDistance);

            // grab the device -- if it is Batelli then use the internal serial
            DeviceAccessory sdmDevice = completedWorkout.getSdmDeviceAccessory();
            // A null device or an empty serial is only logged, and the method returns false.
            if (sdmDevice != null && !NO_SERIAL.equals(sdmDevice.getSerialNum())) {

                String serialNumber = sdmDevice.getSerialNum();
                // For Batelli, the local preference is keyed by the serial read from the sensor
                // database. The persisted accessory and the log still use the accessory's own
                // serial.
                if (DeviceAccessoryHelper.isBatelliSDMSensor(sdmDevice)) {
                    serialNumber = readBatelliSerialNumber();
                }

                // The same factor and timestamp go to both the persisted accessory and the local
                // preference.
                Calibration calibration = new Calibration(newFactor, timeProvider.now());
                // update recorded workout
                sdmDevice.setUsedInWorkout(true);

                // persist updated device accessory and set in calibration status
                persistUpdatedDeviceAccessory(sdmDevice, calibration);

                // set factor in statistics
                completedWorkout.getStatistics().setCalibrationFactor(newFactor);

                // set new value in locally store preferences
                if (calibrateSensor && isCalibrationFactorValid(newFactor) && isMeasuredDistanceValid(measuredDistance)) {
                    // The accessory and the workout statistics get the new factor unconditionally.
                    // The local preference is saved only when the factor is in [0.5, 1.5] and the
                    // measured distance is at least 0.40. For example, 5.0 measured and 5.5
                    // entered gives 1.1, which is saved; 2.0 measured and 4.0 entered gives 2.0,
                    // which is not saved.
                    preferences.save(serialNumber, calibration);
                }

                LOGGER.debug("Recalibrated factor for {} is {}.", sdmDevice.getSerialNum(), newFactor);
                // Returns true even if persisting failed, because persistUpdatedDeviceAccessory
                // only logs DataAccessException.
                retval = true;
            } else {
                LOGGER.error("Invalid device accessory supplied {} for workout {}.", sdmDevice,
                        completedWorkout.getWorkoutTs());
            }
        }

        return retval;
    }

    /**
     * @return the internal serial number for the Batelli SDM.
     */
    private String readBatelliSerialNumber() {
        // Returns null when no sensor provides BATELLI_SERVICE.
        String retval = null;

        Sensor sensorForService = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
        if (sensorForService != null) {
            retval = sensorForService.getSerialNumber();
        }

        return retval;
    }

    /**
     * Compute the calibration factor for the given measured and user distances.
     * 
     * @param measuredDistance
     *            the measured distance.
     * @param userDistance
     *            the real distance.
     * @return the calibration factor (user distance / measured distance).
     */
    public float computeCalibrationFactorForDistance(float measuredDistance, float userDistance) {
        float cf = DEFAULT_CALIBRATION_FACTOR;
        // A zero or negative distance keeps the default 1, which also avoids dividing by zero. For
        // example, 10.0 measured and 10.5 entered gives 1.05.
        if (measuredDistance > 0 && userDistance > 0) {
            cf = userDistance / measuredDistance;
        }

        return cf;
    }

    /**
     * Determine if the two given distances will result in a valid calibration factor.
     * 
     * @param measuredDistance
     *            the measured distance.
     * @param userDistance
     *            the real distance.
     * @return true if the two distances will produce a valid calibration factor.
     */
    public boolean willProduceValidCalibrationFactor(float measuredDistance, float userDistance) {
        // Both checks are needed. For zero distances the computed factor falls back to 1, which
        // passes the range check, so only the distance check rejects them. For 0.40 and 0.80, the
        // distances pass but the factor 2.0 fails.
        boolean result = true;

        if (!isMeasuredDistanceValid(measuredDistance) || !isUserDistanceValid(userDistance)) {
            result = false;
        }

        if (!isCalibrationFactorValid(computeCalibrationFactorForDistance(measuredDistance, userDistance))) {
            result = false;
        }

        return result;
    }

    /**
     * @param calibrationFactor
     *            the calibration factor.
     * @return true if the calibration factor is valid.
     */
    public boolean isCalibrationFactorValid(float calibrationFactor) {
        boolean result = false;

        // Both bounds are inclusive. NaN fails both comparisons.
        if (calibrationFactor >= MIN_CALIBRATION_FACTOR && calibrationFactor <= MAX_CALIBRATION_FACTOR) {
            result = true;
        }

        return result;
    }

    /**
     * 
     * @param measuredDistance
     *            the distance.
     * @return true if the measured distance is valid.
     */
    public boolean isMeasuredDistanceValid(float measuredDistance) {
        boolean result = false;

        // 0.40 itself counts as valid.
        if (measuredDistance >= MIN_DISTANCE) {
            result = true;
        }

        return result;
    }

    /**
     * @param userDistance
     *            the distance.
     * @return true if the user distance is valid.
     */
    private boolean isUserDistanceValid(float userDistance) {
        boolean result = false;

        if (userDistance >= MIN_DISTANCE) {
            result = true;
        }

        return result;
    }

    /**
     * Update the given device accessory and persist it.
     * 
     * @param sdmDevice
     *            the device to update.
     * @param calibration
     *            the new calibration factor to set.
     */
    private void persistUpdatedDeviceAccessory(DeviceAccessory sdmDevice, Calibration calibration) {
        try {
            // The caller's accessory is changed before the update, so it keeps the new values even
            // if updateList throws.
            sdmDevice.setCalibrationFactor(calibration.getCf());
            sdmDevice.setLastUpdated(calibration.getLastUpdated());
            deviceAccessoryService.updateList(Arrays.asList(sdmDevice));
        } catch (DataAccessException e) {
            LOGGER.error("Unable to update device accessory with new calibration factor.", e);
        }
    }

    /**
     * Reset the stored preferences for the given serial number.
     * 
     * @param strideSerialNumber
     *            the stride serial number.
     */
    public void resetCalibrationFactorForStride(String strideSerialNumber) {
        // A fresh timestamp makes this reset newer than older profile entries when selectRecent
        // compares them.
        if (preferences != null) {
            preferences.save(strideSerialNumber, new Calibration(DEFAULT_CALIBRATION_FACTOR, timeProvider.now()));
        }
    }
}
