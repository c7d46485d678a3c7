/*
 * Callback invoked once a map has finished loading; the Google wrapper never calls it.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

public interface CustomOnMapLoadedCallback {
    public void onMapLoaded();
}
