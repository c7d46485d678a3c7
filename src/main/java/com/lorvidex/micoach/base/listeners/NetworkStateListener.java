package com.lorvidex.micoach.base.listeners;

/**
 * Listener to be called after network has become available
 */
public interface NetworkStateListener {
    /**
     * Method which is called when an available network connection is detected.
     */
    void onNetworkAvailable();
}
