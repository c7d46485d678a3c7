/*
 * Status icon for the BATELLI_SERVICE entry of the state map that shows its state by opacity
 * alone.
 */
package com.lorvidex.micoach.ui.home.sensor;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.ui.inworkout.SensorState;

public class SensorStatusIconFitSmart extends SensorStatusIcon
{
    public SensorStatusIconFitSmart( Context context )
    {
        super(context);
    }

    public SensorStatusIconFitSmart( Context context, AttributeSet attrs )
    {
        super(context, attrs);
    }

    public SensorStatusIconFitSmart( Context context, AttributeSet attrs, int defStyle )
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected ProvidedService getTargetedService()
    {
        return ProvidedService.BATELLI_SERVICE;
    }

    @Override
    protected void setSensorState( SensorState state )
    {
        // The base version is not called, so no tint or blink is applied; UNKNOWN and
        // SENSOR_DISABLED dim the icon to 0.192 alpha, and any other state, for example
        // SENSOR_LOST, makes it fully opaque.
        switch (state)
        {
            case UNKNOWN:
            case SENSOR_DISABLED:
                setAlpha(0.192f);
                break;

            default:
                setAlpha(1.0f);
                break;
        }
    }
}
