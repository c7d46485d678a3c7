/*
 * Carries out one permission request through its lifecycle callbacks. createIntent packs the
 * permission and its display options into extras. onCreate reads the extras, finishes at once with
 * RESULT_OK if the permission is already granted, and otherwise starts either an explanation
 * pop-up or the permission request itself. The pop-up's answer arrives in onActivityResult and the
 * system prompt's answer in onRequestPermissionsResult. A grant or denial from the prompt is sent
 * as a local broadcast carrying the caller's request code, and is also set as the activity result
 * before finishing. The fields requestCode, declinedTextId and permission are filled in onCreate
 * and read by the later callbacks.
 */
package com.lorvidex.micoach.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseActivity;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.google.inject.Inject;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestPermissionActivity extends MiCoachBaseActivity {
	public final static String EXTRA_PERMISSION_NAME = "RequestPermissionActivity.PermissionName";
	private final static String EXTRA_REQUEST_CODE = "RequestPermissionActivity.RequestCode";
	private final static String EXTRA_DECLINED_TEXT_RES_ID = "RequestPermissionActivity.DeclinedTexResId";
	private final static String EXTRA_SHOW_EXPLANATION = "RequestPermissionActivity.ShowExplanation";
	private final static String EXTRA_CANCELED_TEXT_RES_ID = "RequestPermissionActivity.CanceledTexResId";
	private final static String EXTRA_OK_TEXT_RES_ID  = "RequestPermissionActivity.OkTexResId";
	
	public final static String EXTRA_TITLE_RES_ID = "TitleResId";
	public final static String EXTRA_TEXT_RES_ID = "TextResId";
	
	/**
	 * Sent for each grant or denial from the system prompt. Receivers match the boolean
	 * BROADCAST_EXTRA_RESULT and BROADCAST_EXTRA_REQUEST_CODE against their own request.
	 */
	public final static String BROADCAST_PERMISSION_CHANGED = "RequestPermissionActivity.Broadcast";
	public final static String BROADCAST_EXTRA_RESULT = "RequestPermissionActivity.BroadCast.Result";
	public final static String BROADCAST_EXTRA_REQUEST_CODE = "RequestPermissionActivity.BroadCast.RequestCode";

	private final static Logger LOGGER = LoggerFactory.getLogger(RequestPermissionActivity.class);
	
	/**
	 * These codes are internal to this activity and separate from the caller's requestCode. They
	 * keep the pop-up result apart from the permission prompt result.
	 */
	private final static int REQUEST_CODE_PERMISSIONS = 123;
	private final static int REQUEST_CODE_EXPLANATION = 466;
	
	private int requestCode;
	private int declinedTextId;
	private String permission;
	
	@Inject
	private IntentFactory intentfactory;
	
	@Inject
	private LocalSettingsService localSettingsService;
	
	@Inject
	private AdidasNotificationManager adidasNotificationManager;
	
	public static Intent createIntent(Context context,
			Permission permission, int requestCode, int declinedTextId, 
			boolean showExplanation, @StringRes int explanationTitleResId,
									  @StringRes int explanationTextResId,
									  @StringRes int explanationCancelTextResId,
									  @StringRes int explanationOkTextResId) {
		Intent intent = new Intent(context, RequestPermissionActivity.class);

		// Only the string value goes into the intent. It is turned back into the enum with
		// Permission.fromValue.
		intent.putExtra(EXTRA_PERMISSION_NAME, permission.getValue());
		intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
		intent.putExtra(EXTRA_DECLINED_TEXT_RES_ID, declinedTextId);
		intent.putExtra(EXTRA_SHOW_EXPLANATION, showExplanation);
		intent.putExtra(EXTRA_CANCELED_TEXT_RES_ID, explanationCancelTextResId);
		intent.putExtra(EXTRA_OK_TEXT_RES_ID, explanationOkTextResId);
		intent.putExtra(EXTRA_TITLE_RES_ID, explanationTitleResId);
		intent.putExtra(EXTRA_TEXT_RES_ID, explanationTextResId);

		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing extras default to 0, which equals NO_TEXT_RES_ID, so no declined notification is
		// shown.
		requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0);
		declinedTextId = getIntent().getIntExtra(EXTRA_DECLINED_TEXT_RES_ID, 0);
		boolean showExplanation = getIntent().getBooleanExtra(EXTRA_SHOW_EXPLANATION, false);
		permission = getIntent().getStringExtra(EXTRA_PERMISSION_NAME);
		boolean alreadyGranted = checkPermission(permission);
		if (alreadyGranted) {
			setResultOk();
		} else {
			// The result is set to cancelled up front, so the caller sees a cancellation if the
			// activity ends by any path that sets no other result.
			setResult(RESULT_CANCELED);

			// Both a missing extra and an explicit NO_TEXT_RES_ID fall back to the kOKCmndStr
			// label.
			int okText = getIntent().getIntExtra(EXTRA_OK_TEXT_RES_ID,
					R.string.kOKCmndStr);
			if (okText == PermissionHelper.NO_TEXT_RES_ID) {
				okText = R.string.kOKCmndStr;
			}
			
			if(showExplanation){
				// The last argument is true only when the requested permission is the overlay
				// action.
				Intent intent = intentfactory.createPopUpDialogIntent(
						okText,
						getIntent().getIntExtra(EXTRA_CANCELED_TEXT_RES_ID, PermissionHelper.NO_TEXT_RES_ID),
						getIntent().getIntExtra(EXTRA_TEXT_RES_ID, PermissionHelper.NO_TEXT_RES_ID),
						getIntent().getIntExtra(EXTRA_TITLE_RES_ID, PermissionHelper.NO_TEXT_RES_ID),
								Permission.SYSTEM_ALERT_WINDOW.getValue().equals(permission));
				startActivityForResult(intent, REQUEST_CODE_EXPLANATION);
			}else{
				requestPermission(permission);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes at once with RESULT_CANCELED and sends no broadcast.
		setResultCanceled();
	}

	private void setResultOk() {
		setResult(RESULT_OK);
		finish();
	}

	private void setResultCanceled() {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Disables the transition animation on every path that finishes this activity.
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the pop-up's request code is handled here. Other codes reach only super.
		switch (requestCode) {
		case REQUEST_CODE_EXPLANATION:
			if (resultCode == RESULT_OK) {
				// A confirmed pop-up moves on to the actual request, and the activity stays open
				// until that result comes back.
				requestPermission(permission);
			} else if (resultCode == RESULT_CANCELED) {
				// cancel type 10 from the pop-up dialog means "do not show again"
				if(Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(permission)
						&& data != null
						&& data.getIntExtra("CancelType", 0) == 10){
					localSettingsService.setNeverShowNotificationPermission(true);
				}
				setResultCanceled();
			} else {
				setResultCanceled();
			}
		}
	}
	
	private boolean checkPermission(String permissionName){
		return PermissionHelper.checkPermission(getApplicationContext(), permissionName);
	}

	private boolean requestPermission(String permission) {
		return requestPermission(Permission.fromValue(permission));
	}

	private boolean requestPermission(Permission permission) {
		boolean retValue = true;
		// The overlay case also opens the settings screen, and the code then continues to the
		// check below.
		if(Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(permission.getValue())){
			Intent intent = PermissionHelper.requestNotificationOverlayPermissionsIntent(this);
			startActivity(intent);
		}
		// When the permission is not granted, the system prompt is shown and its answer comes to
		// onRequestPermissionsResult. When it is already granted, nothing more happens here and
		// true is returned.
		if (!PermissionHelper.checkPermission(this, permission.getValue())) {
			retValue = false;
			ActivityCompat.requestPermissions(this, new String[] { permission.getValue() },
					REQUEST_CODE_PERMISSIONS);
		}
		return retValue;
	}
	
	@Override
	public boolean shouldShowRequestPermissionRationale(@Nonnull String permission) {
		// Always reports that no rationale is needed, whatever the permission.
		return false;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@Nonnull String[] permissions, @Nonnull int[] grantResults) {
		// Only the result of REQUEST_CODE_PERMISSIONS is handled. Only index 0 is read, because
		// requestPermission asks for one permission at a time.
		if(REQUEST_CODE_PERMISSIONS == requestCode){
			if (grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onPermissionGranted(Permission.fromValue(permissions[0]));
				} else {
					onPermissionDenied(Permission.fromValue(permissions[0]));
				}
			} else if (permissions.length >= 1) {
				onPermissionDenied(Permission.fromValue(permissions[0]));
			}
		}
	}
		
	private void sendBroadCast(boolean permissionGranted) {
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
				createBroadcastIntent(permissionGranted));
	}
	
	private Intent createBroadcastIntent(boolean result) {
		Intent intent = new Intent(BROADCAST_PERMISSION_CHANGED);
		intent.putExtra(BROADCAST_EXTRA_RESULT, result);
		// The caller's request code goes here, not REQUEST_CODE_PERMISSIONS, so receivers can tell
		// which request this was.
		intent.putExtra(BROADCAST_EXTRA_REQUEST_CODE, requestCode);
		return intent;
	}

	private void onPermissionGranted(Permission permission) {
		LOGGER.debug("Permission granted {}", permission.getValue());
		sendBroadCast(true);
		setResultOk();
	}

	private void onPermissionDenied(Permission permission) {
		LOGGER.debug("Permission denied {}", permission.getValue());
		// Shown only when a declined text was supplied. The resource id also serves as the
		// notification id, and the notification stays for 5000 ms. Tapping it opens the app
		// settings.
		if (declinedTextId != PermissionHelper.NO_TEXT_RES_ID) {
			adidasNotificationManager.showUnique(
					AdidasNotificationType.ERROR, this.getString(declinedTextId),
					declinedTextId, 5000L, new NotificationClickListener());
		}

		sendBroadCast(false);
		setResultCanceled();
	}

	/**
	 * As a static class it holds no reference to this activity. It opens the app settings screen
	 * through the application instance and dismisses the notification when tapped.
	 */
	private static class NotificationClickListener implements
			AdidasNotificationManager.OnNotificationClickListener {
		@Override
		public void onNotificationClick(int notificationId) {
			UIHelper.startAndroidAppSettingsScreen(OurApplication.getInstance());
		}

		@Override
		public boolean dismissNotificationOnClick(int notificationId) {
			return true;
		}
	}

	
}
