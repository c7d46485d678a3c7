/*
 * Reuses the sensor main screen's icon, title and title description for the yes branch. It swaps
 * in the second-step description and a big-button layout labelled OK.
 */
package com.lorvidex.micoach.ui.inworkout.sensors.error.sensor;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.inworkout.sensors.error.ErrorLayoutButtonsType;

public class SensorYesErrorLayout extends SensorMainErrorLayout
{
    public SensorYesErrorLayout( Context context )
    {
        super( context );
    }

    public SensorYesErrorLayout( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public SensorYesErrorLayout( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    @Override
    protected String getDescriptionText()
    {
        return getResources().getString( R.string.error_screen_missing_sensors_second_description );
    }

    @Override
    protected int getErrorLayoutButtonsType()
    {
        // BigButton pairs with the OK label below; the inherited main screen overrides neither of
        // these two getters.
        return ErrorLayoutButtonsType.BigButton;
    }

    @Override
    protected String getBigButtonText()
    {
        return getResources().getString( R.string.kOKCmndStr );
    }

    @Override
    protected String getUnderLineText()
    {
        // Null replaces the inherited dismiss text instead of falling back to it.
        return null;
    }
}
