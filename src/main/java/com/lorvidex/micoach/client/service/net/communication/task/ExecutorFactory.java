package com.lorvidex.micoach.client.service.net.communication.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gives the executor the background tasks of the app run on.
 */
public final class ExecutorFactory {

    /**
     * Grows as needed: a data provider blocks its worker until its server task, run on this same
     * executor, reports back, so a bounded pool full of waiting providers would never run the tasks.
     */
    private static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool(
            new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "micoach-task-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private ExecutorFactory() {
    }

    /**
     * @return the shared executor for server communication and data loading tasks
     */
    public static Executor getDefaultExecutor() {
        return DEFAULT_EXECUTOR;
    }
}
