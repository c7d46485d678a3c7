/*
 * Google implementation of CustomMarkerOptions around a single Google MarkerOptions created at
 * construction. Each setter changes that object and returns this, and getBaseObject returns that
 * same object.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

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
        // position must be a Google CustomLatLng; a Baidu one fails the cast with
        // ClassCastException.
        markerOptions.position((LatLng) position.getBaseObject());
        return this;
    }

    @Override
    public CustomMarkerOptions icon(CustomBitmapDescriptor icon) {
        // icon must be a GoogleBitmapDescriptor, so that its base object casts to
        // BitmapDescriptor.
        markerOptions.icon((BitmapDescriptor) icon.getBaseObject());
        return this;
    }

    @Override
    public CustomMarkerOptions anchor(float u, float v) {
        markerOptions.anchor(u, v);
        return this;
    }

}
