package com.lorvidex.micoach.client.ui.go.preworkout.sensors;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.compat.AdidasSwitch;
import com.google.inject.Inject;

import roboguice.RoboGuice;

/**
 * Row that mirrors the in-workout zones setting in a switch. A click anywhere on the row toggles
 * the switch, and each switch change is written back to the setting.
 */
public class ZoneIndicationView extends LinearLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    @Inject
    private LocalSettingsService localSettingsService;
    private AdidasSwitch zoneIndicationBtn;

    /**
     * Instantiates a new zone indication view.
     *
     * @param context the context
     */
    public ZoneIndicationView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new zone indication view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public ZoneIndicationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new zone indication view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public ZoneIndicationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Instantiates a new zone indication view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     * @param defStyleRes  the def style res
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ZoneIndicationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Members must be injected before initView reads localSettingsService below, or that field
        // is still null.
        RoboGuice.getInjector(getContext()).injectMembers(this);
        inflate(getContext(), R.layout.zone_indication_view, this);
        zoneIndicationBtn = (AdidasSwitch) findViewById(R.id.zone_indication_view);
        boolean showZones = localSettingsService.showInWorkoutZones();
        // The stored value is applied before the listener is attached, so this initial state is
        // not written back as a change.
        zoneIndicationBtn.setChecked(showZones);
        // A click on the container toggles the switch, which fires onCheckedChanged and persists
        // the new value.
        this.setOnClickListener(this);
        zoneIndicationBtn.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        localSettingsService.setShowInWorkoutZones(isChecked);
    }

    @Override
    public void onClick(View v) {
        zoneIndicationBtn.toggle();
    }

}
