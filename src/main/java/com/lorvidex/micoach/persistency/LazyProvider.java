package com.lorvidex.micoach.persistency;

import com.google.inject.Inject;
import com.google.inject.Provider;

/**
 * Provider implementation used when lazy instantiation of the object is preferred.
 * 
 * @param <T> type of instances provided by this {@link LazyProvider}
 */
public class LazyProvider<T> implements Provider<T> {
    
    private T instance;
    private Provider<T> provider;

    @Inject
    public LazyProvider(Provider<T> provider) {
        this.provider = provider;
    }

    /**
     * Synchronized so concurrent first calls create only one instance; a null result is not kept
     * and is requested again next call.
     */
    @Override
    synchronized
    public T get() {
        if (instance == null) {
            instance = provider.get();
        }
        return instance;
    }
}
