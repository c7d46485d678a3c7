/*
 * Configures the flipper-based sensor-error screen by handing resource ids and analytics strings
 * to its base class. It has no behavior of its own. The ids name the inflated layout, the flipper
 * and its main, yes and no child views. The strings give the event id, its parameter key, the
 * values logged for dismiss, yes and no, and one screen event id for each child.
 */
package com.lorvidex.micoach.ui.inworkout.sensors.error.sensor;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.inworkout.sensors.error.BaseFlipperErrorLayout;

public class SensorErrorLayout extends BaseFlipperErrorLayout
{

    public SensorErrorLayout( Context context )
    {
        this( context, null );
    }

    public SensorErrorLayout( Context context, AttributeSet attrs )
    {
        this( context, attrs, 0 );
    }

    public SensorErrorLayout( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.sensor_error;
    }

    @Override
    protected int getMainViewId()
    {
        // Each of these ids should name a view inside the sensor_error layout returned above,
        // matching its sensor_error prefix.
        return R.id.sensor_error_main_layout;
    }

    @Override
    protected int getYesViewId()
    {
        return R.id.sensor_error_yes_layout;
    }

    @Override
    protected int getNoViewId()
    {
        return R.id.sensor_error_no_layout;
    }

    @Override
    protected int getFlipperViewId()
    {
        return R.id.sensor_error_view_flipper;
    }

    @Override
    protected String getFlurryDismissValue()
    {
        return "dismiss";
    }

    @Override
    protected String getFlurryYesValue()
    {
        return "yes";
    }

    @Override
    protected String getFlurryNoValue()
    {
        return "no";
    }

    @Override
    protected String getFlurryEventId()
    {
        // Only this event id and the per-screen ids differ from the GPS-lost screen; the parameter
        // key and the three logged values are the same strings.
        return "Sensor data lost";
    }

    @Override
    protected String getFlurryParameter()
    {
        return "parameter";
    }

    @Override
    protected String getFlurryMainScreenEventId()
    {
        // These per-screen event ids are separate from the event id above, one for each child view
        // the flipper holds.
        return "Error Sensor Main Screen";
    }

    @Override
    protected String getFlurryYesScreenEventId()
    {
        return "Error Sensor Yes Screen";
    }

    @Override
    protected String getFlurryNoScreenEventId()
    {
        return "Error Sensor Lost No Screen";
    }
}
