package com.lorvidex.micoach.sensor.search.batelli;

/**
 * Listener for batelli synchronization
 */
public interface BatellySyncListener
{
    /**
     * Status changed
     * 
     * @param status
     * @param message
     */
    void statusChanged(BatelliSyncStatus status, int message);
}
