/*
 * Handle returned by each subscribe call, with a single dispose operation.
 */
package com.lorvidex.micoach.client.data;

public interface Disposable
{
    void dispose();
}
