/*
 * Adapts a Google Maps Polyline to the CustomPolyline interface. Color, width, z-index and removal
 * go straight to the wrapped polyline, while points are converted between CustomLatLng and LatLng
 * on each get and set.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

class GooglePolyline extends CustomPolyline {

    private final Polyline polyline;

    GooglePolyline(Polyline polyline) {
        this.polyline = polyline;
    }

    @Override
    public int getColor() {
        return polyline.getColor();
    }

    @Override
    public void setColor(int color) {
        polyline.setColor(color);
    }

    @Override
    public List<CustomLatLng> getPoints() {
        // Builds a new list on every call, so adding to or removing from the returned list does
        // not change the line drawn on the map.
        List<CustomLatLng> latlngs = new ArrayList<CustomLatLng>(polyline.getPoints().size());
        for (LatLng latlng : polyline.getPoints()) {
            latlngs.add(CustomLatLng.newInstance(latlng));
        }
        return latlngs;
    }

    @Override
    public void setPoints(List<CustomLatLng> points) {
        List<LatLng> latlngs = new ArrayList<LatLng>(points.size());
        for (CustomLatLng latlng : points) {
            // The cast assumes every point wraps a Google LatLng; a CustomLatLng backed by any
            // other type throws ClassCastException here, before the polyline is touched.
            latlngs.add((LatLng) latlng.getBaseObject());
        }
        polyline.setPoints(latlngs);
    }

    @Override
    public float getWidth() {
        return polyline.getWidth();
    }

    @Override
    public void setWidth(float width) {
        polyline.setWidth(width);
    }

    @Override
    public void remove() {
        polyline.remove();
    }

    @Override
    public void setZIndex(int zIndex) {
        polyline.setZIndex(zIndex);
    }

}
