/*
 * Google implementation of CustomMapView. It inflates the google_map layout into the container and
 * forwards each lifecycle call directly to the Google MapView. The map wrapper is cached in
 * mapWrapper and shared by both access paths. getMap creates it from the view's direct map getter,
 * getMapAsync creates it when the SDK reports the map ready, and each path reuses the cached
 * wrapper once it exists.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.track.maps.CustomMapStatusCallback;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

class GoogleMapView extends CustomMapView {

	private MapView mapView;
	private CustomMapWrapper mapWrapper;

	GoogleMapView(Context context, FrameLayout mapContainer) {
		// With attachToRoot set to true, inflate returns the container rather than the inflated
		// layout, so the MapView is looked up inside the container.
		View view = LayoutInflater.from(context).inflate(
		        R.layout.google_map, mapContainer, true);
		mapView = (MapView) view
		        .findViewById(R.id.google_map_view);
	}

	@Override
	public CustomMapWrapper getMap() {
		// Creates the wrapper on the first call only; later calls and later getMapAsync calls
		// receive that same instance.
		if(mapWrapper == null) {
			mapWrapper = CustomMapWrapper.newInstance(MapServiceType.Google, mapView.getMap());
		}
		return mapWrapper;
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		mapView.onCreate(savedInstance);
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
	public void onSaveInstanceState(Bundle outState) {
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void refresh() {
	}

	@Override
	public void setMapsViewVisibility(int visibility) {
		mapView.setVisibility(visibility);
	}

	@Override
	public void onLowMemory() {
		mapView.onLowMemory();
	}

	@Override		
	public void getMapAsync(final CustomMapStatusCallback mapHelper) {
		// When a wrapper already exists, the callback runs immediately on the caller's thread;
		// otherwise it runs later, when the SDK delivers the map.
		if(mapWrapper != null) {
			mapHelper.onMapReady(mapWrapper);
		} else {
			mapView.getMapAsync(new OnMapReadyCallback() {
				
				@Override
				public void onMapReady(GoogleMap googleMap) {
					// The wrapper is cached before the callback runs, so a getMap call from inside
					// onMapReady returns this same instance.
					mapWrapper = CustomMapWrapper.newInstance(MapServiceType.Google, googleMap);
					mapHelper.onMapReady(mapWrapper);
				}
			});
		}
	}

}
