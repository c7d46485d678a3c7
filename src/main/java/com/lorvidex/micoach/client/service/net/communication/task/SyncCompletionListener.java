package com.lorvidex.micoach.client.service.net.communication.task;

/**
 * Listener to updates for completion of specific tasks
 *
 */
public interface SyncCompletionListener {
    /**
     * When plan sync has completed
     */
    void planUpdated();
    
    /**
     * When a full sync is completed
     */
    void syncCompleted();
}
