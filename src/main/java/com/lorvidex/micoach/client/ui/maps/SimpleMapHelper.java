package com.lorvidex.micoach.client.ui.maps;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.client.ui.maps.custom.CustomMapStatusCallback;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomCameraPosition;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomCameraUpdateFactory;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomLatLng;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomMapView;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomMapWrapper;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomMarker;
import com.lorvidex.micoach.client.ui.maps.custom.implementations.CustomOnMapMarkerClickListener;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;

/**
 * Simple helper that provides some basic methods for interacting with mapView.
 */
public class SimpleMapHelper extends ContextWrapper implements CustomMapStatusCallback {

    private static final float MAP_BEARING = 0;
    /**
     * Used only by showWholeWorld.
     */
    private static final float MAP_TILT = 60;
    
    protected MapService mapService;
    protected MapServiceType mapServiceType;
    
    private static final double DEFAULT_LAT_SHOW_WHOLE_WORLD = 35;
    private static final double DEFAULT_LON_SHOW_WHOLE_WORLD = -40;
    /**
     * The zoom used by setMapZoomLevelToMin and showWholeWorld.
     */
    public static final float ZOOM_LEVEL_MIN = 2;

    protected CustomMapWrapper mapWrapper;
    protected CustomMapView mapView;
    private CustomMapStatusCallback mapStatusCallback;

    /**
     * Constructor for simple map helper.
     *
     * @param context Activity context.
     * @param mapContainer The {@link ViewGroup} where the map will be inserted
     * @param mapStatusCallback callback called when mapView is ready for calls
     */
	public SimpleMapHelper(Context context, ViewGroup mapContainer, CustomMapStatusCallback mapStatusCallback, MapService mapService) {
        super(context);
        this.mapStatusCallback = mapStatusCallback;
        this.mapService = mapService;
        this.mapServiceType = mapService.getMapServiceType();
        // The service is initialised before its map view is created.
        mapService.initialize();
        
        mapView = CustomMapView.newInstance(mapServiceType, this, mapContainer);
        // mapWrapper stays null until onMapReady runs. Until then, the methods that call
        // mapWrapper directly throw a NullPointerException.
        mapView.getMapAsync(this);
    }

    @CallSuper
    @Override 
    public void onMapReady(CustomMapWrapper map) {
        // mapWrapper must be set before setMarkerClicksEnabled and before the external callback,
        // which may call other methods of this helper.
        mapWrapper = map;
        // marker clicks are disabled by default
        setMarkerClicksEnabled(false);	

        mapStatusCallback.onMapReady(map);
    }

    @NonNull public CustomMapView getMapView() {
        return mapView;
    }

    
    public CustomMapWrapper getMap() {
    	return mapWrapper;
    }
    
    public void setMapViewVisible(boolean isVisible) {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        mapView.setMapsViewVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setMarkerClicksEnabled(final boolean enabled) {
        mapWrapper.setOnMarkerClickListener(new CustomOnMapMarkerClickListener() {

            @Override
            public boolean onMarkerClick(CustomMarker marker) {
                // Returning true marks the click as consumed, so with enabled set to false the
                // map's default reaction to a marker click is suppressed.
                return !enabled;
            }

        });
    }

    /**
     * Set map zoom level to minimum zoom level. 
     * <br><br>
     * <b>IMPORTANT:</b> method must be called only after {@link CustomMapStatusCallback#onMapReady(CustomMapWrapper)} method on class that implements it
     */
    public void setMapZoomLevelToMin() {
    	mapWrapper.moveCamera(CustomCameraUpdateFactory.zoomTo(mapServiceType, ZOOM_LEVEL_MIN));
    }
    
    public void setMapZoomLevelForZoomedRoute(float zoom) {
    	mapWrapper.moveCamera(CustomCameraUpdateFactory.zoomTo(mapServiceType, zoom));
    }
    
    public void moveCameraToMarkerPosition(CustomLatLng latLng) {
    	mapWrapper.moveCamera(CustomCameraUpdateFactory.newLatLng(mapServiceType, latLng));
    }

    public boolean isMapReady() {
        return mapWrapper != null;
    }

    public void setLastKnownCameraPosition(CustomCameraPosition cameraPosition) {
    	mapService.setLastKnownCameraPosition(cameraPosition);
    }

    /**
     * Moves the camera to the camera position saved via {@link #setLastKnownCameraPosition(CustomCameraPosition)}.
     * If no position was saved, the whole world is shown via {@link #showWholeWorld()}.
     *
     * @return {@code false} if last known camera position is not saved, {@code true} if last known camera position is saved.
     */
    public boolean moveToLastKnownLocation() {
        CustomCameraPosition cameraPosition = mapService.getLastKnownCameraPosition();

        if (cameraPosition != null) {
            mapWrapper.moveCamera(CustomCameraUpdateFactory.newCameraPosition(mapService.getMapServiceType(), cameraPosition));
        } else {
            showWholeWorld();
        }
        // Reports whether a saved position was used. The camera moves in both cases.
        return cameraPosition != null;
    }

    /**
     * Show user whole world by moving camera to a default position and zooming it to level 2.
     * <br><br>
     * <b>IMPORTANT:</b> method must be called only after {@link CustomMapStatusCallback#onMapReady(CustomMapWrapper)} method on class that implements it
     */
    public void showWholeWorld() {
    	CustomCameraPosition camera = new CustomCameraPosition.Builder(mapService.getMapServiceType())
    									.target(CustomLatLng.newInstance(mapService.getMapServiceType(), DEFAULT_LAT_SHOW_WHOLE_WORLD, DEFAULT_LON_SHOW_WHOLE_WORLD))
    									.tilt(MAP_TILT)
    									.zoom(ZOOM_LEVEL_MIN)
    									.bearing(MAP_BEARING)
    									.build();
        mapWrapper.moveCamera(CustomCameraUpdateFactory.newCameraPosition(mapService.getMapServiceType(), camera));
    }
    
    /**
     * This method should be called on lifecycle method of Activity/Fragment.
     *
     * Always call this method first in lifecycle method.
     */
    @CallSuper
    public void onCreate(Bundle savedInstance) {

    	mapView.onCreate(savedInstance);
    }
    
    /**
     * This method should be called on lifecycle method of Activity/Fragment.
     *
     * Always call this method first in lifecycle method.
     */
    @CallSuper
    public void onResume() {
    	mapView.onResume();
    }
    
    /**
     * This method should be called on lifecycle method of Activity/Fragment.
     *
     * Always call this method first in lifecycle method.
     */
    @CallSuper
    public void onPause() {
    	mapView.onPause();
    }

    /**
     * This method should be called on lifecycle method of Activity/Fragment.
     *
     * Always call this method first in lifecycle method.
     */
    @CallSuper
    public void onDestroy() {
    	// Callbacks are cleared and location is turned off before the view is destroyed.
    	// mapWrapper is null if the map never became ready.
    	if (mapWrapper != null) {
    		mapWrapper.setOnMapLoadedCallback(null);
    		mapWrapper.setMyLocationEnabled(false);
    	}
    	mapView.onDestroy();
    }

    /**
     * This method should be called on lifecycle method of Activity/Fragment.
     *
     * Always call this method first in lifecycle method.
     */
    @CallSuper
    public void onLowMemory() {
    	mapView.onLowMemory();
    }

    /**
     * This method should be called on lifecycle method of Activity/Fragment.
     */
    @CallSuper
    public void onSaveInstanceState(Bundle outState) {
    	mapView.onSaveInstanceState(outState);
    }
}
