/*
 * Common camera update that map wrappers unwrap to move or animate the camera; the package-private
 * factory wraps a Google CameraUpdate or a Baidu MapStatusUpdate.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.track.maps.MapsBaseable;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.google.android.gms.maps.CameraUpdate;

public abstract class CustomCameraUpdate implements MapsBaseable {

    /**
     * Only code in this package can create instances; the base must match the service type, or the
     * cast throws.
     */
    static CustomCameraUpdate newInstance(MapServiceType mapServiceType, Object base) {
        CustomCameraUpdate result;
        switch (mapServiceType) {
        case Google:
            result = new GoogleCameraUpdate((CameraUpdate) base);
            break;
        case Baidu:
            result = new BaiduCameraUpdate((MapStatusUpdate) base);
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
        return result;
    }

    @Override
    public abstract Object getBaseObject();

}
