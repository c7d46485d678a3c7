/*
 * Adapts a BaiduMap to the common map wrapper. Camera updates and overlay options are unwrapped
 * with getBaseObject and cast to Baidu types, so callers must pass objects built for Baidu. Each
 * SDK object returned is wrapped back through the Baidu branch of the matching factory.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.track.maps.CustomMapMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.OverlayOptions;

class BaiduMapWrapper extends CustomMapWrapper {

    /**
     * Duration handed to Baidu's animateMapStatus for every animated camera move.
     */
    private static final int ANIMATION_DURATION = 300;

    private BaiduMap map;


    BaiduMapWrapper(BaiduMap mapView) {
        this.map = mapView;
    }

    @Override
    public void animateCamera(CustomCameraUpdate cameraUpdate) {
        this.map.animateMapStatus((MapStatusUpdate) cameraUpdate.getBaseObject(), ANIMATION_DURATION);
    }

    @Override
    public void moveCamera(CustomCameraUpdate cameraUpdate) {
        this.map.setMapStatus((MapStatusUpdate) cameraUpdate.getBaseObject());
    }

    @Override
    public void setMapMode(CustomMapMode mapMode) {
        // Uses the mode's Baidu id; with the current enum, NORMAL passes 1 and SATELLITE passes 2.
        this.map.setMapType(mapMode.getBaiduID());
    }

    @Override
    public CustomCameraPosition getCameraPosition() {
        return CustomCameraPosition.getInstance(MapServiceType.Baidu, this.map.getMapStatus());
    }

    @Override
    public CustomMarker addMarker(CustomMarkerOptions markerData) {
        // Baidu adds markers as generic overlays, so the returned overlay is handed to the marker
        // factory.
        return CustomMarker.newInstance(MapServiceType.Baidu, this.map.addOverlay((OverlayOptions) markerData.getBaseObject()));
    }

    @Override
    public CustomPolyline addPolyline(CustomPolylineOptions polylineOptions) {
        return CustomPolyline.newInstance(MapServiceType.Baidu, this.map.addOverlay((OverlayOptions) polylineOptions.getBaseObject()));
    }

    @Override
    public CustomUISettings getUiSettings() {
        return CustomUISettings.newInstance(MapServiceType.Baidu, this.map.getUiSettings());
    }

    @Override
    public void setOnMapLoadedCallback(final CustomOnMapLoadedCallback callback) {
        // A null callback clears Baidu's listener; otherwise an adapter forwards onMapLoaded to
        // the common callback.
        if (callback == null) {
            this.map.setOnMapLoadedCallback(null);
        } else {
            this.map.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

                @Override
                public void onMapLoaded() {
                    callback.onMapLoaded();
                }
            });
        }
    }

}
