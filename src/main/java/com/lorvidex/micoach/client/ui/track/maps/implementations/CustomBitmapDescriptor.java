/*
 * Common base for marker icon descriptors; the package-private factory wraps a Google or Baidu SDK
 * descriptor in the matching subclass, chosen by map service type.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.track.maps.MapsBaseable;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.google.android.gms.maps.model.BitmapDescriptor;

public abstract class CustomBitmapDescriptor implements MapsBaseable {

    /**
     * The base object must match the service type, or the cast throws ClassCastException.
     */
    static CustomBitmapDescriptor newInstance(MapServiceType mapServiceType, Object base) {
        CustomBitmapDescriptor result;
        switch (mapServiceType) {
        case Google:
            result = new GoogleBitmapDescriptor((BitmapDescriptor) base);
            break;
        case Baidu:
            result = new BaidBitmapDescriptor((com.baidu.mapapi.map.BitmapDescriptor) base);
            break;
        default:
            // Any other service type fails here instead of returning null.
            throw new NotImplementedException("Map service missing implementation");
        }
        return result;
    }

    @Override
    public abstract Object getBaseObject();

}
