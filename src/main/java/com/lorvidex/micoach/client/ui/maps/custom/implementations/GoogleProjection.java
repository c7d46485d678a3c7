/*
 * Adapts a Google Projection to CustomProjection, converting screen points to a CustomLatLng and
 * exposing the raw projection through getBaseObject.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import android.graphics.Point;

import com.google.android.gms.maps.Projection;

class GoogleProjection extends CustomProjection {
    private final Projection projection;

    GoogleProjection(Projection projection) {
        this.projection = projection;
    }

    @Override
    public CustomLatLng fromScreenLocation(Point point) {
        // The point is in pixels relative to the map view.
        return CustomLatLng.newInstance(projection.fromScreenLocation(point));
    }

    @Override
    public Object getBaseObject() {
        return projection;
    }
}
