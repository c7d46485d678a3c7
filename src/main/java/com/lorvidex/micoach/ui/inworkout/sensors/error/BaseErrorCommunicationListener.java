package com.lorvidex.micoach.ui.inworkout.sensors.error;

/**
 * Needed for communication with the containment/covering view.
 */
public interface BaseErrorCommunicationListener
{

    /**
     * Callback that displayed a Yes flipper child screen..
     */
    void showNextScreen();

    /**
     * Callback that displayed a No flipper child screen..
     */
    void showNextNoScreen();

    /**
     * User wants to dismiss.
     */
    void userDismiss();
}
