/*
 * Loads a value of type T on a background executor, first from a local source and then, when
 * needed, from the server by running a communication task and waiting for it. call() chooses
 * between the two sources. getDataFromServer starts the task and blocks on pendingObject until
 * StatusHandler or cancel() releases it through taskCompleted, then reads the local source again.
 * onSuccess stamps the last-sync time under getCacheId() when the data came from the server and
 * passes the result to the listener. hasExpired compares that stamp with maxCacheMs, and
 * subclasses supply the task Intent and the local read.
 */
package com.lorvidex.micoach.client.data;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.ExecutorFactory;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.LoadMoreTask;
import com.lorvidex.micoach.persistency.data.DataSyncPreferencesHelper;
import com.lorvidex.micoach.service.net.factory.ServerCommunicationTaskFactory;
import com.google.inject.Inject;

import java.util.concurrent.CancellationException;

import roboguice.util.RoboAsyncTask;

public abstract class AbstractDataProvider<T> extends RoboAsyncTask<T>
{
    /**
     * 30 minutes, or 1,800,000 ms: the default age after which hasExpired reports true.
     */
    private static final long DEFAULT_MAX_CACHE_MS = DateUtils.MINUTE_IN_MILLIS * 30;
    public static final int GENERAL_ERROR = 0;

    private long maxCacheMs = DEFAULT_MAX_CACHE_MS;
    private DataProviderListener<T> listener;

    @Inject
    private DataSyncPreferencesHelper dataSyncPreferencesHelper;
    @Inject
    private ServerCommunicationTaskFactory taskFactory;
    @Inject
    private NetworkStatusService networkStatusService;

    private AbstractServerCommunicationTask<?> task;
    private boolean pendingWait;
    private boolean isDataFromServer;
    private boolean isLoading;
    private boolean canLoadMore = false;
    /**
     * Written by cancel() and reset in getDataFromServer, then read after the wait outside any
     * lock, so it is volatile for the waiting thread to see the write.
     */
    private volatile boolean cancelled;

    private boolean forceLoad;

    public AbstractDataProvider(Context context, DataProviderListener<T> listener, boolean forceLoad)
    {
        super(context, ExecutorFactory.getDefaultExecutor());
        this.listener = listener;
        this.forceLoad = forceLoad;
    }

    /**
     * Intent for the server task; a null return means call() only reads locally.
     */
    protected abstract Intent getTaskData();

    /**
     * Local read, also used as the server path's result once the task has finished, so the server
     * result is whatever this returns at that point.
     */
    protected abstract T getDataFromService();

    @Override
    public final T call() throws Exception
    {
        // The local read is skipped only when forceLoad is set, the device is online and an intent
        // exists. Example: forceLoad false, local read null, online, intent present gives a server
        // run. Example: forceLoad true but offline reads locally, and then, with
        // forceExecuteTask() false, returns that local value with isDataFromServer false.
        Intent intent = getTaskData();
        T dataFromService = null;
        if (!forceLoad || !isOnline() || intent == null)
        {
            dataFromService = getDataFromService();
        }

        if ((forceLoad || dataFromService == null) && intent != null && (forceExecuteTask() || isOnline()))
        {
            if (listener != null)
            {
                // Runs on the worker thread, before the blocking server call.
                listener.onLoading(true);
            }
            isDataFromServer = true;
            dataFromService = getDataFromServer(intent);
        }
        else
        {
            isDataFromServer = false;
        }

        return dataFromService;
    }

    private T getDataFromServer(Intent intent) throws Exception
    {
        isLoading = true;
        isDataFromServer = true;
        // cancel() takes the same lock on this, so a cancel() that runs after this block finds the
        // new task in the field and cancels it.
        synchronized (this)
        {
            cancelled = false;
            pendingWait = true;
            this.task = this.taskFactory.createCommunicationTask(intent, new StatusHandler());
            this.task.execute();
        }

        synchronized (this.pendingObject)
        {
            // The loop guards against spurious wakeups. pendingWait is cleared in taskCompleted(),
            // which is reached from StatusHandler.onSucess and from cancel().
            while (pendingWait)
            {
                pendingObject.wait();
            }
        }
        if (cancelled)
        {
            // Released by cancel() (also after a server error, which already reached the
            // listener): this run ends with neither a sync nor a result.
            throw new CancellationException();
        }
        // Only a LoadMoreTask updates the page flag; any other task leaves canLoadMore as it was.
        if (task instanceof LoadMoreTask)
        {
            LoadMoreTask loadMoreTask = (LoadMoreTask) task;
            setCanLoadMore(loadMoreTask.canLoadMore());
        }
        // The result is read back through the local source, not taken from the task result.
        return getDataFromService();
    }

