/*
 * Hosts a Baidu MapView inside the given FrameLayout and forwards resume, pause and destroy to it.
 * The map wrapper is created lazily on the first getMap or getMapAsync call and then reused, so
 * both return the same wrapper. onCreate, onSaveInstanceState and onLowMemory do nothing for this
 * provider.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.track.maps.CustomMapStatusCallback;
import com.baidu.mapapi.map.MapView;

class BaiduMapView extends CustomMapView {

    private MapView mapView;

    private CustomMapWrapper mapWrapper;

    BaiduMapView(Context context, FrameLayout parent) {
        // Inflating with attachToRoot true returns the parent, so findViewById looks up the map
        // view inside the parent.
        mapView = (MapView) LayoutInflater.from(context).inflate(R.layout.baidu_map, parent, true)
                .findViewById(R.id.baidu_map_view);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
    }

    @Override
    public CustomMapWrapper getMap() {
        if (mapWrapper == null) {
            CustomMapWrapper mapWrapper = CustomMapWrapper.newInstance(MapServiceType.Baidu,
                    mapView.getMap());
            this.mapWrapper = mapWrapper;
        }
        return this.mapWrapper;
    }

    @Override
    public void onCreate(Bundle saveInstance) {
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle parcelable) {
    }

    @Override
    public void setMapsViewVisibility(int visible) {
        mapView.setVisibility(visible);
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void getMapAsync(CustomMapStatusCallback mapHelper) {
        if (mapWrapper == null) {
           mapWrapper = CustomMapWrapper.newInstance(MapServiceType.Baidu, mapView.getMap());
        }
        // The callback runs synchronously on the caller's thread, before this method returns.
        mapHelper.onMapReady(mapWrapper);
    }

    @Override
    public void refresh() {
        // Refresh is done by resuming the map view again.
        mapView.onResume();
    }

}
