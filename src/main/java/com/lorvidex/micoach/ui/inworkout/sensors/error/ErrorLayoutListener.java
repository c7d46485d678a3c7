package com.lorvidex.micoach.ui.inworkout.sensors.error;

/**
 * Needed for communication with the containment/covering listener.
 */
public interface ErrorLayoutListener
{
    /**
     * Callback that indicates that the error handling is finished.
     */
    void onFinish();
    
    /**
     * User wants to dismiss.
     */
    void onDismiss();
}
