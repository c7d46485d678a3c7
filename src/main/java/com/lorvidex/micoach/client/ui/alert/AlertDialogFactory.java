/*
 * Builds the app's dialogs. Most go through CustomAlertDialog.Builder via one shared helper, which
 * puts the given title and message into the builder's two message slots and installs a positive
 * button. The sensor status dialogs instead use the platform AlertDialog with a fixed resource
 * message and no buttons. The cancelable and retry variants add a negative button that calls
 * cancel(), so the supplied OnCancelListener fires for that button and for a back press. The
 * confirmation variants route both Yes and No through CloseDialogListenerWrapper.
 */
package com.lorvidex.micoach.client.ui.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.google.inject.Inject;

/**
 * Alert factory
 */
public class AlertDialogFactory {
	/**
	 * Injected context used for every CustomAlertDialog builder; the sensor dialogs use the
	 * context passed to them instead.
	 */
	private Context context;

	@Inject
	public AlertDialogFactory(Context context) {
		this.context = context;
	}

	public Dialog createCancelableAlertDialog(
			String title, String message, OnClickListener okClickListener, OnCancelListener cancelListener) {
		CustomAlertDialog.Builder builder = createOkAlertDialogBuilder(title, message, R.string.kOKCmndStr,
				okClickListener);

		// cancel() rather than dismiss(), so the OnCancelListener set below runs; a null
		// cancelListener means cancelling has no callback.
		builder.setNegativeButton(R.string.kCancelStr, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		Dialog alert = builder.create();
		alert.setOnCancelListener(cancelListener);
		return alert;
	}
	
    /**
     * Same as createCancelableAlertDialog, except that the positive button text comes from
     * R.string.retry.
     */
    public Dialog createRetryDialog(
            String title, String message, OnClickListener okClickListener, OnCancelListener cancelListener) {
        CustomAlertDialog.Builder builder = createOkAlertDialogBuilder(title, message, R.string.retry,
                okClickListener);

        builder.setNegativeButton(R.string.kCancelStr, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        Dialog alert = builder.create();
        alert.setOnCancelListener(cancelListener);
        return alert;
    }

	public Dialog createOkAlertDialog(String title, String message, OnClickListener okClickListener) {
		CustomAlertDialog.Builder builder = createOkAlertDialogBuilder(title, message, R.string.kOKCmndStr,
				okClickListener);
		return builder.create();
	}

	public Dialog createConfirmationDialog(
            String title, String message, int iconId, OnClickListener closeListener, OnClickListener nonthListener) {
		// Both the Yes and the No listener are passed through wrapCloseListener before being
		// handed to the builder.
		CustomAlertDialog.Builder builder = createOkAlertDialogBuilder(title, message,
				R.string.kYesStr, wrapCloseListener(closeListener));

		builder.setNegativeButton(R.string.kNoStr, wrapCloseListener(nonthListener));
		// The builder hides the icon view when iconId is 0 and otherwise sets it as the image
		// resource.
		builder.setIcon(iconId);
		return builder.create();
	}

	public Dialog createConfirmationDialog(
	        String title, String message, OnClickListener closeListener, OnClickListener nonthListener) {
	    CustomAlertDialog.Builder builder = createOkAlertDialogBuilder(title, message,
	            R.string.kYesStr, wrapCloseListener(closeListener));

	    builder.setNegativeButton(R.string.kNoStr, wrapCloseListener(nonthListener));
	    return builder.create();
	}

	private OnClickListener wrapCloseListener(OnClickListener listener) {
		return new CloseDialogListenerWrapper(listener);
	}

	/**
	 * A null okClickListener is replaced by one that only dismisses. Title goes to setMessage and
	 * message to setMessage2, so no builder title is ever set. As a result create() joins the two
	 * into one text view, e.g. "Saved" and "Done" show as "SavedDone", and it picks the untitled
	 * layouts.
	 */
	private CustomAlertDialog.Builder createOkAlertDialogBuilder(
			String title, String message, int okButtonTextResId, OnClickListener okClickListener) {
		OnClickListener onClickListener = okClickListener;
		if (onClickListener == null) {
			onClickListener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
        }
		
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);

		builder.setMessage(title);
		builder.setMessage2(message);
		builder.setPositiveButton(okButtonTextResId, onClickListener);
		return builder;
	}

	/**
	 * Message-only platform dialog with setCancelable(false), so the back key cannot close it and
	 * the caller must dismiss it.
	 */
	private Dialog createSettingsSensorScreenDialog(Context parentActivity, int dialogTitleID) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setMessage(parentActivity.getResources().getString(dialogTitleID)).setCancelable(false);
		return builder.create();
	}

	public Dialog createSensorStoppingDialog(Context context) {
		return createSettingsSensorScreenDialog(context, R.string.hrm_stopping);
	}

	public Dialog createSensorStartingDialog(Context context) {
		return createSettingsSensorScreenDialog(context, R.string.hrm_starting);
	}

	public Dialog createSensorSwitchingDialog(Context context) {
		return createSettingsSensorScreenDialog(context, R.string.hrm_switching);
	}
}
