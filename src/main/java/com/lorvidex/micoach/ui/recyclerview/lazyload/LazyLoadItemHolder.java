/*
 * Lets a lazy-load footer's holder show or hide its loading indicator.
 */
package com.lorvidex.micoach.ui.recyclerview.lazyload;

public interface LazyLoadItemHolder {

    void setLoading(boolean progress);

}
