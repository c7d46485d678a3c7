/*
 * Callback that LazyLoadItem fires when its footer binds and more data should load.
 */
package com.lorvidex.micoach.ui.recyclerview.lazyload;

public interface LazyLoadListener {

    void onLazyLoad();

}
