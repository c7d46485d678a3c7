/*
 * Supplies the first GPS-lost screen's content to its base: a large GPS icon, a title, a title
 * description, the first description and a dismiss underline text. The yes and no screens subclass
 * it. They keep the icon, title and title description and replace the description, the buttons
 * type, the button label and the underline text.
 */
package com.lorvidex.micoach.ui.inworkout.sensors.error.gps;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.inworkout.sensors.error.BaseErrorChildLayout;

public class GpsLostMainErrorLayout extends BaseErrorChildLayout
{
    public GpsLostMainErrorLayout( Context context )
    {
        super( context );
    }

    public GpsLostMainErrorLayout( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public GpsLostMainErrorLayout( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    @Override
    protected int getImageResId()
    {
        return R.drawable.ic_gpsbig;
    }

    @Override
    protected String getTitleText()
    {
        return getResources().getString( R.string.error_screen_gps_lost_title );
    }

    @Override
    protected String getTitleDescriptionText()
    {
        return getResources().getString( R.string.error_screen_gps_lost_title_description );
    }

    @Override
    protected String getDescriptionText()
    {
        // The yes and no subclasses override this with their own second-step text.
        return getResources().getString( R.string.error_screen_gps_lost_first_description );
    }

    @Override
    protected String getUnderLineText()
    {
        return getResources().getString( R.string.error_screen_dismiss );
    }
}
