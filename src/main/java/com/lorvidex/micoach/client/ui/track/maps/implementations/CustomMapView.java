/*
 * Abstract map view whose subclasses host one SDK's map view inside a given FrameLayout. Callers
 * forward the hosting screen's lifecycle events to the on-methods. They obtain the map either
 * directly through getMap or through getMapAsync with a callback.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.track.maps.CustomMapStatusCallback;
import com.lorvidex.micoach.exceptions.NotImplementedException;

public abstract class CustomMapView {
	
	public abstract CustomMapWrapper getMap();
	
	/**
	 * The Google subclass inflates its layout into root while it is being constructed; any service
	 * other than Google or Baidu throws NotImplementedException.
	 */
	public static CustomMapView newInstance(MapServiceType mapServiceType, Context context, FrameLayout root) {
		CustomMapView customMapView;
		switch(mapServiceType) {
			case Google: customMapView = new GoogleMapView(context, root);
				break;
			case Baidu: customMapView = new BaiduMapView(context, root);
				break;
			default:
				throw new NotImplementedException("Map service missing implementation");
		}
		return customMapView;
	}
	
	public abstract void onCreate(Bundle savedInstanceState);
	
	public abstract void onResume();
	
	public abstract void onPause();
	
	public abstract void onDestroy();
	
	public abstract void onSaveInstanceState(Bundle outState);
	
	public abstract void refresh();
	
	/**
	 * Takes an Android view visibility constant, which the Google subclass passes straight to
	 * setVisibility.
	 */
	public abstract void setMapsViewVisibility(int View);

	public abstract void onLowMemory();

	public abstract void getMapAsync(CustomMapStatusCallback mapHelper);


}
