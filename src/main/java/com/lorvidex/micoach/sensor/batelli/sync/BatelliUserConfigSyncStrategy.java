/*
 * Uploads the stored Batelli user configuration to a sensor and follows the result through sensor
 * service broadcasts. sync keeps the listener, registers this receiver for all events and then
 * sends the converted configuration. The reply arrives in onUserConfigUploadFinished or
 * sensorError. Each outcome, and a configuration that can't be read, updates the shared
 * preferences flags (clean on finish, dirty otherwise) and unregisters the receiver, so a later
 * sync has to register again.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.content.Context;

import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliUserConfigurationConverter;
import com.lorvidex.micoach.persistency.batelli.BatelliUserConfigurationProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The strategy for uploading the Batelli user's configuration to the sensor.
 */
public class BatelliUserConfigSyncStrategy extends SensorServiceBroadcastReceiver implements BatelliSyncStrategy {
    protected static final String LOG_BATELLI_WORKOUT_DOWNLOAD_FINISHED = "WORKOUT_DOWNLOAD_FINISHED";

    private static final Logger LOG = LoggerFactory.getLogger(BatelliUserConfigSyncStrategy.class.getSimpleName());

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    /**
     * Replaced on each sync call and may be null, which the finish callback checks before
     * notifying.
     */
    private SyncEventListener listener;

    private final Context context;

    private final BatelliUserConfigurationProvider userConfigurationProvider;

    /**
     * Constructor.
     *
     * @param context
     *            the context
     * @param userConfigurationProvider
     *            provider for the Batelli user's configuration
     */
    @Inject
    public BatelliUserConfigSyncStrategy(Context context, BatelliUserConfigurationProvider userConfigurationProvider) {
        this.context = context;
        this.userConfigurationProvider = userConfigurationProvider;
    }

    @Override
    public void endSync(Sensor sensor) {
        // intentionally left blank
    }

    @Override
    public void sync(Sensor sensor, SyncEventListener listener) {
        this.listener = listener;

        LOG.info("sync(sensor:{})", sensor);
        // Registration comes before the send so that the upload result broadcast can reach this
        // receiver's callbacks.
        registerForAllEvent(context);
        uploadConfig(sensor);
    }

    private void uploadConfig(Sensor sensor) {
        LOG.info("onBatelliPairFinished(sensor: {})", sensor);
        try {
            SensorHelper.sendData(context, sensor, ProvidedService.BATELLI_UPLOAD_USER_CONFIG,
                    BatelliUserConfigurationConverter.convertParcelable(userConfigurationProvider.get()));
            LOG.debug("User config upload initiated");
        } catch (DataAccessException e) {
            // A missing configuration marks the preferences dirty and unregisters before throwing,
            // so the receiver is not left registered when sync fails with IllegalStateException.
            batelliSharedPreferencesHelper.setDirty();
            unregister();
            throw new IllegalStateException("Batelli user configuration not found");
        }
    }

    @Override
    public void onUserConfigUploadFinished(Sensor sensor, BatelliData data) {
        LOG.info("onUserConfigUploadFinished(sensor: {}, success:{})", sensor, data.isSuccess());
        // The preferences become clean whether or not data.isSuccess() is true; the success flag
        // is only logged.
        batelliSharedPreferencesHelper.setClean();

        if (listener != null) {
            listener.onSyncFinished(sensor);
        }

        unregister();
    }

    @Override
    public void sensorError(Sensor sensor, ErrorData error) {
        LOG.info("sensorError(sensor:{}, error:{})", sensor, error.getErrorCode());
        LOG.debug("Error: {} during synchronization for sensor: {}", error, sensor);
        // Unlike the finish path, an error flags the settings as changed as well as dirty, and the
        // listener is not notified.
        batelliSharedPreferencesHelper.setSettingsChanged();
        batelliSharedPreferencesHelper.setDirty();
        unregister();
    }

    @Override
    public synchronized void unregister() {
        LOG.info("unregister receiver");
        super.unregister();
    }
}
