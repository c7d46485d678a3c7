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

    /** Number of tasks that may run at the same time. */
    private static final int POOL_SIZE = 5;

    private static final ExecutorService DEFAULT_EXECUTOR = Executors.newFixedThreadPool(POOL_SIZE,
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
