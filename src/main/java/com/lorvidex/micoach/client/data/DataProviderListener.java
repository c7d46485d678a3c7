/*
 * Callbacks an AbstractDataProvider makes: loading start, a result with its source, or an error.
 */
package com.lorvidex.micoach.client.data;

public interface DataProviderListener<T>
{
    void onSuccess(T data, boolean isDataFromServer);

    void onError(int errorMessage, Throwable e);

    void onLoading(boolean isLoading);
}
