package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import android.graphics.Point;

import com.lorvidex.micoach.client.ui.maps.custom.MapsBaseable;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.google.android.gms.maps.Projection;

/**
 * Converts screen positions to map positions and is obtained from CustomMapWrapper.getProjection.
 */
public abstract class CustomProjection implements MapsBaseable {

    /**
     * Factory method to create correct {@link CustomProjection} subtype according to the map type.
     * 
     * @param mapServiceType the type of the target map.
     * @param base the base object map projection.
     * @return correct {@link CustomProjection} subtype.
     */
    public static CustomProjection newInstance(MapServiceType mapServiceType, Object base) {
        CustomProjection result = null;
        
        switch (mapServiceType) {
        case Google:
            result = new GoogleProjection((Projection) base);
            break;
        case Baidu:
            result = new BaiduProjection((com.baidu.mapapi.map.Projection) base);
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
        
        return result;
    }

    /**
     * The result comes back as a map-neutral CustomLatLng, so callers do not handle provider
     * types.
     */
    public abstract CustomLatLng fromScreenLocation(Point point);

}
