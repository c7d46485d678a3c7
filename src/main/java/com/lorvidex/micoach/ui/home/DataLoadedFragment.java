/*
 * Contract for a fragment that exposes its DataLoadedHandler through one getter.
 */
package com.lorvidex.micoach.ui.home;

public interface DataLoadedFragment {
    DataLoadedHandler getDataLoaderHandler();
}