    @Override
    protected void onSuccess(T t) throws Exception
    {
        isLoading = false;

        // Only server results reset the expiry clock; a local result leaves hasExpired unchanged.
        if (isDataFromServer)
        {
            this.setLastModified(System.currentTimeMillis());
        }

        if (listener != null)
        {
            listener.onSuccess(t, isDataFromServer);
        }
    }

    @Override
    protected void onException(Exception e) throws RuntimeException
    {
        isLoading = false;

        // A run ended by cancel() has no error of its own to report.
        if (listener != null && !(e instanceof CancellationException))
        {
            listener.onError(GENERAL_ERROR, e);
        }
    }

    /**
     * By default all instances of one subclass share one sync stamp. A null id turns off sync
     * bookkeeping: hasExpired then returns true and setLastModified does nothing.
     */
    protected String getCacheId()
    {
        return getClass().getSimpleName();
    }

    public boolean isCanLoadMore()
    {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore)
    {
        this.canLoadMore = canLoadMore;
    }

    /**
     * Example: with maxCacheMs 1,800,000 and a stored stamp of 1,000, this returns true once the
     * current time passes 1,801,000. A stamp of -1 is already far in the past, so it reads as
     * expired.
     */
    public boolean hasExpired()
    {
        boolean ret = true;
        String cacheId = getCacheId();
        if (cacheId != null)
        {
            long lastSynced = dataSyncPreferencesHelper.getLastSynced(cacheId);
            ret = System.currentTimeMillis() > lastSynced + this.maxCacheMs;
        }
        return ret;
    }

    protected void setMaxCacheMs(long maxCacheMs)
    {
        this.maxCacheMs = maxCacheMs;
    }

    public void setLastModified(long lastModified)
    {
        String cacheId = getCacheId();
        if (cacheId != null)
        {
            dataSyncPreferencesHelper.saveLastSynced(cacheId, lastModified);
        }
    }

    /**
     * Either flag of the network service counts as online.
     */
    public boolean isOnline()
    {
        return this.networkStatusService.isOnline() || this.networkStatusService.isConnected();
    }

    /**
     * getDataFromServer is the only place that waits on pendingObject, so a single notify wakes
     * it.
     */
    private void taskCompleted()
    {
        synchronized (pendingObject)
        {
            pendingWait = false;
            pendingObject.notify();
        }
    }

    /**
     * Monitor for the handshake between getDataFromServer and taskCompleted.
     */
    private final Object pendingObject = new Object();

    /**
     * Callbacks from the communication task. On success they only release the waiting thread. On
     * error they report to the listener first and then call cancel(true), which wakes the thread
     * with cancelled set, so call() ends in CancellationException and onException stays silent.
     */
    private class StatusHandler extends SimpleServerCommStatusHandler
    {
        @Override
        public <TT extends ServerCommunicationTaskResult> void onSucess(TT result)
        {
            isLoading = false;
            taskCompleted();
        }

        @Override
        public void onError(int errorStringId, Throwable throwable)
        {
            isLoading = false;
            if (listener != null)
            {
                listener.onError(errorStringId, throwable);
            }
            cancel(true);
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        // Always returns true, whether or not a task was running; taskCompleted wakes any thread
        // blocked in getDataFromServer.
        isLoading = false;

        synchronized (this)
        {
            cancelled = true;
            if (task != null)
            {
                task.cancel(mayInterruptIfRunning);
            }
            taskCompleted();
            return true;
        }
    }

    /**
     * Subclasses return true to run the task even when isOnline() is false.
     */
    protected boolean forceExecuteTask()
    {
        return false;
    }

    public void setForceLoad(boolean forceLoad)
    {
        this.forceLoad = forceLoad;
    }

    public boolean isLoading()
    {
        return isLoading;
    }

    public void setLoading(boolean isLoading)
    {
        this.isLoading = isLoading;
    }

    public boolean isDataFromServer()
    {
        return isDataFromServer;
    }

    /**
     * Hook that DeleteObservable calls after a successful run; it does nothing by default.
     */
    public void performPostDeleteAction()
    {

    }
}
