package com.lorvidex.micoach.sensors.service.gps.fused;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * Wrapper class around Google Play services connecting. Instance can be reused
 * multiple times.
 *
 */
public class PlayServicesConnector implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private Context context;
    private final GoogleApiClient googleApiClient;
    private ConnectorCallback connectorCallback;

    public PlayServicesConnector(Context context) {
        this.context = context;

        // Built once; this connector receives both callbacks, and the same client is connected
        // again on each connect().
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * @return Returns the client instance wrapped by the PlayServicesConnector
     */
    public GoogleApiClient getClient() {
        return googleApiClient;
    }

    /**
     * Connects to Google Play services.
     *
     * @param connectorCallback Callback for success or failure
     */
    public void connect(ConnectorCallback connectorCallback) {
        // Replaces any earlier callback; only the latest caller hears the result.
        this.connectorCallback = connectorCallback;
        googleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Null after disconnect(), so a result arriving after a stop is dropped.
        if (connectorCallback != null) {
            connectorCallback.onConnectedToPlayServicesApi();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // Logged even when no callback is registered.
        ReportUtil
                .logHandledException(new IllegalStateException(String.format("PlayServicesConnector connection failed (%d)", connectionResult.getErrorCode())));

        if (connectorCallback != null) {
            connectorCallback.onFailedToConnectToPlayServicesApi(
                    connectionResult.getErrorCode(),
                    "Unable to connect to Google Play services.");
        }

        // Runs after notifying because it clears the callback.
        disconnect();
    }

    public void disconnect() {
        // Cleared first so nothing is reported after this call.
        connectorCallback = null;
        googleApiClient.disconnect();
    }

    /**
     * Callback indicating the result of a connection attempt
     */
    public interface ConnectorCallback {

        /**
         * Is called when connection is successful
         */
        void onConnectedToPlayServicesApi();

        /**
         * Is called when it was not possible to connect to play services.
         *
         * @param errorCode    The error code
         * @param errorMessage The error message
         */
        void onFailedToConnectToPlayServicesApi(int errorCode, String errorMessage);
    }
}
