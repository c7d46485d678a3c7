/*
 * Builds Baidu polyline options while keeping a list of common points, and rebuilds the Baidu
 * point list after each change to that list.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.baidu.mapapi.map.PolylineOptions;

import java.util.LinkedList;
import java.util.List;

class BaiduPolylineOptions extends CustomPolylineOptions {

    private final PolylineOptions polylineOptions;

    private List<CustomLatLng> points;

    BaiduPolylineOptions() {
        this.polylineOptions = new PolylineOptions();
        this.points = new LinkedList<CustomLatLng>();
    }

    @Override
    public Object getBaseObject() {
        return this.polylineOptions;
    }

    @Override
    public CustomPolylineOptions width(float width) {
        // Baidu takes an integer width, so fractional widths are truncated; for example, 4.7
        // becomes 4.
        this.polylineOptions.width((int) width);
        return this;
    }

    @Override
    public CustomPolylineOptions color(int color) {
        this.polylineOptions.color(color);
        return this;
    }

    @Override
    public CustomPolylineOptions setZIndex(int zIndex) {
        this.polylineOptions.zIndex(zIndex);
        return this;
    }

    @Override
    public void add(CustomLatLng element) {
        this.points.add(element);
        // Converting a one-point list also appends that point again to this list, so after the
        // first add getPoints holds two copies of it; later adds append normally.
        this.polylineOptions.points(BaiduHelper.convertFromCustomPoints(this.points));
    }

    @Override
    public List<CustomLatLng> getPoints() {
        return this.points;
    }

    @Override
    public void setPoints(List<CustomLatLng> customPoints) {
        // Copies the caller's list, so later changes, including that duplication, never reach the
        // caller's list.
        this.points = new LinkedList<CustomLatLng>(customPoints);
        this.polylineOptions.points(BaiduHelper.convertFromCustomPoints(this.points));
    }

}
