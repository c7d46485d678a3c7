package com.lorvidex.micoach.client.service.workout.controller;

import android.content.Context;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.exception.UnexpectedSensorOperationException;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for heart rate monitor and stride sensor.
 * 
 */
public class SensorController {

    /** Logger */
    private static final Logger LOGGER = LoggerFactory.getLogger(SensorController.class);

    /** Application context */
    private Context context;

    /** Sensor database */
    private SensorDatabase database;

    /** Coaching context */
    private CoachingContext coachingContext;

    /**
     * Constructor.
     * 
     * @param context
     *            context, its application context is kept
     * @param database
     *            sensor database
     * @param coachingContext
     *            coaching context
     */
    @Inject
    public SensorController(Context context, SensorDatabase database, CoachingContext coachingContext) {
        // The application context is kept instead of the passed one, so the controller does not
        // keep an activity or service context alive.
        this.context = context.getApplicationContext();
        this.database = database;
        this.coachingContext = coachingContext;
    }

    // Actions

    /**
     * Starts all sensors declared in the specified configuration.
     * 
     * @param sessionConfiguration
     *            sensor configuration to use
     * @throws UnexpectedSensorOperationException
     *             if sensors could not be started
     */
    public void start(SessionConfiguration sessionConfiguration) throws UnexpectedSensorOperationException {
        LOGGER.debug("SensorController start");
        // A null configuration starts no sensors and raises no error.
        startRequestedSensors(sessionConfiguration);
    }

    /**
     * Stops all running sensors if no workout is being recorded. A Batelli sensor is retained instead.
     */
    public void stop() {
        // Nothing is stopped while a workout is being recorded. Otherwise, if a Batelli sensor is
        // registered, that sensor is retained instead of stopAll being called.
        if (!coachingContext.isRecordingWorkout()) {
            Sensor batelliSensor = database.getSensorForService(ProvidedService.BATELLI_SERVICE);
            if (batelliSensor != null) {
                SensorHelper.retainSensor(context, batelliSensor);
            }
            else {
                SensorHelper.stopAll(context);
            }
        }
    }

    /**
     * Start all sensors requested by current active configuration.
     * 
     * @param sessionConfiguration
     *            session configuration to request sensors from
     * 
     */
    private void startRequestedSensors(SessionConfiguration sessionConfiguration) {
        if (sessionConfiguration != null) {
            // Heart rate and stride are requested independently, so neither, either or both may
            // start.
            if (sessionConfiguration.isHrm()) {
                startSensor(ProvidedService.HEART_RATE);
            }

            if (sessionConfiguration.isSdm()) {
                startSensor(ProvidedService.STRIDE);
            }
        }
    }

    /**
     * Helper to start a sensor.
     * 
     * @param providedService
     *            service which will be served by the sensor
     */
    public void startSensor(ProvidedService providedService) {
        Sensor sensor = database.getSensorForService(providedService);
        // A service with no registered sensor is skipped silently.
        if (sensor != null) {
            SensorHelper.startSensor(context, sensor, providedService);
        }
    }

    /**
     * Helper to stop a sensor.
     * 
     * @param providedService
     *            service which is served by the sensor
     */
    public void stopSensor(ProvidedService providedService) {
        Sensor sensor = database.getSensorForService(providedService);
        // As with starting, a service with no registered sensor is skipped silently.
        if (sensor != null) {
            SensorHelper.stopSensor(context, sensor);
        }
    }

    /**
     * Getter.
     * 
     * @return sensor database
     */
    public SensorDatabase getSensorDatabase() {
        return database;
    }

}
