package com.lorvidex.micoach.client.data.feed;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pool that counts the tasks executing right now, so a {@link CustomThreadPoolQueue} can
 * tell idle threads from busy ones. The queue is told about this executor on construction.
 */
public class CustomThreadPoolExecutor extends ThreadPoolExecutor {

    private final AtomicInteger executingCount = new AtomicInteger();

    public CustomThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            CustomThreadPoolQueue workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        workQueue.setExecutor(this);
    }

    public int getExecutingCount() {
        return executingCount.get();
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        executingCount.incrementAndGet();
        super.beforeExecute(t, r);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        executingCount.decrementAndGet();
    }
}
