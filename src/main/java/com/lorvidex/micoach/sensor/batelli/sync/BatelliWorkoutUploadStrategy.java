/*
 * Sends the workout list from the provider to a Batelli sensor and reacts to the sensor service
 * broadcasts that report the result. sync keeps the listener, registers for all events and calls
 * uploadWorkouts. The finish callback marks the preferences clean, notifies the listener and
 * unregisters, while an error marks them dirty and unregisters without notifying.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.content.Context;

import com.lorvidex.micoach.batelli.BatelliWorkoutListProvider;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinitionHolder;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatelliWorkoutUploadStrategy extends SensorServiceBroadcastReceiver implements BatelliSyncStrategy {

    protected static final String LOG_BATELLI_WORKOUT_DOWNLOAD_FINISHED = "WORKOUT_DOWNLOAD_FINISHED";
    private static final Logger LOG = LoggerFactory.getLogger(BatelliWorkoutUploadStrategy.class.getSimpleName());

    private BatelliWorkoutListProvider batelliWorkoutListProvider;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    private final Context context;
    /**
     * Only logged in sync; nothing in this class assigns it, so it keeps the default false.
     */
    private boolean userConfigOnly;
    private SyncEventListener listener;

    @Inject
    public BatelliWorkoutUploadStrategy(Context context, BatelliWorkoutListProvider batelliWorkoutListProvider) {
        this.context = context;
        this.batelliWorkoutListProvider = batelliWorkoutListProvider;
    }

    @Override
    public void endSync(Sensor sensor) {
        // do nothing
    }

    @Override
    public void sync(Sensor sensor, SyncEventListener listener) {
        this.listener = listener;

        LOG.info("sync(sensor:{}, userConfigOnly:{})", sensor, userConfigOnly);

        // Registering before the upload lets the finish or error broadcast reach this receiver.
        registerForAllEvent(context);

        uploadWorkouts(sensor);
    }

    /**
     * Calling this directly instead of through sync sends the workouts but does not register this
     * receiver for the reply.
     */
    public void uploadWorkouts(Sensor sensor) {
        LOG.info("uploadWorkouts(sensor:{})", sensor);
        SensorHelper.sendData(context, sensor, ProvidedService.BATELLI_UPLOAD_WORKOUT,
                new BatelliWorkoutDefinitionHolder(batelliWorkoutListProvider.getList()));
    }


    @Override
    public void onWorkoutUploadFinished(Sensor sensor, BatelliData data) {
        // The success flag is only logged; the preferences become clean either way.
        LOG.info("onWorkoutUploadFinished(sensor:{}, success: {})", sensor, data.isSuccess());
        // do not handle as an error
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

        // The listener is not told about the error, so a caller waiting for onSyncFinished gets no
        // callback on this path.
        batelliSharedPreferencesHelper.setDirty();

        unregister();
    }

    @Override
    public synchronized void unregister() {
        LOG.info("unregister receiver");
        super.unregister();
    }
}
