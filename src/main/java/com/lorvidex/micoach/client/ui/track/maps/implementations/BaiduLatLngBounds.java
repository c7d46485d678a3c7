/*
 * Adapts Baidu lat/lng bounds; the constructor is private, so the nested Builder creates every
 * instance by collecting points in the Baidu builder and wrapping its result.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

class BaiduLatLngBounds extends CustomLatLngBounds {

    private final LatLngBounds latLngBounds;

    private BaiduLatLngBounds(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }

    @Override
    public Object getBaseObject() {
        return this.latLngBounds;
    }

    static class Builder extends CustomLatLngBounds.Builder {

        private LatLngBounds.Builder builder = new LatLngBounds.Builder();

        @Override
        public void include(CustomLatLng latLng) {
            // The point is cast from its base object, so it must be a Baidu-backed CustomLatLng or
            // a ClassCastException follows.
            builder.include((LatLng) latLng.getBaseObject());
        }

        @Override
        public CustomLatLngBounds build() {
            return new BaiduLatLngBounds(builder.build());
        }

    }
}
