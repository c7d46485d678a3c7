/*
 * Wraps a Google Maps BitmapDescriptor as a CustomBitmapDescriptor, and getBaseObject hands back
 * the same descriptor.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.google.android.gms.maps.model.BitmapDescriptor;

class GoogleBitmapDescriptor extends CustomBitmapDescriptor {
    
    private BitmapDescriptor bitmapDescriptor;

    GoogleBitmapDescriptor(BitmapDescriptor base) {
        bitmapDescriptor = base;
    }

    @Override
    public Object getBaseObject() {
        return bitmapDescriptor;
    }

}
