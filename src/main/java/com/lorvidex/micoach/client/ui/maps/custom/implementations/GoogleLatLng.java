/*
 * Adapts a Maps LatLng to the CustomLatLng contract. The getters read the wrapped object's
 * latitude and longitude, and getBaseObject returns that same instance for calls that need the
 * native type.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.google.android.gms.maps.model.LatLng;

/**
 * Wraps a Google LatLng; Google takes GPS coordinates as they are.
 */
class GoogleLatLng extends CustomLatLng {
    private final LatLng latLng;

    GoogleLatLng(double lat, double lon) {
        this.latLng = new LatLng(lat, lon);
    }

    GoogleLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    public Object getBaseObject() {
        return latLng;
    }

    @Override
    public double getLat() {
        return latLng.latitude;
    }

    @Override
    public double getLng() {
        return latLng.longitude;
    }
}
