package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.lorvidex.micoach.client.ui.maps.custom.MapsBaseable;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.exceptions.NotImplementedException;

import java.util.List;

/**
 * Polyline settings passed to CustomMapWrapper.addPolyline. width, setZIndex and color return the
 * options for chaining, but add and setPoints return void.
 */
public abstract class CustomPolylineOptions implements MapsBaseable {

    /**
     * Factory method to create correct {@link CustomPolylineOptions} subtype according to the map type.
     * 
     * @param mapServiceType the type of the target map.
     * @return correct {@link CustomPolylineOptions} subtype.
     */
    public static CustomPolylineOptions getInstance(MapServiceType mapServiceType) {
        // Every call builds a new options object, so separate polylines never share settings.
        CustomPolylineOptions result = null;
        
        switch (mapServiceType) {
        case Google:
            result = new GooglePolylineOptions();
            break;
        case Baidu:
            result = new BaiduPolylineOptions();
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
        
        return result;
    }

    public abstract CustomPolylineOptions width(float width);

    public abstract CustomPolylineOptions setZIndex(int i);

    public abstract CustomPolylineOptions color(int color);

    public abstract void add(CustomLatLng customLatLng);

    public abstract void setPoints(List<CustomLatLng> points);

    /**
     * Get the list of points for this polyline as a {@link CustomLatLng} list.
     * 
     * @return the points, as {@link CustomLatLng}'s
     */
    public abstract List<CustomLatLng> getPoints();

    @Override
    public abstract Object getBaseObject();

}
