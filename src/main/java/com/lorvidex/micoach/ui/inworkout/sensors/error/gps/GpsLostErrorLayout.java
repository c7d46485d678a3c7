/*
 * Configures the flipper-based GPS-lost error screen by handing resource ids and analytics strings
 * to its base class. It has no behavior of its own. The ids name the inflated layout, the flipper
 * and its main, yes and no child views. The strings give the event id, its parameter key, the
 * values logged for dismiss, yes and no, and one screen event id for each of the three children.
 */
package com.lorvidex.micoach.ui.inworkout.sensors.error.gps;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.inworkout.sensors.error.BaseFlipperErrorLayout;

public class GpsLostErrorLayout extends BaseFlipperErrorLayout
{

    public GpsLostErrorLayout( Context context )
    {
        this( context, null );
    }

    public GpsLostErrorLayout( Context context, AttributeSet attrs )
    {
        this( context, attrs, 0 );
    }

    public GpsLostErrorLayout( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.gps_lost_error;
    }

    @Override
    protected int getMainViewId()
    {
        // Each of these ids should name a view inside the gps_lost_error layout returned above,
        // matching its gps_lost_error prefix.
        return R.id.gps_lost_error_main_layout;
    }

    @Override
    protected int getYesViewId()
    {
        return R.id.gps_lost_error_yes_layout;
    }

    @Override
    protected int getNoViewId()
    {
        return R.id.gps_lost_error_no_layout;
    }

    @Override
    protected int getFlipperViewId()
    {
        return R.id.gps_lost_error_view_flipper;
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
        // This event id and the parameter key go with the dismiss, yes and no values above, which
        // are the same strings the sensor screen uses.
        return "GPS lost_tall buildings";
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
        return "Error Gps Lost Main Screen";
    }

    @Override
    protected String getFlurryYesScreenEventId()
    {
        return "Error Gps Lost Yes Screen";
    }

    @Override
    protected String getFlurryNoScreenEventId()
    {
        return "Error Gps Lost No Screen";
    }
}
