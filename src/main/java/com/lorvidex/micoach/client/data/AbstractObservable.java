/*
 * Observers are kept in a list that is guarded by locking on the list itself. Each notify method
 * copies the list under that lock and then calls the observers outside it. An observer can
 * therefore subscribe or dispose during a callback without breaking the loop, and a change made in
 * the middle of a notification first counts for the next one. Subclasses create the data provider
 * through createDataProvider and store it with setDataProvider.
 */
package com.lorvidex.micoach.client.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the observables: keeps the subscribed observers and the data provider. Notifications
 * run on the calling thread, in subscription order.
 */
public abstract class AbstractObservable<T> implements Observable<T>
{
    /**
     * Every read and write of this list synchronizes on the list itself.
     */
    private final List<Observer<T>> observers = new ArrayList<Observer<T>>();

    /**
     * Not synchronized, and null until a subclass calls setDataProvider.
     */
    private AbstractDataProvider<T> dataProvider;

    /**
     * Creates the provider that loads the data and reports to the listener.
     */
    protected abstract AbstractDataProvider<T> createDataProvider(DataProviderListener<T> listener);

    public AbstractDataProvider<T> getDataProvider()
    {
        return dataProvider;
    }

    protected void setDataProvider(AbstractDataProvider<T> dataProvider)
    {
        this.dataProvider = dataProvider;
    }

    /**
     * Adds the observer; the returned handle removes it again. Subscribing the same observer twice
     * keeps one entry.
     */
    @Override
    public Disposable subscribe(final Observer<T> observer)
    {
        synchronized (observers)
        {
            // A null observer is not added but still gets a handle, and disposing that handle
            // removes nothing.
            if (observer != null && !observers.contains(observer))
            {
                observers.add(observer);
            }
        }
        return new Disposable()
        {
            @Override
            public void dispose()
            {
                synchronized (observers)
                {
                    // Removes by equals. Because duplicates are never added, one dispose removes
                    // the observer fully, and a second dispose, or a dispose after another handle
                    // already removed it, changes nothing.
                    observers.remove(observer);
                }
            }
        };
    }

    public int getObserverCount()
    {
        synchronized (observers)
        {
            return observers.size();
        }
    }

    private List<Observer<T>> copyObservers()
    {
        synchronized (observers)
        {
            return new ArrayList<Observer<T>>(observers);
        }
    }

    @Override
    public void notifyObserversOnNext(T data)
    {
        // An exception thrown by an observer ends the loop, so observers later in the list miss
        // this notification.
        for (Observer<T> observer : copyObservers())
        {
            observer.onNext(data);
        }
    }

    @Override
    public void notifyObserversOnNext(T data, boolean isDataFromServer)
    {
        for (Observer<T> observer : copyObservers())
        {
            observer.onNext(data, isDataFromServer);
        }
    }

    @Override
    public void notifyObserversOnCompleted()
    {
        for (Observer<T> observer : copyObservers())
        {
            observer.onCompleted();
        }
    }

    @Override
    public void notifyObserversOnError(int messageResId, Throwable throwable)
    {
        for (Observer<T> observer : copyObservers())
        {
            observer.onError(messageResId, throwable);
        }
    }

    @Override
    public void notifyObserversOnEnded()
    {
        for (Observer<T> observer : copyObservers())
        {
            observer.onEnded();
        }
    }
}
