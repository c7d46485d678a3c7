/*
 * A route map for charts that follows a position marker. The first located position after a bounds
 * reset records the current zoom and sets a deeper zoom for the zoomed route. A null position
 * hides the centre marker and returns to the route bounds, which clears the recorded zoom.
 */
package com.lorvidex.micoach.client.ui.maps;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.maps.custom.CustomMapStatusCallback;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomLatLng;

public class ChartsMapHelper extends RouteMapHelper {

    /**
     * Zoom steps added to the bounds zoom, 2 in portrait and 3 in landscape.
     */
    private static float SLIDE_ZOOM_LEVEL_PORTRAIT = 2;
    private static float SLIDE_ZOOM_LEVEL_LANDSCAPE = 3;
    
    private View mapCenterMarker;
    /**
     * Float.MIN_VALUE means no bounds zoom has been recorded since the last zoomToRouteBounds.
     */
    private float boundsZoomLevel = Float.MIN_VALUE;

    
    public ChartsMapHelper(Context activity, ViewGroup mapFragmentLayout, CustomMapStatusCallback mapStatusCallback, MapService mapService, boolean locationVisible, View mapCenterMarker) {
        super(activity, mapFragmentLayout, mapStatusCallback, mapService, locationVisible);
        this.mapCenterMarker = mapCenterMarker;
    }
    
  
    public void setPositionMarkerLocation(CustomLatLng latLng, int lapViewPortrait) {
        
        boolean geolocalized = (latLng != null);
        
        // This runs only once per bounds reset. Example: a camera zoom of 12 in portrait sets the
        // zoomed-route level to 14, and in landscape to 15.
        if (boundsZoomLevel == Float.MIN_VALUE && geolocalized) {
            boundsZoomLevel = mapWrapper.getCameraPosition().getZoom();
            float levelToAdd = lapViewPortrait == Configuration.ORIENTATION_PORTRAIT? SLIDE_ZOOM_LEVEL_PORTRAIT : SLIDE_ZOOM_LEVEL_LANDSCAPE;
            setMapZoomLevelForZoomedRoute(boundsZoomLevel + levelToAdd);
        }
        
        UIHelper.setViewVisibility(mapCenterMarker, geolocalized);
        
        if (geolocalized) {
            moveCameraToMarkerPosition(latLng);
        } else {
            zoomToRouteBounds();
        }
    }

    @Override
    public void zoomToRouteBounds() {
        super.zoomToRouteBounds();
        // Clearing the recorded zoom lets the next located position sample the zoom again.
        boundsZoomLevel = Float.MIN_VALUE;
    }
    
    
}
