/*
 * Serves cached data to observers and drives an AbstractDataProvider to refresh it, with a
 * separate ActivityObservable that carries the loading flag. subscribe replays the cache on the
 * main thread. It then runs the provider when there is no cache, when the load is forced or
 * local-only, or when the sync stamp has expired. DataListener stores each result as the new cache
 * and, after a local result, calls loadDataFromServer to decide whether a server run follows. The
 * forceLoad, localOnly and loadMore flags are set per subscribe and read later by those callbacks.
 */
package com.lorvidex.micoach.client.data;

import android.os.Handler;
import android.os.Looper;

public abstract class DataObservable<T> extends AbstractObservable<T>
{

    private static final int LOADING_DELAY_MS = 0;
    private boolean localOnly;
    private boolean forceLoad;
    private boolean loadMore;
    private ActivityObservable activityObservable = new ActivityObservable();
    private T cachedData;

    private DataProviderListener<T> dataListener = new DataListener();

    public Disposable subscribe(Observer<T> observer, boolean forceLoad)
    {
        return subscribe(observer, forceLoad, false);
    }

    public Disposable subscribe(Observer<T> observer, boolean forceLoad, boolean localOnly)
    {
        return subscribe(observer, forceLoad, localOnly, true);
    }

    /**
     *
     * @param observer observer to receive data callbacks
     * @param forceLoad force server call
     * @param localOnly load only local data
     * @param showLoadingOnLocal whether to show the loading activity for a local-only load
     */
    public Disposable subscribe(Observer<T> observer, boolean forceLoad, boolean localOnly, boolean showLoadingOnLocal)
    {
        this.forceLoad = forceLoad;
        // forceLoad wins over localOnly: a forced subscribe is never local-only.
        this.localOnly = localOnly && !forceLoad;
        Disposable disposable = super.subscribe(observer);

        // The cache is replayed through a main-looper post, so observers get it after subscribe
        // returns. The replay is skipped for load-more, so that subscriber sees only the new
        // result.
        final T cached = getCachedData();
        if (cached != null && !loadMore)
        {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyObserversOnNext(cached);
                }
            });
        }

        AbstractDataProvider<T> dataProvider = getDataProvider();
        if (dataProvider == null)
        {
            dataProvider = createDataProvider(dataListener);
            setDataProvider(dataProvider);
        }

        // Example: with a cache present, no forcing, not local-only and not expired, the else
        // branch runs: no provider run, the loading flag turns off, and onEnded is posted.
        boolean hasExpired = dataProvider.hasExpired();
        if (cached == null || this.forceLoad || this.localOnly || hasExpired)
        {
            // A provider that is already busy is not started again; the new observer gets its
            // result when it arrives. setLoading(true) marks it busy from this side, because the
            // local read path never sets that flag itself.
            if (!dataProvider.isLoading())
            {
                // The server is forced only when not local-only. Example: subscribe(o, true, true)
                // leaves localOnly false, so setForceLoad(true).
                dataProvider.setForceLoad(!this.localOnly && this.forceLoad);
                setupDataProvider(dataProvider);
                dataProvider.execute();
                dataProvider.setLoading(true);
            }
            // For non-local loads the indicator comes from the provider's onLoading callback
            // instead.
            if (this.localOnly)
            {
                setLoadingActivity(showLoadingOnLocal);
            }
        }
        else
        {
            setLoadingActivity(false);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyObserversOnEnded();
                }
            });
        }

        // loadMore holds for one subscribe only: setupDataProvider has already read it above.
        setLoadMore(false);
        return disposable;
    }

    /**
     * The cache is cleared first, so nothing is replayed and the provider always runs, reading
     * local data only.
     */
    public Disposable subscribeFromLocalProvider(Observer<T> observer)
    {
        reset();
        return subscribe(observer, false, true);
    }

    @Override
    public Disposable subscribe(Observer<T> observer)
    {
        return subscribe(observer, false);
    }

    protected void setupDataProvider(AbstractDataProvider<T> dataProvider){}

    protected boolean isLocalOnly()
    {
        return localOnly;
    }

    protected T getCachedData()
    {
        return cachedData;
    }

    protected void setCachedData(T cachedData)
    {
        this.cachedData = cachedData;
    }

    public boolean hasCachedData()
    {
        return cachedData != null;
    }

    /**
     * Second step after a local result. When online and the stamp has expired or the subscribe was
     * forced, it runs the provider again with forceLoad true. Otherwise it ends with onEnded, or
     * with an error when offline and forced.
     */
    private void loadDataFromServer()
    {
        AbstractDataProvider<T> dataProvider = getDataProvider();

        if (dataProvider == null)
        {
            dataProvider = createDataProvider(dataListener);
            setDataProvider(dataProvider);
        }

        boolean hasExpired = dataProvider.hasExpired();

        if (dataProvider.isOnline())
        {
            if (hasExpired || forceLoad)
            {
                dataProvider.setForceLoad(true);
                setupDataProvider(dataProvider);
                dataProvider.execute();
            }
            else
            {
                notifyObserversOnEnded();
            }
        }
        else if (forceLoad)
        {
            notifyObserversOnError(AbstractDataProvider.GENERAL_ERROR, new Exception());
        }
        else
        {
            notifyObserversOnEnded();
        }
    }

    /**
     * A stamp of -1 makes the next hasExpired check true, so the next subscribe or local result
     * leads to a server run.
     */
    public void invalidateDbCache()
    {
        AbstractDataProvider<T> dataProvider = getDataProvider();
        if (dataProvider != null)
        {
            dataProvider.setLastModified(-1);
        }
    }

    public void reset()
    {
        setCachedData(null);
    }

    /**
     * Replaces the cache and notifies directly on the calling thread, without posting and without
     * touching the provider.
     */
    public void updateData(T data)
    {
        setCachedData(data);
        notifyObserversOnNext(data);
    }

    private void setLoadingActivity(final boolean isLoading)
    {
        Handler handler = new Handler(Looper.getMainLooper());
        // No flag is delayed, so flags reach observers in the order they were set, and a loading
        // flag arrives ahead of the data that its load then delivers.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                activityObservable.notifyObserversOnNext(isLoading);
            }
        }, LOADING_DELAY_MS);
    }

    public ActivityObservable getActivity()
    {
        return activityObservable;
    }

    /**
     * Provider callbacks. A result becomes the cache before observers are notified. A local result
     * that is not local-only then goes on to loadDataFromServer.
     */
    private class DataListener implements DataProviderListener<T>
    {

        @Override
        public void onSuccess(T data, boolean isDataFromServer)
        {
            setCachedData(data);
            setLoadingActivity(false);

            notifyObserversOnNext(data, isDataFromServer);

            if (!isDataFromServer && !isLocalOnly())
            {
                loadDataFromServer();
            }
        }

        @Override
        public void onError(int errorMessage, Throwable throwable)
        {
            setLoadingActivity(false);
            notifyObserversOnError(errorMessage, throwable);
        }

        /**
         * The argument is ignored: any onLoading call turns the indicator on.
         */
        @Override
        public void onLoading(boolean isLoading)
        {
            setLoadingActivity(true);
        }
    }

    public boolean isLoadMore()
    {
        return loadMore;
    }

    protected void setLoadMore(boolean loadMore)
    {
        this.loadMore = loadMore;
    }
}
