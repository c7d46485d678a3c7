/*
 * Runs a provider on subscribe to carry out a deletion, and reports to observers that it finished
 * rather than passing on the data. subscribe registers the observer and, unless asked only to
 * register, starts the provider when it is not busy, showing the loading flag through its
 * ActivityObservable. On success the listener clears the flag, calls the provider's
 * performPostDeleteAction and sends onCompleted. On error it clears the flag and forwards the
 * error.
 */
package com.lorvidex.micoach.client.data;

import android.os.Handler;
import android.os.Looper;

public abstract class DeleteObservable<T> extends AbstractObservable<T>
{

    private DataProviderListener<T> deleteListener = new DataListener();
    private ActivityObservable activityObservable = new ActivityObservable();

    @Override
    public Disposable subscribe(Observer<T> observer)
    {
        return subscribe(observer, false);
    }

    /**
     * With subscribeObserverOnly true, an observer can attach without starting another run.
     * Nothing here calls setLoading(true), so isLoading turns true only once the provider's server
     * path starts.
     */
    public Disposable subscribe(Observer<T> observer, boolean subscribeObserverOnly)
    {
        Disposable disposable = super.subscribe(observer);
        if (!subscribeObserverOnly)
        {
            AbstractDataProvider<T> dataProvider = getDataProvider();
            if (dataProvider == null)
            {
                dataProvider = createDataProvider(deleteListener);
                setDataProvider(dataProvider);
            }
            if (!dataProvider.isLoading())
            {
                setLoadingActivity(true);
                dataProvider.execute();
            }
        }
        return disposable;
    }

    private void setLoadingActivity(final boolean isLoading)
    {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                activityObservable.notifyObserversOnNext(isLoading);
            }
        });
    }

    public ActivityObservable getActivity()
    {
        return activityObservable;
    }

    private class DataListener implements DataProviderListener<T>
    {

        @Override
        public void onSuccess(T data, boolean isDataFromServer)
        {
            setLoadingActivity(false);
            AbstractDataProvider<T> dataProvider = getDataProvider();

            if (dataProvider != null)
            {
                dataProvider.performPostDeleteAction();
            }

            // The result value is dropped; observers only get onCompleted.
            notifyObserversOnCompleted();
        }

        @Override
        public void onError(int errorMessage, Throwable throwable)
        {
            setLoadingActivity(false);
            notifyObserversOnError(errorMessage, throwable);
        }

        /**
         * The flag is forwarded as the loading state; AbstractDataProvider only ever passes true.
         */
        @Override
        public void onLoading(boolean isDataFromServer)
        {
            setLoadingActivity(isDataFromServer);
        }
    }
}
