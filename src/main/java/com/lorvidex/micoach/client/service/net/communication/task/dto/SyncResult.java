/*
 * Gathers the results of several communication tasks into one result, keyed by class.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import java.util.HashMap;
import java.util.Map;

public class SyncResult implements ServerCommunicationTaskResult {
    
    private Map<Class<?>, ServerCommunicationTaskResult> results = new HashMap<Class<?>, ServerCommunicationTaskResult>();
    
    /**
     * A second result under the same class replaces the first; getResults returns this map itself,
     * not a copy.
     */
    public <T extends ServerCommunicationTaskResult> void putResult(Class<?> clazz, T result) {
        this.results.put(clazz, result);
    }
    
    public Map<Class<?>, ? extends ServerCommunicationTaskResult> getResults() {
        return this.results;
    }
    
}
