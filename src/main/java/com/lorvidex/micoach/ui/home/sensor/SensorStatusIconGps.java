/*
 * Status icon for the LOCATION service that checks the device before the base tinting runs. When
 * the run service reports GPS enabled but the device has GPS off or the location permission is
 * missing, a device-disabled tint replaces whatever state was reported.
 */
package com.lorvidex.micoach.ui.home.sensor;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.ui.animation.BlinkAnimationHelper;
import com.lorvidex.micoach.ui.inworkout.SensorState;

public class SensorStatusIconGps extends SensorStatusIcon
{

    public SensorStatusIconGps( Context context )
    {
        super(context);
    }

    public SensorStatusIconGps( Context context, AttributeSet attrs )
    {
        super(context, attrs);
    }

    public SensorStatusIconGps( Context context, AttributeSet attrs, int defStyle )
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected ProvidedService getTargetedService()
    {
        return ProvidedService.LOCATION;
    }

    @Override
    protected void setSensorState( SensorState state )
    {
        if (sensorsRunService.isGPSEnabled()
                && (!sensorsRunService.isGPSEnabledOnDevice() || !PermissionHelper.hasGPSPermission(getContext())))
        {
            // The device-disabled tint replaces the state tint and any blink is stopped, so a
            // SENSOR_LOST state does not blink in this case; the return skips the base logic
            // entirely.
            setColorFilter(getColor(R.color.sensor_state_device_disabled));
            BlinkAnimationHelper.stopBlinking(this);
            return;
        }
        super.setSensorState(state);
    }

}
