package com.lorvidex.micoach.client.service.net.communication;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;

/**
 * Receives the status changes of a server communication task: status lines, progress, the
 * result, errors and cancellation.
 */
public interface ServerCommStatusHandler {

    /**
     * Called when the task reports a new status line.
     * 
     * @param statusLineForProgressStep
     *            the status text, never null
     */
    void processStatusChanged(String statusLineForProgressStep);

    /**
     * Called when the task finished successfully.
     * 
     * @param result
     *            the result of the task, null for a failed fail-safe task
     */
    <T extends ServerCommunicationTaskResult> void onSucess(T result);

    /**
     * Called when the progress of the task changed.
     * 
     * @param percent
     *            progress in percent, 0 to 100
     */
    void onProgressChanged(int percent);

    /**
     * Called when the task failed.
     * 
     * @param alertId
     *            resource id of the message to show
     * @param t
     *            the failure
     */
    void onError(int alertId, Throwable t);

    /**
     * Called when the task was interrupted or cancelled.
     */
    void onCancelled();
}
