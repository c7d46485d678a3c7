/*
 * Hosts the crash error screen and turns its child's callbacks into calls on one
 * ErrorLayoutListener, with a logged value for each. After the base inflates the layout id
 * reported here, onCreate registers this object as the communication listener of the
 * CrashMainErrorLayout child. A dismissal from the child or the back key goes to onDismiss and
 * logs "no thanks". The send-report action logs with error info and then goes to onFinish. The
 * listener is cleared on detach, so callbacks after that do nothing.
 */
package com.lorvidex.micoach.ui.inworkout.sensors.error.crash;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.inworkout.sensors.error.BaseErrorCommunicationListener;
import com.lorvidex.micoach.ui.inworkout.sensors.error.BaseErrorLayout;
import com.lorvidex.micoach.ui.inworkout.sensors.error.ErrorLayoutListener;

import roboguice.RoboGuice;

public class CrashErrorLayout extends BaseErrorLayout implements BaseErrorCommunicationListener
{
    private ErrorLayoutListener listener;

    public CrashErrorLayout( Context context )
    {
        this( context, null );
    }

    public CrashErrorLayout( Context context, AttributeSet attrs )
    {
        this( context, attrs, 0 );
    }

    public CrashErrorLayout( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        // Injection runs only after the base constructor has returned, so any code reached from
        // that constructor sees injected members still unset.
        initializeInject();
    }

    private void initializeInject()
    {
        RoboGuice.getInjector( this.getContext() ).injectMembers( this );
    }

    @Override
    protected void onCreate()
    {
        // The cast assumes the view with this id in crash_error is a CrashMainErrorLayout.
        // Registering this object on it is how the child's callbacks reach userDismiss and
        // showNextScreen.
        CrashMainErrorLayout crashLayout = (CrashMainErrorLayout)findViewById( R.id.crash_error_main_layout );
        crashLayout.setCommunicationListener( this );
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.crash_error;
    }

    @Override
    public void userDismiss()
    {
        // Logging sits inside the null check, so with no listener set, or after detach, a
        // dismissal is neither forwarded nor logged.
        if ( this.listener != null )
        {
            this.listener.onDismiss();
            logValue( "no thanks" );
        }
    }

    @Override
    public void showNextScreen()
    {
        // This is logged before onFinish and, unlike a dismissal, even when no listener is set.
        logValueWithErrorInfo( "send report" );
        onFinish();
    }

    @Override
    public void showNextNoScreen()
    {
        //Not necessary in crash
    }

    private void onFinish()
    {
        if ( this.listener != null )
        {
            this.listener.onFinish();
        }
    }

    public void setListener( ErrorLayoutListener listener )
    {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Clearing the reference after detach makes later callbacks find null and do nothing, and
        // the detached view stops holding the listener.
        this.listener = null;
    }

    @Override
    public boolean onBackDismissIfIsPossible()
    {
        // Back always counts as a dismissal and is reported as handled, even when no listener is
        // there to receive it.
        userDismiss();
        return true;
    }

    @Override
    protected void initFirstChild()
    {
        logTimedFlurry( "Error Crash Screen" );
    }

    @Override
    protected String getFlurryEventId()
    {
        return "Crash report";
    }

    @Override
    protected String getFlurryParameter()
    {
        return "parameter";
    }
}
