/*
 * Builds the Intents that move the app between its screens, and in a few methods starts them
 * directly. Most methods aim an Intent at an activity class through the injected context and
 * attach extras under literal keys, which the receiving screen must read with the same spelling.
 * Some methods also write to the injected LocalSettingsService: the welcome flag while building a
 * home-screen Intent, and the newsletter flag after starting its popup. Calling those methods has
 * lasting effects beyond the returned Intent. Both fields are filled by field injection, so an
 * instance made with plain new has null fields and fails on first use.
 */
package com.lorvidex.micoach.client.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.StringRes;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.SimpleDialogActivity;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkoutType;
import com.lorvidex.micoach.client.ui.common.InfoScreen;
import com.lorvidex.micoach.client.ui.common.PopUpYesNoDialogActivity;
import com.lorvidex.micoach.client.ui.planchooser.TrainIntroFragment;
import com.lorvidex.micoach.client.ui.summary.StatsActivity;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryDataWrapper;
import com.lorvidex.micoach.client.ui.summary.splits_laps.SplitsAndLapsActivity;
import com.lorvidex.micoach.client.ui.track.RunScoreDetailsActivity;
import com.lorvidex.micoach.feed.FeedNewsletterDialogActivity;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.chartsV2.WorkoutChartsActivity;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.achievements.AchievementHistoryActivity;
import com.lorvidex.micoach.ui.home.achievements.AchievementWorkoutItem;
import com.lorvidex.micoach.ui.inworkout.sensors.error.ReportingErrorActivity;
import com.lorvidex.micoach.ui.runtastic.RuntasticEOSActivity;
import com.lorvidex.micoach.ui.settings.activities.SettingsNewsletterScreen;
import com.lorvidex.micoach.ui.workouthistory.assessment.AssessmentWorkoutCompleteActivity;
import com.google.inject.Inject;

import java.util.List;

public class IntentFactory
{
	/**
	 * Zero stands for "no resource id" here. Several popup overloads below pass a literal 0 for an
	 * absent cancel label or title.
	 */
	public static int NO_RES_ID = 0;

	@Inject
	private Context context;

	@Inject
	private LocalSettingsService localSettingsService;

