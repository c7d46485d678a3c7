package com.lorvidex.micoach.client.ui.maps.custom.implementations;

/**
 * Implemented by callers and registered through CustomMapWrapper.setOnMapLoadedCallback.
 */
public interface CustomOnMapLoadedCallback {
    
    /**
     * Called when the map is loaded.
     */
    void onMapLoaded();
    
}
