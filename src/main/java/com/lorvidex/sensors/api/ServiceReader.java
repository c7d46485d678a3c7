package com.lorvidex.sensors.api;

/**
 * A service reader to read the specified fields of the service.
 * 
 * 
 */
public interface ServiceReader {

    /**
     * Starts a new read, cancelling any read already running.
     */
    void read();

    void cancel();

}
