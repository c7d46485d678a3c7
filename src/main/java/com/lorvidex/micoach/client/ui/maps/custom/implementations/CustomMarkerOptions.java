/*
 * Defines marker options that callers get from newInstance by map service type and set up through
 * chained position, icon, anchor and zIndex calls. getBaseObject exposes the service-specific
 * options object beneath them.
 */
package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.lorvidex.micoach.client.ui.maps.custom.MapsBaseable;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.exceptions.NotImplementedException;

public abstract class CustomMarkerOptions implements MapsBaseable {
    /**
     * 
     * Factory method to create correct {@link CustomMarkerOptions} subtype according to the map type.
     * 
     * @param mapServiceType the type of the target map.
     * @return the appropriate custom marker options.
     */
    public static CustomMarkerOptions newInstance(MapServiceType mapServiceType) {
        CustomMarkerOptions result = null;
        
        switch (mapServiceType) {
        case Google:
            result = new GoogleMarkerOptions();
            break;
        case Baidu:
            result = new BaiduMarkerOptions();
            break;
        default:
            // Any service type other than Google or Baidu throws here instead of returning null.
            throw new NotImplementedException("Map service missing implementation");
        }
        
        return result;
    }

    public abstract CustomMarkerOptions position(CustomLatLng latLng);

    public abstract CustomMarkerOptions icon(CustomBitmapDescriptor customBitmapDescriptor);

    public abstract CustomMarkerOptions anchor(float anchorU, float anchorV);
    
    /**
     * Uses the first two elements as anchorU and anchorV. An array shorter than two throws
     * ArrayIndexOutOfBoundsException, and extra elements are ignored.
     */
    public final CustomMarkerOptions anchor(float[] anchor) {
        return anchor(anchor[0], anchor[1]);
    }

    public abstract CustomMarkerOptions zIndex(int i);

    @Override
    public abstract Object getBaseObject();
    
}
