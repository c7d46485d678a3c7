/*
 * Base image view that tints itself, and blinks or stops blinking, according to the state of one
 * sensor service chosen by a subclass through getTargetedService. On construction it injects its
 * services and shows the UNKNOWN state. While attached to a window it is registered with the
 * sensors run service, whose state map arrives in sensorStateChanged, is narrowed to the targeted
 * service and is passed to setSensorState. Subclasses override setSensorState to replace the state
 * or the image before delegating here.
 */
package com.lorvidex.micoach.ui.home.sensor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.ui.animation.BlinkAnimationHelper;
import com.lorvidex.micoach.ui.inworkout.SensorState;
import com.google.inject.Inject;

import java.util.Map;

import roboguice.RoboGuice;

public abstract class SensorStatusIcon extends ImageView implements SensorStatesListener
{
    @Inject
    protected SensorsRunService sensorsRunService;

    @Inject
    protected CoachingContext coachingContext;

    @Inject
    protected LocalSettingsService localSettingsService;

    public SensorStatusIcon( Context context )
    {
        this(context, null);
    }

    public SensorStatusIcon( Context context, AttributeSet attrs )
    {
        this(context, attrs, 0);
    }

    public SensorStatusIcon( Context context, AttributeSet attrs, int defStyle )
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init( Context context )
    {
        // Injection has to come before setSensorState, because subclass overrides of it read the
        // injected services and settings while the view is still being constructed.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        setSensorState(SensorState.UNKNOWN);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registration is paired with removal in onDetachedFromWindow, so state updates reach the
        // icon only between attach and detach.
        sensorsRunService.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        sensorsRunService.removeListener(this);
    }

    @Override
    public void sensorStateChanged( Map<ProvidedService, SensorState> sensorStates )
    {
        SensorState sensorState = sensorStates.get(getTargetedService());

        // A map with no entry for the targeted service is treated as UNKNOWN, which gets the
        // disabled tint and no blinking.
        sensorState = sensorState != null ? sensorState : SensorState.UNKNOWN;

        setSensorState(sensorState);
    }

    protected void setSensorState( SensorState state )
    {
        setColorFilter(getColorFromState(state));
        if (shouldBlink(state))
        {
            // Starting the blink only when no animation is set keeps repeated SENSOR_LOST updates
            // from restarting it.
            if (getAnimation() == null)
            {
                BlinkAnimationHelper.startBlinkAnimation(this);
            }
        }
        else
        {
            BlinkAnimationHelper.stopBlinking(this);
        }
    }

    protected abstract ProvidedService getTargetedService();

    protected int getColor( int id )
    {
        return UIHelper.getColor(getContext(), id);
    }

    /**
     * SENSOR_LOST maps to the searching color, SENSOR_CONNECTED_LOW and SENSOR_ONLINE share the
     * enabled color, and UNKNOWN, SENSOR_DISABLED and any other state fall to the disabled color.
     */
    private int getColorFromState( SensorState state )
    {
        int colorID;
        switch (state)
        {
            case SENSOR_LOST:
                colorID = R.color.searching_sensors_state_searching;
                break;

            case SENSOR_CONNECTED_LOW:
            case SENSOR_ONLINE:
                colorID = R.color.sensor_state_enabled;
                break;

            case UNKNOWN:
            case SENSOR_DISABLED:
            default:
                colorID = R.color.sensor_state_disabled;
                break;
        }

        return getColor(colorID);
    }

    /**
     * Only SENSOR_LOST returns true; every other state, including SENSOR_CONNECTED_LOW, makes
     * setSensorState stop any running blink.
     */
    private boolean shouldBlink( SensorState state )
    {
        boolean returnValue;

        switch (state)
        {
            case SENSOR_LOST:
                returnValue = true;
                break;
            case SENSOR_CONNECTED_LOW:
                returnValue = false;
                break;

            default:
                returnValue = false;
                break;
        }
        return returnValue;
    }
}
