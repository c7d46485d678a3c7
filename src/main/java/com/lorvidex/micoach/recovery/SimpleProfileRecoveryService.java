/*
 * Logs diagnostic breadcrumbs around a profile recovery and then either restarts the home screen
 * or closes the calling activity. recover stores the activity it is given and logs the user
 * profile and activity type state. onActivityResult acts only on results carrying its own request
 * code: on RESULT_OK it logs the diagnostics again and relaunches HomeActivity, otherwise it
 * finishes the stored activity. The stored activity is the only state shared between the two
 * calls.
 */
package com.lorvidex.micoach.recovery;

import android.app.Activity;
import android.content.Intent;

import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.google.inject.Inject;

import java.util.Collection;

public class SimpleProfileRecoveryService implements ProfileRecoveryService 
{
	private static final int RECOVERY_REQUEST_CODE = 1010;

	private LoadingScreenIntentFactory intentFactory;
	private UserProfileService userProfileService;
	private Client client;
	
	/**
	 * Set by recover and read by onActivityResult, so a result is only acted on if recover ran
	 * earlier in this instance.
	 */
	private Activity activity;
	
	@Inject
	public SimpleProfileRecoveryService(LoadingScreenIntentFactory intentFactory,
										UserProfileService userProfileService) 
	{
		this.intentFactory = intentFactory;
		this.userProfileService = userProfileService;
		this.client = Client.getInstance();
	}

	@Override
	public void recover(Activity currentActivity) 
	{
		this.activity = currentActivity;
		
		ReportUtil.logBreadcrumb("Diagnostics before recovery");
		
		reportDiagnostics();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Results with any other request code skip both branches but still clear the stored
		// activity below.
		if (requestCode == RECOVERY_REQUEST_CODE)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				ReportUtil.logBreadcrumb("Diagnostics after recovery");
				
				reportDiagnostics();
				
				if (activity != null)
				{
					Intent intent = new Intent(activity, HomeActivity.class);
					// NEW_TASK with CLEAR_TASK removes the existing task, so HomeActivity becomes
					// its only activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					activity.startActivity(intent);
				}
			}
			else
			{
				ReportUtil.logBreadcrumb("Recovery cancelled");
				
				if (activity != null)
				{
					activity.finish();
				}
			}
		}
		
		// Cleared after every result, matching or not, so a second result with no new recover call
		// starts nothing and finishes nothing.
		activity = null;
	}

	private void reportDiagnostics()
	{
		ReportUtil.logBreadcrumb("--- Begin diagnostics");
		
		userProfileDiagnostic();
		activtyTypesDiagnostic();
		
		ReportUtil.logBreadcrumb("--- End diagnostics");
	}
	
	private void userProfileDiagnostic()
	{
		if (userProfileService == null)
		{
			ReportUtil.logBreadcrumb("UserProfileService is null");
		}
		else
		{
			if (userProfileService.getUserProfile() == null)
			{
				ReportUtil.logBreadcrumb("UserProfile is null");
			}
			else
			{
				ReportUtil.logBreadcrumb("UserProfile is valid");
			}
		}
	}
	
	private void activtyTypesDiagnostic()
	{
		Collection<ActivityType> activityTypes = client.getGlobalSettings().getActivityTypes();
		if (activityTypes == null)
		{
			ReportUtil.logBreadcrumb("ActivityTypes is null");
		}
		else
		{
			// Each type's toString is followed by " ; ", so types A and B log "ActivityTypes = A ;
			// B ; ", and an empty collection logs only the prefix.
			String result = "";
			for (ActivityType type : activityTypes)
			{
				result += type.toString() + " ; ";
			}
			
			ReportUtil.logBreadcrumb("ActivityTypes = " + result);
		}
	}

	
	private class RecoveryException extends Exception
	{
		public RecoveryException()
		{
			super("Recovery diagnostics");
		}
	}
}
