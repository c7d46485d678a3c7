/*
 * Adapts a Baidu bitmap descriptor to the common descriptor type; marker options unwrap it through
 * getBaseObject.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.baidu.mapapi.map.BitmapDescriptor;

class BaidBitmapDescriptor extends CustomBitmapDescriptor {

    private BitmapDescriptor bitmapDescriptor;

    BaidBitmapDescriptor(BitmapDescriptor base) {
        this.bitmapDescriptor = base;
    }

    @Override
    public Object getBaseObject() {
        return this.bitmapDescriptor;
    }

}
