/*
 * Builds a high-accuracy fused location request from a refresh rate and uses it to register or
 * remove one listener on a shared GoogleApiClient, which must be connected before either call.
 */
package com.lorvidex.micoach.sensors.service.gps.fused;

import com.lorvidex.micoach.sensors.sensor.gps.GpsSensorRefreshRate;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Wrapper class around Google Play services LocationServices
 *
 */
public class LocationServicesClient {

    private GoogleApiClient client;
    private LocationListener listener;

    public LocationServicesClient(GoogleApiClient client, LocationListener listener) {
        this.client = client;
        this.listener = listener;
    }

    /**
     * Requests location updates
     *
     * @param refreshRate Updates will be requested using the desired refresh rate
     */
    public void requestLocationUpdates(GpsSensorRefreshRate refreshRate) {

        LocationRequest request = new LocationRequest();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Interval and fastest interval get the same value, so updates are not delivered faster
        // than the rate; for example, 1000 ms and 5 m mean at most one fix per second and none
        // until the device has moved 5 m.
        request.setInterval(refreshRate.getLocationUpdateMillis());
        request.setFastestInterval(refreshRate.getLocationUpdateMillis());
        request.setSmallestDisplacement(refreshRate.getLocationUpdateMeters());

        LocationServices.FusedLocationApi.requestLocationUpdates(client, request, listener);
    }

    /**
     * Removes location updates
     */
    public void removeLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(client, listener);
    }
}
