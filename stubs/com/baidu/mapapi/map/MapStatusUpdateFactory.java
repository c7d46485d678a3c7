// Stand-in for the Baidu Map SDK's MapStatusUpdateFactory (Baidu Map SDK, not on Maven Central):
// makes map status updates (zoom, target, fit bounds, status).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height, float density) {
                return new MapStatus.Builder(current).zoom(zoom).build();
            }
        };
    }

    public static MapStatusUpdate newLatLng(final LatLng latLng) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height, float density) {
                return new MapStatus.Builder(current).target(latLng).build();
            }
        };
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height, float density) {
                return new MapStatus.Builder(current).target(latLng).zoom(zoom).build();
            }
        };
    }

    public static MapStatusUpdate newMapStatus(final MapStatus mapStatus) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height, float density) {
                return mapStatus;
            }
        };
    }

    /**
     * Fits the bounds into the whole map.
     */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height, float density) {
                return fit(current, bounds, width, height, density);
            }
        };
    }

    /**
     * Fits the bounds into an area of the given size.
     */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int mapWidth, int mapHeight, float density) {
                return fit(current, bounds, width, height, density);
            }
        };
    }

    private static MapStatus fit(MapStatus current, LatLngBounds bounds, int width, int height, float density) {
        double west = Mercator.x(bounds.southwest.longitude);
        double east = Mercator.x(bounds.northeast.longitude);
        double north = Mercator.y(bounds.northeast.latitude);
        double south = Mercator.y(bounds.southwest.latitude);
        double world = Mercator.worldSize(0, density);
        double zoomX = Math.log(width / ((east - west) * world)) / Math.log(2);
        double zoomY = Math.log(height / ((south - north) * world)) / Math.log(2);
        return new MapStatus.Builder(current)
                .target(Mercator.latLng((west + east) / 2, (north + south) / 2))
                .zoom(Mercator.clampZoom((float) Math.min(zoomX, zoomY)))
                .build();
    }
}
