/*
 * Holds a Google CameraUpdate so it can travel as a CustomCameraUpdate until GoogleMapWrapper
 * casts it back for moveCamera or animateCamera.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.google.android.gms.maps.CameraUpdate;

class GoogleCameraUpdate extends CustomCameraUpdate {

    private CameraUpdate cameraUpdate;

    GoogleCameraUpdate(CameraUpdate cameraUpdate) {
        this.cameraUpdate = cameraUpdate;
    }

    @Override
    public Object getBaseObject() {
        return cameraUpdate;
    }
}
