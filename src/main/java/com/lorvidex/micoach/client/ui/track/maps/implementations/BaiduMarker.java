/*
 * Wraps a Baidu marker, moving it to an unwrapped Baidu point or removing it from the map.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.lorvidex.micoach.client.ui.track.maps.CustomMapRuntimeException;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

class BaiduMarker extends CustomMarker {

    private final Marker base;

    BaiduMarker(Marker base) {
        this.base = base;
    }

    @Override
    public void setPosition(CustomLatLng latLng) {
        // The point must be Baidu-backed, since its base object is cast to a Baidu LatLng.
        this.base.setPosition((LatLng) latLng.getBaseObject());
    }

    @Override
    public void remove() throws CustomMapRuntimeException {
        this.base.remove();
    }

}
