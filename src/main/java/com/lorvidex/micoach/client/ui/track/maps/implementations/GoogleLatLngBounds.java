/*
 * Google variant of CustomLatLngBounds. The constructor is private, so instances come only from
 * the nested Builder, which feeds each included point into a Google LatLngBounds.Builder and wraps
 * the bounds that builder produces.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

class GoogleLatLngBounds extends CustomLatLngBounds {

    private LatLngBounds latLngBounds;
    
    private GoogleLatLngBounds(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }

    @Override
    public Object getBaseObject() {
        return latLngBounds;
    }

    static class Builder extends CustomLatLngBounds.Builder {

        /**
         * Each wrapper builder owns one Google builder, so build covers every point included so
         * far. Calling build before any point is included lets the Google builder throw
         * IllegalStateException.
         */
        private LatLngBounds.Builder builder = new LatLngBounds.Builder();

        @Override
        public void include(CustomLatLng latLng) {
            // The point must be a Google CustomLatLng, since its base object is cast to the Google
            // LatLng.
            builder.include((LatLng)latLng.getBaseObject());
        }
        
        @Override
        public CustomLatLngBounds build() {
            return new GoogleLatLngBounds(builder.build());
        }

    }
}
