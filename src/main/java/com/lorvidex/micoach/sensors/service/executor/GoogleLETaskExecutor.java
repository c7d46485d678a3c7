/*
 * Base for BLE tasks that run on the controller's handler and retry on a timeout. A subclass's
 * onRetry issues one GATT request and reposts the task with postDelayed. If nothing cancels the
 * task before the delay ends, run executes again and either retries or, once the count is spent,
 * calls onFailure. post and postDelayed record the task as the context's executing task, and
 * cancel removes pending posts, zeroes the count and clears that record.
 */
package com.lorvidex.micoach.sensors.service.executor;

import com.lorvidex.micoach.sensors.service.GoogleLEControllerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GoogleLETaskExecutor implements Runnable {

    private final static Logger LOG = LoggerFactory.getLogger(
            GoogleLETaskExecutor.class.getSimpleName());

    /**
     * Timeouts in milliseconds, used as the repost delay between attempts.
     */
    public static final long SHORT_TIMEOUT_MS = 1500L;

    public static final long MEDIUM_TIMEOUT_MS = 2500L;

    public static final long LONG_TIMEOUT_MS = 5000L;

    public static final long VERY_LONG_TIMEOUT_MS = 10000L;

    protected GoogleLEControllerContext controllerContext;

    private int retryCount;

    GoogleLETaskExecutor(GoogleLEControllerContext controllerContext,
                                int retryCount) {
        this.controllerContext = controllerContext;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {

        GoogleLEControllerContext context = this.controllerContext;

        if (context.getProvidedService() != null) {

            // still retries to do
            if (this.retryCount-- > 0) {
                onRetry();
            } else {
                onFailure();
            }

        } else {
            LOG.warn("Execution failed, controller context is null");
        }
    }

    public void post() {
        controllerContext.setExecutingTask(this);
        controllerContext.getHandler().post(this);
    }

    public void postDelayed(long delay) {
        controllerContext.setExecutingTask(this);
        controllerContext.getHandler().postDelayed(this, delay);
    }

    public synchronized void cancel() {
        // the handler may already be gone
        if (controllerContext.getHandler() == null) {
            LOG.error("{} can not be canceled, handler is null xxx", getClass().getSimpleName());
        } else {
            controllerContext.getHandler().removeCallbacks(this);
        }

        // With the count at zero, any run that still executes goes straight to onFailure rather
        // than making another attempt.
        this.retryCount = 0;

        controllerContext.setExecutingTask(null);
    }

    public abstract void onRetry();

    public abstract void onFailure();
}
