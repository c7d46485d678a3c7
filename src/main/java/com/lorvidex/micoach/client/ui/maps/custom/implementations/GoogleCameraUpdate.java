/*
 * Holds a Google Maps CameraUpdate built by the factory, and getBaseObject returns it for passing
 * to the map.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.google.android.gms.maps.CameraUpdate;

class GoogleCameraUpdate extends CustomCameraUpdate {

    private CameraUpdate cameraUpdate;

    GoogleCameraUpdate(CameraUpdate base) {
        this.cameraUpdate = base;
    }

    @Override
    public Object getBaseObject() {
        return cameraUpdate;
    }
    
    

}
