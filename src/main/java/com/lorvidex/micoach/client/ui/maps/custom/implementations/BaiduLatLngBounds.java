/*
 * Builds Baidu lat/lng bounds from CustomLatLng points and wraps the result. The constructor is
 * private, so bounds come only from Builder: include each point, then call build once all are
 * added.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

class BaiduLatLngBounds extends CustomLatLngBounds
{
    private final LatLngBounds latLngBounds;

    private BaiduLatLngBounds(final LatLngBounds latLngBounds)
    {
        this.latLngBounds = latLngBounds;
    }

    @Override
	public Object getBaseObject()
    {
        return latLngBounds;
    }

    static class Builder extends CustomLatLngBounds.Builder
    {
        private LatLngBounds.Builder builder;

        Builder()
        {
            builder = new LatLngBounds.Builder();
        }

        @Override
        public void include(final CustomLatLng latLng)
        {
            // The point must be Baidu-backed; its base object is cast to a Baidu LatLng before it
            // is passed to the Baidu builder.
            builder.include((LatLng) latLng.getBaseObject());
        }

        @Override
        public CustomLatLngBounds build()
        {
            return new BaiduLatLngBounds(builder.build());
        }
    }
}
