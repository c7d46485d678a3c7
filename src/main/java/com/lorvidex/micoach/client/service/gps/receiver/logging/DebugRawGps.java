/*
 * Copies raw fixes from the Android GPS provider straight into the sensors logger's raw log. start
 * registers this object as a location listener on the GPS provider, and end unregisters it. Each
 * fix that arrives in between becomes a GpsReading stamped with the time provider's clock, which
 * is then handed to the logger under the raw log key. The logger must be set before start, because
 * onLocationChanged calls it without a null check.
 */
package com.lorvidex.micoach.client.service.gps.receiver.logging;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.google.inject.Inject;

public class DebugRawGps implements LocationListener {
    private Context appContext;
    private TimeProvider timeProvider;
    private SensorsLogger sensorsLogger;

    @Inject
    public DebugRawGps(Application context, TimeProvider timeProvider) {
        this.appContext = context;
        this.timeProvider = timeProvider;
    }

    public void setSensorsLogger(SensorsLogger sensorsLogger) {
        this.sensorsLogger = sensorsLogger;
    }

    public void start() {
        // Asks for updates at least 1000 ms apart with a minimum distance of 0 metres, so fixes
        // keep coming even when the device is standing still.
        getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000l, 0, this);
    }

    public void end() {
        getLocationManager().removeUpdates(this);
    }

    private LocationManager getLocationManager() {
        return (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The reading's time comes from timeProvider.now() rather than from the fix, and its speed
        // is then set from the fix.
        GpsReading gpsReading = GpsReading.fromLocation(location, timeProvider.now(), 0);
        gpsReading.setSpeed(location.getSpeed());
        sensorsLogger.log(SensorsLogger.RAW_LOG_FILE_NAME, gpsReading);
    }

    /**
     * Provider status, enable and disable events are ignored; only location fixes are logged.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        
    }

    @Override
    public void onProviderEnabled(String provider) {
        
    }
    @Override
    public void onProviderDisabled(String provider) {
        
    }
}
