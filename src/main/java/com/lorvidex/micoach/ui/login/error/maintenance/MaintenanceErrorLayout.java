/*
 * Hosts the maintenance error screen and is built like the API one. The base class inflates
 * maintenance_error, and onCreate links the inner MaintenanceMainErrorLayout back to this view.
 * User actions become logged events and ErrorLayoutListener calls. It keeps a reference to the
 * inner panel so that setData can replace the panel's description with one that names the
 * maintenance window when both ends are known.
 */
package com.lorvidex.micoach.ui.login.error.maintenance;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.inworkout.sensors.error.BaseErrorCommunicationListener;
import com.lorvidex.micoach.ui.inworkout.sensors.error.BaseErrorLayout;
import com.lorvidex.micoach.ui.inworkout.sensors.error.ErrorLayoutListener;

import java.util.Hashtable;

public class MaintenanceErrorLayout extends BaseErrorLayout implements BaseErrorCommunicationListener {

    private ErrorLayoutListener listener;
    /**
     * Assigned in onCreate and dereferenced by setData, so setData must run after onCreate.
     */
    private MaintenanceMainErrorLayout maintenanceLayout;

    public MaintenanceErrorLayout(Context context) {
        this(context, null);
    }

    public MaintenanceErrorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaintenanceErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate() {
        maintenanceLayout = (MaintenanceMainErrorLayout) findViewById(R.id.maintenance_error_main_layout);
        maintenanceLayout.setCommunicationListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.maintenance_error;
    }

    @Override
    public void userDismiss() {
        if (listener != null) {
            listener.onDismiss();

            // Logged only while a listener is still attached, so nothing is recorded after detach.
            logValue("no thanks");
        }
    }

    @Override
    public void showNextScreen() {

        logValueWithErrorInfo("send report");

        onFinish();
    }

    @Override
    public void showNextNoScreen() {
        //NOP
    }

    private void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    public void setListener(ErrorLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        listener = null;
    }

    @Override
    protected String getFlurryEventId() {
        return "Maintenance error feedback";
    }

    @Override
    protected String getFlurryParameter() {
        return "parameter";
    }

    @Override
    protected void initFirstChild() {
        logTimedFlurry("Error Maintenance Screen");
    }

    @Override
    public boolean onBackDismissIfIsPossible() {
        userDismiss();
        return true;
    }

    /**
     * Hands the parameters to the base setData, then picks the description. Given start S and
     * finish F, the dated string is formatted with S and F filling its two arguments in that
     * order. If either is null, the plain description is kept, which is the same text the panel
     * shows by default.
     */
    public void setData(Hashtable<String, String> flurryParams, String startDate, String finishDate) {
        setData(flurryParams);
        String maintenanceDescription = getResources().getString(R.string.error_screen_maintenance_title_description);
        if(startDate != null && finishDate != null){
            maintenanceDescription = getResources().getString(R.string.error_screen_maintenance_title_description_date, startDate, finishDate);
        }

        maintenanceLayout.setTitleDescription(maintenanceDescription);
    }
}
