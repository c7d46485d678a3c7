package com.lorvidex.micoach.sensor.batelli.sync;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * Helper class for composing the Intent to communicate with SensorSyncMessengerService.
 * 
 */
public final class BatelliSyncServiceHelper {
    /**
     * Static helpers only, never instantiated.
     */
    private BatelliSyncServiceHelper() {

    }

    /**
     * Sends a request to stop Fitsmart sync.
     * 
     * @param context application context
     * @param sensor instance of the fitsmart sensor.
     */
    public static void sendStopRequest(final Context context, final Sensor sensor) {
        context.startService(getStopRequestIntent(context, sensor));
    }

    /**
     * Creates an intent used to stop Fitsmart sync.
     * 
     * @param context application context
     * @param sensor instance of the fitsmart sensor.
     * @return a stop request intent.
     */
    protected static Intent getStopRequestIntent(final Context context, final Sensor sensor) {
        final Intent intent = getIntent(context);
        // The command is read under the key "EXTRA_SYNC_COMMAND" by SensorSyncMessengerService.
        // Here 16 is the stop command and 8 is the cancel command, and the key and values must
        // match that service.
        intent.putExtra("EXTRA_SYNC_COMMAND", 16);
        intent.putExtra("EXTRA_SENSOR", sensor);
        return intent;
    }

    /**
     * Sends a request to cancel sync procedure.
     * 
     * @param context application context
     * @param sensor instance of the sensor
     */
    public static void sendCancelSyncRequest(final Context context, final Sensor sensor) {
        context.startService(getCancelSyncRequestIntent(context, sensor));
    }

    /**
     * Creates an Intent used to cancel sync of a particular sensor.
     * 
     * @param context application context
     * @param sensor sensor instance
     * @return intent carrying the cancel sync command and the sensor.
     */
    protected static Intent getCancelSyncRequestIntent(final Context context, final Sensor sensor) {
        final Intent intent = getIntent(context);
        intent.putExtra("EXTRA_SYNC_COMMAND", 8);
        intent.putExtra("EXTRA_SENSOR", sensor);
        return intent;
    }

    /**
     * Starts the SensorSyncMessengerService.
     * 
     * @param context application context
     */
    public static void startService(final Context context) {
        // Has no command extra. It only starts the service or delivers a start with no command.
        Intent intent = getIntent(context);
        context.startService(intent);
    }

    /**
     * Creates and returns a generic Intent used to communicate with SensorSyncMessengerService.
     * 
     * @param context application context
     * @return generic communications Intent for SensorSyncMessengerService
     */
    protected static Intent getIntent(final Context context) {
        // Explicit component, so only SensorSyncMessengerService receives these intents.
        final Intent intent = new Intent(context, SensorSyncMessengerService.class);
        return intent;
    }

}
