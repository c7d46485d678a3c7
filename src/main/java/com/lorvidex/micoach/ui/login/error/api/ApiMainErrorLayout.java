/*
 * Supplies the content of the API error screen's inner panel when the base child layout asks for
 * it: the unconnected icon, the API title and description, a "no thanks" underline text and a
 * "send report" big button, each read from resources.
 */
package com.lorvidex.micoach.ui.login.error.api;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.inworkout.sensors.error.BaseErrorChildLayout;

public class ApiMainErrorLayout extends BaseErrorChildLayout {

    public ApiMainErrorLayout(Context context) {
        super(context);
    }

    public ApiMainErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApiMainErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getImageResId() {
        return R.drawable.ic_unconnected;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.error_screen_api_title);
    }

    @Override
    protected String getTitleDescriptionText() {
        return getResources().getString(R.string.error_screen_api_title_description);
    }

    @Override
    protected String getUnderLineText() {
        return getResources().getString(R.string.error_screen_no_thanks);
    }

    /**
     * Same button-type value as the maintenance panel; how the value is used is decided by the
     * base child layout.
     */
    @Override
    protected int getErrorLayoutButtonsType() {
        return 1;
    }

    @Override
    protected String getBigButtonText() {
        return getResources().getString(R.string.error_screen_send_report);
    }

}
