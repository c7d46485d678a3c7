/*
 * Receives InWorkoutMapHelper's requests to show or hide the end marker.
 */
package com.lorvidex.micoach.client.ui.maps;

public interface InWorkoutMapHelperListener {
    public void setEndMarkerVisibility(boolean isVisible);
}
