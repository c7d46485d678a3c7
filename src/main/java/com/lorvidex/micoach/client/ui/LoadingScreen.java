/*
 * Runs one server-communication task built from the launching intent behind a progress screen, and
 * reports RESULT_OK or RESULT_CANCELED back to the caller. onCreate either replays an error
 * carried in the intent, or checks the SD card and the network before asking the task factory for
 * a task that reports to the inner StatusHandler. The handler turns the task's callbacks into
 * updates of the title and state views, an optional CompletionTask run after success, or a call to
 * onFail, which shows a retry dialog or an OK dialog that closes the screen. The fields retriable,
 * errorStateString, progress and canceled are shared across these paths.
 */
package com.lorvidex.micoach.client.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.store.service.AccountResetService;
import com.lorvidex.micoach.client.store.util.SDCardUtil;
import com.lorvidex.micoach.client.ui.alert.AlertDialogFactory;
import com.lorvidex.micoach.client.ui.common.BaseActivity;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.service.net.factory.ServerCommunicationTaskFactory;
import com.lorvidex.micoach.tasks.CompletionTask;
import com.lorvidex.micoach.tasks.CompletionTaskListener;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.micoach.ui.startup.SplashActivity;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import java.io.IOException;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Class responsible for running async task, which connects to the server in
 * background
 */
public class LoadingScreen extends BaseActivity {

	/**
	 * Extra keys read by showError; a missing dialog id reads as -1, which means there is no error
	 * to replay.
	 */
	private static final String ERROR_DIALOG_ID = "ErrorDialogId";
	private static final String ERROR_DIALOG_EXCEPTION = "ErrorDialogException";

	/**
	 * Intent extra that, when present, replaces the default value of retriable in setUpUI.
	 */
	public static final String RETRIABLE_KEY = "repeatable";
	
	/**
	 * Layout resource id supplied by the caller; besides picking the layout, it decides in finish
	 * whether a fade-out animation is used.
	 */
	public static final String KEY_CONTENT_VIEW = "contentView";
	
	/**
	 * When this extra is true, onBackPressed does nothing, so back cannot cancel the running task.
	 */
	public static final String FLAG_BACK_PRESS_DISABLE = "BackPressdisable";

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * The views are nullable because the chosen layout may not contain them; each use checks for
	 * null first.
	 */
	@Nullable
	@InjectView(R.id.LoadingScreen_AdidasProgressBar_progressBar)
	private AdidasProgressBar progressBar;

	@Nullable
	@InjectView(R.id.loading_screen_txtState)
	private TextView loadingState;

	@Nullable
	@InjectView(R.id.loading_screen_txtTitle)
	private TextView screenTitle;

	@Inject
	private AlertDialogFactory alertDialogFactory;

	@Inject
	@Named("AppAccountResetService")
	private AccountResetService accountResetService;

	@Inject
	private ConditionService conditionService;

	@Inject
	private ServerCommunicationTaskFactory communicationTaskFactory;

	@Inject
	private NetworkStatusService networkStatusService;

	@Inject
	private Provider<PlanService> planServiceProvider;

	@Inject
	private Client client;

	private StatusHandler statusHandler;

	private AbstractServerCommunicationTask<?> communicationTask;

	/**
	 * Throwable taken from the intent by showError, passed to onFail when an error is replayed.
	 */
	private Throwable error;

	@InjectExtra(optional = true, value = KEY_CONTENT_VIEW)
	private int contentView = R.layout.old_server_communication_screen;

	/**
	 * Title text for error dialogs, taken from the client in setUpUI; showNoInternetDialog swaps
	 * it briefly.
	 */
	private String errorStateString;

	/**
	 * String resource id of the error to replay, or -1 when the intent carries none.
	 */
	private int alertDialogId;

	// progress value in %
	private int progress;

	/**
	 * Chooses between the retry dialog and the OK dialog in onFail; it may be changed by the
	 * intent extra, by the exception's isRetriable, forced false when replaying an error, or
	 * forced true when offline.
	 */
	private boolean retriable = true;

	/**
	 * Set by onCancelled so that errors reported afterwards are ignored.
	 */
	private boolean canceled;

	/**
	 * When true, the title shows only the task title, without the percentage.
	 */
	private boolean ignoreProgressUpdates;
	
