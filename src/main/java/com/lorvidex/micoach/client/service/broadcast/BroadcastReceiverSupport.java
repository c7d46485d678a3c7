package com.lorvidex.micoach.client.service.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/**
 * A broadcast receiver that registers itself for the filter of createFilter() and remembers the
 * context, so it can unregister itself. Registering again first drops the earlier registration.
 */
public abstract class BroadcastReceiverSupport extends BroadcastReceiver {

    private Context registeredContext;

    protected abstract IntentFilter createFilter();

    public Intent register(Context context) {
        return register(context, null, null);
    }

    /**
     * @return the first sticky intent matching the filter, if any
     */
    public synchronized Intent register(Context context, String receiverPermission, Handler scheduler) {
        unregister();
        Intent sticky = context.registerReceiver(this, createFilter(), receiverPermission, scheduler);
        registeredContext = context;
        return sticky;
    }

    /**
     * Does nothing when not registered.
     */
    public synchronized void unregister() {
        if (registeredContext != null) {
            registeredContext.unregisterReceiver(this);
            registeredContext = null;
        }
    }

    public synchronized boolean isRegistered() {
        return registeredContext != null;
    }
}
