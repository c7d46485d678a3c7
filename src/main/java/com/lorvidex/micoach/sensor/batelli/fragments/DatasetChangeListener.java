package com.lorvidex.micoach.sensor.batelli.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Listens, while registered, for the app-local broadcast that tells the workout lists their data
 * changed (sent by {@link BatelliWorkoutsController#fireDatasetChanged()}).
 */
public class DatasetChangeListener {

    /**
     * Called on the main thread for each change broadcast.
     */
    public interface OnDatasetChangedListener {
        void onDatasetChanged(Intent intent);
    }

    private final String action;

    private final OnDatasetChangedListener listener;

    private Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            listener.onDatasetChanged(intent);
        }
    };

    public DatasetChangeListener(String action, OnDatasetChangedListener listener) {
        this.action = action;
        this.listener = listener;
    }

    /**
     * Does nothing if already registered.
     */
    public void register(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
            LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, new IntentFilter(action));
        }
    }

    /**
     * Does nothing if not registered.
     */
    public void unregister() {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            context = null;
        }
    }
}
