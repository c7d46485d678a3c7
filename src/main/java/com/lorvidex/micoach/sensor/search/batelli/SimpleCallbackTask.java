/*
 * Runs a Callback on an AsyncTask: the callback's doInBackground runs on a worker thread and its
 * result is handed to done on the UI thread. run creates and starts the task at once, so the
 * returned task is already executing and cannot be executed again.
 */
package com.lorvidex.micoach.sensor.search.batelli;

import android.os.AsyncTask;

/**
 * Async task for running in background callback
 * 
 * @param <T>
 */
public class SimpleCallbackTask<T> extends AsyncTask<Void, Void, T>
{
    private Callback<T> callback;

    private SimpleCallbackTask(Callback<T> callback)
    {
        this.callback = callback;
    }

    /**
     * Run simple task
     * 
     * @param listener
     * @return
     */
    public static <T> SimpleCallbackTask run(Callback<T> listener)
    {
        final SimpleCallbackTask<T> task = new SimpleCallbackTask<T>(listener);
        task.execute();
        return task;
    }

    public interface Callback<T>
    {
        public T doInBackground();

        public void done(T result);
    }

    @Override
    protected T doInBackground(Void... params)
    {
        T ret = null;
        // With a null callback the task yields null and done is never called.
        if (callback != null)
        {
            ret = callback.doInBackground();
        }
        return ret;
    }

    @Override
    protected void onPostExecute(T res)
    {
        super.onPostExecute(res);
        if (callback != null)
        {
            callback.done(res);
        }
    }
}
