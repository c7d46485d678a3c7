/*
 * Creates provider-specific icon descriptors from a drawable resource id or a Bitmap. Each method
 * asks the selected SDK's own descriptor factory for the object, then wraps it through
 * CustomBitmapDescriptor.newInstance with the same service type, so the cast there always matches.
 * Unknown service types throw NotImplementedException.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import android.graphics.Bitmap;

import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public abstract class CustomBitmapDescriptorFactory {

    public static CustomBitmapDescriptor fromResource(MapServiceType mapServiceType, int resourceId) {
        CustomBitmapDescriptor result;
        switch (mapServiceType) {
        case Google:
            // Google descriptors come from the imported Play services factory; the Baidu branch
            // names its factory in full to avoid the name clash.
            result = CustomBitmapDescriptor.newInstance(mapServiceType, BitmapDescriptorFactory.fromResource(resourceId));
            break;
        case Baidu:
            result = CustomBitmapDescriptor.newInstance(mapServiceType,
                    com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(resourceId));
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
        return result;
    }
    
    /**
     * Same dispatch as fromResource, for a Bitmap already in memory.
     */
    public static CustomBitmapDescriptor fromBitmap(MapServiceType mapServiceType, Bitmap bitmapId) {
        CustomBitmapDescriptor result;
        switch (mapServiceType) {
        case Google:
            result = CustomBitmapDescriptor.newInstance(mapServiceType, BitmapDescriptorFactory.fromBitmap(bitmapId));
            break;
        case Baidu:
            result = CustomBitmapDescriptor.newInstance(mapServiceType, com.baidu.mapapi.map.BitmapDescriptorFactory.fromBitmap(bitmapId));
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
        return result;
    }
}
