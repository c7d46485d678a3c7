/*
 * GPS status icon that also swaps its drawable, using g_p_s_low for SENSOR_CONNECTED_LOW and
 * ic_sensor_gps for every other state, before the GPS device check and the base tint rules run.
 */
package com.lorvidex.micoach.ui.home.sensor;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.inworkout.SensorState;

public class SensorStatusIconGpsWithLowIndication extends SensorStatusIconGps
{

    public SensorStatusIconGpsWithLowIndication( Context context )
    {
        super(context);
    }

    public SensorStatusIconGpsWithLowIndication( Context context, AttributeSet attrs )
    {
        super(context, attrs);
    }

    public SensorStatusIconGpsWithLowIndication( Context context, AttributeSet attrs, int defStyle )
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setSensorState( SensorState state )
    {
        // The image is set on every update, so any later state restores the regular drawable, and
        // the tint chosen by the parent is then applied over whichever image is shown.
        if (state == SensorState.SENSOR_CONNECTED_LOW)
        {
            setImageResource(R.drawable.g_p_s_low);
        }
        else
        {
            setImageResource(R.drawable.ic_sensor_gps);
        }

        super.setSensorState(state);
    }

}
