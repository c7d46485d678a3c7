// Stand-in for Google Maps' CameraUpdate (the served play-services-maps lack MapView.getMap()):
// a change of the camera, applied by GoogleMap.moveCamera/animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /**
     * The camera after this update, given the current camera and the size in pixels of the map
     * area the camera shows.
     */
    abstract CameraPosition apply(CameraPosition current, int width, int height, float density);
}
