/*
 * Reacts to workout lifecycle events for coaching. When a workout starts it registers a
 * calibration listener with the calibration service, and when one finishes it stops the coaching
 * service. The inner listener plays the interruption tone through the trigger manager after a
 * successful sensor calibration, and calls an empty helper on either outcome.
 */
package com.lorvidex.micoach.client.ui.go;

import android.content.Context;

import com.lorvidex.micoach.client.batelli.calibration.BatelliCalibrationError;
import com.lorvidex.micoach.client.batelli.calibration.BatelliCalibrationService;
import com.lorvidex.micoach.client.batelli.calibration.CalibrationEventListener;
import com.lorvidex.micoach.client.coaching.WorkoutEventListener;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationPreference;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.ui.common.ServiceIntentFactory;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

public class MicoachWorkoutEventListener implements WorkoutEventListener
{
    private TriggerManager triggerManager;
    private BatelliCalibrationService batelliCalibrationService;

    /**
     * Built by Guice with both collaborators, which it keeps for its whole lifetime.
     */
    @Inject
    public MicoachWorkoutEventListener(TriggerManager triggerManager, BatelliCalibrationService batelliCalibrationService)
    {
        this.triggerManager = triggerManager;
        this.batelliCalibrationService = batelliCalibrationService;
    }
    
    @Override
    public void onWorkoutStarted(Context context, ScheduledWorkout scheduledWorkout)
    {
        // A new inner listener is handed over on every workout start; being a non-static inner
        // class, it reaches triggerManager through this instance.
        batelliCalibrationService.setCalibrationEventListener(new MicoachCalibrationEventListener());
    }

    @Override
    public void onWorkoutFinished(Context context, CompletedWorkout completedWorkout)
    {
        // Stops the service named by the coaching intent; the completed workout itself is not read
        // here.
        context.stopService(ServiceIntentFactory.getCoachingServiceIntent(context));
    }

    private class MicoachCalibrationEventListener implements CalibrationEventListener
    {
        @Override
        public void onSuccess(Sensor sensor, StrideSensorCalibrationPreference.Calibration calibration)
        {
            // The helper runs first and then the tone; the calibration value is not read.
            showCalibrationFactorChangedNotificationForBatelli(sensor.getName());
            triggerManager.fireTrigger(Trigger.INTERRUPTION_TONE);
        }
        
        @Override
        public void onError(Sensor sensor, BatelliCalibrationError error)
        {
            showCalibrationFailed();
        }

        /**
         * Called when calibration has succeeded. Currently shows nothing.
         * 
         * @param deviceName name of the calibrated sensor
         */
        private void showCalibrationFactorChangedNotificationForBatelli(String deviceName)
        {
        }

        /**
         * Called when calibration has failed. Currently shows nothing.
         */
        private void showCalibrationFailed()
        {
        }
    }
}
