package com.lorvidex.micoach.recovery;

import android.app.Activity;
import android.content.Intent;

/**
 * Service used for recovering the user profile.
 */

public interface ProfileRecoveryService
{
	/**
	 * Performs recovery procedure for the user profile.
	 * @param currentActivity current user activity
	 */
	void recover(Activity currentActivity);

	/**
	 * Called when the recovery screen returns with results.
	 * @param requestCode code with which the screen has been opened
	 * @param resultCode indicates if recovery succeeded
	 * @param data result data
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
