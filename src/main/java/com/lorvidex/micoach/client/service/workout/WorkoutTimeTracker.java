package com.lorvidex.micoach.client.service.workout;

import android.os.Handler;
import android.os.HandlerThread;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

/**
 * Runs the workout update ({@link WorkoutTimeRunnable}) once a second on its own thread while a
 * workout is recorded. Each run ends with tick(), which schedules the next one.
 */
@Singleton
public class WorkoutTimeTracker {

    private static final long TICK_MSECS = 1000;

    @Inject
    private Provider<WorkoutTimeRunnable> runnableProvider;

    private HandlerThread thread;

    private Handler handler;

    private WorkoutTimeRunnable runnable;

    /**
     * Starts the updates; a running timer is stopped first.
     */
    public synchronized void startTimer(boolean useGps) {
        stopTimer();
        runnable = runnableProvider.get();
        runnable.setUsingGpsForWorkout(useGps);
        runnable.setParentTimer(this);
        thread = new HandlerThread("WorkoutTimeTracker");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.postDelayed(runnable, TICK_MSECS);
    }

    public synchronized void stopTimer() {
        if (runnable != null) {
            runnable.abort();
            handler.removeCallbacks(runnable);
            thread.quit();
            runnable = null;
            handler = null;
            thread = null;
        }
    }

    /**
     * Schedules the next update.
     */
    public synchronized void tick() {
        if (handler != null && runnable != null) {
            handler.postDelayed(runnable, TICK_MSECS);
        }
    }
}
