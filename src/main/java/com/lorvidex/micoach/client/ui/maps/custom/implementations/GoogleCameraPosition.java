/*
 * Adapts a Google Maps CameraPosition to CustomCameraPosition by reading its zoom, tilt and
 * bearing fields directly.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.google.android.gms.maps.model.CameraPosition;

class GoogleCameraPosition extends CustomCameraPosition {

    private final CameraPosition cameraPosition;

    GoogleCameraPosition(CameraPosition base) {
        cameraPosition = base;
    }

    @Override
    public float getZoom() {
        return cameraPosition.zoom;
    }

    @Override
    public float getTilt() {
        return cameraPosition.tilt;
    }

    @Override
    public float getBearing() {
        return cameraPosition.bearing;
    }

    @Override
    public CustomLatLng getTarget() {
        // Wraps the target again on each call. The type-checking factory picks GoogleLatLng
        // because the target is a Google LatLng.
        return CustomLatLng.newInstance(cameraPosition.target);
    }

    @Override
    public Object getBaseObject() {
        return cameraPosition;
    }

}
