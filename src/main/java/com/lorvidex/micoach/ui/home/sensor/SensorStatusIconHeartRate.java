/*
 * Status icon for the HEART_RATE service. During a recorded workout it shows UNKNOWN instead of
 * the reported state when the HRM workout setting is off and either the FS temporary flag is set
 * or Batelli dual mode is off.
 */
package com.lorvidex.micoach.ui.home.sensor;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.ui.inworkout.SensorState;

public class SensorStatusIconHeartRate extends SensorStatusIcon
{
    public SensorStatusIconHeartRate( Context context )
    {
        super(context);
    }

    public SensorStatusIconHeartRate( Context context, AttributeSet attrs )
    {
        super(context, attrs);
    }

    public SensorStatusIconHeartRate( Context context, AttributeSet attrs, int defStyle )
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setSensorState( SensorState state )
    {
        // Example: while recording, with HRM off, FS not temporarily disabled and dual mode on,
        // the flag is false and the real state passes through; turning dual mode off makes it
        // true, so UNKNOWN is shown.
        boolean showUnknownStateForHRSensor = coachingContext.isRecordingWorkout()
                && ( !localSettingsService.isHRMEnabledForWorkout() &&
                ( localSettingsService.isFSTemporaryDisabled() ||
                        !localSettingsService.isBatelliDualModeEnabledForWorkout() ) );

        super.setSensorState(showUnknownStateForHRSensor ? SensorState.UNKNOWN : state);
    }

    @Override
    protected ProvidedService getTargetedService()
    {
        return ProvidedService.HEART_RATE;
    }

}
