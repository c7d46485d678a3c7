/*
 * Runs a list of child server tasks strictly one after another and reports them to a parent
 * handler as a single sync. runTask starts the first child and blocks. The handler built by
 * createHandler and exposed through getTaskHandler stores each child's success in a SyncResult
 * keyed by the child's class, calls onTaskFinished and starts the next child. A child error or
 * cancellation marks childFailed and wakes runTask. The task is its own status handler, so its own
 * outcome also wakes runTask before being forwarded to parentHandler.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.SyncResult;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MultiTaskDecoratorTask extends AbstractServerCommunicationTask<SyncResult> implements ServerCommStatusHandler
{
    private static final int PERCENTAGE_COMPLETE = 100;
    
    private Logger logger = LoggerFactory.getLogger( getClass() );

    /**
     * These are the children still to run; the head of the list is the running or next child, and
     * finished ones are removed by removeLastTask.
     */
    private List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> tasksToRun;

    private ServerCommStatusHandler parentHandler;

    private ServerCommStatusHandler taskHandler;

    private AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> currentTask;

    private SyncResult result;

    /**
     * This is the last progress this task reported for itself; child progress is scaled into the
     * range from here up to 90.
     */
    private int lastProgress;

    /**
     * This is the last value sent to parentHandler from child progress, kept so repeated values
     * are skipped.
     */
    private int lastReportedProgress;

    /**
     * This is the 1-based index of the running child, counted up in startNextTask and used to
     * weight progress.
     */
    private int taskNumber;

    /**
     * This is the total number of children, set from the initial list in init and raised by
     * addTask and addAllTask; it is the progress denominator.
     */
    private int allTasks;

    private int currentTitleResourceId;

    /**
     * resumeTask sets this before notify, so a resume that arrives before runTask reaches wait()
     * is not lost.
     */
    private boolean resumed;

    /**
     * This is set when a child reports an error or cancellation; runTask then throws and
     * onThrowable stays silent, because parentHandler has already been told.
     */
    private boolean childFailed;
    
    @Inject
    @Named( "multitaskdecorator_cant_sync_error" )
    private int resIdCantSync;

    public MultiTaskDecoratorTask( Context context, ServerCommStatusHandler handler, Bundle params )
    {
        // The handler cannot be this inside the super call, so null is passed and this is
        // installed right after, while the caller's handler is kept as parentHandler.
        super( context, null, params, null );
        setStatusHandler( this );
        this.parentHandler = handler;
        taskHandler = createHandler();
        // Until the first child starts, the title is the base task's own.
        currentTitleResourceId = super.getTitleResourceId();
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
        tasksToRun = createTasks( params );
        allTasks = tasksToRun.size();
        // innerInit runs after the child list exists, so a subclass can add more children there
        // with addTask.
        innerInit( params );
    }

    protected abstract List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks( Bundle params );

    protected abstract void innerInit( Bundle params );

    public void setParentHandler( ServerCommStatusHandler parentHandler )
    {
        this.parentHandler = parentHandler;
    }
    
    protected void onTaskFinished( AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> aTask, ServerCommunicationTaskResult aResult ) throws IOException
    {
        logger.debug( "OnTaskFinished {} with result: {}", aTask, aResult );
    }

    private ServerCommStatusHandler createHandler()
    {
        return new ServerCommStatusHandler()
        {

            @Override
            public void processStatusChanged( String statusLineForProgressStep )
            {
                if ( parentHandler != null )
                    parentHandler.processStatusChanged( statusLineForProgressStep );
            }

            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess( T res )
            {
                logger.debug( "One task finished with success." );
                // Results are stored under the class of currentTask, which is the child that
                // startNextTask last executed.
                result.putResult( currentTask.getClass(), res );
                try
                {
                    onTaskFinished( currentTask, res );
                }
                catch ( IOException e )
                {
                    // The handler interface cannot throw IOException, so it is wrapped unchecked,
                    // and startNextTask is then not reached.
                    throw new IllegalStateException( e );
                }
                // This call chains to the next child; success callbacks are what drive the whole
                // sequence forward.
                startNextTask();
            }

            @Override
            public void onProgressChanged( int progress )
            {
                onChildTaskProgressChanged( progress );
            }

            @Override
            public void onError( int messageId, Throwable e )
            {                
                logger.error( "Error occured during sync.", e );
                // e may be null, so the message and stack trace are only logged when an exception
                // is present.
                if (e != null ){
                	logger.error( "Sync error report: message {}",
                		new Object[] {e.getMessage(), getStackTrace(e)} );
                }
                
                if ( parentHandler != null )
                    parentHandler.onError( messageId, e );
                // The flag is set before resuming so that runTask sees it once it wakes.
                childFailed = true;
                resumeTask();
            }

            @Override
            public void onCancelled()
            {
                logger.error( "Sync cancelled." );
                if ( parentHandler != null )
                    parentHandler.onCancelled();
                childFailed = true;
                resumeTask();
            }

        };
    }

    @Override
    protected SyncResult runTask() throws Exception
    {
        // Starts the first child and then blocks in wait(). It wakes when startNextTask finds no
        // child left, when the task is cancelled, when this task's own onSucess, onError or
        // onCancelled fires, or when a child reports an error or cancellation.
        result = new SyncResult();
        resumed = false;
        childFailed = false;
        startNextTask();
        pauseTask();
        if ( childFailed )
        {
            // The child already told parentHandler; failing here keeps onSucess from following.
            throw new IllegalStateException( "A child task failed or was cancelled." );
        }
        return result;
    }

    private void onChildTaskProgressChanged( int progress )
    {
        // This maps child progress into the span from lastProgress to 90, weighted by the child's
        // position. With lastProgress 10, four children and the second at 50: 80 * ((1*100+50)/4)
        // / 100 = 30, so 40 is reported.
        double progDbl = ( 90 - lastProgress ) * ( ( ( double ) ( ( taskNumber - 1 ) * 100 + progress ) ) / allTasks ) / PERCENTAGE_COMPLETE;
        logger.trace( "Parent progress changed: {}", progDbl );
        int newProg = lastProgress + ( int ) Math.round( progDbl );
        if ( newProg != lastReportedProgress )
        {
            lastReportedProgress = newProg;
            if ( parentHandler != null )
                parentHandler.onProgressChanged( newProg );
        }
    }

    private void startNextTask()
    {
        // Drops the child that just finished so index 0 is the next one; on the first call
        // currentTask is null and nothing is removed.
        removeLastTask();
        // When no children are left or the task was cancelled, runTask is woken instead of another
        // child being started.
        if ( tasksToRun.size() > 0 && !isCancelled() )
        {
            currentTask = tasksToRun.get( 0 );
            currentTitleResourceId = currentTask.getTitleResourceId();
            taskNumber++;
            currentTask.execute();
        }
        else
        {
            resumeTask();
        }
    }

    private void removeLastTask()
    {
        if ( currentTask != null )
        {
            tasksToRun.remove( currentTask );
        }
    }

    private synchronized void pauseTask() throws InterruptedException
    {
        // The loop guards against spurious wakeups and relies on resumed being set under the same
        // monitor.
        while ( !resumed )
        {
            wait();
        }
    }

    @Override
    public void processStatusChanged( String statusLineForProgressStep )
    {
        if ( parentHandler != null )
            parentHandler.processStatusChanged( statusLineForProgressStep );
    }

    @Override
    public void onCancelled()
    {
        // This task's own callbacks wake runTask first and then forward the outcome to
        // parentHandler.
        resumeTask();
        if ( parentHandler != null )
            parentHandler.onCancelled();
    }

    @Override
    public void onError( int messageId, Throwable e )
    {
        resumeTask();
        if ( parentHandler != null )
            parentHandler.onError( messageId, e );
    }

    private synchronized void resumeTask()
    {
        resumed = true;
        notify();
    }

    @Override
    public <T extends ServerCommunicationTaskResult> void onSucess( T res )
    {
        resumeTask();
        if ( parentHandler != null )
            parentHandler.onSucess( res );
    }

    @Override
    public void onProgressChanged( int progress )
    {
        // Own progress is forwarded only when it changes, and it becomes the base for scaling
        // child progress.
        if ( lastProgress != progress )
        {
            if ( parentHandler != null )
                parentHandler.onProgressChanged( progress );
            lastProgress = progress;
        }
    }

    protected ServerCommStatusHandler getTaskHandler()
    {
        return taskHandler;
    }

    protected synchronized void addTask( AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> newTask )
    {
        // allTasks grows with each added child, so the progress split accounts for it.
        tasksToRun.add( newTask );
        allTasks++;
    }

    protected synchronized void addAllTask( List<AbstractServerCommunicationTask<?>> additionalTasks )
    {
        tasksToRun.addAll( additionalTasks );
        allTasks += additionalTasks.size();
    }
    
    @Override
    public int getTitleResourceId()
    {
        return currentTitleResourceId;
    }
    
    @Override
    public boolean cancel( boolean mayInterruptIfRunning )
    {
        boolean retval = super.cancel( mayInterruptIfRunning );
        // tasksToRun is null before init runs. The running child stays in the list until the next
        // start, so it is cancelled along with the children that have not started.
        if ( tasksToRun != null )
        {
            for ( AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> subTask : tasksToRun )
            {
                if ( !subTask.isCancelled() )
                {
                    subTask.cancel( mayInterruptIfRunning );
                }
            }
        }
        return retval;
    }
    
    private String getStackTrace(Throwable aThrowable) {
        // Renders the full stack trace into a string for the error log.
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        aThrowable.printStackTrace(printWriter);
        return result.toString();
     }
    
    @Override
    protected void onThrowable( Throwable t )
    {
        // After a child failure the child handler has already informed parentHandler, so the
        // exception runTask then throws is not reported again.
        if ( childFailed )
        {
            return;
        }
    	String message = "Error downloading task " + context.getString( getTitleResourceId() );
		logger.error( message, t );
		ReportUtil.logBreadcrumb( message );    	
    	super.onThrowable( t );
    }
    
}
