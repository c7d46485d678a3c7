/*
 * Google implementation of CustomMapWrapper. It unwraps each Custom argument by casting its base
 * object to the Google type, then calls the GoogleMap. Any SDK object the map returns is wrapped
 * again through the matching Custom factory with MapServiceType.Google.
 */
package com.lorvidex.micoach.client.ui.track.maps.implementations;

import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.track.maps.CustomMapMode;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

class GoogleMapWrapper extends CustomMapWrapper {

	/**
	 * Animation length in milliseconds, passed to the animateCamera overload that takes a
	 * duration.
	 */
	private final static int ANIMATION_DURATION = 300;
	private final GoogleMap map;

	GoogleMapWrapper(GoogleMap map) {
		this.map = map;
	}

	@Override
	public void animateCamera(CustomCameraUpdate update) {
		// Passing null as the callback means nothing is notified when the animation finishes or is
		// cancelled.
		map.animateCamera(
				(CameraUpdate) update.getBaseObject(), ANIMATION_DURATION, null);
	}

	@Override
	public void moveCamera(CustomCameraUpdate update) {
		map.moveCamera((CameraUpdate) update.getBaseObject());
	}

	@Override
	public void setMapMode(CustomMapMode mapType) {
		// CustomMapMode supplies the Google map type constant.
		map.setMapType(mapType.getGoogleID());
	}

	@Override
	public CustomCameraPosition getCameraPosition() {
		return CustomCameraPosition.getInstance(MapServiceType.Google, map.getCameraPosition());
	}

	@Override
	public void setOnMapLoadedCallback( CustomOnMapLoadedCallback onMapLoadedCallback) {
            // do nothing for google maps
	}

	@Override
	public CustomMarker addMarker(CustomMarkerOptions options) {
		// options must be GoogleMarkerOptions, because its base object is cast to MarkerOptions;
		// the Marker that the map returns is wrapped as a GoogleMarker.
		return CustomMarker.newInstance(MapServiceType.Google, map.addMarker((MarkerOptions) options.getBaseObject()));
	}

    @Override
    public CustomPolyline addPolyline(CustomPolylineOptions polylineOptions) {
        return CustomPolyline.newInstance(MapServiceType.Google, map.addPolyline((PolylineOptions)polylineOptions.getBaseObject()));
    }

    @Override
    public CustomUISettings getUiSettings() {
        // Builds a new wrapper around the map's UiSettings on every call.
        return CustomUISettings.newInstance(MapServiceType.Google, map.getUiSettings());
    }
}
