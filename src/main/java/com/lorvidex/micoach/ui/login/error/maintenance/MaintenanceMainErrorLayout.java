/*
 * Supplies the default content of the maintenance error panel when the base child layout asks for
 * it: the maintenance icon, title, plain description, a "no thanks" underline and a "send report"
 * button. MaintenanceErrorLayout.setData can later replace the description through
 * setTitleDescription.
 */
package com.lorvidex.micoach.ui.login.error.maintenance;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.inworkout.sensors.error.BaseErrorChildLayout;

public class MaintenanceMainErrorLayout extends BaseErrorChildLayout {

    public MaintenanceMainErrorLayout(Context context) {
        super(context);
    }

    public MaintenanceMainErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaintenanceMainErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getImageResId() {
        return R.drawable.ic_maintenance;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.error_screen_maintenance_title);
    }

    /**
     * Only the initial text; the host overwrites it with the dated variant when both ends of the
     * window are supplied.
     */
    @Override
    protected String getTitleDescriptionText() {
        return getResources().getString(R.string.error_screen_maintenance_title_description);
    }

    @Override
    protected String getUnderLineText() {
        return getResources().getString(R.string.error_screen_no_thanks);
    }

    @Override
    protected int getErrorLayoutButtonsType() {
        return 1;
    }

    @Override
    protected String getBigButtonText() {
        return getResources().getString(R.string.error_screen_send_report);
    }

}
