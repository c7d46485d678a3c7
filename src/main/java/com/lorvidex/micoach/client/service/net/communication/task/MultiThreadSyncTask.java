/*
 * Runs a set of child server tasks in parallel on a pool of five threads and succeeds only if none
 * of them failed. addTask and addTasks give each task its own handler and the shared executor.
 * runTask then starts a snapshot of the tasks and blocks until the shared list is empty. Each
 * child handler removes its task through taskFinished, which reports progress and wakes runTask
 * after the last one, and counts errors and cancellations in notfinished, which onSuccess checks
 * to choose between success and error.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.MultiThreadSyncResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiThreadSyncTask extends AbstractServerCommunicationTask<MultiThreadSyncResult>
{

    private static final int DOWNLOAD_THREAD_NUMBER = 5;

    private static final Logger LOGGER = LoggerFactory.getLogger( MultiThreadSyncTask.class );

    private final List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasks =
        new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();

    /**
     * This is the number of tasks ever added and serves as the denominator of the progress value.
     */
    private volatile int allTasks;

    /**
     * This counts subtasks that ended with an error or cancellation, incremented under the lock by
     * countFailure.
     */
    private volatile int notfinished;

    /**
     * The pool is shared by all subtasks and shut down at the end of runTask, so it accepts no new
     * work after a run.
     */
    private ExecutorService subtaskExecutor = Executors.newFixedThreadPool( DOWNLOAD_THREAD_NUMBER );

    @Inject
    @Named( "multitaskdecorator_cant_sync_error" )
    private int resIdCantSync;

    public MultiThreadSyncTask( Context context, ServerCommStatusHandler statusHandler, Bundle params )
    {
        super( context, statusHandler, params, MultiThreadSyncResult.class );
        setMaxRetry( 0 );
    }

    @Override
    protected int getMessageIdForError( Throwable e )
    {
        return resIdCantSync;
    }

    @Override
    protected void init( Bundle params )
    {
    	
    }

    @Override
    protected void onSuccess( MultiThreadSyncResult result ) throws Exception
    {
        // Any failed subtask turns the whole result into an error carrying the failure count
        // instead of a success.
        if ( notfinished == 0 )
        {
            super.onSuccess( result );
        }
        else
        {
            LOGGER.debug( "{} - sending throwable.", Thread.currentThread().getName() );
            onThrowable( new IllegalStateException( "Some tasks are not finished. Count: " + notfinished ) );
        }
        LOGGER.debug( "{} - onSuccess end.", Thread.currentThread().getName() );
    }

    @Override
    public boolean cancel( boolean mayInterruptIfRunning )
    {
        boolean retval = super.cancel( mayInterruptIfRunning );
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> toCancel;
        // The list is copied under the lock and cancelled outside it, so subtask callbacks that
        // remove entries through the synchronized taskFinished cannot change the list during the
        // loop.
        synchronized ( this )
        {
            toCancel = new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>( tasks );
        }
        for ( AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task : toCancel )
        {
            task.cancel( mayInterruptIfRunning );
        }
        
        return retval;
    }

    @Override
    protected MultiThreadSyncResult runTask() throws Exception
    {
        MultiThreadSyncResult result = new MultiThreadSyncResult();
        try
        {
            // With no tasks added, an empty result is returned at once without waiting.
            if ( allTasks > 0 )
            {
                List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> toStart;
                synchronized ( this )
                {
                    // A snapshot is iterated because fast subtasks may already remove themselves
                    // from tasks while the rest are still being started.
                    toStart = new ArrayList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>( tasks );
                }
                for ( AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task : toStart )
                {
                    task.execute();
                }
                pauseTask();
            }
        }
        finally
        {
            LOGGER.debug( "{} - shutting down executor.", Thread.currentThread().getName() );
            // This sits in finally so the pool threads are released even when the wait is
            // interrupted.
            subtaskExecutor.shutdown();
        }
        return result;
    }

    public synchronized void addTask( AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task )
    {
        // Each task gets a handler bound to it, so its completion callbacks know which entry to
        // remove.
        task.setStatusHandler( createHandler( task ) );
        task.setExecutor( subtaskExecutor );
        tasks.add( task );
        allTasks++;
    }

    private ServerCommStatusHandler createHandler( final AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task )
    {
        return new ServerCommStatusHandler()
        {

            @Override
            public void processStatusChanged( String statusLineForProgressStep )
            {
            }

            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess( T result )
            {
                // A success only removes the task; its result is not collected into the returned
                // MultiThreadSyncResult.
                taskFinished( task );
            }

            @Override
            public void onProgressChanged( int progress )
            {
            }

            @Override
            public void onError( int messageId, Throwable e )
            {
                // The failure is counted before removal, so it is already included when the last
                // removal wakes runTask and onSuccess checks the count.
                countFailure();
                taskFinished( task );
            }

            @Override
            public void onCancelled()
            {
                countFailure();
                taskFinished( task );
            }
        };
    }

    protected synchronized void taskFinished( AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task )
    {
        tasks.remove( task );
        int size = tasks.size();
        // The last removal wakes runTask, and earlier removals report progress instead.
        if ( size == 0 )
        {
            LOGGER.debug( "All {} subtasks finished, failed: {}.", allTasks, notfinished );
            resumeTask();
        }
        else
        {
            LOGGER.debug( "One task finished ({}/{}), failed: {}.", allTasks, allTasks - size, notfinished );
            // Progress is the finished share; for example, 4 tasks with 1 left gives 100 - 1/4*100
            // = 75.
            getStatusHandler().onProgressChanged( ( int ) ( 100d - size / ( double ) allTasks * 100d ) );
        }
    }

    protected synchronized void resumeTask()
    {
        LOGGER.debug( "{} - Resuming task.", Thread.currentThread().getName() );
        // No flag is set here because pauseTask rechecks whether tasks is empty, so a wakeup with
        // tasks left just waits again.
        notify();
        LOGGER.debug( "{} - Task resumed.", Thread.currentThread().getName() );
    }

    private synchronized void pauseTask() throws InterruptedException
    {
        LOGGER.debug( "{} - Task paused.", Thread.currentThread().getName() );
        // If every task finished before this point, the loop never waits.
        while ( !tasks.isEmpty() )
        {
            wait();
        }
        LOGGER.debug( "{} - Taks woke up.", Thread.currentThread().getName() );
    }

    private synchronized void countFailure()
    {
        notfinished++;
    }

    public void addTasks( List<AbstractServerCommunicationTask<?>> tasksToRun )
    {
        // Each task goes through addTask in list order, taking the lock once per task.
        for ( AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task : tasksToRun )
        {
            addTask( task );
        }
    }
    
    @Override
    protected void onThrowable( Throwable t )
    {
    	String message = String.format( "Error downloading task %s on thread %s",
            context.getString( getTitleResourceId() ), Thread.currentThread().getName());
		LOGGER.error( message, t );
		ReportUtil.logBreadcrumb( message );    	
    	super.onThrowable( t );
    }
}
