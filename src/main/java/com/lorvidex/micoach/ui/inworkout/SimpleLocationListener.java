/*
 * Empty LocationListener whose four callbacks do nothing, so a subclass overrides only the
 * location events it needs.
 */
package com.lorvidex.micoach.ui.inworkout;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * LocationListener that ignores every callback; subclasses override what they need.
 */
public class SimpleLocationListener implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Status, enable and disable events are dropped unless overridden; the extras bundle is never
     * read.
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
