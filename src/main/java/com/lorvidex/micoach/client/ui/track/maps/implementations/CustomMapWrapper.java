/*
 * Abstract facade over an SDK map object that covers camera moves, map type, markers, polylines,
 * UI settings and a load callback. Operations take and return this package's Custom wrapper types.
 * Subclasses unwrap arguments by casting their base objects to the SDK types, so every argument
 * must belong to the wrapper's own service.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.track.maps.CustomMapMode;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.baidu.mapapi.map.BaiduMap;
import com.google.android.gms.maps.GoogleMap;

public abstract class CustomMapWrapper {
	
	public abstract void animateCamera(CustomCameraUpdate update);
	
	/**
	 * map is cast to GoogleMap or BaiduMap according to mapServiceType, so passing the other SDK's
	 * map throws ClassCastException. Any other service throws NotImplementedException.
	 */
	public static CustomMapWrapper newInstance(MapServiceType mapServiceType, Object map) {
		CustomMapWrapper customMapWrapper;
		switch(mapServiceType) {
			case Google: customMapWrapper = new GoogleMapWrapper((GoogleMap)map);
				break;
			case Baidu: customMapWrapper = new BaiduMapWrapper((BaiduMap)map);
				break;
			default:
				throw new NotImplementedException("Map service missing implementation");
		}
		return customMapWrapper;
	}

	public abstract void moveCamera(CustomCameraUpdate update);

	public abstract void setMapMode(CustomMapMode satellite);

	public abstract CustomCameraPosition getCameraPosition();

	public abstract CustomMarker addMarker(CustomMarkerOptions customMarkerOptions);

	public abstract CustomPolyline addPolyline(CustomPolylineOptions polylineOptions);

	public abstract CustomUISettings getUiSettings();

	/**
	 * The Google subclass ignores this callback.
	 */
	public abstract void setOnMapLoadedCallback(final CustomOnMapLoadedCallback onMapLoadedCallback);
	
}
