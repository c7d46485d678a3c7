/*
 * Builds the intents that start AndroidCoachingService. The foreground variant adds the name of
 * the class to open, plus resource ids for the notification icon, title and text, and a flag
 * saying whether to restore a workout.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.AndroidCoachingService;

public class ServiceIntentFactory {

	public static Intent getCoachingServiceIntent(Context context) {

		return new Intent(context, AndroidCoachingService.class);
	}

	public static Intent getCoachingServiceIntentForeground(Context context, String openingClassName) {

		// Defaults to not restoring a workout.
		return getCoachingServiceIntentForeground(context, openingClassName, false);
	}

	public static Intent getCoachingServiceIntentForeground(Context context, String openingClassName, boolean restoreWorkout) {

		Intent intent = new Intent(context, AndroidCoachingService.class);

		// The notification fields are passed as resource ids rather than resolved strings.
		intent.putExtra("OpeningIntentClassName", openingClassName);
		intent.putExtra("NotificationIconId", R.drawable.logo);
		intent.putExtra("NotificationTitle", R.string.app_name);
		intent.putExtra("NotificationText", R.string.kAndroidNotificationMsgStr);
		intent.putExtra("ShouldRestoreWorkout", restoreWorkout);

		return intent;
	}

}
