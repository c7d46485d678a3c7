// Stand-in for Google Maps' Projection (the served play-services-maps lack MapView.getMap()):
// converts between screen points and map coordinates for the camera at the time it was taken.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final CameraPosition camera;
    private final float centerX;
    private final float centerY;
    private final double world;

    Projection(CameraPosition camera, float centerX, float centerY, float density) {
        this.camera = camera;
        this.centerX = centerX;
        this.centerY = centerY;
        this.world = Mercator.worldSize(camera.zoom, density);
    }

    public LatLng fromScreenLocation(Point point) {
        double x = Mercator.x(camera.target.longitude) + (point.x - centerX) / world;
        double y = Mercator.y(camera.target.latitude) + (point.y - centerY) / world;
        return Mercator.latLng(x, y);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = (Mercator.x(location.longitude) - Mercator.x(camera.target.longitude)) * world;
        double dy = (Mercator.y(location.latitude) - Mercator.y(camera.target.latitude)) * world;
        return new Point((int) Math.round(centerX + dx), (int) Math.round(centerY + dy));
    }
}
