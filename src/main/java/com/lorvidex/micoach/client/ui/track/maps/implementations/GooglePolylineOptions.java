/*
 * Builds a Google Maps PolylineOptions behind the CustomPolylineOptions interface. The width,
 * color and z-index setters return this so calls can be chained, and getBaseObject exposes the
 * underlying options to the code that adds the line to a map. Points are converted between
 * CustomLatLng and LatLng in both directions.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

class GooglePolylineOptions extends CustomPolylineOptions {

    private final PolylineOptions polylineOptions;

    GooglePolylineOptions() {
        this.polylineOptions = new PolylineOptions();
    }

    @Override
    public Object getBaseObject() {
        return polylineOptions;
    }

    @Override
    public CustomPolylineOptions width(float width) {
        polylineOptions.width(width);
        return this;
    }

    @Override
    public CustomPolylineOptions color(int color) {
        polylineOptions.color(color);
        return this;
    }

    @Override
    public CustomPolylineOptions setZIndex(int index) {
        polylineOptions.zIndex(index);
        return this;
    }

    @Override
    public List<CustomLatLng> getPoints() {
        // A new list is built on each call, so edits to it do not reach the options.
        List<CustomLatLng> latlngs = new ArrayList<CustomLatLng>(polylineOptions.getPoints().size());
        for (LatLng latlng : polylineOptions.getPoints()) {
            latlngs.add(CustomLatLng.newInstance(latlng));
        }
        return latlngs;
    }

    @Override
    public void setPoints(List<CustomLatLng> points) {
        List<LatLng> latlngs = new ArrayList<LatLng>(points.size());
        for (CustomLatLng latlng : points) {
            latlngs.add((LatLng) latlng.getBaseObject());
        }
        // addAll appends to any points already present and does not replace them. Calling
        // setPoints with [A, B] after add(C) leaves the points as C, A, B.
        polylineOptions.addAll(latlngs);
    }

    @Override
    public void add(CustomLatLng latLng) {
        polylineOptions.add((LatLng) latLng.getBaseObject());
    }

}
