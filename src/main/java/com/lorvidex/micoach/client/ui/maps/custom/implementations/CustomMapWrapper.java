package com.lorvidex.micoach.client.ui.maps.custom.implementations;

import com.lorvidex.micoach.client.ui.maps.custom.CustomMapMode;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.baidu.mapapi.map.BaiduMap;
import com.google.android.gms.maps.GoogleMap;

/**
 * Map-neutral facade over a live provider map. Its factory wraps a GoogleMap or a BaiduMap.
 */
public abstract class CustomMapWrapper {

    
     /**
      * Factory method to create correct {@link CustomMapWrapper} subtype according to the map type.
      * 
      * @param mapServiceType the type of the target map
      * @param mapView the base map object from non custom API
      * @return the appropriate custom map wrapper.
      */
    public static CustomMapWrapper newInstance(MapServiceType mapServiceType, Object mapView) {
        CustomMapWrapper result = null;
        
        switch (mapServiceType) {
        case Google:
            result = new GoogleMapWrapper((GoogleMap) mapView);
            break;
        case Baidu:
            result = new BaiduMapWrapper((BaiduMap) mapView);
            break;
        default:
            throw new NotImplementedException("Map service missing implementation");
        }
        
        return result;
    }

    public abstract void setOnMarkerClickListener(CustomOnMapMarkerClickListener onMarkerClickListener);

    public abstract CustomUISettings getUiSettings();

    /**
     * The argument is a CustomCameraUpdate, typically built with CustomCameraUpdateFactory for the
     * same map service type.
     */
    public abstract void moveCamera(CustomCameraUpdate customCameraUpdateFactory);

    public abstract void setPadding(int left, int top, int right, int bottom);

    public abstract void setOnMapLoadedCallback(CustomOnMapLoadedCallback onMapLoadedCallback);

    public abstract void setBuildingsEnabled(boolean b);

    public abstract void setMyLocationEnabled(boolean b);

    public abstract void animateCamera(CustomCameraUpdate customCameraUpdateFactory);

    /**
     * This overload adds a duration and a CustomCancelableCallback, whose onFinish covers both
     * normal completion and cancellation.
     */
    public abstract void animateCamera(CustomCameraUpdate customCameraUpdateRestore,
                                  int duration,
                                  CustomCancelableCallback customCancelableCallback);

    /**
     * The returned projection converts screen points into CustomLatLng values.
     */
    public abstract CustomProjection getProjection();

    public abstract CustomPolyline addPolyline(CustomPolylineOptions customPolylineOptions);

    public abstract CustomCameraPosition getCameraPosition();

    public abstract void setMapMode(CustomMapMode customMapMode);

    /**
     * Add a marker according to the custom marker options.
     * 
     * @param options the custom marker options according to the MapService type to add to the map.
     * @return custom marker after it has been added to the map.
     */
    public abstract CustomMarker addMarker(CustomMarkerOptions options);

}
