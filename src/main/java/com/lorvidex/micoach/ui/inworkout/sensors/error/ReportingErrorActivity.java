/*
 * Shows, after a workout, one error report page chosen from the stored reports, then moves on to
 * the next screen. The intent built by createIntent carries the workout duration, which is
 * required, plus where to go afterwards. At creation it picks the main error for that duration,
 * fills an analytics parameter table from the four stored reports, and hands it to the matching
 * layout in a ViewFlipper, with this activity as listener. Finishing, dismissing, or a back press
 * the page does not handle all lead to navigateToNextScreen, which clears the stored reports,
 * starts the next screen and closes this one.
 */
package com.lorvidex.micoach.ui.inworkout.sensors.error;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachParallaxBaseActivity;
import com.lorvidex.micoach.client.service.coaching.error.ReportErrorService;
import com.lorvidex.micoach.client.service.scheduler.app_rating.AppRatingScheduleService;
import com.lorvidex.micoach.client.store.domain.workout.errors.ReportError;
import com.lorvidex.micoach.client.store.domain.workout.errors.ReportErrorType;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.share.ImprovedSharingActivity;
import com.lorvidex.micoach.ui.inworkout.sensors.error.crash.CrashErrorLayout;
import com.lorvidex.micoach.ui.inworkout.sensors.error.gps.GpsLostErrorLayout;
import com.lorvidex.micoach.ui.inworkout.sensors.error.sensor.SensorErrorLayout;
import com.google.inject.Inject;

import java.util.Hashtable;
import java.util.List;

public class ReportingErrorActivity extends MiCoachParallaxBaseActivity implements ErrorLayoutListener {

	/**
	 * Used as the default for a missing duration extra, so a caller passing exactly -100 seconds
	 * is treated the same way.
	 */
	private static final int INVALID_DURATION = -100;

	private static final String EXTRA_WORKOUT_DURATION = "ReportingErrorActivity.WorkoutDuration";
	private static final String EXTRA_TO_FEED_FRAGMENT = "ReportingErrorActivity.ToFeedFragment";
	private static final String EXTRA_TO_SHARING_SCREEN = "ReportingErrorActivity.ToSharingScreen";
	private static final String EXTRA_SHARING_INTENT = "ReportingErrorActivity.SharingIntent";

	/**
	 * Divisor applied to each report's total offline time before logging. Long division truncates,
	 * so 125999 becomes 125.
	 */
	private static final long SECS_TO_MILLIS = 1000;

	/**
	 * Child indices of the activity's flipper, so the layout must hold the GPS, sensor and crash
	 * pages in this order.
	 */
	private static final int CHILD_GPS_SCREEN = 0;
	private static final int CHILD_SENSOR_SCREEN = 1;
	private static final int CHILD_CRASH_SCREEN = 2;

	/**
	 * Positions that generateAllFlurryParams reads from the list returned by getAllErrorReports,
	 * so that list needs at least four entries.
	 */
	private static final int GPS_SENSOR_POSITION = 0;
	private static final int STRIDE_SENSOR_POSITION = 1;
	private static final int HRM_SENSOR_POSITION = 2;
	private static final int CRASH_POSITION = 3;

	private long totalWorkoutDuration;
	private boolean toFeedFragment;
	private boolean toSharingScreen;
	private Intent sharingIntent;

	private ViewFlipper viewFlipper;
	private GpsLostErrorLayout gpsLostErrorLayout;
	private SensorErrorLayout sensorErrorLayout;
	private CrashErrorLayout crashErrorLayout;

	@Inject
	private ReportErrorService reportErrorService;
	@Inject
	private AppRatingScheduleService appRatingScheduleService;
	@Inject
	private IntentFactory intentFactory;

	/**
	 * The duration is in seconds. The sharing intent is optional and is stored only when non-null.
	 */
	public static Intent createIntent(Context context, long totalWorkoutDurationInSeconds, boolean toFeed,
			boolean toSharingScreen, Intent sharingScreenIntent) {
		Intent intent = new Intent(context, ReportingErrorActivity.class);
		intent.putExtra(EXTRA_WORKOUT_DURATION, totalWorkoutDurationInSeconds);
		intent.putExtra(EXTRA_TO_FEED_FRAGMENT, toFeed);
		intent.putExtra(EXTRA_TO_SHARING_SCREEN, toSharingScreen);
		if (sharingScreenIntent != null) {
			intent.putExtra(EXTRA_SHARING_INTENT, sharingScreenIntent);
		}
		return intent;
	}

