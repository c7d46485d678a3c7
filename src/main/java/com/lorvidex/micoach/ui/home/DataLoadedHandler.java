/*
 * Keeps an ordered list of listeners and pushes each loaded data object to all of them in the
 * order they were added.
 */
package com.lorvidex.micoach.ui.home;

import java.util.ArrayList;
import java.util.List;

/**
 * Data loaded handler to deal with listeners
 */
public class DataLoadedHandler<T> {

    public DataLoadedHandler() {
        dataLoadedListeners = new ArrayList<DataLoadedListener>();
    }

    private List<DataLoadedListener> dataLoadedListeners;

    public void addDataLoadedListener(DataLoadedListener listener) {
        // contains compares with equals, so adding the same listener twice registers it once.
        if (!dataLoadedListeners.contains(listener)) {
            dataLoadedListeners.add(listener);
        }
    }

    public void removeDataLoadedListener(DataLoadedListener listener) {
        dataLoadedListeners.remove(listener);
    }

    public void removeAllListeners() {
        dataLoadedListeners.clear();
    }

    public void notifyAllListeners(T data) {
        // Listeners must not add or remove listeners inside onDataLoaded, because the for-each
        // over the ArrayList would then throw ConcurrentModificationException.
        for (DataLoadedListener listener : dataLoadedListeners) {
            listener.onDataLoaded(data);
        }
    }

    public interface DataLoadedListener<T> {
        void onDataLoaded(T data);
    }
}
