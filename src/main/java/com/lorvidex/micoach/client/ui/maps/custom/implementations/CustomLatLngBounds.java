package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.maps.custom.MapsBaseable;
import com.lorvidex.micoach.exceptions.NotImplementedException;

/**
 * Map-neutral lat/lng bounds. Create them through Builder, which grows the bounds to cover each
 * included point.
 */
public abstract class CustomLatLngBounds implements MapsBaseable {

    @Override
    public abstract Object getBaseObject();

    /**
     * Builder that is used to build a {@link CustomLatLngBounds} object by expanding it to contain all points added.
     */
    public abstract static class Builder {
        
        /**
         * Factory method to create the CustomLatLngBounds.Builder according to the type of a map.
         * 
         * @param mapService the map service.
         * @return builder for the type of the map service selected.
         */
        public static Builder newInstance(MapService mapService) {
            Builder result = null;
            
            // Each branch returns a new, empty builder, so points from earlier builds never carry
            // over.
            switch (mapService.getMapServiceType()) {
            case Baidu:
                result = new BaiduLatLngBounds.Builder();
                break;
            case Google:
                result = new GoogleLatLngBounds.Builder();
                break;
            default:
                throw new NotImplementedException("Map service missing implementation");
            }
            
            return result;
        }
        
        /**
         * Includes the provided CustomLatLng in the bounds being built.
         * 
         * @param point the LatLng to be included
         */
        public abstract void include(CustomLatLng point);

        /**
         * Creates a LatLngBounds object from the include point.
         * 
         * @return A LatLngBounds containing all the points specified
         */
        public abstract CustomLatLngBounds build();
    }
}
