/*
 * Switches between sensor state panels held by an inner ViewFlipper. setState picks a child index
 * from the mode, forwards the data to the displayed child and starts a timed analytics event per
 * screen type through the injected FlurryUtil. An event ends when the screen type changes, when
 * the view is set GONE, or in onDestroy.
 */
package com.lorvidex.micoach.ui.inworkout.sensors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.util.FlurryUtil;

import roboguice.RoboGuice;

public class InWorkoutSensorsStatesView extends ViewFlipper implements InWorkoutSensorState {

    private ViewFlipper viewFlipper;
    private FlurryUtil flurryUtil;
    private String activeFlurry;

    public InWorkoutSensorsStatesView(Context context) {
        this(context, null);
    }

    public InWorkoutSensorsStatesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flurryUtil = RoboGuice.getInjector(context).getInstance(FlurryUtil.class);
        initView();
    }

    @Override
    public void setState(InWorkoutSensorsDataHolder sensorsData) {
        // FIT_SMART modes select index 0 and assessment modes index 1. SEARCHING_FOR_SENSORS and
        // FIT_SMART_HR_NOT_DETECTED fall to the default, which keeps index 0 and a null event id,
        // so no event starts and the active one keeps running.
        int showViewOrderNumber = 0;
        String flurryEventId = null;
        InWorkoutSensorsMode sensorsMode = sensorsData.getSensorsMode();
        if (sensorsMode != null) {
            switch (sensorsMode) {
            case FIT_SMART_CONNECTING:
            case FIT_SMART_CHANGE_MODE:
            case FIT_SMART_SEARCHING_FOR_HR:
            case FIT_SMART_ALL_SET:
                showViewOrderNumber = 0;
                flurryEventId = "Connecting to Fit Smart";
                break;
            case ASSESSMENT_WARNING:
            case ASSESSMENT_ALL_SET:
                showViewOrderNumber = 1;
                flurryEventId = "Setup Assesment Screen";
                break;
            default:
                break;
            }
        }

        logFlurry(flurryEventId);
        viewFlipper.setDisplayedChild(showViewOrderNumber);
        // Only the child shown after the switch receives the data, and only if it implements
        // InWorkoutSensorState.
        View currentView = viewFlipper.getCurrentView();
        if (currentView instanceof InWorkoutSensorState) {
            ((InWorkoutSensorState) currentView).setState(sensorsData);
        }
    }

    /**
     * Reaches only the child on display at call time, so it should follow setState. A later
     * setState that shows another child leaves that child without this listener.
     */
    @Override
    public void setCloseCallback(OnClickListener closeCallback) {
        View currentView = viewFlipper.getCurrentView();
        if (currentView instanceof InWorkoutSensorState) {
            ((InWorkoutSensorState) currentView).setCloseCallback(closeCallback);
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.inworkout_sensors_states, this);
        viewFlipper = (ViewFlipper) findViewById(R.id.inworkout_sensors_states_view_flipper);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == GONE) {
            endActiveFlurry();
        }
    }
    
    /**
     * Checks if the view is visible to user
     * 
     * @return true if view is visible to user
     */
    public boolean isVisible() {
        // Checks this view's own visibility flag only, not whether its ancestors are visible.
        return super.getVisibility() == VISIBLE;
    }

    private void endActiveFlurry() {
        if (activeFlurry != null) {
            flurryUtil.endTimedEvent(activeFlurry);
            activeFlurry = null;
        }
    }

    /**
     * Repeating the active id is ignored, so the timed event keeps its start. A new id ends the
     * previous event before starting, leaving at most one active.
     */
    private void logFlurry(String flurryEventId) {
        if (flurryEventId != null) {
            if (flurryEventId.equals(activeFlurry)) {
                // already logged
                return;
            }

            endActiveFlurry();
            flurryUtil.logTimedEvent(flurryEventId);
            activeFlurry = flurryEventId; 
        }
    }
    
    public void onDestroy() {
        endActiveFlurry();
        flurryUtil = null;
    }

    
    
}
