/*
 * Google variant of CustomBitmapDescriptor that only holds a Google BitmapDescriptor, which
 * GoogleMarkerOptions.icon casts back out.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.google.android.gms.maps.model.BitmapDescriptor;

class GoogleBitmapDescriptor extends CustomBitmapDescriptor {
    private BitmapDescriptor bitmapDescriptor;
    
    GoogleBitmapDescriptor(BitmapDescriptor bitmapDescriptor) {
        this.bitmapDescriptor = bitmapDescriptor;
    }

    @Override
    public Object getBaseObject() {
        return bitmapDescriptor;
    }
}
