/*
 * Supplies the content of the crash screen's single child view to its base class. That content is
 * an icon, a title and title description, an underline text, and a big-button layout whose label
 * asks to send a crash report. It does not override the description getter, so the base's own
 * result for that is used.
 */
package com.lorvidex.micoach.ui.inworkout.sensors.error.crash;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.inworkout.sensors.error.BaseErrorChildLayout;
import com.lorvidex.micoach.ui.inworkout.sensors.error.ErrorLayoutButtonsType;

public class CrashMainErrorLayout extends BaseErrorChildLayout
{
    public CrashMainErrorLayout( Context context )
    {
        super( context );
    }

    public CrashMainErrorLayout( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public CrashMainErrorLayout( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    @Override
    protected int getImageResId()
    {
        return R.drawable.ic_crash;
    }

    @Override
    protected String getTitleText()
    {
        // Each getter looks its string up in the current resources on every call, so the text
        // follows the active locale.
        return getResources().getString( R.string.error_screen_crash_title );
    }

    @Override
    protected String getTitleDescriptionText()
    {
        return getResources().getString( R.string.error_screen_crash_title_description );
    }

    @Override
    protected String getUnderLineText()
    {
        return getResources().getString( R.string.error_screen_no_thanks );
    }

    @Override
    protected int getErrorLayoutButtonsType()
    {
        // BigButton is the buttons type that goes with the getBigButtonText override below.
        return ErrorLayoutButtonsType.BigButton;
    }

    @Override
    protected String getBigButtonText()
    {
        return getResources().getString( R.string.error_screen_send_crash_report );
    }
}
