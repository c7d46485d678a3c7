package com.lorvidex.micoach.planchooser;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsSfResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;

import java.util.List;

import roboguice.util.RoboAsyncTask;

/**
 * Task which is used to download content manager trainings from server. The downloaded information is
 * injected into the objectives passed to the constructor.
 */
public class ContentTrainingsAsyncTask extends RoboAsyncTask<ContentTrainingsPlans>
{
    /**
     * notified get nofified when download is finished.
     */
    private Object pendingDownload = new Object();

    /** task downloading data */
    private DownloadContentTrainingsData downloadTask;

    /** flag indicating that the download has not finished yet */
    private boolean downloadPending;

    /** result container */
    private ContentTrainingsPlans data = new ContentTrainingsPlans();

    /** list of all meta plans, fetched together */
    private final List<MetaPlan> metaPlanList;
    
    /** level for training */
    private int level = -1;
    
    /**
     * @param context context to use
     * @param metaPlanList list of meta plans to fetch
     */
    public ContentTrainingsAsyncTask(Context context,  List<MetaPlan> metaPlanList)
    {
        // Without a level the task passes -1 to the download.
        super(context);
        this.metaPlanList = metaPlanList;
    }

    /**
     * @param context context to use
     * @param metaPlanList list of meta plans to fetch
     * @param level level on which these meta plans exist
     */
    public ContentTrainingsAsyncTask(Context context, List<MetaPlan> metaPlanList, int level)
    {
       this(context, metaPlanList);
       // Replaces the default level of -1.
       this.level = level;
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    public ContentTrainingsPlans call() throws Exception
    {
        // Created and started under this object's lock, so cancel() sees either no task or a
        // started one.
        synchronized (this)
        {
            downloadTask = new DownloadContentTrainingsData(getContext(), data, metaPlanList, new StatusHandler(), level);
            downloadPending = true;
            downloadTask.execute();
        }

        synchronized (pendingDownload)
        {
            // The loop also guards against spurious wake-ups; it ends only once taskCompleted
            // clears the flag.
            while (downloadPending)
            {
                pendingDownload.wait();
            }
        }
        
        // attach downloaded plans to the meta plans with the same alias
        for (DownloadContentTrainingsSfResult res : data.getPlans())
        {
            // Every meta plan with this alias receives the plan, so several meta plans can share
            // one result.
            String alias = res.getAlias();
            for (MetaPlan mp:metaPlanList)
            {
                // Meta plans without an alias never receive a result.
                if (mp.getAlias() != null && mp.getAlias().equals(alias))
                {
                    mp.setResultEntry(res.getPlan());
                }
            }
        }
        
        return data;
    }

    /**
     * Marks the download as finished and wakes up the waiting {@link #call()}.
     * @param result result of the server communication
     */
    private void taskCompleted(ServerCommunicationTaskResult result)
    {
        // Clears the flag and notifies under the same monitor that call() waits on, so the wake-up
        // cannot be lost between the check and the wait.
        synchronized (pendingDownload)
        {
            downloadPending = false;
            // notify is enough because only call() ever waits on this monitor.
            pendingDownload.notify();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        // Cancelling before call() has run finds no download task to cancel, yet still returns
        // true.
        synchronized (this)
        {
            if (downloadTask != null)
            {
                downloadTask.cancel(mayInterruptIfRunning);
            }
            // A cancelled download reports nothing, so call() is interrupted in its wait and ends
            // without a result.
            super.cancel(mayInterruptIfRunning);
            return true;
        }
    }

    /**
     * Wakes the thread waiting in call() once the download reports success or an error.
     */
    private class StatusHandler extends SimpleServerCommStatusHandler
    {
        @Override
        public <T extends ServerCommunicationTaskResult> void onSucess(T result)
        {
            taskCompleted(result);
        }

        @Override
        public void onError(int alertId, Throwable t)
        {
            // call() then returns the plans downloaded so far, none for a single plan.
            taskCompleted(null);
        }
    }
}
