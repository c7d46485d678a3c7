package com.lorvidex.micoach.easysensor.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * A service driven by ticks: each tick makes it run one more step of its work. The Context methods
 * are the ones of the implementing Android service.
 */
public interface TickerService {

    /**
     * Queues one more step.
     */
    void tick();

    /**
     * Marks an operation as in progress (or done), so the service keeps running until it ends.
     * @param nametag who sets the flag, for the log
     * @param busy whether the operation is in progress
     */
    void setBusy(String nametag, boolean busy);

    Context getApplicationContext();

    ClassLoader getClassLoader();

    ComponentName startService(Intent service);
}
