/*
 * Supplies the first sensor-error screen's content to its base: a large sensors icon, a title, a
 * title description, the first description and a dismiss underline text. The yes and no screens
 * subclass it. They keep the icon, title and title description and override the description, the
 * buttons type, the button label and the underline text.
 */
package com.lorvidex.micoach.ui.inworkout.sensors.error.sensor;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.inworkout.sensors.error.BaseErrorChildLayout;

public class SensorMainErrorLayout extends BaseErrorChildLayout
{
    public SensorMainErrorLayout( Context context )
    {
        super( context );
    }

    public SensorMainErrorLayout( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public SensorMainErrorLayout( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    @Override
    protected int getImageResId()
    {
        return R.drawable.ic_sensorsbigicon;
    }

    @Override
    protected String getTitleText()
    {
        return getResources().getString( R.string.error_screen_missing_sensors_title );
    }

    @Override
    protected String getTitleDescriptionText()
    {
        return getResources().getString( R.string.error_screen_missing_sensors_title_description );
    }

    @Override
    protected String getDescriptionText()
    {
        // The yes and no subclasses override this with their own second-step text.
        return getResources().getString( R.string.error_screen_missing_sensors_first_description );
    }

    @Override
    protected String getUnderLineText()
    {
        return getResources().getString( R.string.error_screen_dismiss );
    }
}
