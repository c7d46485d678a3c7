// Stand-in for Google Maps' CameraUpdateFactory (the served play-services-maps lack
// MapView.getMap()): makes camera updates (zoom, target, fit bounds, position).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition.Builder(current).zoom(zoom).build();
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition.Builder(current).target(latLng).build();
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition.Builder(current).target(latLng).zoom(zoom).build();
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return cameraPosition;
            }
        };
    }

    /**
     * Fits the bounds into the map area less the padding on each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                // An area of zero size is not rejected here, while Google Maps throws
                // IllegalStateException for this overload before the map has been laid out.
                return fit(bounds, width, height, padding, density);
            }
        };
    }

    /**
     * Fits the bounds into an area of the given size less the padding on each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
            final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight, float density) {
                return fit(bounds, width, height, padding, density);
            }
        };
    }

    private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float density) {
        // Bounds crossing the antimeridian are not handled here: an east longitude less than the
        // west one gives a negative span, while Google Maps fits such bounds across the date line.
        double west = Mercator.x(bounds.southwest.longitude);
        double east = Mercator.x(bounds.northeast.longitude);
        double north = Mercator.y(bounds.northeast.latitude);
        double south = Mercator.y(bounds.southwest.latitude);
        double world = Mercator.worldSize(0, density);
        double zoomX = log2((width - 2.0 * padding) / ((east - west) * world));
        double zoomY = log2((height - 2.0 * padding) / ((south - north) * world));
        float zoom = Mercator.clampZoom((float) Math.min(zoomX, zoomY));
        LatLng center = Mercator.latLng((west + east) / 2, (north + south) / 2);
        return new CameraPosition(center, zoom, 0, 0);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
