package com.lorvidex.micoach.client.service.data.gears;

/**
 * Provides an observable of type: {@link SingleGearObservable} which offers possibility to observe single shoe
 * object.
 */
public interface SingleGearProviderService {

    /**
     * Provides shoe observable subject for the specified shoe. The same observable is returned for the same id.
     *
     * @param shoeId The id of shoe to get details of.
     * @return The shoe observable subject which will push the details of the specified shoe.
     */
    SingleGearObservable getSingleShoeObservable(int shoeId);

}
