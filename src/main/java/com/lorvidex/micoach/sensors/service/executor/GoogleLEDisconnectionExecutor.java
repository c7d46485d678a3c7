/*
 * Disconnects the GATT client held by the controller context, retrying on a timer. Each onRetry
 * calls disconnect and reposts the task with a 10000 ms delay, so run repeats the request until
 * the task is canceled or retries run out. At that point onFailure reports error 110 and finishes
 * the context.
 */
package com.lorvidex.micoach.sensors.service.executor;

import android.annotation.TargetApi;
import android.os.Build;

import com.lorvidex.micoach.sensors.service.GoogleLEControllerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi (Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GoogleLEDisconnectionExecutor extends GoogleLETaskExecutor {

    private final static Logger LOG = LoggerFactory
            .getLogger(GoogleLEDisconnectionExecutor.class.getSimpleName());

    GoogleLEDisconnectionExecutor(GoogleLEControllerContext controllerContext, int retryCount) {
        super(controllerContext, retryCount);
    }

    @Override
    public synchronized void onRetry() {

        LOG.debug("Disconnecting from {}", controllerContext.getSensor());

        // A GATT client must already be stored in the context when this runs.
        controllerContext.getGATTClient().disconnect();

        // The delay acts as a timeout: run fires again if nothing cancels the task in the
        // meantime.
        postDelayed(VERY_LONG_TIMEOUT_MS);
    }

    @Override
    public synchronized void onFailure() {

        String errorMsg = String.format("Disconnection from %s failed", new Object[] { controllerContext.getSensor()
                .toString() });

        controllerContext.onError(110, errorMsg);

        controllerContext.finish();
    }

    @Override
    public synchronized void cancel() {
        super.cancel();
    }
}
