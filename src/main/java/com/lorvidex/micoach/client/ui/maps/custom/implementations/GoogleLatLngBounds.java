/*
 * Adapts the Google Maps LatLngBounds to the app's CustomLatLngBounds abstraction. The nested
 * Builder unwraps each CustomLatLng to its LatLng and feeds it to a Google builder, and build()
 * wraps the finished bounds so getBaseObject returns the raw Google bounds.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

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
        private LatLngBounds.Builder builder;

        Builder() {
            builder = new LatLngBounds.Builder();
        }

        @Override
        public void include(CustomLatLng latLng) {
            // The cast requires points made by the Google implementation; any other base object
            // throws ClassCastException.
            builder.include((LatLng) latLng.getBaseObject());
        }

        @Override
        public CustomLatLngBounds build() {
            return new GoogleLatLngBounds(builder.build());
        }
    }
}
