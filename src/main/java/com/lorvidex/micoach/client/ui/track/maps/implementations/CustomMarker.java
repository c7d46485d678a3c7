/*
 * Abstract handle to a marker already placed on a map, able to move or remove it. Instances wrap
 * the marker object that the SDK returned when the marker was added.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.track.maps.CustomMapRuntimeException;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.google.android.gms.maps.model.Marker;

public abstract class CustomMarker {
    
    public abstract void setPosition(CustomLatLng newPosition);
    
    /**
     * Removal failures surface as CustomMapRuntimeException; the Google subclass converts its
     * SDK's remote exception into this type.
     */
    public abstract void remove() throws CustomMapRuntimeException;

    /**
     * marker is cast, without checking, to the given service's Marker class. Any other service
     * throws NotImplementedException.
     */
    public static CustomMarker newInstance(
            MapServiceType mapServiceType, Object marker) {
        CustomMarker customMarker;
        switch (mapServiceType) {
            case Google:
                customMarker = new GoogleMarker((Marker) marker);
                break;
            case Baidu:
                customMarker = new BaiduMarker((com.baidu.mapapi.map.Marker) marker);
                break;
            default:
                throw new NotImplementedException(
                        "Map service missing implementation");
        }
        return customMarker;
    }
}
