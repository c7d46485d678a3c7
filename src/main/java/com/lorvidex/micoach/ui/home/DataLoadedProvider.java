package com.lorvidex.micoach.ui.home;

/**
 * Provides loaded data and the handler of its data loaded listeners
 */
public interface DataLoadedProvider<T> {

    /**
     * Returns the handler whose listeners are told when new data is loaded.
     */
    DataLoadedHandler getDataLoaderHandler();

    T getData();
}
