package com.lorvidex.micoach.client.ui.maps.custom.implementations;

/**
 * Callback interface to allow cancellation of an operation.
 */
public interface CustomCancelableCallback {
    /**
     * Called when the operation has finished because it was canceled or because it has finished normally.
     */
    void onFinish();
}
