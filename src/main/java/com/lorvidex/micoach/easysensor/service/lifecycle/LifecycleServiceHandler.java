package com.lorvidex.micoach.easysensor.service.lifecycle;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the commands and ticks of a {@link LifecycleService} one at a time. Once the service says it
 * has nothing left to do and no message is waiting, the service is stopped. Messages arriving after
 * the service was destroyed are handed back to it, so it can deliver them again.
 */
public class LifecycleServiceHandler extends Handler {

    private final LifecycleService service;

    private boolean killed;

    public LifecycleServiceHandler(Looper looper, LifecycleService service) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (killed) {
            service.messageNotHandled(msg);
        } else {
            boolean idle = service.handleCommand((Intent) msg.obj);
            if (idle && !hasMessages(0)) {
                service.stopSelf();
            }
        }
    }

    /**
     * Called when the service is destroyed.
     */
    public void setKilled() {
        killed = true;
    }
}
