/*
 * Google variant of CustomCameraPosition that reads the zoom directly from the wrapped Google
 * CameraPosition. GoogleMapWrapper.getCameraPosition creates it through
 * CustomCameraPosition.getInstance.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.google.android.gms.maps.model.CameraPosition;

class GoogleCameraPosition extends CustomCameraPosition {

    private final CameraPosition cameraPosition;

    GoogleCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    @Override
    public float getZoom() {
        return cameraPosition.zoom;
    }

    @Override
    public Object getBaseObject() {
        return cameraPosition;
    }

}
