/*
 * Tells listeners whether GPS is enabled whenever the system broadcasts a location provider
 * change. The receiver registers itself on the application context when the first listener is
 * added. It unregisters when unregister empties the set or when destroy is called. The
 * receiverRegistered flag keeps registration and unregistration paired, so the receiver is not
 * registered twice or unregistered while not held.
 */
package com.lorvidex.micoach.client.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorvidex.micoach.sensors.service.gps.GpsHelper;
import com.google.inject.Inject;

import java.util.HashSet;
import java.util.Set;

public class GpsStateReceiver extends BroadcastReceiver {

    private static final String LOCATION_PROVIDER_FILTER = "android.location.PROVIDERS_CHANGED";

    private final GpsHelper gpsHelper;
    private Context appContext;
    private Set<GpsStateChangeListener> gpsStateChangeListeners = new HashSet<GpsStateReceiver.GpsStateChangeListener>();
    private boolean receiverRegistered;

    @Inject
    public GpsStateReceiver(final Context context, final GpsHelper gpsHelper) {
        super();
        this.gpsHelper = gpsHelper;
        // The application context is kept so that registration and unregistration go through the
        // same context, whatever context was injected.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The intent is ignored and the current setting is read from GpsHelper, so every listener
        // gets the same state.
        notifyGpsState(gpsHelper.isGpsEnabledInDeviceSettings());
    }

    /**
     * Register broadcast receiver.
     * 
     * @param gpsStateChangeListener
     *            gpsStateChangeListener
     */
    public void register(final GpsStateChangeListener gpsStateChangeListener) {
        // The set keeps one entry when the same listener is added twice, and that listener then
        // needs only one unregister.
        gpsStateChangeListeners.add(gpsStateChangeListener);
        if (!receiverRegistered) {
            appContext.registerReceiver(this, new IntentFilter(LOCATION_PROVIDER_FILTER));
            receiverRegistered = true;
        }
    }

    /**
     * Unregister broadcast receiver.
     * 
     * @param stateChangeListener
     *            stateChangeListener
     */
    public void unregister(final GpsStateChangeListener stateChangeListener) {
        gpsStateChangeListeners.remove(stateChangeListener);

        // Removing an unknown listener changes nothing, and the receiver stays registered while
        // other listeners remain.
        if (gpsStateChangeListeners.isEmpty() && receiverRegistered) {
            appContext.unregisterReceiver(this);
            receiverRegistered = false;
        }
    }

    /**
     * Destroy.
     */
    public void destroy() {
        // Clears listeners and removes the broadcast registration if it is held.
        gpsStateChangeListeners.clear();
        if (receiverRegistered) {
            appContext.unregisterReceiver(this);
            receiverRegistered = false;
        }
    }

    private void notifyGpsState(final boolean gpsOn) {
        for (GpsStateChangeListener gpsStateChangeListener : gpsStateChangeListeners) {
            // The set accepts null, so a null registered listener is skipped here.
            if (gpsStateChangeListener != null) {
                gpsStateChangeListener.onGpsStateChanged(gpsOn);
            }
        }
    }

    /**
     * The listener interface for receiving GPS state change events.
     */
    public interface GpsStateChangeListener {
        /**
         * onGpsStateChanged method.
         * 
         * @param gpsState
         *            whether GPS is enabled
         */
        void onGpsStateChanged(boolean gpsState);
    }
}
