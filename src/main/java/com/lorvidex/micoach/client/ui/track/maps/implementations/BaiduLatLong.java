/*
 * Baidu-backed coordinate: one constructor converts raw GPS degrees, the other wraps an existing
 * Baidu point unchanged.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

class BaiduLatLong extends CustomLatLng {

    private final LatLng latLng;

    BaiduLatLong(double lat, double lon) {
        // Raw values are treated as GPS coordinates and converted to Baidu's coordinate system, so
        // getLat and getLon return the converted values, not the inputs.
        latLng = new CoordinateConverter()
        .from(CoordinateConverter.CoordType.GPS)
        .coord(new LatLng(lat, lon))
        .convert();
    }

    BaiduLatLong(LatLng latLngObject) {
        this.latLng = latLngObject;
    }

    @Override
    public Object getBaseObject() {
        return this.latLng;
    }

    @Override
    public double getLat() {
        return latLng.latitude;
    }

    @Override
    public double getLon() {
        return latLng.longitude;
    }

}
