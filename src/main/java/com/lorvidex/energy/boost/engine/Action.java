package com.lorvidex.energy.boost.engine;

import android.os.AsyncTask;

/**
 * Base class for background work. Subclasses implement runAndWait, and run() reports its result or
 * thrown exception to a listener on the main thread.
 */
public abstract class Action<Result>
{
    private Object listener;
    private AsyncTask commonAsyncTask;
    
    private boolean doSequentially = false;

    /**
     * This method should be implemented by the callers to provide implementation of a specific action. The possible result types of the call should
     * be returned natively
     * 
     * @throws Exception if the action is failed
     */
    public abstract Result runAndWait() throws Exception;

    /**
     * The Action should be started by the caller by calling this method (do not forget to set the listener first)
     */
    public void run()
    {
        // The listener is captured when the task is created, so calling listenedBy after run does
        // not affect this run.
        commonAsyncTask = new AnnotationCommonAsyncTask<Result>(this, listener);

        // The serial executor runs queued actions one at a time across the app; the thread pool
        // lets them overlap.
        if(doSequentially)
        {
            // Sequential
            commonAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Object[])null);
        }
        else
        {
            // Non-sequential
            commonAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[])null);
        }
    }

    /**
     * The Action should be started by the caller by calling this method
     */
    public void run(ActionListener<Result> listener)
    {
        commonAsyncTask = new CommonAsyncTask<Result>(this, listener);
        if(doSequentially)
        {
            // Sequential
            commonAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Object[])null);
        }
        else
        {
            // Non-sequential
            commonAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[])null);
        }
    }

    /**
     * @param theListener Listener to be saved
     * 
     * @return Action object, allowing cascaded calls
     */
    public Action<Result> listenedBy(Object theListener)
    {
        listener = theListener;
        return this;
    }

    /**
     * @return Action
     */
    public Action<Result> cancel()
    {
        // After cancel, AsyncTask skips onPostExecute, so the listener gets neither success nor
        // error. Clearing the reference makes a repeated cancel do nothing.
        if (commonAsyncTask != null && !commonAsyncTask.isCancelled())
        {
            commonAsyncTask.cancel(true);
            commonAsyncTask = null;
        }
        return this;
    }

    /**
     * When this method is called, the action will be executed sequentially with other actions
     * 
     * @return Action object
     */
    public Action<Result> doSequentially()
    {
        doSequentially = true;
        return this;
    }
}
