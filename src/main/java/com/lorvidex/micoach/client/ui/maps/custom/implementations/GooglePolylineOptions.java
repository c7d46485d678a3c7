/*
 * Accumulates Google PolylineOptions behind CustomPolylineOptions for
 * GoogleMapWrapper.addPolyline, which casts getBaseObject back to PolylineOptions. Setters return
 * this for chaining, and points are converted between CustomLatLng and LatLng.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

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
    public CustomPolylineOptions setZIndex(int it) {
        // The int is widened to the float z-index PolylineOptions stores.
        polylineOptions.zIndex(it);
        return this;
    }

    @Override
    public List<CustomLatLng> getPoints() {
        List<LatLng> points = polylineOptions.getPoints();
        // Returns a converted copy, so adding to it does not change the options; points go in
        // through add or setPoints.
        List<CustomLatLng> convertedList = new ArrayList<CustomLatLng>(points.size());
        for (LatLng latLng : points) {
            convertedList.add(CustomLatLng.newInstance(latLng));
        }
        return convertedList;
    }

    @Override
    public void setPoints(List<CustomLatLng> points) {
        List<LatLng> converted = new ArrayList<LatLng>(points.size());
        for (CustomLatLng point : points) {
            converted.add((LatLng) point.getBaseObject());
        }
        // Unlike GooglePolyline.setPoints this appends: calling it with [A, B] and then [C] gives
        // A, B, C rather than only C.
        polylineOptions.addAll(converted);
    }

    @Override
    public void add(CustomLatLng point) {
        // Appends one point after those already added, in drawing order.
        polylineOptions.add((LatLng) point.getBaseObject());
    }
}
