/*
 * Shows one of three prebuilt sensor dialogs over an activity and later closes it, either alone,
 * with the activity, or by launching an end-workout intent. Every dismiss method acts on whichever
 * dialog showDialogByType last recorded, so a show call has to come first.
 */
package com.lorvidex.micoach.client.ui.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;

public class DialogManager {

	/**
	 * postDelayed reads this as milliseconds, so the delayed dismissals wait one second.
	 */
	public static final long SECONDS_TO_DISPLAY_DIALOG = 1000L;

	private Dialog activeDialog;
	private Dialog dialogStarting;
	private Dialog dialogStopping;
	private Dialog dialogSwitching;
	private Activity actualActivity;

	public DialogManager(Activity myActivity) {
		actualActivity = myActivity;
		AlertDialogFactory dialogFactory = new AlertDialogFactory(myActivity);
		dialogStarting = dialogFactory.createSensorStartingDialog(myActivity);
		dialogStopping = dialogFactory.createSensorStoppingDialog(myActivity);
		dialogSwitching = dialogFactory.createSensorSwitchingDialog(myActivity);
	}

	public enum DialogType {
		START,
		STOP,
		SWITCH;
	}

	public void showDialogByType(DialogType type) {
		switch (type) {
			case START:
				activeDialog = dialogStarting;
				break;
			case STOP:
				activeDialog = dialogStopping;
				break;
			case SWITCH:
				activeDialog = dialogSwitching;
				break;
		}

		activeDialog.show();
	}

	public void dismissAndFinish() {
		// The Handler binds to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				activeDialog.dismiss();
				actualActivity.finish();
			}
		}, SECONDS_TO_DISPLAY_DIALOG);
	}

	public void dismiss() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				activeDialog.dismiss();
			}
		}, SECONDS_TO_DISPLAY_DIALOG);
	}

	public void dismissAndDoEndWorkout(final Intent intentToEndWorkout) {
		// Unlike the other dismiss methods this acts at once, with no display delay.
		activeDialog.dismiss();
		actualActivity.startActivity(intentToEndWorkout);
		actualActivity.finish();
	}

}
