/*
 * Base FrameLayout for sensor-search panels. Every constructor chains to the three-argument one,
 * which calls initView. initView inflates the subclass's layout into this view and finds the
 * action button and the SensorsLayout by the subclass's ids. setState forwards sensor data to the
 * SensorsLayout, and setCloseCallback binds the action button.
 */
package com.lorvidex.micoach.ui.inworkout.sensors;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvidex.micoach.ui.components.AdidasNewTextView;

/**
 * Abstract view to be inherited by all workout searching sensors bottom view
 */
public abstract class InWorkoutSearchingSensorsView extends FrameLayout implements InWorkoutSensorState {

    private AdidasNewTextView actionBtn;

    private SensorsLayout sensorsLayout;

    public InWorkoutSearchingSensorsView(Context context) {
        this(context, null);
    }

    public InWorkoutSearchingSensorsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InWorkoutSearchingSensorsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Called from the constructor, so overrides run before subclass field initializers and
        // constructor bodies. They may depend only on the ids returned by the abstract getters.
        initView();
    }

    protected void initView(){
        // Passing this as the root attaches the inflated views as children, which lets the
        // findViewById calls below search them.
        inflate(getContext(), getLayoutResourceId(), this);

        actionBtn = (AdidasNewTextView) findViewById(getActionBtnResourceId());
        sensorsLayout = (SensorsLayout) findViewById(getSensorsLayoutResourceId());
    }

    /**
     * @return Resource identifier of action button
     */
    protected abstract int getActionBtnResourceId();

    /**
     * @return Resource identifier of item layout
     */
    @LayoutRes
    protected abstract int getLayoutResourceId();

    /**
     * @return Resource identifier of sensors layout
     */
    protected abstract int getSensorsLayoutResourceId();

    @Override
    public void setState(InWorkoutSensorsDataHolder sensorsData) {
        // Only updates the sensor icons. Subclasses add their own text and button changes after
        // calling this.
        sensorsLayout.setSensorStates(sensorsData);
    }

    @Override
    public void setCloseCallback(View.OnClickListener closeCallback) {
        actionBtn.setOnClickListener(closeCallback);
    }
}
