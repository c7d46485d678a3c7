/*
 * Abstract coordinate that hides whether a point belongs to the Google or the Baidu SDK. Each
 * subclass holds that SDK's LatLng, which getBaseObject returns, and exposes latitude and
 * longitude as doubles. Instances come from two factories: one builds a point from raw degrees for
 * a chosen service, and the other wraps an SDK object the caller already has.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.track.maps.MapsBaseable;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.google.android.gms.maps.model.LatLng;

public abstract class CustomLatLng implements MapsBaseable {
    
    protected CustomLatLng() {
    }
    
    public abstract double getLat();
    
    public abstract double getLon();

    /**
     * Picks the subclass from the service type and passes lat and lon to it unchanged; any other
     * service throws NotImplementedException.
     */
    public static CustomLatLng newInstance(
            MapServiceType mapServiceType, double lat,
            double lon) {
        CustomLatLng customLatLng;
        switch (mapServiceType) {
            case Google:
                customLatLng = new GoogleLatLong(lat, lon);
                break;
            case Baidu:
                customLatLng = new BaiduLatLong(lat, lon);
                break;
            default:
                throw new NotImplementedException(
                        "Map service missing implementation");
        }
        return customLatLng;
    }

    /**
     * Picks the subclass from the runtime class of location instead of from a service type. A null
     * or any unrelated object fails both instanceof checks and throws NotImplementedException.
     */
    static CustomLatLng newInstance(Object location) {
        CustomLatLng customLatLng;
        if (location instanceof LatLng) {
            customLatLng = new GoogleLatLong((LatLng) location);
        } else if (location instanceof com.baidu.mapapi.model.LatLng) {
            customLatLng = new BaiduLatLong(
                    (com.baidu.mapapi.model.LatLng) location);
        } else {
            throw new NotImplementedException(
                    "Map service missing implementation");
        }
        return customLatLng;
    }
}
