/*
 * Runs server communication tasks for a fragment and turns each outcome into UI: a progress bar
 * while the task runs, a success callback when it ends, or an error path. Errors whose cause
 * carries the inactive activation code reset the account and restart from the splash screen. Other
 * errors show either an in-place retry dialog or a pop-up activity, depending on the retriable
 * flag and the mapped message. Subclasses supply the progress bar and the success, progress,
 * retriable and retry hooks.
 */
package com.lorvidex.micoach.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.store.service.AccountResetService;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.alert.AlertDialogFactory;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.service.net.factory.ServerCommunicationTaskFactory;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.micoach.ui.startup.SplashActivity;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseLoadableFragment extends MiCoachBaseFragment
{
	
	private static final Logger LOGGER = LoggerFactory.getLogger( BaseLoadableFragment.class );
	
	@Inject
	protected NetworkStatusService networkStatusService;
	
	@Inject
	@Named("AppAccountResetService")
	private AccountResetService accountResetService;
	
	@Inject
	private Client client;
	
	@Inject
	protected ServerCommunicationTaskFactory communicationTaskfactory;
	
	@Inject
	protected AlertDialogFactory alertDialogFactory;
	
	@Inject
	private IntentFactory intentFactory;
	
	private AbstractServerCommunicationTask<?> communicationTask;
	
	private String errorStateString;
	
	/**
	 * Starts as the subclass's isRetriable() answer, but setUpRetryable may overwrite it with a
	 * ServerCommunicationException's own flag. Outside onCreate, only showNoInternetDialog sets it
	 * back, so a value taken from one error carries over to the next.
	 */
	private boolean retriable = true;
	
	private Dialog dialog;
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
        
		errorStateString = client.getCommErrorStateString();
		retriable = isRetriable();
	}
    
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels any task still held and dismisses the dialog, so neither keeps working against
		// this destroyed fragment.
		if( communicationTask != null ){
			communicationTask.cancel( true );
			communicationTask = null;
		}
		hideDialog();
		dialog = null;
	}
	
	private void hideDialog() {
		if(dialog != null && dialog.isShowing()) { dialog.dismiss(); }
	}
	
	private void showDialog() {
		// Showing is skipped while the host activity is finishing. dialog must already be set,
		// which onFail does just before calling this.
		if(getActivity() != null && !getActivity().isFinishing()) { dialog.show(); }
	}
	
	protected void showProgressBar()
	{
		if( getProgressBar() != null )
		{
			getProgressBar().show();
		}
	}
	
	protected void hideProgressBar()
	{
		if( getProgressBar() != null )
		{
			getProgressBar().hide();
		}
	}
	
	private void showNoInternetDialog()
	{
		hideProgressBar();
		// Forces the retry-dialog path for the offline case and puts the network error title,
		// followed by a newline, in front of the text given to createRetryDialog. Afterwards
		// errorStateString is cleared and retriable is recomputed from isRetriable.
		retriable = true; //shows the retry dialog
		errorStateString = getResources().getString( R.string.network_error_alert_title ) + "\n";
		onFail( R.string.network_error_alert_message, new IOException() );
		errorStateString = "";
		retriable = isRetriable();
	}
	
	private void restartApplication()
	{
		UIHelper.clearLocale( getActivity().getBaseContext() );
		startActivity( SplashActivity.createSplashIntent( getActivity().getApplicationContext() ) );
	    getActivity().finish();
	}
	
	private boolean accountResetNeeded(Throwable cause){
		boolean retval = false;
		// instanceof is already false for null, so a null cause returns false.
		if (cause != null && cause instanceof ServerCommunicationException) {
			int resetedAccError = ServerCommunicationErrorCodes.INACTIVE_ACTIVATION_CODE.getErrorCode();
			retval = ((ServerCommunicationException) cause).hasErrorCode(resetedAccError);
		}
		return retval;
	}
	
	private void setUpRetryable(Throwable cause) {
		if (cause != null && cause instanceof ServerCommunicationException) {
			retriable = ((ServerCommunicationException) cause).isRetriable();
		}
	}
	
	private void onFail(int alertId, Throwable cause)
	{
		String alertString = getString(alertId);
		// The mapper is given the generic network message, the alert text and the cause, and
		// returns the text to show.
		String string = OnErrorMessageMapper.getOnErrorString(getApplicationContext(), 
				getString( R.string.network_error_alert_message ), alertString, cause);
		hideProgressBar();
		hideDialog();
		// The retry dialog is used only when retriable is set and the mapped text equals the alert
		// text. For example, if the mapper returns anything other than alertString, the pop-up
		// activity with an OK button and alertId is started instead. Any earlier dialog has
		// already been dismissed, so only one is on screen.
		if(retriable && alertString.equals( string ))
		{
			dialog = alertDialogFactory.createRetryDialog( errorStateString, string, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {					
					BaseLoadableFragment.this.onRetry();
					dialog.dismiss();
				}
			}, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel( DialogInterface dialog ) {					
					dialog.dismiss();
				}
			} );
			showDialog();
		}
		else
		{
			startActivity( intentFactory.createPopUpDialogIntent( R.string.kOKCmndStr, alertId ) );
		}
	}
	
	protected void startServerTask(Intent intent)
	{
	    // Offline requests never create a task and go straight to the no-internet dialog. Each
	    // online call builds a new task wired to the shared handler and stores it as
	    // communicationTask.
	    if (networkStatusService.isOnline()) {
	    	communicationTask = communicationTaskfactory.createCommunicationTask(intent, serverCommStatusHandler);
	    	communicationTask.execute();
	    	showProgressBar();
	    } else {
	      showNoInternetDialog();
	    }
	}
	
	protected void cancelTask()
	{
		boolean taskRunning = isTaskRunning();
		LOGGER.debug( "Communcation running: {}", taskRunning);
		
		if( communicationTask != null ){
			communicationTask.cancel( true );
			communicationTask = null;
		}
		hideProgressBar();
	}
	
	protected boolean isTaskRunning()
	{
		return (communicationTask != null && communicationTask.isRunning() );
	}
	
	private void progressReport(int progress)
	{
		onProgressChanged(progress);
	}
	
	/**
	 * All task callbacks land back in this fragment; status text updates are ignored.
	 */
	private final ServerCommStatusHandler serverCommStatusHandler = new ServerCommStatusHandler()
	{
		@Override
		public void processStatusChanged( String statusLineForProgressStep )
		{
		}
		
		@Override
		public void onCancelled()
		{
			BaseLoadableFragment.this.hideProgressBar();
		}
		
		@Override
		public void onError( int alertId, Throwable t )
		{
			LOGGER.error( "Error running process, error {}", getString(alertId));
			LOGGER.error( "Error during process:", t );
			Throwable cause = t;
			// Unwraps one level of cause. For example, a wrapper around a
			// ServerCommunicationException with INACTIVE_ACTIVATION_CODE is judged by that inner
			// exception and leads to reset and restart.
			if(t!=null && t.getCause()!=null){
				cause = t.getCause();
			}
			
			if(!accountResetNeeded(cause)) {
				// The retriable flag is taken from the cause before onFail runs, because onFail
				// picks the dialog type from it.
				setUpRetryable(cause);
				onFail( alertId, cause );
			}
			else
			{
				accountResetService.reset();
				// Clears the locale, starts the splash screen and finishes the host activity, so
				// getActivity() must still be non-null here.
				restartApplication();
			}
		}
		
		@Override
		public <T extends ServerCommunicationTaskResult> void onSucess( T result )
		{
			BaseLoadableFragment.this.onSuccess();
		}
		
		@Override
		public void onProgressChanged( int percent )
		{
			progressReport(percent);
		}
	};
	
	protected abstract AdidasProgressBar getProgressBar();
	
	protected abstract void onSuccess();
	
	protected abstract void onProgressChanged(int progress);
	
	protected abstract boolean isRetriable();
	
	protected abstract void onRetry();
}
