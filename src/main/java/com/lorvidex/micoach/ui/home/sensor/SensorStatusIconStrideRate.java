/*
 * Status icon for the STRIDE service. During a recorded workout it shows UNKNOWN instead of the
 * reported state when the SDM workout setting is off and either the FS temporary flag is set or
 * Batelli dual mode is off.
 */
package com.lorvidex.micoach.ui.home.sensor;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.ui.inworkout.SensorState;

public class SensorStatusIconStrideRate extends SensorStatusIcon
{
    public SensorStatusIconStrideRate( Context context )
    {
        super(context);
    }

    public SensorStatusIconStrideRate( Context context, AttributeSet attrs )
    {
        super(context, attrs);
    }

    public SensorStatusIconStrideRate( Context context, AttributeSet attrs, int defStyle )
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected ProvidedService getTargetedService()
    {
        return ProvidedService.STRIDE;
    }

    @Override
    protected void setSensorState( SensorState state )
    {
        // Example: while recording, with SDM off and the FS temporary flag set, the flag is true
        // whatever dual mode is, so UNKNOWN is shown; outside a recording the flag is always
        // false.
        boolean showUnknownStateForSDMSensor = coachingContext.isRecordingWorkout()
                && ( !localSettingsService.isSDMEnabledForWorkout() &&
                ( localSettingsService.isFSTemporaryDisabled() ||
                        !localSettingsService.isBatelliDualModeEnabledForWorkout() ) );

        super.setSensorState(showUnknownStateForSDMSensor ? SensorState.UNKNOWN : state);
    }
}