	@Override
	protected void onCreateEx(Bundle savedInstanceState) {
		resetAppRatingLogicIfNecessary();

		Intent intent = getIntent();
		totalWorkoutDuration = intent.getLongExtra(EXTRA_WORKOUT_DURATION, INVALID_DURATION);
		toFeedFragment = intent.getBooleanExtra(EXTRA_TO_FEED_FRAGMENT, false);
		toSharingScreen = intent.getBooleanExtra(EXTRA_TO_SHARING_SCREEN, false);
		if (intent.hasExtra(EXTRA_SHARING_INTENT)) {
			sharingIntent = intent.getParcelableExtra(EXTRA_SHARING_INTENT);
			// The stored intent is retargeted to ImprovedSharingActivity, whatever component it
			// named before.
			sharingIntent.setComponent(new ComponentName(this, ImprovedSharingActivity.class));
		}

		// Throws after the extras are read but before any view is touched, so a missing duration
		// fails at start.
		if (totalWorkoutDuration == INVALID_DURATION) {
			throw new IllegalStateException("No workout duration passed in as argument!");
		}

		viewFlipper = (ViewFlipper) findViewById(R.id.reporting_error_view_flipper);
		gpsLostErrorLayout = (GpsLostErrorLayout) findViewById(R.id.reporting_error_gps_lost_error_layout);
		sensorErrorLayout = (SensorErrorLayout) findViewById(R.id.reporting_error_sensor_lost_error_layout);
		crashErrorLayout = (CrashErrorLayout) findViewById(R.id.reporting_error_crash_error_layout);

		initView();
	}

	private void resetAppRatingLogicIfNecessary() {
		// Resets the rating schedule only for a user who has not rated this version and has not
		// yet uploaded enough workouts.
		if (!appRatingScheduleService.hasUserEverRateThisVersion() && !appRatingScheduleService.isEnoughWorkoutsUploaded()) {
			appRatingScheduleService.reset();
		}
	}