	/**
	 * Starts HomeActivity in a fresh task, clearing the existing one, and names the fragment to
	 * open in OPENING_FRAGMENT_TAG.
	 */
	public Intent createHomeScreen(String fragmentToBeDisplayed)
	{
		Intent intent = new Intent(context, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// The welcomed flag is saved while the Intent is built, not when it is shown. The first
		// Intent from either createHomeScreen overload carries EXTRA_SHOW_WELCOME, and later ones
		// never do, even if that first Intent was never started.
		if (!localSettingsService.isUserAlreadyWelcomed())
		{
			localSettingsService.setUserAlreadyWelcomed(true);
			intent.putExtra("EXTRA_SHOW_WELCOME", true);
		}

		intent.putExtra("OPENING_FRAGMENT_TAG", fragmentToBeDisplayed);
		return intent;
	}

	/**
	 * Uses the settings service passed in, not the injected field, for the tab index. The welcome
	 * check inside the one-argument overload still uses the field.
	 */
	public Intent createHomeScreen(ScheduledWorkoutType activeWorkoutType, LocalSettingsService localSettingsService)
	{
		Intent intent = createHomeScreen("RunTabFragment");
		// Only Plan and Custom workouts store run tab index 1. Any other type, or null, leaves the
		// stored index as it was.
		if (activeWorkoutType == ScheduledWorkoutType.Plan || activeWorkoutType == ScheduledWorkoutType.Custom)
		{
			localSettingsService.setSwitchToRunTabIndex(1);
		}
		return intent;
	}

	/**
	 * Builds and starts at once. runAction travels as the "plan.action" extra next to the fragment
	 * tag.
	 */
	public void createHomeScreenAndRunActivity(String fragmentToBeDisplayed, String runAction)
	{
		Intent intent = createHomeScreen(fragmentToBeDisplayed);
		intent.putExtra("plan.action", runAction);

		context.startActivity(intent);
	}

	/**
	 * Same as the String overload but without OPENING_FRAGMENT_TAG, so the activity picks its own
	 * starting fragment.
	 */
	public Intent createHomeScreen()
	{
		Intent intent = new Intent(context, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		if (!localSettingsService.isUserAlreadyWelcomed())
		{
			localSettingsService.setUserAlreadyWelcomed(true);
			intent.putExtra("EXTRA_SHOW_WELCOME", true);
		}

		return intent;
	}

	/**
	 * Has no task flags and no welcome check, unlike createHomeScreen, so it reuses the caller's
	 * task.
	 */
	public Intent createHistoryList(boolean animateLatestWorkout)
	{
		Intent intent = new Intent(context, HomeActivity.class);
		intent.putExtra("OPENING_FRAGMENT_TAG", "FeedFragment");
		intent.putExtra("com.lorvidex.micoach.feed.FeedFragment.ANIMATE_LATEST_WORKOUT", animateLatestWorkout);
		return intent;
	}

	/**
	 * Shares the image at the given uri (with the sharing hash tag) through any app that takes it.
	 */
	public Intent createShareIntent(Uri imageUri)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.sharing_train_and_run_hash_tag));
		return intent;
	}

	public Intent createLandingScreenIntent()
	{
		Intent intent = new Intent(context, HomeActivity.class);
		intent.putExtra("OPENING_FRAGMENT_TAG", "RunTabFragment");
		return intent;
	}

	/**
	 * Uses the context passed in, not the injected one, so the caller decides which context
	 * launches the summary.
	 */
	public Intent createWorkoutSummaryIntent(Context context, long workoutTs)
	{
		Intent intent = new Intent(context, WorkoutSummaryActivity.class);
		intent.putExtra("workout_ts", workoutTs);
		return intent;
	}

	public Intent createFinishedWorkoutIntentForTs(CompletedWorkout completedWorkout)
	{
		return createFinishedWorkoutIntentForTs(completedWorkout, true);
	}

	/**
	 * Returns null when completedWorkout is null, so callers must check before starting it.
	 */
	public Intent createFinishedWorkoutIntentForTs(CompletedWorkout completedWorkout, boolean launchedFromPostWorkout)
	{
		Intent intent = null;

		if (completedWorkout != null)
		{
			intent = new Intent(context, WorkoutSummaryActivity.class);
			// CLEAR_TOP closes any activities above an existing WorkoutSummaryActivity in the
			// task, so a second copy does not pile up.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("workout_ts", completedWorkout.getWorkoutTs());
			intent.putExtra("com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity.POST_WORKOUT", launchedFromPostWorkout);
		}

		return intent;
	}

	public Intent createPlanFragmentIntent()
	{
		Intent intent = new Intent(context, HomeActivity.class);
		intent.putExtra("OPENING_FRAGMENT_TAG", TrainIntroFragment.TAG);
		return intent;
	}

	/**
	 * Creates an info screen without a toolbar title override.
	 */
	public Intent createInfoScreen(@StringRes int titleStringResId, @StringRes int textBodyStringResId){
		return createInfoScreen(-1, titleStringResId, textBodyStringResId);
	}

	/**
	 * Creates an info screen with only a body text.
	 */
	public Intent createInfoScreen(@StringRes int textBodyStringResId){
		// Resolves to the two-int overload as (-1, body), which calls the four-argument form with
		// toolbar title -1, title -1 and the body. Only the body id is a real resource.
		return createInfoScreen(-1, textBodyStringResId);
	}

	public Intent createInfoScreen(@StringRes int toolbarTitleStringResId, @StringRes int titleStringResId, @StringRes int textBodyStringResId){
		return createInfoScreen(toolbarTitleStringResId, titleStringResId, textBodyStringResId, null);
	}
	
	/**
	 * The flurryID extra is null unless given. All three int ids pass through unchanged, -1
	 * included.
	 */
	public Intent createInfoScreen(@StringRes int toolbarTitleStringResId, @StringRes int titleStringResId, @StringRes int textBodyStringResId, String infoFlurryID)
	{
		Intent intent = new Intent(context, InfoScreen.class);
		intent.putExtra("titleTextID", titleStringResId);
		intent.putExtra("bodyTextID", textBodyStringResId);
		intent.putExtra("headerTitleOverrideID", toolbarTitleStringResId);
		intent.putExtra("flurryID",infoFlurryID);
		return intent;
	}

	public Intent createAssessmentPopupIntent(Context context, long totalWorkoutDuration)
	{
		return AssessmentWorkoutCompleteActivity.getIntentWithTotalWorkoutDuration(context, totalWorkoutDuration);
	}

	public Intent createPopUpDialogIntent(@StringRes int okStringResId, @StringRes int cancelStringResId, @StringRes int textBodyStringResId)
	{
		// Title 0 means no title resource. The NO_RES_ID value is used literally here.
		return createPopUpDialogIntent(okStringResId, cancelStringResId, textBodyStringResId, 0);
	}

	public Intent createPopUpDialogIntent(@StringRes int okStringResId, @StringRes int cancelStringResId, String stringResId)
	{
		return PopUpYesNoDialogActivity.createIntent(context, okStringResId, cancelStringResId, stringResId, null);
	}

	public Intent createPopUpDialogIntent(@StringRes int okStringResId, @StringRes int cancelStringResId, @StringRes int textBodyStringResId, @StringRes int titleStringResId)
	{
		return PopUpYesNoDialogActivity.createIntent(context, okStringResId, cancelStringResId, textBodyStringResId,
				titleStringResId);
	}

	public Intent createPopUpDialogIntent(@StringRes int okStringResId, @StringRes int cancelStringResId, @StringRes int textBodyStringResId, @StringRes int titleStringResId, boolean hasUnderline)
	{
		return PopUpYesNoDialogActivity.createIntent(context, okStringResId, cancelStringResId, textBodyStringResId,
				titleStringResId, hasUnderline);
	}

	/**
	 * The String overloads pass text directly instead of resource ids. The three-argument String
	 * overload above passes null as the title.
	 */
	public Intent createPopUpDialogIntent(@StringRes int okStringResId, @StringRes int cancelStringResId, String textBody, String title)
	{
		return PopUpYesNoDialogActivity.createIntent(context, okStringResId, cancelStringResId, textBody, title);
	}

	public Intent createPopUpDialogIntent(@StringRes int okStringResId, @StringRes int textBodyStringResId)
	{
		// Cancel and title are both 0, so only the OK button label and the body come from
		// resources.
		return createPopUpDialogIntent(okStringResId, 0, textBodyStringResId, 0);
	}

	public Intent createPopUpDialogIntent(@StringRes int textBodyStringResId)
	{
		return createPopUpDialogIntent(R.string.kOKCmndStr, R.string.kCancelStr, textBodyStringResId, 0);
	}

	public Intent createSimplePopupActivityIntent(@StringRes int textTitle, @StringRes int textBody)
	{
		return createSimplePopupActivityIntent(textTitle, textBody, R.string.kOKCmndStr);
	}

	public Intent createSimplePopupActivityIntent(@StringRes int textTitle, @StringRes int textBody, @StringRes int textButton)
	{
		return SimpleDialogActivity.createIntent(context, textTitle, textBody, textButton);
	}

	/**
	 * Uri.parse does not check the URL. If no installed app handles ACTION_VIEW for it,
	 * startActivity throws ActivityNotFoundException to the caller.
	 */
	public void createAndRunUrlIntent(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}

	/**
	 * The shown flag is saved only after startActivity returns. If starting throws, the flag stays
	 * unset and the popup can be tried again.
	 */
	public void showNewsletterPopup()
	{
		context.startActivity(new Intent(context, FeedNewsletterDialogActivity.class));
		localSettingsService.setNewsLetterPopupShown(true);
	}

	public Intent createAchievementHistoryScreenIntent(String screenTitle, List<AchievementWorkoutItem> achievement,
			boolean showNumberOfWorkouts)
	{
		return AchievementHistoryActivity.createIntent(context, screenTitle, achievement, showNumberOfWorkouts);
	}

	public Intent createNewsletterSettingsIntent()
	{
		Intent intent = new Intent(context, SettingsNewsletterScreen.class);
		// setFlags replaces any flags rather than adding to them. FORWARD_RESULT hands this
		// activity's result back to whoever started the calling activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

		return intent;
	}

	public Intent createReportErrorScreen(long totalWorkoutDuration, boolean toFeedFragment)
	{
		return createReportErrorScreen(totalWorkoutDuration, toFeedFragment, false, null);
	}

	public Intent createReportErrorScreen(long totalWorkoutDuration, boolean toFeedFragment, boolean showSyncFlow,
			Intent syncIntent)
	{
		Intent intent = null;

		// A duration of -1 gives no Intent and a null return. Any other value, zero or negative
		// included, builds the error screen.
		if (totalWorkoutDuration != -1)
		{
			intent = ReportingErrorActivity.createIntent(context, totalWorkoutDuration, toFeedFragment, showSyncFlow,
					syncIntent);
		}

		return intent;
	}

	/**
	 * getLaunchIntentForPackage returns null for a package that is not installed or has no
	 * launcher entry. In that case nothing starts and nothing is thrown.
	 */
	public void openExternalApp(String packageName) throws ActivityNotFoundException
	{
		PackageManager pm = context.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		if (intent != null)
		{
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			context.startActivity(intent);
		}
	}
	
	public Intent createSplitsAndLapsScreenIntent(long workoutTs)
	{
		Intent intent = new Intent(context, SplitsAndLapsActivity.class);
		intent.putExtra("workout_ts", workoutTs);		
		return intent;
	}

	public Intent createStatsScreenIntent(long workoutTs, WorkoutSummaryDataWrapper summaryDataWrapper)
	{
		Intent intent = new Intent(context, StatsActivity.class);
		intent.putExtra("workout_ts", workoutTs);
		intent.putExtra("StatsActivity.SummaryWrapper", summaryDataWrapper);

		return intent;
	}
	
	public Intent createRunScoreIntent(CompletedWorkout completedWorkout, boolean postWorkoutActivity)
	{
		// Passes -12345 for both distance and activity type id. The receiving screen gets that
		// exact value in both extras.
		return createRunScoreIntent(completedWorkout, postWorkoutActivity, -12345, -12345);
	}

	/**
	 * completedWorkout is dereferenced without a check, so a null argument throws
	 * NullPointerException, unlike createFinishedWorkoutIntentForTs.
	 */
	public Intent createRunScoreIntent(CompletedWorkout completedWorkout, boolean postWorkoutActivity, int distanceInMeters, int activityTypeId)
	{
		Intent intent = new Intent(context, RunScoreDetailsActivity.class);
		intent.putExtra("RunScoreDetailsActivity.WorkoutTimeStamp", completedWorkout.getWorkoutTs());
		intent.putExtra("RunScoreDetailsActivity.IsPostWorkout", postWorkoutActivity);
		intent.putExtra("RunScoreDetailsActivity.DistanceInMeters", distanceInMeters);
		intent.putExtra("RunScoreDetailsActivity.ActivityTypeId", activityTypeId);

		return intent;
	}

	/**
	 * Takes the workout timestamp, id and activity type as three separate extras. The chart screen
	 * reads each one under its own key.
	 */
	public Intent createChartsScreenIntent(long workoutTs, int workoutID, int activityTypeId)
	{
		Intent	intent = new Intent(context, WorkoutChartsActivity.class);
		
		intent.putExtra("WorkoutChartsActivity_workoutTs", workoutTs);
		intent.putExtra("WorkoutChartsActivity_workoutId", workoutID);
		intent.putExtra("WorkoutChartsActivity_activityTypeId", activityTypeId);
		
		return intent;
	}

	public Intent createEOSRuntasticScreen(String title, String description, String readMoreButtonText, String readMoreLink)
	{
		Intent intent = new Intent(context, RuntasticEOSActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("description", description);
		intent.putExtra("read_more_title", readMoreButtonText);
		intent.putExtra("read_more_link", readMoreLink);
		// NEW_TASK lets this Intent start from the injected context even when that context is not
		// an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}
	
}
