/*
 * Supplies the Fitsmart sync layer with local user data and stores what it downloads. It provides
 * the user id, the bundled firmware asset and its version, a per-sensor stride calibration factor,
 * and the user configuration. It converts downloaded workout sessions and activity records into
 * local storage and starts a server sync after sessions are saved. The calibration methods look up
 * the sensor registered for BATELLI_SERVICE and key the stored calibration by that sensor's serial
 * number.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.app.Application;
import android.content.Context;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.client.model.accessory.DeviceCalibrationHelper;
import com.lorvidex.micoach.client.service.SyncWorkoutService;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationPreference;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityTrackingDownloadConverter;
import com.lorvidex.micoach.persistency.batelli.BatelliUserConfigurationConverter;
import com.lorvidex.micoach.persistency.batelli.BatelliUserConfigurationProvider;
import com.lorvidex.micoach.persistency.batelli.BatelliWorkoutDownloadConverter;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorActivityRecord;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSession;
import com.lorvidex.micoach.sensors.batelli.model.BatelliUserConfig;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.utils.ComparableVersion;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of an interface used to provide access to internal user data such as user configuration
 * settings
 * 
 */
public class DefaultBatelliDataProvider implements BatelliDataProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultBatelliDataProvider.class);

    /**
     * Batelli firmware version.
     */
    private static final String FIRMWARE_VERSION = "2.0.4";

    /**
     * The asset name comes from the version, giving "fw_update_2.0.4.bin"; changing
     * FIRMWARE_VERSION requires an asset with the matching name.
     */
    private static final String FIRMWARE_NAME = "fw_update_" + FIRMWARE_VERSION + ".bin";

    @Inject
    private BatelliUserConfigurationProvider userConfigurationProvider;

    @Inject
    private BatelliWorkoutDownloadConverter batelliWorkoutDownloadConverter;

    @Inject
    private BatelliActivityTrackingDownloadConverter batelliActivityTrackingConverter;

    @Inject
    private SyncWorkoutService syncWorkoutService;

    @Inject
    private SensorDatabase sensorDatabase;

    @Inject
    private StrideSensorCalibrationPreference calibrationPreference;

    @Inject
    private TimeProvider timeProvider;

    @Inject
    private NetworkPreferences networkPreferences;

    private Context context;

    /**
     * Construct a new default batelli data provider.
     * 
     * @param application The android application.
     */
    @Inject
    public DefaultBatelliDataProvider(final Application application) {
        context = application;
    }

    @Override
    public int getUserId() {
        return (int) networkPreferences.getUserId();
    }

    @Override
    public InputStream getFirmware() throws IOException {
        // A new stream is returned on each call, and the caller must close it. A missing asset
        // surfaces as an IOException.
        return context.getAssets().open(FIRMWARE_NAME);
    }

    @Override
    public String getBatelliFirmwareVersion() {
        return FIRMWARE_VERSION;
    }

    @Override
    public float getCalibrationFactor() {
        // The value 1.0 is returned when no Fitsmart sensor is registered, when no preference is
        // injected, or when no calibration is stored for the sensor's serial.
        float retVal = 1.0f;

        Sensor batelli = this.sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);

        if (batelli != null && calibrationPreference != null) {
            StrideSensorCalibrationPreference.Calibration cal =
                calibrationPreference.loadCalibrationProperties(batelli.getSerialNumber());

            if (cal != null) {
                retVal = cal.getCf();
            }
        }
        return retVal;
    }

    @Override
    public void setCalibrationFactor(final float calibrationFactor) {
        Sensor fitSmart = this.sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);

        if (fitSmart != null) {
            // The value stored is the one returned by DeviceCalibrationHelper, not the raw
            // argument, and it is stamped with the current time. If no sensor is registered,
            // nothing is saved.
            float validCalibrationFactor =
                DeviceCalibrationHelper.getValidCalibrationFactor(calibrationFactor, true);

            StrideSensorCalibrationPreference.Calibration newCalibration =
                new StrideSensorCalibrationPreference.Calibration(validCalibrationFactor,
                    timeProvider.now());
            calibrationPreference.save(fitSmart.getSerialNumber(), newCalibration);
        }
    }

    @Override
    public void resetCalibrationFactor() {
        // Storing 1.0 goes through the same validation and timestamping path as any other value.
        setCalibrationFactor(1.0f);
    }

    @Override
    public BatelliUserConfig getUserConfiguration() {
        try {
            // A DataAccessException from the provider becomes an unchecked IllegalStateException,
            // so callers get no checked failure.
            return BatelliUserConfigurationConverter
                .convertParcelable(userConfigurationProvider.get());
        }
        catch (DataAccessException e) {
            throw new IllegalStateException("Batelli user configuration not found");
        }
    }

    @Override
    public boolean saveBatelliSessions(final BatelliSensorSession[] sessionRecleiver) {
        LOGGER.info("persistSessionData numOfSessions: {}", sessionRecleiver.length);
        boolean ret = true;
        boolean shouldSyncToServer = false;
        Integer index = Integer.valueOf(0);
        // Each session is converted on its own, with a refresh before each one. A failure is
        // logged with its index and the loop continues. For example, with 3 sessions where the
        // second fails, the first and third are saved, syncAll runs, and false is returned. An
        // empty array returns true and does not sync.
        for (BatelliSensorSession session : sessionRecleiver) {
            try {
                batelliWorkoutDownloadConverter.refresh();
                batelliWorkoutDownloadConverter.convert(session);
                shouldSyncToServer = true;
            }
            catch (DataAccessException e) {
                LOGGER.error("Error converting session {}", index, e);
                ret = false;
            } 
            index++;
        }

        if (shouldSyncToServer) {
            syncWorkoutService.syncAll(null);
        }
        return ret;
    }

    @Override
    public String getBatelliMockSessionFilePath() {
        return userConfigurationProvider.getLocalSettingsService().getBatelliMockSessionFilePath();
    }

    @Override
    public boolean isApplicationFWVersionEqualsOrBelow(final String sensorFirmwareVersion) {
        // Returns true when the sensor's version is at least the bundled one. For example, "2.0.4"
        // and "2.1" give true, while "2.0.3" and null give false.
        return sensorFirmwareVersion != null
            && new ComparableVersion(sensorFirmwareVersion).compareTo(new ComparableVersion(
                FIRMWARE_VERSION)) >= 0;
    }

    @Override
    public boolean saveActivityRecord(final BatelliSensorActivityRecord activityRecord) {
        // isRecordValid is only logged; conversion is attempted whether or not the record is
        // valid.
        LOGGER.info("persistActivityRecord is valid: {}", activityRecord.isRecordValid());
        boolean ret = true;
        try {
            batelliActivityTrackingConverter.convert(activityRecord);
        }
        catch (DataAccessException e) {
            LOGGER.error("Error converting activityRecord", e);
            ret = false;
        }
        return ret;
    }
}
