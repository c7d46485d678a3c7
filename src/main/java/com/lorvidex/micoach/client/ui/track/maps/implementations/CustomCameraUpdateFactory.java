/*
 * Builds camera updates for the selected map SDK by switching on MapServiceType, calling that
 * SDK's own update factory and wrapping the result with CustomCameraUpdate.newInstance together
 * with the service type. Location and bounds arguments must have been created for the same
 * service, because their base objects are cast to that SDK's LatLng or LatLngBounds type, and a
 * mismatch throws ClassCastException. A service other than Google or Baidu throws
 * NotImplementedException. The returned update is meant for a CustomMapWrapper's moveCamera or
 * animateCamera, where GoogleMapWrapper casts the base object back to CameraUpdate.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CustomCameraUpdateFactory {
    
    /**
     * Changes only the zoom level. The float goes to the SDK unchanged, so its valid range is
     * whatever that SDK accepts.
     */
    public static CustomCameraUpdate zoomTo(MapServiceType mapServiceType,
            float zoom) {
        CustomCameraUpdate customCameraUpdate;
        switch (mapServiceType) {
            case Google:
                customCameraUpdate = CustomCameraUpdate.newInstance(
                        mapServiceType,
                        CameraUpdateFactory
                                .zoomTo(zoom));
                break;
            case Baidu:
                customCameraUpdate = CustomCameraUpdate.newInstance(
                        mapServiceType,
                        MapStatusUpdateFactory
                                .zoomTo(zoom));
                break;
            default:
                throw new NotImplementedException("Map service missing implementation");
        }
        return customCameraUpdate;
    }
    
    /**
     * Centres the camera on location at the given zoom. location must be a CustomLatLng built for
     * the same mapServiceType, since its base object is cast to that SDK's LatLng class.
     */
    public static CustomCameraUpdate newLatLngZoom(MapServiceType mapServiceType,
            CustomLatLng location, float zoom) {
        CustomCameraUpdate customCameraUpdate;
        switch (mapServiceType) {
            case Google:
                customCameraUpdate = CustomCameraUpdate.newInstance(
                        mapServiceType,
                        CameraUpdateFactory.newLatLngZoom((LatLng)location.getBaseObject(), zoom));
                break;
            case Baidu:
                customCameraUpdate = CustomCameraUpdate.newInstance(
                        mapServiceType,
                        MapStatusUpdateFactory.newLatLngZoom((com.baidu.mapapi.model.LatLng)location.getBaseObject(), zoom));
                break;
            default:
                throw new NotImplementedException("Map service missing implementation");
        }
        return customCameraUpdate;
    }

    /**
     * padding is used only on Google. The Baidu bounds update receives just the bounds, so a
     * padding of 50, for example, leaves a 50-pixel margin on Google and none on Baidu.
     */
    public static CustomCameraUpdate newLatLngBounds(
            MapServiceType mapServiceType,
            CustomLatLngBounds boundsData, int padding) {
        CustomCameraUpdate customCameraUpdate;
        switch (mapServiceType) {
            case Google:
                customCameraUpdate = CustomCameraUpdate.newInstance(
                        mapServiceType,
                        CameraUpdateFactory.newLatLngBounds((LatLngBounds)boundsData.getBaseObject(), padding));
                break;
            case Baidu:
                customCameraUpdate = CustomCameraUpdate.newInstance(
                        mapServiceType,
                        MapStatusUpdateFactory.newLatLngBounds((com.baidu.mapapi.model.LatLngBounds)boundsData.getBaseObject()));
                break;
            default:
                throw new NotImplementedException("Map service missing implementation");
        }
        return customCameraUpdate;
    }
    
    /**
     * Variant that takes explicit width and height in pixels. Baidu again receives width and
     * height but not padding, so padding affects only the Google result.
     */
    public static CustomCameraUpdate newLatLngBounds(
            MapServiceType mapServiceType,
            CustomLatLngBounds boundsData, int width, int height, int padding) {
        CustomCameraUpdate customCameraUpdate;
        switch (mapServiceType) {
            case Google:
                customCameraUpdate = CustomCameraUpdate.newInstance(
                        mapServiceType,
                        CameraUpdateFactory.newLatLngBounds((LatLngBounds)boundsData.getBaseObject(), width, height, padding));
                break;
            case Baidu:
                customCameraUpdate = CustomCameraUpdate.newInstance(
                        mapServiceType,
                        MapStatusUpdateFactory.newLatLngBounds((com.baidu.mapapi.model.LatLngBounds)boundsData.getBaseObject(), width, height));
                break;
            default:
                throw new NotImplementedException("Map service missing implementation");
        }
        return customCameraUpdate;
    }

}
