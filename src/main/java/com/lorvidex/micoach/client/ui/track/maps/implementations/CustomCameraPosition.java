/*
 * Common camera position exposing zoom; getInstance wraps a Google CameraPosition or a Baidu
 * MapStatus, which the Baidu wrapper passes in from its current map status.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.track.maps.MapsBaseable;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.baidu.mapapi.map.MapStatus;
import com.google.android.gms.maps.model.CameraPosition;

public abstract class CustomCameraPosition implements MapsBaseable {

    /**
     * Unlike the newInstance factories of its sibling classes, this one is public; a base object
     * of the wrong type for the service throws ClassCastException.
     */
    public static CustomCameraPosition getInstance(MapServiceType mapServiceType, Object base) {
        CustomCameraPosition result;
        switch (mapServiceType) {
        case Google:
            result = new GoogleCameraPosition((CameraPosition) base);
            break;
        case Baidu:
            result = new BaiduCameraPosition((MapStatus) base);
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
        return result;
    }

    public abstract float getZoom();
}
