/*
 * Static entry points for checking and requesting permissions. Every check goes through
 * checkPermission. Every request builds an intent with RequestPermissionActivity.createIntent and
 * starts it, either for a result from an activity or fragment, or as a plain start from a context.
 * NO_TEXT_RES_ID (0) marks a string resource that was not supplied.
 */
package com.lorvidex.micoach.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.lorvidex.micoach.R;

public class PermissionHelper {
	public final static int NO_TEXT_RES_ID = 0;
	
	public static boolean checkPermission(Context context, String permission){
		// On API 23 and up, the overlay action is checked with Settings.canDrawOverlays. Any other
		// string goes to ContextCompat.checkSelfPermission and is compared with
		// PERMISSION_GRANTED.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(permission)){
			return Settings.canDrawOverlays(context);
		}else{
			return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
		}
	}
	
	public static boolean hasGPSPermission(Context context) {
		return checkPermission(context, Permission.GPS.getValue());
	}

	public static boolean hasWriteCalendarPermission(Context context) {
		return checkPermission(context, Permission.CALENDAR.getValue());
	}

	public static boolean hasWriteExternalStoragePermission(Context context) {
		return checkPermission(context, Permission.STORAGE.getValue());
	}

	public static boolean hasReadPhoneStatePermission(Context context) {
		return checkPermission(context, Permission.PHONE.getValue());
	}

	/**
	 * A Bluetooth scan is checked as the fine-location (GPS) permission, so this matches
	 * hasGPSPermission.
	 */
	public static boolean hasBluetoothScanPermission(Context context) {
		return hasGPSPermission(context);
	}

	/**
	 * Passing NO_TEXT_RES_ID as the explanation text turns the explanation dialog off.
	 */
	public static void requestPermissionForResult(Activity activity,
			Permission permission, int requestCode,
			@StringRes int declinedTextId) {
		requestPermissionForResult(activity, permission, requestCode,
				declinedTextId, NO_TEXT_RES_ID, NO_TEXT_RES_ID);
	}

	public static void requestPermissionForResult(Activity activity,
			Permission permission, int requestCode,
			@StringRes int declinedTextId, @StringRes int explanationTitleResId,
			@StringRes int explanationTextResId) {
		// showExplanation depends only on whether explanation text is given, so a title alone does
		// not show the dialog. The cancel and OK labels are left unset, so the activity falls back
		// to its default OK label.
		Intent intent = RequestPermissionActivity.createIntent(activity, permission, requestCode,
				declinedTextId, (explanationTextResId != NO_TEXT_RES_ID),
				explanationTitleResId, explanationTextResId, NO_TEXT_RES_ID,
				NO_TEXT_RES_ID);

		// requestCode is sent both in the extras and as the activity request code. The caller's
		// onActivityResult gets it back with RESULT_OK or RESULT_CANCELED.
		activity.startActivityForResult(intent, requestCode);
	}

	public static void requestPermissionForResult(Fragment fragment,
			Permission permission, int requestCode,
			@StringRes int declinedTextId) {
		requestPermissionForResult(fragment, permission, requestCode,
				declinedTextId, NO_TEXT_RES_ID, NO_TEXT_RES_ID);
	}

	public static void requestPermissionForResult(Fragment fragment,
			Permission permission, int requestCode,
			@StringRes int declinedTextId, @StringRes int explanationTitleResId,
			@StringRes int explanationTextResId) {
		// The fragment must be attached, because its activity is used as the context for the
		// intent.
		Intent intent = RequestPermissionActivity.createIntent(fragment.getActivity(), permission,
				requestCode, declinedTextId,
				(explanationTextResId != NO_TEXT_RES_ID),
				explanationTitleResId, explanationTextResId, NO_TEXT_RES_ID,
				NO_TEXT_RES_ID);

		// The request is started through the fragment so that the result goes to the fragment's
		// own onActivityResult.
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * No result is returned on this path. The outcome arrives only as the activity's local
	 * broadcast, and none is sent when the permission was already granted.
	 */
	public static void requestPermission(Context context,
			Permission permission, int requestCode, @StringRes int declinedTextId) {
		requestPermission(context, permission, requestCode, declinedTextId,
				NO_TEXT_RES_ID, NO_TEXT_RES_ID, NO_TEXT_RES_ID, NO_TEXT_RES_ID);
	}

	public static void requestPermission(Context context,
			Permission permission, int requestCode,
			@StringRes int declinedTextId, @StringRes int explanationTitleResId,
			@StringRes int explanationTextResId,
			@StringRes int cancelTextResId, @StringRes int okTextResId) {

		Intent intent = RequestPermissionActivity.createIntent(context, permission, requestCode,
				declinedTextId, (explanationTextResId != NO_TEXT_RES_ID),
				explanationTitleResId, explanationTextResId, cancelTextResId,
				okTextResId);

		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, or the platform throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		context.startActivity(intent);
	}

	/**
	 * Requests the GPS permission, because hasBluetoothScanPermission checks that permission, and
	 * always shows the Bluetooth explanation first.
	 */
	public static void requestBluetoothPermissionForResult(Activity activity,
			int requestCode, @StringRes int declinedTextId) {
		requestPermissionForResult(activity, Permission.GPS, requestCode,
				declinedTextId,
				R.string.permission_explanation_title,
				R.string.bluetooth_permission_explanation);
	}

	public static void requestBluetoothPermissionForResult(Fragment fragment,
			int requestCode, @StringRes int declinedTextId) {
		requestPermissionForResult(fragment, Permission.GPS, requestCode,
				declinedTextId,	R.string.permission_explanation_title,
				R.string.bluetooth_permission_explanation);
	}

	public static void requestBluetoothPermission(Context context,
			int requestCode, @StringRes int declinedTextId) {
		// The Bluetooth request through a plain context. It sets the OK label explicitly and
		// leaves the cancel label unset.
		requestPermission(context,
				Permission.GPS, requestCode, declinedTextId,
				R.string.permission_explanation_title,
				R.string.bluetooth_permission_explanation,
				NO_TEXT_RES_ID, R.string.kOKCmndStr);
	}

	public static void requestNotificationOverlayPermissions(Context context) {
		// Request code 0 is passed as NO_TEXT_RES_ID. The same description string is both the
		// declined text and the explanation text, so the explanation dialog always shows.
		requestPermission(context, Permission.SYSTEM_ALERT_WINDOW,
				NO_TEXT_RES_ID, R.string.notification_permission_description,
				R.string.allow_in_app_notification,
				R.string.notification_permission_description,
				R.string.complete_your_profile_do_not_show_again,
				R.string.go_to_settings);
	}

	/**
	 * Opens the system overlay-permission settings screen for this app, using a "package:" URI
	 * built from the context's package name.
	 */
	public static Intent requestNotificationOverlayPermissionsIntent(Context context) {
		return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + context.getPackageName()));
	}
	
}
