/*
 * Builds Baidu marker options through a fluent API; each setter writes into one shared
 * MarkerOptions and returns this, and the map wrapper unwraps the result when adding the marker.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

class BaiduMarkerOptions extends CustomMarkerOptions {

    private MarkerOptions markerOptions;

    BaiduMarkerOptions() {
        markerOptions = new MarkerOptions();
    }

    @Override
    public Object getBaseObject() {
        return this.markerOptions;
    }

    @Override
    public CustomMarkerOptions position(CustomLatLng latLng) {
        // Position and icon must come from Baidu-backed objects, since both are cast from
        // getBaseObject.
        markerOptions.position((LatLng) latLng.getBaseObject());
        return this;
    }

    @Override
    public CustomMarkerOptions icon(CustomBitmapDescriptor bitmapDescriptor) {
        markerOptions.icon((BitmapDescriptor) bitmapDescriptor.getBaseObject());
        return this;
    }

    @Override
    public CustomMarkerOptions anchor(float u, float v) {
        markerOptions.anchor(u, v);
        return this;
    }

}
