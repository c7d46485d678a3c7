/*
 * Lets a component report and change whether it is loading.
 */
package com.lorvidex.micoach.ui.home;

public interface LoadingListener
{
    boolean isLoading();

    void setLoading(boolean loading);
}
