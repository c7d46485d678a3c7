/*
 * Abstract bounding box over SDK-specific bounds. Its nested abstract Builder collects points one
 * at a time through include and produces the box with build; the result's base object is what
 * CustomCameraUpdateFactory.newLatLngBounds casts to the SDK bounds type.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.lorvidex.micoach.client.ui.track.maps.MapService;
import com.lorvidex.micoach.client.ui.track.maps.MapsBaseable;
import com.lorvidex.micoach.exceptions.NotImplementedException;

public abstract class CustomLatLngBounds implements MapsBaseable {
    
    public static abstract class Builder {
        /**
         * Chooses the builder from the type that mapService reports, so every CustomLatLng later
         * passed to include must belong to that same service.
         */
        public static Builder newInstance(MapService mapService) {
            Builder builder;
            switch (mapService.getMapServiceType()) {
                case Google:
                    builder = new GoogleLatLngBounds.Builder();
                    break;
                case Baidu:
                    builder = new BaiduLatLngBounds.Builder();
                    break;
                default:
                    throw new NotImplementedException(
                            "Map service missing implementation");
            }
            return builder;
        }

        public abstract void include(CustomLatLng customLatLng);

        public abstract CustomLatLngBounds build();
    }
}
