package com.lorvidex.micoach.client.service.net.common;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.inject.Inject;

/**
 * The Class NetworkStatusService.
 */
public class NetworkStatusService {

    /** The application context. */
    private Context applicationContext;
    
    /**
     * Instantiates a new network status service.
     * 
     * @param application
     *            the application
     */
    @Inject
    public NetworkStatusService(Application application) {
        // The Application is kept as a plain Context, so both instance checks query the same
        // application-wide context no matter where they are called from.
        applicationContext = application;
    }

    /**
     * Checks if is the device is online.
     * 
     * @return true, if is the device is online.
     */
    public boolean isOnline() {
        return isOnline(applicationContext);
    }

    /**
     * Checks if is the device is connected to a network (wifi, 3g, etc ).
     * 
     * @return true, if is the device is connected
     */
    public boolean isConnected() {
        return isConnected(applicationContext);
    }
    
    /**
     * Checks if is online.
     * 
     * @param context
     *            the context
     * @return true, if is online
     */
    public static boolean isOnline(Context context) {
        NetworkInfo netInfo = getNetInfo(context);
        boolean result = false;
        // isConnectedOrConnecting is also true while a link is still being set up, so isOnline can
        // be true while isConnected is false. With no active network the info is null and the
        // result is false.
        if ((netInfo != null) && netInfo.isConnectedOrConnecting()) {
            result = true;
        }
        return result;
    }
    
    /**
     * Checks if is connected.
     * 
     * @param context
     *            the context
     * @return true, if is connected
     */
    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo = getNetInfo(context);
        return ((networkInfo != null) && networkInfo.isConnected());
    }
    
    /**
     * Gets the net info.
     * 
     * @param context
     *            the context
     * @return the net info
     */
    private static NetworkInfo getNetInfo(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, and both callers
        // check for that. Going through getApplicationContext lets any Context be passed.
        return ((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
    }
}
