package com.lorvidex.micoach.client.service.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs periodic tasks on one shared background thread.
 */
public final class SchedulerHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(SchedulerHelper.class);

    private static ScheduledExecutorService executor;

    private SchedulerHelper() {
    }

    /**
     * A scheduled periodic task; cancel() stops it.
     */
    public static final class ScheduledTask {

        private final ScheduledFuture<?> future;

        private ScheduledTask(ScheduledFuture<?> future) {
            this.future = future;
        }

        public void cancel() {
            future.cancel(false);
        }
    }

    /**
     * Runs the task after initialDelay ms and then every period ms. An exception thrown by a run
     * is logged and does not stop the later runs.
     */
    public static ScheduledTask schedule(final Runnable task, long initialDelay, long period) {
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    LOGGER.warn("Scheduled task failed", e);
                }
            }
        };
        return new ScheduledTask(getExecutor().scheduleAtFixedRate(guarded, initialDelay, period,
                TimeUnit.MILLISECONDS));
    }

    private static synchronized ScheduledExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "SchedulerHelper");
                thread.setDaemon(true);
                return thread;
            });
        }
        return executor;
    }
}
