/*
 * Delivers one MotionEvent at a time to the listeners held in an inner ActionableObjectRegistry,
 * to which register, unregister and isEmpty delegate. onTouchEvent stores the event in a field,
 * runs one shared action over the registry, then clears the field. The action reads the event back
 * through getLatestEvent, so the field is non-null only while a dispatch is running.
 */
package com.lorvidex.micoach.ui.lib.util;

import android.view.MotionEvent;

/**
 * The Class OnTouchListenerRegistry is designed to collect registrations for {@link OnTouchListener} and notify them if a {@link MotionEvent} is propagated using the
 * {@link OnTouchListenerRegistry#onTouchEvent(MotionEvent)} method.
 */
public class OnTouchListenerRegistry implements ObjectRegistry<OnTouchListener>
{
    private MotionEvent latestEvent;
    /**
     * Created once and reused for every dispatch; it carries no event of its own and depends on
     * latestEvent having been set first.
     */
    private final ActionableObjectRegistry.Action<OnTouchListener> action = new ActionableObjectRegistry.Action<OnTouchListener>()
    {
        @Override
        public void perform(OnTouchListener target)
        {
            target.onTouch(getLatestEvent());
        }
    };
    private final ActionableObjectRegistry<OnTouchListener> onTouchListeners = new ActionableObjectRegistry<OnTouchListener>();

    @Override
    public void register(OnTouchListener newObject)
    {
        onTouchListeners.register(newObject);
    }

    @Override
    public void unregister(OnTouchListener objectToRemove)
    {
        onTouchListeners.unregister(objectToRemove);
    }

    @Override
    public boolean isEmpty()
    {
        return onTouchListeners.isEmpty();
    }

    MotionEvent getLatestEvent()
    {
        return latestEvent;
    }

    public void onTouchEvent(MotionEvent motionEvent)
    {
        this.latestEvent = motionEvent;
        onTouchListeners.forEach(action);
        // Clearing afterwards stops the registry holding the last event; getLatestEvent returns
        // null outside a dispatch.
        latestEvent = null;
    }


}
