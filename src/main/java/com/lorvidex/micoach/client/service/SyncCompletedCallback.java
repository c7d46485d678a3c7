package com.lorvidex.micoach.client.service;

/**
 * The Interface SyncCompletedCallback.
 */
public interface SyncCompletedCallback
{
    /**
     * Done.
     */
    void done();

    /**
     * On error.
     * 
     * @param resourceString
     *            the resource string
     * @param e
     *            the e
     */
    void onError(final int resourceString, final Throwable e);
}
