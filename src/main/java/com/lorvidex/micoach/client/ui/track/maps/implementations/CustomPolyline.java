package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.track.maps.CustomMapRuntimeException;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

/**
 * This class is wrapping OS specific implementation of polyline.
 */
public abstract class CustomPolyline {

    /**
     * Getters and setters act on a polyline that is already on the map.
     */
    public abstract int getColor();

    public abstract void setColor(int color);

    /**
     * Remove this polyline from the map.
     */
    public abstract void remove() throws CustomMapRuntimeException;

    /**
     * Gets the width of this polyline.
     */
    public abstract float getWidth();

    /**
     * Sets the width of this polyline.
     */
    public abstract void setWidth(float width);

    /**
     * Sets the z-index of this polyline.
     */
    public abstract void setZIndex(int index);

    /**
     * Gets the ordered list of geographic coordinates.
     */
    public abstract List<CustomLatLng> getPoints();

    /**
     * Sets the vertices of this polyline in geographic coordinates.
     */
    public abstract void setPoints(List<CustomLatLng> latlng);

    /**
     * Create new and return instance of this class filled by Map Service.
     */
    static CustomPolyline newInstance(MapServiceType mapServiceType, Object basePolyline) {
        // Package-private, so only map wrappers in this package create instances, from the native
        // polyline returned when it was added. basePolyline must match the service type, or the
        // cast throws ClassCastException. Unknown types throw NotImplementedException.
        CustomPolyline customPolyline;
        switch (mapServiceType) {
        case Google:
            customPolyline = new GooglePolyline((Polyline) basePolyline);
            break;
        case Baidu:
            customPolyline = new BaiduPolyline(
                    (com.baidu.mapapi.map.Polyline) basePolyline);
            break;
        default:
            throw new NotImplementedException(
                    "Map service missing implementation");
        }
        return customPolyline;
    }

}
