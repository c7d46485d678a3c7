/*
 * Turns each start intent and each tick into a message for a handler that runs on the main looper,
 * so all commands run one at a time on the main thread. onBind returns null, so the service can be
 * started but not bound. Retain, stop-all, sensor-stop and sensor-start actions jump ahead of
 * messages already queued, and ticks and all other actions wait their turn. Subclasses supply
 * handleCommand and messageNotHandled.
 */
package com.lorvidex.micoach.easysensor.service.lifecycle;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.lorvidex.micoach.easysensor.service.TickerService;

import roboguice.service.RoboService;

public abstract class LifecycleService extends RoboService implements TickerService {

    public static final String ACTION_TICK = "ACTION_TICK";

    private LifecycleServiceHandler serviceHandler;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The handler is only created here, so onStartCommand, getServiceHandler and tick must not
        // be used before onCreate has run.
        serviceHandler = new LifecycleServiceHandler(Looper.getMainLooper(), this);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final Message msg = serviceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;

        // The action must be non-null, because addMessageAtFrontOfQueue calls equals on it.
        final String action = intent.getAction();

        if (addMessageAtFrontOfQueue(action)) {
            // Each front-queued message goes ahead of every earlier one, so a stop followed at
            // once by a start is handled start first.
            serviceHandler.sendMessageAtFrontOfQueue(msg);
        } else {
            serviceHandler.sendMessage(msg);
        }

        return START_NOT_STICKY;
    }

    private boolean addMessageAtFrontOfQueue(final String action) {
        return action.equals("com.lorvidex.micoach.sensor.ACTION_RETAIN") || action.equals("com.lorvidex.micoach.sensor.ACTION_STOP_ALL") ||
                action.equals("com.lorvidex.micoach.sensor.ACTION_SENSOR_STOP") || action.equals("com.lorvidex.micoach.sensor.ACTION_SENSOR_START");
    }

    @Override
    public void onDestroy() {
        serviceHandler.setKilled();
        super.onDestroy();
    }

    public Handler getServiceHandler() {
        return serviceHandler;
    }

    public abstract boolean handleCommand(final Intent intent);

    public abstract void messageNotHandled(final Message msg);

    @Override
    public void tick() {
        // Unlike start commands, a tick carries no start id (arg1 stays 0) and always goes to the
        // back of the queue.
        final Message message = Message.obtain();
        message.obj = new Intent(ACTION_TICK);
        getServiceHandler().sendMessage(message);
    }
}
