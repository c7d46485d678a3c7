/*
 * Contract for a source that registers observers and pushes each kind of Observer event to its
 * subscribers.
 */
package com.lorvidex.micoach.client.data;

public interface Observable<T>
{
    Disposable subscribe(Observer<T> observer);

    void notifyObserversOnNext(T data);

    void notifyObserversOnNext(T data, boolean isDataFromServer);

    void notifyObserversOnCompleted();

    void notifyObserversOnError(int messageResId, Throwable throwable);

    void notifyObserversOnEnded();
}
