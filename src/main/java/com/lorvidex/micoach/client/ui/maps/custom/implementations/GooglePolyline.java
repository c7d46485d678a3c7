/*
 * Wraps a drawn Google Polyline as a CustomPolyline. Point lists are converted one element at a
 * time between CustomLatLng and LatLng in both directions, while colour, width, z-index and
 * removal pass straight through.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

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
        List<LatLng> points = polyline.getPoints();
        // A new list is built on each call, so editing it does not change the line; edits take
        // effect only through setPoints.
        List<CustomLatLng> convertedPoints = new ArrayList<CustomLatLng>(points.size());
        for (LatLng latLng : points) {
            convertedPoints.add(CustomLatLng.newInstance(latLng));
        }
        return convertedPoints;
    }

    @Override
    public void setPoints(List<CustomLatLng> points) {
        List<LatLng> convertedPoints = new ArrayList<LatLng>(points.size());
        for (CustomLatLng latLng : points) {
            convertedPoints.add(((LatLng) latLng.getBaseObject()));
        }
        // Replaces the whole point list; an empty list leaves a line with no points.
        polyline.setPoints(convertedPoints);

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
