/*
 * Runs an Action's runAndWait on an AsyncTask executor thread and reports the outcome to an
 * ActionListener on the main thread, turning a thrown exception into the returned value.
 */
package com.lorvidex.energy.boost.engine;

import android.os.AsyncTask;

public class CommonAsyncTask<T> extends AsyncTask<Void, Void, T>
{
    private Action<T> action;
    private ActionListener listener;

    public CommonAsyncTask(Action<T> theAction, ActionListener theListener)
    {
        this.action = theAction;
        this.listener = theListener;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T doInBackground(Void... params)
    {
        Object result = null;
        try
        {
            result = action.runAndWait();
        }
        catch(Exception e)
        {
            result = e;
        }

        return (T)result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(T result)
    {
        if(listener != null && listener != null)
        {
            // A null result is reported as success, and a result that is an Exception, thrown or
            // returned, goes to onError; nothing is reported without a listener.
            if(result == null)
            {
                listener.onSuccess(null);
            }
            else if(result instanceof Exception)
            {
                listener.onError((Exception)result);
            }
            else
            {
                listener.onSuccess(result);
            }
        }
    }
}
