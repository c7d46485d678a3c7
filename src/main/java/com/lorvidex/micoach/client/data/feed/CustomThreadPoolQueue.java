package com.lorvidex.micoach.client.data.feed;

import android.support.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomThreadPoolQueue extends LinkedBlockingQueue<Runnable> {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory
            .getLogger(CustomThreadPoolQueue.class);

    private CustomThreadPoolExecutor executor;

    public void setExecutor(CustomThreadPoolExecutor executor) {
        this.executor = executor;
    }

    /**
     * Returning false makes a ThreadPoolExecutor start a new thread instead of queueing, so the
     * pool grows to its maximum before tasks wait. Without an executor set, this acts as a plain
     * unbounded queue.
     */
    @Override
    public boolean offer(@NonNull Runnable e) {
        // Offer it to the queue if there are any threads waiting for work
        // Create a new thread if we haven't reached pool max size
        // Otherwise put it the request in the queue
        if (null == executor) {
            return super.offer(e);
        }
        int threadCount = this.executor.getExecutingCount();
        int poolSize = this.executor.getPoolSize();
        // More pooled threads than executing tasks means one is idle and will take the queued
        // task.
        if (poolSize > threadCount) {
            LOGGER.debug("Reuse idle thread");
            return super.offer(e);
        } else {
            int maxThreads = this.executor.getMaximumPoolSize();
            if (poolSize < maxThreads) {
                LOGGER.debug("starting a new thread");
                return false;
            } else {
                LOGGER.debug("Adding to queue");
                return super.offer(e);
            }
        }
    }
}
