package com.lorvidex.micoach.client.ui.maps.custom.implementations;

/**
 * Registered through CustomMapWrapper.setOnMarkerClickListener. It receives the clicked marker as
 * a CustomMarker.
 */
public interface CustomOnMapMarkerClickListener {
    /**
     * Called when the marker is clicked.
     * 
     * @param marker the custom marker that was clicked.
     */
    boolean onMarkerClick(CustomMarker marker);
}
