/*
 * Answers two GPS questions through the system LocationManager taken from the application context:
 * whether the device offers a GPS provider at all, and whether that provider is switched on. Both
 * checks return false when the location service could not be obtained.
 */
package com.lorvidex.micoach.sensors.service.gps;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;

import java.util.List;

public final class GpsAvailability {
	
	private LocationManager locationManager;
	
	public GpsAvailability(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}
	
	public boolean checkIfAvailable() {
		boolean result = false;
		if (locationManager != null) {
			// getAllProviders lists providers whether or not they are enabled, so this only tells
			// whether GPS exists and is separate from checkIfTurnedOn.
			List<String> providers = locationManager.getAllProviders();
			result = providers != null && providers.contains(LocationManager.GPS_PROVIDER);
		}
		return result;
	}
	
	public boolean checkIfTurnedOn() {
		return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	private Criteria getGpsCriteria() {
		Criteria searchCriteria = new Criteria();
		searchCriteria.setAccuracy(Criteria.ACCURACY_FINE);
		searchCriteria.setCostAllowed(false);
		return searchCriteria;
	}
	
	
}
