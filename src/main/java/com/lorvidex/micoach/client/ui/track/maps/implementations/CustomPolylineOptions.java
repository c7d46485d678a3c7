package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.track.maps.MapsBaseable;
import com.lorvidex.micoach.exceptions.NotImplementedException;

import java.util.List;

/**
 * This class is wrapping Maps Service polyline and wrapping implementation of
 * Baidu and Google maps service.
 */
public abstract class CustomPolylineOptions implements MapsBaseable {

    /**
     * Add next point to this polyline. Order of added points is important.
     * 
     * @param customLatLng Lat and lon of the point.
     */
    public abstract void add(CustomLatLng customLatLng);

    /**
     * Gets the vertices which define this polyline's path in geographic
     * coordinates.
     */
    public abstract List<CustomLatLng> getPoints();

    /**
     * Sets the vertices which define this polyline's path in geographic
     * coordinates.
     */
    public abstract void setPoints(List<CustomLatLng> points);

    /**
     * Return instance of current implemented CustomPolylineOptions.
     * 
     * @param baseMapService
     *            Map service implementation.
     */
    public static CustomPolylineOptions getInstance(MapServiceType baseMapService) {
        // Despite the name, this returns a new, empty options object on every call. Unknown
        // service types throw NotImplementedException. A null type throws NullPointerException at
        // the switch. Pass the result only to addPolyline of a map wrapper for the same service,
        // because that wrapper casts the base object.
        CustomPolylineOptions customPolylineOptions;
        switch (baseMapService) {
        case Google:
            customPolylineOptions = new GooglePolylineOptions();
            break;
        case Baidu:
            customPolylineOptions = new BaiduPolylineOptions();
            break;
        default:
            throw new NotImplementedException(
                    "Map service missing implementation");
        }
        return customPolylineOptions;
    }

    /**
     * Sets the line width for this polyline.
     */
    public abstract CustomPolylineOptions width(float width);

    /**
     * Sets the color for this polyline.
     */
    public abstract CustomPolylineOptions color(int color);

    /**
     * Sets the z-index of this polyline.
     */
    public abstract CustomPolylineOptions setZIndex(int zIndex);

}
