package com.lorvidex.micoach.client.service.data;

/**
 * Builds a delete observable bound to one gear id.
 */
public interface GearsDeleteProviderService {

    /**
     * Create gears delete observer.
     * 
     * @param gearId the gear id
     * @return gears delete observer
     */
    GearsDeleteObservable createObserver(int gearId);
}
