/*
 * Wraps a Baidu map status as the common camera position, reading zoom straight from its field;
 * CustomCameraPosition.getInstance creates it for Baidu.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.baidu.mapapi.map.MapStatus;

class BaiduCameraPosition extends CustomCameraPosition {

    private final MapStatus mapStatus;

    BaiduCameraPosition(MapStatus base) {
        this.mapStatus = base;
    }

    @Override
    public float getZoom() {
        return this.mapStatus.zoom;
    }

    @Override
    public Object getBaseObject() {
        return this.mapStatus;
    }

}