	private boolean  backpressDisable;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Error replay: no layout is set, no status handler is made and no task runs. retriable is
		// set false after setUpUI has read the extra, so onFail always takes the OK-dialog branch,
		// which finishes on dismiss.
		if (showError()) {
			setUpUI(true);
			retriable = false;
			onFail(alertDialogId, error);
		} else {
			ignoreProgressUpdates = getIntent().getBooleanExtra("ignoreProgressUpdates", false);
			backpressDisable=getIntent().getBooleanExtra(LoadingScreen.FLAG_BACK_PRESS_DISABLE, false);
			// With media stored on an SD card that is absent, only a dialog is shown; no layout is
			// set, no task starts and its OK button ends the screen as cancelled.
			if (conditionService.mediaStorageLocationIsSDCard() && !SDCardUtil.hasSDCard()) {
				Dialog dialog = alertDialogFactory.createOkAlertDialog(
						errorStateString,
						getString(R.string.kErrStrSDCardMissing),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								setResult(RESULT_CANCELED, getIntent());
								finish();
							}
						});
				dialog.show();
			} else {
				setUpUI(false);
				createStartCommunicationTask();
			}
		}
	}

	/**
	 * Check if error dialog should be shown
	 */
	private boolean showError() {
		alertDialogId = getIntent().getIntExtra(ERROR_DIALOG_ID, -1);
		error = (Throwable) getIntent().getSerializableExtra(ERROR_DIALOG_EXCEPTION);
		return alertDialogId != -1;
	}

	/**
	 * Set up UI for loading screen
	 */
	private void setUpUI(boolean errorShow) {

		if (!errorShow) {
			// The caller-supplied layout, or the default one, is used here. contentView also
			// decides the closing animation in finish.
			setContentView(contentView);
		}
		errorStateString = client.getCommErrorStateString();

		if (!errorShow) {
			createStatusHandler();
		}
		// The current value (true at first) is the default, so the extra only applies when
		// present.
		retriable = getIntent().getBooleanExtra(RETRIABLE_KEY, retriable);
	}

	/**
	 * Creates and starts the communication task. If the device is offline,
	 * shows the no internet dialog.
	 */
	private void createStartCommunicationTask() {
		// Offline, no task is built; the no-internet dialog offers a retry that calls this method
		// again.
		if (networkStatusService.isOnline()) {
			// The task is configured from the intent's extras and reports to statusHandler; a null
			// task is handled in startCommunicationTask.
			this.communicationTask = communicationTaskFactory.createCommunicationTask(getIntent(), statusHandler);

			updateTitle();
			startCommunicationTask();
		} else {
			showNoInternetDialog();
		}
	}

	private void createStatusHandler() {
		this.statusHandler = new StatusHandler();
	}

	/**
	 * Method updating screen title with percent value
	 */
	private void updateTitle() {

		final String messageText;
		// The task title and the percent text are joined, and "%1" is passed with progress as
		// text; with progress 40, "40" is supplied for that placeholder.
		if (!ignoreProgressUpdates) {
			messageText = UtilsString.paramText(
					getString(communicationTask.getTitleResourceId()) + " " + getString(R.string.kPercentCompleteStatusStr), "%1",
					String.valueOf(progress));
		} else {
			messageText = getString(communicationTask.getTitleResourceId());
		}

		// Posted to the UI thread so the view can be updated whichever thread calls this method.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (screenTitle != null) {
					screenTitle.setText(messageText);
				}
			}
		});

	}

	/**
	 * @param message message used to update the state text field
	 */
	private void updateStateMessage(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingState != null) {
					loadingState.setText(message);
				}
			}
		});
	}

	/**
	 * Call the command execution
	 */
	private void startCommunicationTask() {
		// If the factory returned no task, the screen closes as cancelled.
		if (communicationTask != null) {
			if (progressBar != null) {
				progressBar.show();
			}
			communicationTask.execute();
		} else {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
	}

	/**
	 * Only a ServerCommunicationException carrying the INACTIVE_ACTIVATION_CODE error code gives
	 * true; null or any other throwable gives false.
	 */
	private boolean accountResetNeeded(Throwable throwable) {
		boolean retval = false;
		if ((throwable != null) && (throwable instanceof ServerCommunicationException)) {
			int resetedAccError = ServerCommunicationErrorCodes.INACTIVE_ACTIVATION_CODE.getErrorCode();
			retval = ((ServerCommunicationException) throwable).hasErrorCode(resetedAccError);
		}
		return retval;
	}

	/**
	 * Clears the locale, starts the splash screen and closes this screen.
	 */
	private void restartApplication() {
		UIHelper.clearLocale(getBaseContext());
		startActivity(SplashActivity.createSplashIntent(getApplicationContext()));
		finish();
	}

	/**
	 * The retry dialog is used only when retriable and the mapped message equals the plain alert
	 * text; otherwise an OK dialog is shown whose dismissal returns RESULT_CANCELED.
	 */
	private void onFail(int alertDialogId, Throwable throwable) {
		String alertString = getString(alertDialogId);
		String message = OnErrorMessageMapper.getOnErrorString(getApplicationContext(),
				getString(R.string.network_error_alert_message), alertString, throwable);
		if (retriable && alertString.equals(message)) {
			Dialog dialog = alertDialogFactory.createCancelableAlertDialog(errorStateString, message,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Builds a fresh task, rechecking the network, instead of reusing the failed
					// one.
					createStartCommunicationTask();
					dialog.dismiss();
				}
			}, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					setResult(RESULT_CANCELED, getIntent());
					finish();
				}
			});
			// No dialog is shown once the activity is finishing.
			if (!isFinishing()) {
				dialog.show();
			}
		} else {
			Dialog dialog = alertDialogFactory.createOkAlertDialog(errorStateString, message, null);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					setResult(RESULT_CANCELED, getIntent());
					finish();
				}
			});
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		if(!backpressDisable){
			// The completion task is cancelled before the communication task, and the result
			// carries no intent data.
			if (statusHandler != null && statusHandler.getCompletionTask() != null) {
				statusHandler.getCompletionTask().cancel();
			}
			if (communicationTask != null) {
				communicationTask.cancel(true);
			}
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Shows no internet connection error dialog.
	 */
	private void showNoInternetDialog() {
		if (progressBar != null) {
			progressBar.hide();
		}
		retriable = true;
		// The network title replaces errorStateString only while this dialog is built; afterwards
		// it is "", so later dialogs get an empty title instead of the client's text.
		errorStateString = getResources().getString(R.string.network_error_alert_title) + "\n";
		onFail(R.string.network_error_alert_message, new IOException());
		errorStateString = "";
	}

	/**
	 * completionTask is set only through setCompletionTask; when set, it runs after a successful
	 * communication and its finish ends the screen.
	 */
	private class StatusHandler implements ServerCommStatusHandler, CompletionTaskListener {

		private CompletionTask completionTask;

		public void setCompletionTask(CompletionTask completionTask) {
			this.completionTask = completionTask;
		}

		public CompletionTask getCompletionTask() {
			return this.completionTask;
		}

		/** {@inheritDoc} */
		@Override
		public void processStatusChanged(String statusLineForProgressStep) {
			updateStateMessage(statusLineForProgressStep);
		}

		/** {@inheritDoc} */
		@Override
		public void onCompletionTaskFinished(String error) {
			// The error text is ignored; the screen always ends with RESULT_OK here.
			onCompletedAllTasks();
		}

		/** {@inheritDoc} */
		@Override
		public void onCompletionTaskUpdate(String tittleText, String updateText) {
			// do nothing
		}

		private void onCompletedAllTasks() {
			setResult(RESULT_OK, getIntent());
			finish();
		}

		/** {@inheritDoc} */
		@Override
		public <T extends ServerCommunicationTaskResult> void onSucess(T result) {

			logger.debug("Communication successful");
			// Without a completion task, success ends the screen with RESULT_OK at once.
			if (completionTask != null) {
				completionTask.run(this);
			} else {
				onCompletedAllTasks();
			}

		}

		/** {@inheritDoc} */
		@Override
		public void onProgressChanged(int percent) {

			// update progress value
			progress = percent;

			// update title
			updateTitle();
		}

		/** {@inheritDoc} */
		@Override
		public void onError(int alertDialogId, Throwable throwable) {
			// After onCancelled, late errors are dropped so no dialog appears over a closing
			// screen.
			if (!canceled) {
				logger.error("Error running process, error {}", getString(alertDialogId));
				logger.error("Error during process:", throwable);
				Throwable cause = throwable;

				// One level of wrapping is removed; for a wrapper around a
				// ServerCommunicationException, the inner exception is checked and shown.
				if ((throwable != null) && (throwable.getCause() != null)) {
					cause = throwable.getCause();
				}
				if (accountResetNeeded(cause)) {
					// The account is reset before the app is restarted from the splash screen.
					accountResetService.reset();
					restartApplication();
				} else {
					// retriable must be updated before onFail reads it.
					setUpRetryable(cause);
					onFail(alertDialogId, cause);
				}

			}
		}

		private void setUpRetryable(Throwable cause) {
			// Other throwables leave retriable unchanged.
			if ((cause == null) || !(cause instanceof ServerCommunicationException)) {
				return;
			}
			retriable = ((ServerCommunicationException) cause).isRetriable();
		}

		/** {@inheritDoc} */
		@Override
		public void onCancelled() {
			canceled = true;
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}

	}

	/** {@inheritDoc} */
	@Override
	public void finish() {
		super.finish();
		// The default layout closes with the normal transition; any other, such as the
		// auto-sharing layout, fades out.
		if (contentView != R.layout.old_server_communication_screen) {
			overridePendingTransition(0, R.anim.fade_out);
		}
	}
}
