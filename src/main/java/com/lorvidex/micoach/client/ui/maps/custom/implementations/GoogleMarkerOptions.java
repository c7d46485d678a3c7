/*
 * Builds Google MarkerOptions behind CustomMarkerOptions. Each setter unwraps its argument,
 * updates the one underlying MarkerOptions and returns this for chaining, and
 * GoogleMapWrapper.addMarker casts getBaseObject back to MarkerOptions.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

class GoogleMarkerOptions extends CustomMarkerOptions {
    private MarkerOptions markerOptions;

    GoogleMarkerOptions() {
        markerOptions = new MarkerOptions();
    }

    @Override
    public Object getBaseObject() {
        return markerOptions;
    }

    @Override
    public CustomMarkerOptions position(CustomLatLng position) {
        markerOptions.position((LatLng) position.getBaseObject());
        return this;
    }

    @Override
    public CustomMarkerOptions icon(CustomBitmapDescriptor iconDescriptor) {
        markerOptions.icon((BitmapDescriptor) iconDescriptor.getBaseObject());
        return this;
    }

    @Override
    public CustomMarkerOptions anchor(float u, float v) {
        // u and v are fractions of the icon's width and height; (0.5, 1) puts the bottom centre of
        // the icon on the position.
        markerOptions.anchor(u, v);
        return this;
    }

    @Override
    public CustomMarkerOptions zIndex(int zIndex) {
        // The int is widened to the float z-index Google stores.
        markerOptions.zIndex(zIndex);
        return this;
    }

}
