/*
 * Persists paired sensors in the app's private SharedPreferences file, one Gson-serialized
 * SensorImpl per ProvidedService, keyed by the service's toString name. Reads and writes both pass
 * through fixSerial, so a serial of null or "n/a" becomes "". Before writing, saveSensorForService
 * reads the stored entry, so an empty incoming serial keeps the previously saved one. Writes use
 * commit, so they finish before the method returns.
 */
package com.lorvidex.micoach.sensors.database;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.google.gson.Gson;
import com.google.inject.Inject;

public class SensorDatabase {
	
	public static final String PREFS_NAME = "SensorPreferences";
	
	private final Context context;
	
	private final Gson gson;
	
	@Inject
	public SensorDatabase(Application application, Gson gson){
		context = application.getApplicationContext();
		this.gson = gson;
	}
	
	private SharedPreferences getPreferences() {
	    return context.getSharedPreferences(PREFS_NAME, 0);
	}
	
	public Sensor getSensorForService(ProvidedService service){
		SharedPreferences sharedPreferences = getPreferences();
		String jsonString = sharedPreferences.getString(service.toString(), null);
		// A missing key yields a null string, which Gson turns into a null sensor, so fixSerial
		// and callers must accept null.
		Sensor sensor = gson.fromJson(jsonString, SensorImpl.class);
		fixSerial(sensor);
		return sensor;
	}
	
	public void saveSensorForService(Sensor sensor, ProvidedService providedService) {
		assert sensor != null;
		assert providedService != null;
		assert sensor.getProvidedServices().contains(providedService);
				
	    Sensor check = getSensorForService(providedService);
		
	    fixSerial(check);
		fixSerial(sensor);
	    
		// Example: the stored serial is "A1" and the new sensor carries "n/a"; fixSerial turns it
		// into "", so "A1" is copied over and survives the save.
		if (check != null && "".equals(sensor.getSerialNumber())) {
			sensor.setSerialNumber(check.getSerialNumber());
		}
		
		SharedPreferences preferences = getPreferences();
	    SharedPreferences.Editor editor = preferences.edit();
	    editor.putString(providedService.toString(), gson.toJson(sensor));
	    editor.commit();
	}

	public boolean hasPairedSensors() {
		SharedPreferences preferences = getPreferences();
		// Only these three keys count as paired; a sensor saved solely under another service, such
		// as BATTERY, does not.
		return preferences.contains(ProvidedService.HEART_RATE.toString()) ||
				preferences.contains(ProvidedService.STRIDE.toString()) ||
				hasPairedBatelli();
	}

	private void fixSerial(Sensor sensor) {
		if (sensor != null && ("n/a".equals(sensor.getSerialNumber()) || sensor.getSerialNumber() == null)) {
			sensor.setSerialNumber("");
		}
	}
	
	public void clearSensorForService(ProvidedService providedService) {
		getPreferences().edit().remove(providedService.toString()).commit();
	}
	
	public void clear() {
		getPreferences().edit().clear().commit();
	}

	public boolean hasPairedBatelli() {
		return getPreferences().contains(ProvidedService.BATELLI_SERVICE.toString());
	}
}
