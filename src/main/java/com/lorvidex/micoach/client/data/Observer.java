/*
 * Receiver of the data, completion, error and end events pushed by this package's observables.
 */
package com.lorvidex.micoach.client.data;

public interface Observer<T>
{

    void onNext(T data);

    void onNext(T data, boolean isDataFromServer);

    void onCompleted();

    void onError(int errorMessage, Throwable throwable);

    void onEnded();
}
