package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.lorvidex.micoach.client.ui.maps.custom.MapsBaseable;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.google.android.gms.maps.model.LatLng;

/**
 * Map-neutral coordinate in degrees. The protected constructor limits creation to subtypes and the
 * factories below.
 */
public abstract class CustomLatLng implements MapsBaseable {

    protected CustomLatLng() {
        // Force inner implementation usage with the factory
    }
    
    /**
     * Factory method to create correct {@link CustomLatLng} subtype according to the map type.
     * 
     * @param mapServiceType the type of the target map
     * @param latitude the latitude of the desired position
     * @param longitude the longitude of the desired position
     * @return the appropriate custom lat/lng.
     */
    public static CustomLatLng newInstance(
            MapServiceType mapServiceType, double latitude, double longitude) {
        CustomLatLng result = null;
        
        // Both subtypes receive the same raw latitude and longitude. This method does not convert
        // coordinates between providers.
        switch (mapServiceType) {
        case Google:
            result = new GoogleLatLng(latitude, longitude);
            break;
        case Baidu:
            result = new BaiduLatLng(latitude, longitude);
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
        
        return result;
    }
    
    /**
     * Factory method to create correct {@link CustomLatLng} subtype according to the passed object.
     * 
     * @param base the base {@link LatLng} from non custom API.
     * @return the appropriate custom lat/lng.
     */
    static CustomLatLng newInstance(Object base) {
        CustomLatLng result = null;
        
        if (base instanceof LatLng) {
            result = new GoogleLatLng((LatLng) base);
        } else if (base instanceof com.baidu.mapapi.model.LatLng) {
            result = new BaiduLatLng((com.baidu.mapapi.model.LatLng) base);
        } else {
            // A null base also lands here, because instanceof is false for null.
            throw new NotImplementedException("Map service missing implementation");
        }
        
        return result;
    }

    /**
     * Get the latitude in degrees.
     * 
     * @return the latitude
     */
    public abstract double getLat();

    /**
     * Get the longitude in degrees.
     * 
     * @return the longitude
     */
    public abstract double getLng();
}
