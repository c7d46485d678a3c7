/*
 * Observer with no-op callbacks, so a caller overrides only the one it needs; ObserverImpl routes
 * each event to the Action given for it.
 */
package com.lorvidex.micoach.client.data;

public abstract class Action<T> implements Observer<T>
{
    @Override
    public void onNext(T data)
    {

    }

    @Override
    public void onNext(T data, boolean isDataFromServer)
    {

    }

    @Override
    public void onCompleted()
    {

    }

    @Override
    public void onError(int errorMessage, Throwable throwable)
    {

    }

    @Override
    public void onEnded()
    {

    }
}
