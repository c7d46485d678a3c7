package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Static helpers that each build the provider's native update and wrap it with
 * CustomCameraUpdate.newInstance. Every CustomLatLng, bounds or position argument must come from
 * the same map service type, because its base object is cast to that provider's class.
 */
public class CustomCameraUpdateFactory {

    /**
     * Returns a CameraUpdate that moves the camera to a specified zoom level.
     * 
     * @param mapServiceType  the type of the target map.
     * @param zoom    a value greater than 0
     * @return the appropriate custom camera update.
     */
    public static CustomCameraUpdate zoomTo(MapServiceType mapServiceType, float zoom) {
        CustomCameraUpdate result = null;
        
        // A null mapServiceType throws NullPointerException, and any type without a case throws
        // NotImplementedException.
        switch (mapServiceType) {
        case Google:
            result = CustomCameraUpdate.newInstance(mapServiceType, CameraUpdateFactory.zoomTo(zoom));
            break;
        case Baidu:
            result = CustomCameraUpdate.newInstance(mapServiceType, MapStatusUpdateFactory.zoomTo(zoom));
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
        
        return result;
        
    }
    
    /**
     * Returns a CameraUpdate that moves the center to a given LatLng centerLatLng and zoom level zoomLevel.
     * 
     * @param mapServiceType the type of the target map.
     * @param centerLatLng the center of the desired camera position
     * @param zoomLevel the zoom level of the desired camera position
     * @return the appropriate custom camera update.
     */
    public static CustomCameraUpdate newLatLngZoom(MapServiceType mapServiceType, CustomLatLng centerLatLng, float zoomLevel) {
        CustomCameraUpdate result = null;
        
        switch (mapServiceType) {
        case Google:
            // A null centerLatLng throws NullPointerException when getBaseObject is called.
            result = CustomCameraUpdate.newInstance(
                    mapServiceType,
                    CameraUpdateFactory.newLatLngZoom((LatLng) centerLatLng.getBaseObject(), zoomLevel));
            break;
        case Baidu:
            result = CustomCameraUpdate.newInstance(
                    mapServiceType,
                    MapStatusUpdateFactory.newLatLngZoom((com.baidu.mapapi.model.LatLng) centerLatLng.getBaseObject(), zoomLevel));
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
        
        return result;
    }

    /**
     * Returns a CameraUpdate that moves the center to a given LatLng objects.
     * 
     * @param mapServiceType the type of the target map.
     * @param latLng the location to move the center of the viewport to
     * @return the appropriate custom camera update.
     */
    public static CustomCameraUpdate newLatLng(MapServiceType mapServiceType, CustomLatLng latLng) {
        CustomCameraUpdate result = null;
        
        switch (mapServiceType) {
        case Google:
            result = CustomCameraUpdate.newInstance(
                    mapServiceType,
                    CameraUpdateFactory.newLatLng((LatLng) latLng.getBaseObject()));
            break;
        case Baidu:
            result = CustomCameraUpdate.newInstance(
                    mapServiceType,
                    MapStatusUpdateFactory.newLatLng((com.baidu.mapapi.model.LatLng) latLng.getBaseObject()));
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
        
        return result;
    }

    /**
     * Returns a CameraUpdate that transforms the camera such that the specified LatLngBounds is centered
     * in the view. The padding is only applied for the Google map service.
     * 
     * @param mapServiceType the type of the target map.
     * @param bounds the bounds to show in the viewport
     * @param padding the padding to apply around the bounds
     * @return the appropriate custom camera update.
     */
    public static CustomCameraUpdate newLatLngBounds(MapServiceType mapServiceType, CustomLatLngBounds bounds, int padding) {
        CustomCameraUpdate result = null;
        
        switch (mapServiceType) {
        case Google:
            result = CustomCameraUpdate.newInstance(
                        mapServiceType,
                        CameraUpdateFactory.newLatLngBounds((LatLngBounds) bounds.getBaseObject(), padding));
            break;
        // Only the bounds are passed to Baidu. The padding value is used by the Google branch
        // alone.
        case Baidu:
            result = CustomCameraUpdate.newInstance(
                    mapServiceType,
                    MapStatusUpdateFactory.newLatLngBounds((com.baidu.mapapi.model.LatLngBounds) bounds.getBaseObject()));
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
        
        return result;
    }

    /**
     * Returns a CameraUpdate that transforms the camera such that the specified LatLngBounds is centered
     * in the view. The maximum zoom level is used that satisfies a border of px pixels in the new view.
     * 
     * @param mapServiceType the type of the target map.
     * @param bounds the bounds to show in the viewport
     * @param width the width of the bounded view
     * @param height the height of the bounded view
     * @param padding the padding to apply inside the bounded view
     * @return the appropriate custom camera update.
     */
    public static CustomCameraUpdate newLatLngBounds(
            MapServiceType mapServiceType,
            CustomLatLngBounds bounds,
            int width,
            int height,
            int padding) {
        CustomCameraUpdate result = null;
        
        switch (mapServiceType) {
        // The Google call receives width, height and padding. With width 400, height 300 and
        // padding 20, the bounds are fitted inside 360 by 260 pixels.
        case Google:
            result = CustomCameraUpdate.newInstance(
                    mapServiceType,
                    CameraUpdateFactory.newLatLngBounds((LatLngBounds) bounds.getBaseObject(), width, height, padding));
            break;
        case Baidu:
            // Baidu receives only the bounds, width and height. Padding is not passed on this path
            // either.
            result = CustomCameraUpdate.newInstance(
                    mapServiceType,
                    MapStatusUpdateFactory.newLatLngBounds((com.baidu.mapapi.model.LatLngBounds) bounds.getBaseObject(), width, height));
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
        
        return result;
    }

    /**
     * Returns a CameraUpdate that moves the camera to the specified CameraPosition.
     * 
     * @param mapServiceType the type of the target map.
     * @param cameraPosition the desired camera position
     * @return the appropriate custom camera update.
     */
    public static CustomCameraUpdate newCameraPosition(MapServiceType mapServiceType, CustomCameraPosition cameraPosition) {
        // cameraPosition should come from CustomCameraPosition.Builder with the same
        // mapServiceType, so that its base object matches the cast below.
        CustomCameraUpdate result = null;
        
        switch (mapServiceType) {
        case Google:
            result = CustomCameraUpdate.newInstance(
                    mapServiceType,
                    CameraUpdateFactory.newCameraPosition((CameraPosition) cameraPosition.getBaseObject()));
            break;
        // Baidu has no separate camera position type. The position's base object is a MapStatus,
        // which is applied through newMapStatus.
        case Baidu:
            result = CustomCameraUpdate.newInstance(
                    mapServiceType,
                    MapStatusUpdateFactory.newMapStatus((MapStatus) cameraPosition.getBaseObject()));
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
        
        return result;
    }
}
