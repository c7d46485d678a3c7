/*
 * Injected helper around the GPS location provider: it obtains the LocationManager once at
 * construction and resolves the best enabled provider for fine accuracy without cost. Callers use
 * it to check whether a GPS provider exists, whether it is enabled in the device settings, and to
 * open the system location settings screen.
 */
package com.lorvidex.micoach.sensors.service.gps;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationManager;

import com.google.inject.Inject;

import java.util.List;

public final class GpsHelper {
	
	private LocationManager locationManager;
	
	private String providerName;
	
	@Inject
	private GpsHelper(Application application) {
		LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
		locationManager = manager;
		if (manager != null) {
			// With enabledOnly set to true, the name is resolved once here; it stays null when the
			// manager is missing or no enabled provider matches, and is not recomputed if the user
			// changes settings later.
			providerName = manager.getBestProvider(getGpsCriteria(), true);
		}
	}
	
	public String getProviderName() {
		return providerName;
	}
	
	public Criteria getGpsCriteria() {
		Criteria searchCriteria = new Criteria();
		searchCriteria.setAccuracy(Criteria.ACCURACY_FINE);
		searchCriteria.setCostAllowed(false);
		return searchCriteria;
	}
	
	
	public boolean checkIfGpsAvailable() {
		boolean result = false;
		if (locationManager != null) {
			// getAllProviders includes disabled providers, so this reports presence only;
			// isGpsEnabledInDeviceSettings covers the switch.
			List<String> providers = locationManager.getAllProviders();
			result = providers != null && providers.contains(LocationManager.GPS_PROVIDER);
		}
		return result;
	}
	
	public boolean isGpsEnabledInDeviceSettings() {
		return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	public void askToEnableGps(Context from) {
		Intent intent = createEnableGpsIntent();
		from.startActivity(intent);
	}
	
	public Intent createEnableGpsIntent() {
		return new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS );
	}
	
	public static boolean hasGpsSupport(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// Checks the declared hardware feature via PackageManager, which is independent of the
		// providers that LocationManager reports.
		boolean hasGps = packageManager.hasSystemFeature( PackageManager.FEATURE_LOCATION_GPS );
		return hasGps;
	}
	
}