	private void initView() {
		ReportError mainError = reportErrorService.getMainReportError(totalWorkoutDuration);
		// With no main error, no page gets a listener or data. Back still navigates, because a
		// page without a listener returns false from onBackDismissIfIsPossible.
		if (mainError != null) {

			Hashtable<String, String> data = generateAllFlurryParams(mainError.getReportErrorType());
			// setup the appropriate screen
			switch (mainError.getReportErrorType()) {
			case ReportErrorType.GPS_SENSOR_ERROR: // GPS lost
				// set the listener
				gpsLostErrorLayout.setListener(this);
				// show
				viewFlipper.setDisplayedChild(CHILD_GPS_SCREEN);
				// setup internal logic
				gpsLostErrorLayout.setData(data);
				break;
			// HRM and stride losses share the sensor page and its data.
			case ReportErrorType.HRM_SENSOR_ERROR: // HRM lost
			case ReportErrorType.STRIDE_SENSOR_ERROR: // stride sensor lost
				// set the listener
				sensorErrorLayout.setListener(this);
				// show
				viewFlipper.setDisplayedChild(CHILD_SENSOR_SCREEN);
				// setup internal logic
				sensorErrorLayout.setData(data);
				break;
			case ReportErrorType.CRASH_ERROR_TYPE: // crash
				// set the listener
				crashErrorLayout.setListener(this);
				// show
				viewFlipper.setDisplayedChild(CHILD_CRASH_SCREEN);
				// setup internal logic
				crashErrorLayout.setData(data);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Null entries count as zero. When the main error is a crash, the table gets the crash count
	 * and no sensor found counts; otherwise it gets the found counts and no crash count. For
	 * example, a main GPS error yields nine keys, three per sensor, while a main crash yields
	 * seven.
	 */
	private Hashtable<String, String> generateAllFlurryParams(int mainError) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		List<ReportError> allErrors = reportErrorService.getAllErrorReports();
		boolean includeCrashInfo = false;
		if (mainError == ReportErrorType.CRASH_ERROR_TYPE) {
			includeCrashInfo = true;
		}
		generateFlurryParams(params, allErrors.get(GPS_SENSOR_POSITION), ReportErrorType.GPS_SENSOR_ERROR, includeCrashInfo);
		generateFlurryParams(params, allErrors.get(STRIDE_SENSOR_POSITION), ReportErrorType.STRIDE_SENSOR_ERROR,
				includeCrashInfo);
		generateFlurryParams(params, allErrors.get(HRM_SENSOR_POSITION), ReportErrorType.HRM_SENSOR_ERROR, includeCrashInfo);
		generateFlurryParams(params, allErrors.get(CRASH_POSITION), ReportErrorType.CRASH_ERROR_TYPE, includeCrashInfo);
		return params;
	}

	/**
	 * Writes string values under fixed key texts, so a second call for the same type overwrites
	 * rather than adds.
	 */
	private void generateFlurryParams(Hashtable<String, String> hashTable, ReportError reportError, int type,
			boolean includeCrashInfo) {
		switch (type) {
		case ReportErrorType.GPS_SENSOR_ERROR: // GPS lost
			hashTable.put("sensor GPS lost count",
					String.valueOf(reportError == null ? 0 : reportError.getLostCount()));
			hashTable.put("sensor GPS total offline times", String.valueOf(reportError == null ? 0
					: (reportError.getTotalOfflineTime() / SECS_TO_MILLIS)));
			if (!includeCrashInfo) {
				hashTable.put("sensor GPS found count",
						String.valueOf(reportError == null ? 0 : reportError.getFoundCount()));
			}
			break;
		case ReportErrorType.STRIDE_SENSOR_ERROR: // stride sensor lost
			hashTable.put("sensor SDM lost count",
					String.valueOf(reportError == null ? 0 : reportError.getLostCount()));
			hashTable.put("sensor SDM total offline times", String.valueOf(reportError == null ? 0
					: (reportError.getTotalOfflineTime() / SECS_TO_MILLIS)));
			if (!includeCrashInfo) {
				hashTable.put("sensor SDM found count",
						String.valueOf(reportError == null ? 0 : reportError.getFoundCount()));
			}
			break;
		case ReportErrorType.HRM_SENSOR_ERROR: // HRM lost
			hashTable.put("sensor HRM lost count",
					String.valueOf(reportError == null ? 0 : reportError.getLostCount()));
			hashTable.put("sensor HRM total offline times", String.valueOf(reportError == null ? 0
					: (reportError.getTotalOfflineTime() / SECS_TO_MILLIS)));
			if (!includeCrashInfo) {
				hashTable.put("sensor HRM found count",
						String.valueOf(reportError == null ? 0 : reportError.getFoundCount()));
			}
			break;
		case ReportErrorType.CRASH_ERROR_TYPE: // crash
			if (includeCrashInfo) {
				// The crash count comes from the report's found count, not its lost count.
				hashTable.put("Crash count",
						String.valueOf(reportError == null ? 0 : reportError.getFoundCount()));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.reporting_error_activity;
	}

	@Override
	public void onFinish() {
		// general cases just navigate away..
		navigateToNextScreen();
	}

	@Override
	public void onDismiss() {
		// same scenario as onFinish
		navigateToNextScreen();
	}

	private void navigateToNextScreen() {
		Intent intent;

		// Sharing wins over the feed, and the feed wins over the home screen. The sharing flag
		// without an intent falls through to the other two.
		if (toSharingScreen && sharingIntent != null) {
			intent = sharingIntent;
		} else {
			if (toFeedFragment) {
				// showing the history list maximized
				intent = intentFactory.createHistoryList(true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				intent = intentFactory.createHomeScreen();
			}
		}

		// Stored reports are cleared before the next screen starts, on every exit path.
		reportErrorService.clearReportErrors();
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		View view = viewFlipper.getCurrentView();
		// When the page handles back, its dismiss has already called onDismiss and navigated.
		// Navigating here only when it returns false avoids a second start.
		if (view == null || !(view instanceof BaseErrorLayout) || !((BaseErrorLayout) view).onBackDismissIfIsPossible()) {
			// general case
			navigateToNextScreen();
		}
	}
}
