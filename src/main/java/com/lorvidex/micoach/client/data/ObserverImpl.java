/*
 * Observer that forwards each event to an optional Action supplied for it, and does nothing for an
 * event whose Action is null. The shorter constructors fill the missing slots with null. onNext
 * without a source flag is treated as local data. A data event reaches both the plain and the
 * source-aware Action when both are set.
 */
package com.lorvidex.micoach.client.data;

public class ObserverImpl<T> implements Observer<T>
{
    private final Action<T> actionNext;
    private final Action<T> actionOnNextFromServer;
    private final Action<T> actionCompleted;
    private final Action<T> actionOnError;
    private final Action<T> actionOnEnded;

    public ObserverImpl(Action<T> actionNext)
    {
        this(actionNext, null, null, null, null);
    }

    public ObserverImpl(Action<T> actionNext, Action<T> actionOnError)
    {
        this(actionNext, null, null, actionOnError, null);
    }

    public ObserverImpl(Action<T> actionNext, Action<T> actionCompleted, Action<T> actionOnError)
    {
        this(actionNext, null, actionCompleted, actionOnError, null);
    }

    /**
     * Argument order is next, nextFromServer, completed, error. The two-argument constructor
     * therefore takes the error Action second, not the completed one.
     */
    public ObserverImpl(Action<T> actionNext, Action<T> actionNextFromServer, Action<T> actionCompleted, Action<T> actionOnError)
    {
        this(actionNext, actionNextFromServer, actionCompleted, actionOnError, null);
    }

    public ObserverImpl(Action<T> actionNext, Action<T> actionNextFromServer, Action<T> actionCompleted, Action<T> actionOnError, Action<T> actionOnEnded)
    {
        this.actionNext = actionNext;
        this.actionOnNextFromServer = actionNextFromServer;
        this.actionCompleted = actionCompleted;
        this.actionOnError = actionOnError;
        this.actionOnEnded = actionOnEnded;
    }

    @Override
    public void onNext(T data)
    {
        onNext(data, false);
    }

    /**
     * Example: onNext(x) calls actionNext.onNext(x) and then actionOnNextFromServer.onNext(x,
     * false). Because Action's methods default to no-ops, each Action must override the overload
     * it is called through.
     */
    @Override
    public void onNext(T data, boolean isDataFromServer)
    {
        if (this.actionNext != null)
        {
            this.actionNext.onNext(data);
        }
        if (this.actionOnNextFromServer != null)
        {
            this.actionOnNextFromServer.onNext(data, isDataFromServer);
        }
    }

    @Override
    public void onCompleted()
    {
        if (this.actionCompleted != null)
        {
            this.actionCompleted.onCompleted();
        }
    }

    @Override
    public void onError(int errorMessage, Throwable throwable)
    {
        if (this.actionOnError != null)
        {
            this.actionOnError.onError(errorMessage, throwable);
        }
    }

    @Override
    public void onEnded()
    {
        if (this.actionOnEnded != null)
        {
            this.actionOnEnded.onEnded();
        }
    }
}
