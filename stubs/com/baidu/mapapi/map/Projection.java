// Stand-in for the Baidu Map SDK's Projection (Baidu Map SDK, not on Maven Central): converts
// between screen points and map coordinates for the map status at the time it was taken.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private final MapStatus status;
    private final float centerX;
    private final float centerY;
    private final double world;

    Projection(MapStatus status, float centerX, float centerY, float density) {
        this.status = status;
        this.centerX = centerX;
        this.centerY = centerY;
        this.world = Mercator.worldSize(status.zoom, density);
    }

    public LatLng fromScreenLocation(Point point) {
        double x = Mercator.x(status.target.longitude) + (point.x - centerX) / world;
        double y = Mercator.y(status.target.latitude) + (point.y - centerY) / world;
        return Mercator.latLng(x, y);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = (Mercator.x(location.longitude) - Mercator.x(status.target.longitude)) * world;
        double dy = (Mercator.y(location.latitude) - Mercator.y(status.target.latitude)) * world;
        return new Point((int) Math.round(centerX + dx), (int) Math.round(centerY + dy));
    }
}
