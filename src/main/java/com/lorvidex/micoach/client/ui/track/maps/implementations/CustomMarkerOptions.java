/*
 * Abstract, chainable description of a marker that is still to be added. The position, icon and
 * anchor setters each return this so calls can be chained. getBaseObject yields the SDK options
 * object, which CustomMapWrapper.addMarker hands to the map.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.track.maps.MapsBaseable;
import com.lorvidex.micoach.exceptions.NotImplementedException;

public abstract class CustomMarkerOptions implements MapsBaseable {

    /**
     * Returns a new, empty options object for the service; any other service throws
     * NotImplementedException.
     */
    public static CustomMarkerOptions newInstance(MapServiceType mapServiceType) {
        CustomMarkerOptions customMarkerOptions;
        switch (mapServiceType) {
            case Google:
                customMarkerOptions = new GoogleMarkerOptions();
                break;
            case Baidu:
                customMarkerOptions = new BaiduMarkerOptions();
                break;
            default:
                throw new NotImplementedException(
                        "Map service missing implementation");
        }
        return customMarkerOptions;
    }

    public abstract CustomMarkerOptions position(
            CustomLatLng position);

    public abstract CustomMarkerOptions icon(CustomBitmapDescriptor icon);
    
    /**
     * u and v give the anchor point as fractions of the icon image. For example, 0.5 and 1.0 place
     * the bottom centre of the icon on the position.
     */
    public abstract CustomMarkerOptions anchor(float u, float v);
}
