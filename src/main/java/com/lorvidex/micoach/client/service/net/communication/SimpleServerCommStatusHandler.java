/*
 * Each callback writes one log line and does nothing more: status lines and progress go out at
 * trace level, success and cancellation at debug level, and failures at warn level together with
 * their throwable.
 */
package com.lorvidex.micoach.client.service.net.communication;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Status handler that only logs the events. Subclasses override the callbacks they need.
 */
public class SimpleServerCommStatusHandler implements ServerCommStatusHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleServerCommStatusHandler.class);

    @Override
    public void processStatusChanged(String statusLineForProgressStep) {
        LOGGER.trace("Status changed: {}", statusLineForProgressStep);
    }

    @Override
    public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
        LOGGER.debug("Server communication finished: {}", result);
    }

    @Override
    public void onProgressChanged(int percent) {
        LOGGER.trace("Progress changed: {}", percent);
    }

    @Override
    public void onError(int alertId, Throwable t) {
        // Only the throwable is logged and alertId is ignored, so a subclass that must show the
        // message to the user has to override this.
        LOGGER.warn("Server communication failed", t);
    }

    @Override
    public void onCancelled() {
        LOGGER.debug("Server communication cancelled");
    }
}
