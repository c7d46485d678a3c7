package com.lorvidex.micoach.ui.lib.util;

/**
 * The Interface OnTouchListenerRegistrySupport describes the behavior implemented by an object that supports registrations of {@link OnTouchListener} by notifying this listeners, if a {@link MotionEvent} is 
 * propagated using the {@link OnTouchListenerRegistry#onTouchEvent(MotionEvent)} method. 
 */
public interface OnTouchListenerRegistrySupport
{
    /**
     * Returns the registry through which this object's touch listeners are registered and
     * notified.
     */
    OnTouchListenerRegistry getOnTouchListenerRegistry();
}
