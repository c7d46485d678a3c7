/*
 * Builds a square image of workout or activity figures and hands it to the system share chooser.
 * Static factory methods pack each share type's numbers into intent extras under the private keys.
 * onCreate unpacks them into fields, and the first onResume builds one stats view per value on the
 * on-screen preview, each with a tab linked to it. For the Workouts type it also subscribes to
 * workout details and adds a route map tab once map points arrive. On submit, a fresh off-screen
 * copy of the preview holding only the visible stats is drawn into a bitmap, saved as a JPEG in a
 * temp folder and shared by file URI.
 */
package com.lorvidex.micoach.client.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseActivity;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsObservable;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.logging.reporter.LogUtils;
import com.lorvidex.micoach.permissions.Permission;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbar;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Activity which composes a sharing image from workout or activity stats and shares it.
 */
public class ImprovedSharingActivity extends MiCoachBaseActivity implements View.OnClickListener,
		SharingImageSelectorView.SharingSelectionChangedListener {

	/**
	 * Extra keys from here down are written by the static create...ShareIntent factories and read
	 * back in onCreate. A key a factory does not set reads as 0, false or null there, as Bundle's
	 * getters default.
	 */
	private static final String SHARE_TOTAL_VALUE = "total_value";
	private static final String SHARE_METHOD = "method";
	private static final String SHARE_ACHIEVED_COUNT = "achieved_count";
	private static final String SHARE_WORKOUTS = "workouts";
	private static final String SHARE_STEPS = "steps";
	private static final String SHARE_DONE = "done";
	private static final String SHARE_SKIPPED = "skipped";
	private static final String SHARE_TO_GO = "to_go";
	private static final String SHARE_DAYS_LEFT = "days_left";
	private static final String SHARE_GOAL_ACHIEVED = "goal_achieved";
	private static final String SHARE_TYPE = "type";
	/**
	 * Keys for the image selector's photo-entry flags, written in onSaveInstanceState and read in
	 * onRestoreInstanceState.
	 */
	private static final String TAKE_PHOTO_ADDED = "take_photo_added";
	private static final String GALLERY_PHOTO_ADDED = "gallery_photo_added";
	/**
	 * Receives errors raised while writing or closing the share image file.
	 */
	private static Logger LOGGER = LoggerFactory.getLogger(ImprovedSharingActivity.class);

	/**
	 * Marks a stats view with no icon and, in selectionChanged and createSharingImage, a
	 * background item with no drawable resource.
	 */
	private static final int INVALID_RES_ID = -1;

	/**
	 * Carries a distance in kilometres: the daily and stats factories divide their metre input by
	 * METERS_IN_KM before putting it.
	 */
	private static final String SHARING_DISTANCE_KM = "distance_meters";
	private static final String SHARING_DURATION_SECONDS = "duration_seconds";
	private static final String SHARING_PACE_SPEED = "pace_seconds";
	private static final String SHARING_CALORIES = "calories";
	private static final String SHARING_TITLE = "title";
	private static final String SHARING_SUBTITLE = "subtitle";
	private static final String SHARING_IS_SPEED_WORKOUT = "is_speed";
	private static final String SHARING_WEIGHT = "weight";
	private static final String SHARING_HR = "hr";
	private static final String SHARING_START_SECONDS = "start_seconds";
	private static final String SHARING_END_SECONDS = "end_seconds";
	private static final String SHARING_TIMESTAMP = "timestamp";
	private static final String SHARING_COMPLETED_ID = "workout_id";
	/**
	 * For the SfWorkout type this key carries the weight-unit preference, which reaches
	 * kgOrLbsText through the same isMetric field.
	 */
	private static final String SHARING_DISTANCE_IS_METRIC = "distance_is_metric";
	/**
	 * When set, back navigation and a refused storage permission open the history list instead of
	 * simply leaving this screen.
	 */
	private static final String SHARING_RETURN_TO_FEED = "return_to_feed";
	/**
	 * Compared in initView with the number of stats added before the heart-rate tab in the
	 * Workouts layout.
	 */
	public static final int MAX_VISIBLE_ITEMS = 4;

	/**
	 * Request code that onActivityResult matches to tell the storage permission result apart from
	 * results meant for the image selector.
	 */
	private static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS = 5454;

	/**
	 * RoboGuice binds the InjectView fields from the layout set in onCreate; the preview view is
	 * the live composition that createSharingImage later copies.
	 */
	@InjectView(R.id.improved_sharing_image_view)
	private SharingImageView sharingImageView;
	@InjectView(R.id.improved_sharing_background_selector_layout)
	private View backgroundSelectorLayout;
	@InjectView(R.id.improved_sharing_tab_view)
	private SharingTabView sharingTabView;
	@InjectView(R.id.improved_sharing_tab_image_selector_view)
	private SharingImageSelectorView sharingImageSelectorView;

	/**
	 * Stats views are created only for the share type in use, so those of other types stay null;
	 * isVisible relies on that.
	 */
	private SharingStatsView durationView;
	private SharingStatsView distanceView;
	private SharingStatsView paceView;
	private SharingStatsView caloriesView;
	private SharingStatsView hrView;
	private SharingStatsView weightView;
	private SharingStatsView stepsView;

	@Inject
	private TimeProvider timeProvider;

	@Inject
	private CompletedWorkoutDetailsProviderService completedWorkoutDetailsProviderService;
	/**
	 * Subscription to workout details, kept so onDestroy can dispose it; stays null for every type
	 * but Workouts.
	 */
	private Disposable workoutObserver;
	private ObserverImpl<CompletedWorkoutDetailsData> dataObserver;
	/**
	 * Null until the first details emission; once it holds points, later emissions are ignored and
	 * the map tab is not added again.
	 */
	private ArrayList<MapPoint> mapPoints;

	private ImprovedSharingType shareType;

	/**
	 * Values unpacked from the intent extras in onCreate and read by initView to format the stats
	 * views.
	 */
	private long durationSeconds;
	/**
	 * Holds kilometres for metric users but miles otherwise, because onCreate converts it in place
	 * before any view is built.
	 */
	private float distanceKm;
	private boolean isMetric;
	/**
	 * Preformatted pace or speed text; an empty string means the workout had no average pace, and
	 * the pace stat is then left out.
	 */
	private String paceSpeed;
	private boolean isSpeedWorkout;
	private long calories;
	private long steps;
	private long timestamp;
	private long startSeconds;
	private long endSeconds;
	private int hr;
	private float weight;
	private int workoutId;
	private int workouts;
	private boolean returnToFeed;

	private SharingStatsView goalsAchievedView;
	private SharingStatsView daysLeftView;

	private SharingStatsView skippedView;
	private SharingStatsView doneView;
	private SharingStatsView toGoView;

	private SharingStatsView totalStepsView;
	private SharingStatsView achievedView;
	private int goalsAchieved;
	private long totalValue;
	private long goalAchievedCount;
	/**
	 * Which measure the weekly activity total counts; initView uses it to choose label, icon and
	 * formatting.
	 */
	private ActivityTrackerMethod method;

	private int toGo;

	private int done;

	private int skipped;

	private int daysLeft;

	/**
	 * Set after the first initView so later resumes, such as the one after the permission screen,
	 * do not add views and tabs a second time.
	 */
	private boolean initialized;
	private SharingStatsView workoutsView;

	/**
	 * Guards addGalleryPhotos so the photo lookup task and the extra selector entries happen only
	 * once.
	 */
	private boolean addedGalleryPhotos;

	@Inject
	private IntentFactory intentFactory;
	/**
	 * Set before the permission request, so onResume asks once per activity instance even when the
	 * user comes back without granting.
	 */
	private boolean requestedPermissions;

	/**
	 * Sets up the layout, toolbar and tab-to-preview link, then copies the extras into fields. No
	 * stats views are built here; initView needs the storage permission state that onResume
	 * checks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_improved_sharing);
		initToolbar();
		// The tab view receives the preview before initView adds any tab to it.
		sharingTabView.setSharingImageView(sharingImageView);

		final Bundle extras = getIntent().getExtras();

		// A missing or unknown type value falls back to Workouts through fromValue.
		shareType = ImprovedSharingType.fromValue(extras.getInt(SHARE_TYPE));
		durationSeconds = extras.getLong(SHARING_DURATION_SECONDS);
		distanceKm = extras.getFloat(SHARING_DISTANCE_KM);
		isMetric = extras.getBoolean(SHARING_DISTANCE_IS_METRIC);
		// Converted once here, so formatDistance later receives miles directly for non-metric
		// users; a zero distance is left untouched.
		if (distanceKm != 0 && !isMetric) {
			distanceKm = UtilsMath.kmToMiles(distanceKm);
		}
		paceSpeed = extras.getString(SHARING_PACE_SPEED);
		isSpeedWorkout = extras.getBoolean(SHARING_IS_SPEED_WORKOUT);
		calories = extras.getLong(SHARING_CALORIES);
		steps = extras.getLong(SHARE_STEPS);
		startSeconds = extras.getLong(SHARING_START_SECONDS, 0);
		endSeconds = extras.getLong(SHARING_END_SECONDS, 0);
		goalsAchieved = extras.getInt(SHARE_GOAL_ACHIEVED);
		totalValue = extras.getLong(SHARE_TOTAL_VALUE);
		goalAchievedCount = extras.getInt(SHARE_ACHIEVED_COUNT);
		method = ActivityTrackerMethod.get(extras.getInt(SHARE_METHOD));
		daysLeft = extras.getInt(SHARE_DAYS_LEFT);
		skipped = extras.getInt(SHARE_SKIPPED);
		done = extras.getInt(SHARE_DONE);
		toGo = extras.getInt(SHARE_TO_GO);
		hr = extras.getInt(SHARING_HR);
		weight = extras.getFloat(SHARING_WEIGHT);
		workouts = extras.getInt(SHARE_WORKOUTS);
		sharingImageView.setTitle(extras.getString(SHARING_TITLE));
		sharingImageView.setSubtitle(extras.getString(SHARING_SUBTITLE));
		timestamp = extras.getLong(SHARING_TIMESTAMP);
		workoutId = extras.getInt(SHARING_COMPLETED_ID);
		returnToFeed = extras.getBoolean(SHARING_RETURN_TO_FEED);
	}

	/**
	 * Checks the write permission on every resume but builds the screen only on the first. Photo
	 * backgrounds are included only if permission is already held then; otherwise they wait for a
	 * successful result in onActivityResult.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		boolean hasWritePermission = PermissionHelper.hasWriteExternalStoragePermission(getApplicationContext());
		if (!initialized) {
			initView(hasWritePermission);
			initialized = true;
		}
		// A refusal of this request comes back through onActivityResult, which leaves the screen.
		if (!hasWritePermission && !requestedPermissions) {
			requestWriteExternalStoragePermission();
		}

	}

	/**
	 * For the current share type, each addStatsView call places one formatted value on the preview
	 * and each addTabItem links a tab icon to that view. After the type branches, every type gets
	 * the text tab, the selector listener, the submit click handler and the backgrounds.
	 */
	private void initView(boolean addGalleryBackgrounds) {
		if (shareType == ImprovedSharingType.Stats) {
			durationView = sharingImageView.addStatsView(UnitFormatter.formatDuration(durationSeconds),
					getString(R.string.settings_metrics_duration), R.drawable.icon_time);
			distanceView = sharingImageView.addStatsView(UnitFormatter.formatDistance(distanceKm, true),
					kmOrMilesText(isMetric), R.drawable.icon_distance);
			caloriesView = sharingImageView.addStatsView(String.valueOf(calories),
					UnitFormatter.getUnitAsString(6), R.drawable.icon_cals);
			workoutsView = sharingImageView.addStatsView(String.valueOf(workouts),
					getString(R.string.planchooser_workouts), INVALID_RES_ID);

			sharingTabView.addTabItem(R.drawable.icon_time, 24, durationView);
			sharingTabView.addTabItem(R.drawable.icon_distance, 17, distanceView);
			sharingTabView.addTabItem(R.drawable.icon_cals, 22, caloriesView);
			sharingTabView.addTabItem(R.drawable.icon_number, 24, workoutsView);
		}
		if (shareType == ImprovedSharingType.TrainingPlan) {
			skippedView = sharingImageView.addStatsView(String.valueOf(skipped),
					getString(R.string.sf_workouts_skipped), INVALID_RES_ID);
			doneView = sharingImageView.addStatsView(String.valueOf(done),
					getString(R.string.activity_tracker_onboarding_done), INVALID_RES_ID);
			toGoView = sharingImageView.addStatsView(String.valueOf(toGo), getString(R.string.share_workout_to_go),
					INVALID_RES_ID);

			sharingTabView.addTabItem(R.drawable.icon_wk_skipped, 22, skippedView);
			sharingTabView.addTabItem(R.drawable.icon_wk_done, 22, doneView);
			sharingTabView.addTabItem(R.drawable.icon_wk_togo, 22, toGoView);
		}
		if (shareType == ImprovedSharingType.WeeklyGoal) {
			// goalsAchieved is already a whole percentage, so 80 shows as 80%.
			goalsAchievedView = sharingImageView.addStatsView(String.valueOf(goalsAchieved) + "%",
					getString(R.string.share_workout_image_view_goal), R.drawable.icon_screen_goal);
			daysLeftView = sharingImageView.addStatsView(String.valueOf(daysLeft),
					getString(R.string.activity_tracker_days_left), INVALID_RES_ID);

			sharingTabView.addTabItem(R.drawable.icon_goal, 20, goalsAchievedView);
			sharingTabView.addTabItem(R.drawable.icon_days_left, 20, daysLeftView);
		}

		if (shareType == ImprovedSharingType.ActivityMonthlyGoal) {
			achievedView = sharingImageView.addStatsView(String.valueOf(goalAchievedCount),
					getString(R.string.sharing_achieved_subtitle_text), R.drawable.icon_screen_goal);
			sharingTabView.addTabItem(R.drawable.icon_goal, 20, achievedView);
		}

		if (shareType == ImprovedSharingType.ActivityWeeklyGoal) {
			// Starts with the steps label and icon, which the switch keeps for STEPS and for any
			// method it does not list.
			int methodString = R.string.activity_tracker_total_steps_4_0;
			String valueString = String.valueOf(totalValue);
			int icon = R.drawable.icon_steps;
			switch (method) {
				case STEPS:
					methodString = R.string.activity_tracker_total_steps_4_0;
					icon = R.drawable.icon_steps;
					break;
				case DISTANCE:
					methodString = R.string.activity_tracker_total_distance;
					icon = R.drawable.icon_distance;
					// totalValue is treated as metres for DISTANCE: 12500 becomes 12.5 km, then
					// passes through kmToMiles when the user is not metric.
					float distanceInKm = totalValue / (float) METERS_IN_KM;
					valueString = UnitFormatter.formatDistance(isMetric ? distanceInKm : UtilsMath
							.kmToMiles(distanceInKm));
					break;
				case CALORIES:
					methodString = R.string.activity_tracker_total_calories;
					icon = R.drawable.icon_cals;
					break;
				default:
					break;
			}
			totalStepsView = sharingImageView.addStatsView(valueString, getString(methodString), icon);
			achievedView = sharingImageView.addStatsView(String.valueOf(goalAchievedCount),
					getString(R.string.sharing_achieved_subtitle_text), R.drawable.icon_screen_goal);
			sharingTabView.addTabItem(icon, 17, totalStepsView);
			sharingTabView.addTabItem(R.drawable.icon_goal, 20, achievedView);
		}

		if (shareType == ImprovedSharingType.Workouts) {
			durationView = sharingImageView.addStatsView(UnitFormatter.formatDuration(durationSeconds),
					getString(R.string.settings_metrics_duration), R.drawable.icon_time);
			sharingTabView.addTabItem(R.drawable.icon_time, 24, durationView);

			// Duration is the only stat added unconditionally here; distance, calories and heart
			// rate need a positive value and pace a non-empty string.
			boolean hasPace = !TextUtils.isEmpty(paceSpeed);
			boolean hasDistance = distanceKm > 0f;
			boolean hasHR = hr > 0;
			boolean hasCalories = calories > 0;
			// duration is always shown
			int itemCount = 1;

			if (hasDistance) {
				// Setting 2 equals incrementing from the starting 1, since distance is the first
				// optional stat checked.
				itemCount = 2;
				distanceView = sharingImageView.addStatsView(UnitFormatter.formatDistance(distanceKm, true),
						kmOrMilesText(isMetric), R.drawable.icon_distance);

				sharingTabView.addTabItem(R.drawable.icon_distance, 17, distanceView);
			}
			if (hasCalories) {
				itemCount++;
				caloriesView = sharingImageView.addStatsView(String.valueOf(calories),
						UnitFormatter.getUnitAsString(6), R.drawable.icon_cals);
				sharingTabView.addTabItem(R.drawable.icon_cals, 22, caloriesView);
			}
			if (hasPace) {
				itemCount++;
				String paceUnit = UnitFormatter.getUnitAsString(isSpeedWorkout ? 4 : 3, isMetric);
				paceView = sharingImageView.addStatsView(paceSpeed, paceUnit, R.drawable.icon_pace);
				sharingTabView.addTabItem(R.drawable.icon_pace, 24, paceView);
			}
			// Heart rate is not counted itself; the flag before hrView is true only while fewer
			// than MAX_VISIBLE_ITEMS stats precede it, so duration, distance and calories give 3
			// and true, and adding pace gives 4 and false.
			if (hasHR) {
				hrView = sharingImageView.addStatsView(String.valueOf(hr),
						UnitFormatter.getUnitAsString(1), R.drawable.icon_hr);
				sharingTabView.addTabItem(R.drawable.icon_hr, 24, true, itemCount < MAX_VISIBLE_ITEMS, hrView);
			}

			// The observer must exist before subscribing; the returned handle is kept so onDestroy
			// can dispose it.
			initDataObserver();
			CompletedWorkoutDetailsObservable workoutDetailsObservable = completedWorkoutDetailsProviderService
					.getObservableForCompletedWorkout(timestamp, workoutId);
			workoutObserver = workoutDetailsObservable.subscribe(dataObserver);
		}

		if (shareType == ImprovedSharingType.SfWorkout) {
			// isMetric here holds the weight-unit preference that createWorkoutShareIntent sends
			// for this type, so the weight label follows it.
			boolean hasWeight = weight > 0f;
			boolean hasCalories = calories > 0;
			boolean hasHR = hr > 0;

			durationView = sharingImageView.addStatsView(UnitFormatter.formatDuration(durationSeconds),
					getString(R.string.settings_metrics_duration), R.drawable.icon_time);
			sharingTabView.addTabItem(R.drawable.icon_time, 24, durationView);

			if (hasCalories) {
				caloriesView = sharingImageView.addStatsView(String.valueOf(calories),
						UnitFormatter.getUnitAsString(6), R.drawable.icon_cals);
				sharingTabView.addTabItem(R.drawable.icon_cals, 22, caloriesView);
			}

			if (hasHR) {
				hrView = sharingImageView.addStatsView(String.valueOf(hr),
						UnitFormatter.getUnitAsString(1), R.drawable.icon_hr);
				sharingTabView.addTabItem(R.drawable.icon_hr, 24, hrView);
			}

			if (hasWeight) {
				weightView = sharingImageView.addStatsView(UnitFormatter.formatWeightShare(weight),
						kgOrLbsText(isMetric), R.drawable.icon_weight);
				sharingTabView.addTabItem(R.drawable.icon_weight, 17, weightView);
			}
		}

		if (shareType == ImprovedSharingType.DailyGoal) {

			stepsView = sharingImageView.addStatsView(String.valueOf(steps),
					UnitFormatter.getUnitAsString(9), R.drawable.icon_steps);
			distanceView = sharingImageView.addStatsView(UnitFormatter.formatDistance(distanceKm),
					kmOrMilesText(isMetric), R.drawable.icon_distance);
			caloriesView = sharingImageView.addStatsView(String.valueOf(calories),
					UnitFormatter.getUnitAsString(6), R.drawable.icon_cals);
			goalsAchievedView = sharingImageView.addStatsView(String.valueOf(goalsAchieved) + "%",
					getString(R.string.activity_tracker_goal_fragment_title), R.drawable.icon_screen_goal);

			sharingTabView.addTabItem(R.drawable.icon_steps, 17, stepsView);
			sharingTabView.addTabItem(R.drawable.icon_distance, 17, distanceView);
			sharingTabView.addTabItem(R.drawable.icon_cals, 22, caloriesView);

			// Exactly 100 shows the goal badge and passes it to the goal tab as an extra view. The
			// daily factory truncates, so a ratio of 0.999 gives 99 and no badge.
			if (goalsAchieved == 100) {
				sharingImageView.getGoalImageView().setVisibility(View.VISIBLE);
				sharingTabView.addTabItem(R.drawable.icon_goal, 20, goalsAchievedView,
						sharingImageView.getGoalImageView());
			} else {
				sharingTabView.addTabItem(R.drawable.icon_goal, 20, goalsAchievedView);
			}

		}
		// Added for every type and after all stats tabs, linking a tab to the title edit text on
		// the preview.
		sharingTabView.addTabItem(R.drawable.icon_text, 13, false,
				sharingImageView.getTitleEdit());
		sharingImageSelectorView.setSelectionChangeListener(this);

		findViewById(R.id.improved_sharing_tab_submit).setOnClickListener(this);

		// Theme backgrounds are always listed; photo entries depend on the permission flag passed
		// from onResume.
		addBackgrounds(addGalleryBackgrounds);
	}

	/**
	 * Creates the observer only once. Its action fills mapPoints from an emission with data and,
	 * if that list has points, adds a route tab and shows the map on the preview.
	 */
	private void initDataObserver() {
		if (dataObserver == null) {
			dataObserver = new ObserverImpl<CompletedWorkoutDetailsData>(new Action<CompletedWorkoutDetailsData>() {
				@Override
				public void onNext(CompletedWorkoutDetailsData data) {
					// An emission whose map list is empty leaves mapPoints empty, so a later
					// emission can still supply the route.
					if (data != null && (mapPoints == null || mapPoints.isEmpty())) {
						// The new list keeps the points for createSharingImage, which copies them
						// into the shared image's map.
						mapPoints = new ArrayList<MapPoint>(data.getMapData());
						if (!mapPoints.isEmpty()) {
							// initialized is still false if this runs during the subscribe call
							// inside initView and is true for later emissions, so the tab receives
							// that difference.
							sharingTabView.addTabItem(R.drawable.icon_route, 26,
									initialized, true, false, sharingImageView.getMap());
							sharingImageView.getMap().setData(mapPoints);
							sharingImageView.getMap().setVisibility(View.VISIBLE);
						}
					}
				}
			}, null, null);
		}
	}

	private String kgOrLbsText(boolean isMetric) {
		return UnitFormatter.getUnitAsString(7, isMetric);
	}

	/**
	 * Enables the Up arrow, which onOptionsItemSelected routes to onBackPressed.
	 */
	private void initToolbar() {
		final AdidasToolbar toolbar = (AdidasToolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Up goes through onBackPressed so it follows returnToFeed too.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	/**
	 * With returnToFeed set, back opens the history list rather than popping this screen.
	 */
	@Override
	public void onBackPressed() {
		if (returnToFeed) {
			startFeedActivity();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing history list in the task
	 * instead of stacking another one.
	 */
	private void startFeedActivity() {
		startActivity(intentFactory.createHistoryList(true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	private String kmOrMilesText(boolean isMetric) {
		return UnitFormatter.getUnitAsString(5, isMetric);
	}

	/**
	 * Resets the selector, shows the first theme image on the preview and lists all twelve theme
	 * images with only the first marked selected. notifyDataSetChanged runs before any photo
	 * entries are appended.
	 */
	private void addBackgrounds(boolean addGalleryPhotos) {
		sharingImageSelectorView.clear();
		sharingImageView.setImage(THEME_IMAGES[0]);
		for (int i = 0; i < THEME_IMAGES.length; i++) {
			sharingImageSelectorView.addItem(THEME_IMAGES[i], i == 0);
		}
		sharingImageSelectorView.notifyDataSetChanged();
		if (addGalleryPhotos) {
			addGalleryPhotos();
		}
	}

	/**
	 * Turns the workout's start and end from local seconds to UTC by subtracting the current
	 * offset: with an offset of 3600000 ms, a start of 7200 becomes 3600. The task receives that
	 * window and reports image paths back through imageListener.
	 */
	private void addGalleryPhotos() {
		if (!addedGalleryPhotos) {
			long startUtc = startSeconds - (timeProvider.getOffsetNow() / 1000);
			long endUtc = endSeconds - (timeProvider.getOffsetNow() / 1000);
			new ShareTakingImageDuringWorkoutTask(this, startUtc, endUtc, imageListener).execute();
			// The selector row is made visible only when photo entries are offered.
			backgroundSelectorLayout.setVisibility(View.VISIBLE);
			sharingImageSelectorView.initTakePhotoAndGalleryImage();
			addedGalleryPhotos = true;
		}
	}

	/**
	 * Appends each path reported by the task to the selector as a photo entry, after the theme
	 * images.
	 */
	private final ShareTakingImageDuringWorkoutTask.ShareTakingImageDuringWorkoutListener imageListener = new ShareTakingImageDuringWorkoutTask.ShareTakingImageDuringWorkoutListener() {

		@Override
		public void photosRetrieved(List<String> imageList) {
			for (String item : imageList) {
				sharingImageSelectorView.addItem(item);
			}
		}
	};

	/**
	 * Results under REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS come from the permission request:
	 * success adds the photo backgrounds, refusal leaves to the feed or finishes. Every other
	 * request code is forwarded to the image selector.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS) {
			if (resultCode == Activity.RESULT_OK) {
				addGalleryPhotos();
			} else {
				if (returnToFeed) {
					startFeedActivity();
				} else {
					finish();
				}
			}
		} else {
			sharingImageSelectorView.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Only the submit button registers this listener. The copy is never attached to a window, so
	 * it is measured with EXACTLY specs at SHARE_IMAGE_SIZE and laid out by hand before being
	 * drawn into a bitmap of the same size.
	 */
	@Override
	public void onClick(View v) {
		SharingImageView sharingImage = createSharingImage();
		sharingImage.setLayoutParams(new LinearLayout.LayoutParams(SHARE_IMAGE_SIZE, SHARE_IMAGE_SIZE));
		sharingImage.measure(View.MeasureSpec.makeMeasureSpec(sharingImage.getLayoutParams().width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(sharingImage.getLayoutParams().height, View.MeasureSpec.EXACTLY));
		sharingImage.layout(0, 0, sharingImage.getMeasuredWidth(), sharingImage.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(SHARE_IMAGE_SIZE, SHARE_IMAGE_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		sharingImage.draw(canvas);
		// saveImageToStorage returns null when writing fails; startShare receives whatever it
		// returns.
		Uri shareBitmapUri = saveImageToStorage(bitmap);
		startShare(shareBitmapUri);
	}

	/**
	 * Empties the share folder before each write so it only holds the latest image, then writes a
	 * uniquely named JPEG at quality 100 and returns its file URI. Any exception is logged and
	 * leaves the result null; the stream is closed in finally either way.
	 */
	private Uri saveImageToStorage(Bitmap bitmap) {
		Uri shareBitmapUri = null;
		FileOutputStream out = null;
		try {
			File cacheFolder = new File(LogUtils.getTempStorageDir() + SHARE_FOLDER);
			if (cacheFolder.exists()) {
				removeSubFiles(cacheFolder);
			}
			// Creates the folder when it does not exist yet, as on the first share.
			cacheFolder.mkdirs();
			File imageFile = File.createTempFile("miCoach_share", ".jpg", cacheFolder);
			out = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			shareBitmapUri = Uri.fromFile(imageFile);
		} catch (Exception e) {
			LOGGER.error(e, e.getMessage());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				LOGGER.error(e, e.getMessage());
			}
		}
		return shareBitmapUri;
	}

	/**
	 * Deletes only the folder's direct entries; list returns names, which are resolved against the
	 * folder.
	 */
	private void removeSubFiles(File cacheFolder) {
		for (String item : cacheFolder.list()) {
			new File(cacheFolder, item).delete();
		}
	}

	/**
	 * Rebuilds the on-screen composition in a new view: title and subtitle only when their views
	 * are shown, the same goal-badge visibility, the route when points exist, the chosen
	 * background, then copies of the current type's stats views that are visible at this moment.
	 * Stats hidden on the preview are therefore left out of the shared image.
	 */
	private SharingImageView createSharingImage() {
		SharingImageView sharingImage = new SharingImageView(this);
		sharingImage.setPixelMargins();
		if (sharingImageView.getTitleEdit().getVisibility() == View.VISIBLE) {
			sharingImage.setTitle(sharingImageView.getTitle());
		}
		if (sharingImageView.getSubtitleText().getVisibility() == View.VISIBLE) {
			sharingImage.setSubtitle(sharingImageView.getSubtitle());
		}
		sharingImage.getGoalImageView().setVisibility(sharingImageView.getGoalImageView().getVisibility());
		// mapPoints is set only for the Workouts type after details arrive; the copy also takes
		// the preview map's visibility.
		if (mapPoints != null) {
			sharingImage.getMap().enableManualCalculation();
			sharingImage.getMap().setData(mapPoints);
			sharingImage.getMap().setVisibility(sharingImageView.getMap().getVisibility());
		}
		// A chosen photo path takes precedence over a drawable background, the same order as
		// selectionChanged.
		if (sharingImageView.getImagePath() != null) {
			sharingImage.setImage(sharingImageView.getBitmap());
		} else if (sharingImageView.getImageDrawable() != INVALID_RES_ID) {
			sharingImage.setImage(sharingImageView.getImageDrawable());
		}
		if (shareType == ImprovedSharingType.Stats) {
			if (isVisible(durationView)) {
				sharingImage.addStatsViewCopy(durationView);
			}
			if (isVisible(distanceView)) {
				sharingImage.addStatsViewCopy(distanceView);
			}
			if (isVisible(caloriesView)) {
				sharingImage.addStatsViewCopy(caloriesView);
			}
			if (isVisible(workoutsView)) {
				sharingImage.addStatsViewCopy(workoutsView);
			}
		}
		if (shareType == ImprovedSharingType.TrainingPlan) {
			if (isVisible(skippedView)) {
				sharingImage.addStatsViewCopy(skippedView);
			}
			if (isVisible(doneView)) {
				sharingImage.addStatsViewCopy(doneView);
			}
			if (isVisible(toGoView)) {
				sharingImage.addStatsViewCopy(toGoView);
			}
		}

		if (shareType == ImprovedSharingType.WeeklyGoal) {
			if (isVisible(goalsAchievedView)) {
				sharingImage.addStatsViewCopy(goalsAchievedView);
			}
			if (isVisible(daysLeftView)) {
				sharingImage.addStatsViewCopy(daysLeftView);
			}
		}

		if (shareType == ImprovedSharingType.ActivityMonthlyGoal) {
			if (isVisible(achievedView)) {
				sharingImage.addStatsViewCopy(achievedView);
			}
		}

		if (shareType == ImprovedSharingType.ActivityWeeklyGoal) {
			if (isVisible(totalStepsView)) {
				sharingImage.addStatsViewCopy(totalStepsView);
			}
			if (isVisible(achievedView)) {
				sharingImage.addStatsViewCopy(achievedView);
			}
		}

		if (shareType == ImprovedSharingType.Workouts) {
			if (isVisible(durationView)) {
				sharingImage.addStatsViewCopy(durationView);
			}
			if (isVisible(distanceView)) {
				sharingImage.addStatsViewCopy(distanceView);
			}
			if (isVisible(caloriesView)) {
				sharingImage.addStatsViewCopy(caloriesView);
			}
			if (isVisible(paceView)) {
				sharingImage.addStatsViewCopy(paceView);
			}
			if (isVisible(hrView)) {
				sharingImage.addStatsViewCopy(hrView);
			}
		}
		if (shareType == ImprovedSharingType.SfWorkout) {
			if (isVisible(durationView)) {
				sharingImage.addStatsViewCopy(durationView);
			}
			if (isVisible(caloriesView)) {
				sharingImage.addStatsViewCopy(caloriesView);
			}
			if (isVisible(hrView)) {
				sharingImage.addStatsViewCopy(hrView);
			}
			if (isVisible(weightView)) {
				sharingImage.addStatsViewCopy(weightView);
			}
		}

		if (shareType == ImprovedSharingType.DailyGoal) {
			if (isVisible(stepsView)) {
				sharingImage.addStatsViewCopy(stepsView);
			}
			if (isVisible(distanceView)) {
				sharingImage.addStatsViewCopy(distanceView);
			}
			if (isVisible(caloriesView)) {
				sharingImage.addStatsViewCopy(caloriesView);
			}
			if (isVisible(goalsAchievedView)) {
				sharingImage.addStatsViewCopy(goalsAchievedView);
			}
		}
		return sharingImage;
	}

	/**
	 * Null means the view was never created, because it belongs to another share type or its value
	 * was absent.
	 */
	private boolean isVisible(SharingStatsView view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/**
	 * Sends the image URI as EXTRA_STREAM and a hashtag string as text, through a chooser with an
	 * empty title.
	 */
	private void startShare(Uri shareBitmapUri) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, shareBitmapUri);
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing_train_and_run_hash_tag));
		startActivity(Intent.createChooser(shareIntent, ""));
	}

	/**
	 * Applies the selector's current item to the preview, preferring its photo path over a
	 * drawable; an item with neither leaves the background unchanged.
	 */
	@Override
	public void selectionChanged() {
		SharingImageRecyclerItem item = sharingImageSelectorView.getSelectedItem();
		if (item.getPhotoPath() != null) {
			sharingImageView.setImage(item.getPhotoPath());
		} else if (item.getImageRes() != INVALID_RES_ID) {
			sharingImageView.setImage(item.getImageRes());
		}
	}

	/**
	 * Only the selector's photo-entry flags are restored here; everything else is rebuilt from the
	 * intent extras by onCreate and onResume.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		sharingImageSelectorView.setGalleryAdded(savedInstanceState.getBoolean(GALLERY_PHOTO_ADDED));
		sharingImageSelectorView.setTakePhotoAdded(savedInstanceState.getBoolean(TAKE_PHOTO_ADDED));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(GALLERY_PHOTO_ADDED, sharingImageSelectorView.isGalleryAdded());
		outState.putBoolean(TAKE_PHOTO_ADDED, sharingImageSelectorView.isTakePhotoAdded());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Disposing the details subscription stops further emissions from reaching the observer after
	 * destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (workoutObserver != null) {
			workoutObserver.dispose();
		}
	}

	/**
	 * On a press outside the focused preview edit text, clears its focus and hides the keyboard.
	 * Raw coordinates are screen-based, matching getGlobalVisibleRect. The event is always passed
	 * on, so the touch still reaches its target.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && (sharingImageView != null) && sharingImageView.getEditText().isFocused()) {
			EditText editText = sharingImageView.getEditText();
			Rect outRect = new Rect();
			editText.getGlobalVisibleRect(outRect);
			if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
				editText.clearFocus();
				UIHelper.hideKeyboard(editText);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * The flag is set first, so the onResume that follows the permission screen does not ask
	 * again.
	 */
	private void requestWriteExternalStoragePermission() {
		requestedPermissions = true;
		PermissionHelper.requestPermissionForResult(this, Permission.STORAGE, REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS, R.string.sharing_write_storage_permissions);
	}

	/**
	 * Packs a completed workout as the SfWorkout or Workouts type. Both paths put duration,
	 * calories, title, start and end seconds, timestamp, id and returnToFeed. Only SfWorkout adds
	 * weight; Workouts adds distance, pace text and the speed flag.
	 */
	public static Intent createWorkoutShareIntent(CompletedWorkout completedWorkout,
			CompletedWorkoutDetailsData data, Context context, LocalSettingsService localSettingsService,
			boolean returnToFeed) {
		Intent intent = new Intent(context, ImprovedSharingActivity.class);
		boolean isMetricsDistance = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;

		WorkoutStatistics stats = completedWorkout.getStatistics();
		boolean isSf = completedWorkout.isSfWorkout();
		// Milliseconds to seconds; the end is start plus duration, so a timestamp of 3600000 with
		// 1800 s gives 3600 and 5400.
		long startSeconds = completedWorkout.getWorkoutTs() / 1000L;

		intent.putExtra(ImprovedSharingActivity.SHARING_DURATION_SECONDS, stats.getTotalWorkoutDurationSecs());
		if (isSf) {
			boolean isMetricWeight = localSettingsService.getWeightUnitPreference() == UnitsOfMeasurement.METRIC;
			float kg;
			if (completedWorkout.isPending()) {
				kg = WorkoutUtils.getWeight(isMetricWeight, completedWorkout);
			} else {
				// Divides the stored total by 1000, so 52000 becomes 52.0, before the pounds
				// conversion below for non-metric users.
				kg = completedWorkout.getTotalWeightLifted() / 1000.0F;
			}
			if (!isMetricWeight) {
				kg = UtilsMath.kgToLbs(kg);
			}
			intent.putExtra(ImprovedSharingActivity.SHARING_WEIGHT, kg);
			// An infinite average heart rate is sent as 0, which initView treats as no heart rate.
			intent.putExtra(ImprovedSharingActivity.SHARING_HR, Float.isInfinite(completedWorkout.getAvgHeartRate()) ? 0
					: completedWorkout.getAvgHeartRate());
			intent.putExtra(ImprovedSharingActivity.SHARE_TYPE, ImprovedSharingActivity.ImprovedSharingType.SfWorkout
					.getValue());
			intent.putExtra(ImprovedSharingActivity.SHARING_SUBTITLE, "");
			intent.putExtra(ImprovedSharingActivity.SHARING_DISTANCE_IS_METRIC, isMetricWeight);
		} else {
			intent.putExtra(ImprovedSharingActivity.SHARING_DISTANCE_KM, stats.getDistance(true));
			// Pace text is empty without an average pace, which makes initView leave out the pace
			// stat; data is read only on this path.
			String paceString = completedWorkout.hasAvgPace() ? WorkoutUtils.getPaceSpeedValue(completedWorkout,
					data.isSpeedWorkout(), isMetricsDistance) : "";
			intent.putExtra(ImprovedSharingActivity.SHARING_PACE_SPEED, paceString);
			intent.putExtra(ImprovedSharingActivity.SHARING_IS_SPEED_WORKOUT, data.isSpeedWorkout());
			intent.putExtra(ImprovedSharingActivity.SHARE_TYPE, ImprovedSharingActivity.ImprovedSharingType.Workouts
					.getValue());
			intent.putExtra(ImprovedSharingActivity.SHARING_DISTANCE_IS_METRIC, isMetricsDistance);
			intent.putExtra(ImprovedSharingActivity.SHARING_HR, Float.isInfinite(completedWorkout.getAvgHeartRate()) ? 0
					: completedWorkout.getAvgHeartRate());
		}
		intent.putExtra(ImprovedSharingActivity.SHARING_CALORIES, (long) stats.getTotalCaloriesInt());
		intent.putExtra(ImprovedSharingActivity.SHARING_TITLE,
				context.getString(R.string.sharing_one_workout_title));
		intent.putExtra(ImprovedSharingActivity.SHARING_START_SECONDS, startSeconds);
		intent.putExtra(ImprovedSharingActivity.SHARING_END_SECONDS, stats.getTotalWorkoutDurationSecs() + startSeconds);
		intent.putExtra(ImprovedSharingActivity.SHARING_TIMESTAMP, completedWorkout.getWorkoutTs());
		intent.putExtra(ImprovedSharingActivity.SHARING_COMPLETED_ID, completedWorkout.getCompletedWorkoutId());
		intent.putExtra(ImprovedSharingActivity.SHARING_RETURN_TO_FEED, returnToFeed);
		return intent;
	}

	/**
	 * Stores the goal ratio as a truncated percentage, so 0.75 gives 75, and picks the achieved
	 * title only at exactly 100. Distance goes from metres to kilometres.
	 */
	public static Intent createActivityDailyShareIntent(Context context, long steps, long calories,
			long distanceMeters, boolean isMetric, float goalAchieved) {
		Intent intent = new Intent(context, ImprovedSharingActivity.class);
		int goal = (int) (100.0F * goalAchieved);
		int titleRes = goal == 100 ? R.string.sharing_daily_activity_achieved_title
				: R.string.sharing_daily_activity_not_achieved_title;
		intent.putExtra(SHARE_STEPS, steps);
		intent.putExtra(SHARING_CALORIES, calories);
		intent.putExtra(SHARING_DISTANCE_KM, distanceMeters / (float) METERS_IN_KM);
		intent.putExtra(SHARING_DISTANCE_IS_METRIC, isMetric);
		intent.putExtra(SHARE_GOAL_ACHIEVED, goal);
		intent.putExtra(SHARE_TYPE, ImprovedSharingType.DailyGoal.getValue());
		intent.putExtra(SHARING_SUBTITLE,
				context.getString(R.string.sharing_subtitle_daily_activity));
		intent.putExtra(SHARING_TITLE,
				context.getString(titleRes));
		return intent;
	}

	/**
	 * totalValue stays in its raw unit here; initView formats it per method, dividing by
	 * METERS_IN_KM for DISTANCE.
	 */
	public static Intent createActivityWeeklyShareIntent(long totalValue, int goalAchievedCount,
			ActivityTrackerMethod method, boolean isMetric, Context context) {
		Intent intent = new Intent(context, ImprovedSharingActivity.class);
		intent.putExtra(SHARE_TOTAL_VALUE, totalValue);
		intent.putExtra(SHARE_ACHIEVED_COUNT, goalAchievedCount);
		intent.putExtra(SHARE_METHOD, method.getValue());
		intent.putExtra(SHARE_TYPE, ImprovedSharingType.ActivityWeeklyGoal.getValue());
		intent.putExtra(SHARING_TITLE,
				context.getString(R.string.sharing_weekly_activity_title));
		intent.putExtra(SHARING_SUBTITLE,
				context.getString(R.string.share_workout_activity_last_7_days));
		intent.putExtra(SHARING_DISTANCE_IS_METRIC, isMetric);
		return intent;
	}

	public static Intent createActivityMonthlyShareIntent(int goalAchievedCount, Context context) {
		Intent intent = new Intent(context, ImprovedSharingActivity.class);
		intent.putExtra(SHARE_ACHIEVED_COUNT, goalAchievedCount);
		intent.putExtra(SHARE_TYPE, ImprovedSharingType.ActivityMonthlyGoal.getValue());
		intent.putExtra(SHARING_TITLE,
				context.getString(R.string.sharing_monthly_activity_title));
		intent.putExtra(SHARING_SUBTITLE,
				context.getString(R.string.share_workout_activity_last_30_days));
		return intent;
	}

	/**
	 * goal is a percentage; exactly 100 switches to the completed title.
	 */
	public static Intent createWeeklyGoalShareIntent(int goal, int daysLeft, Context context) {
		Intent intent = new Intent(context, ImprovedSharingActivity.class);
		intent.putExtra(SHARE_GOAL_ACHIEVED, goal);
		intent.putExtra(SHARE_DAYS_LEFT, daysLeft);
		intent.putExtra(SHARING_TITLE,
				goal == 100 ? context.getString(R.string.sharing_weekly_goal_title_completed)
						: context.getString(R.string.sharing_weekly_goal_title));
		intent.putExtra(SHARING_SUBTITLE, context.getString(R.string.sharing_weekly_goal_subtitle));
		intent.putExtra(SHARE_TYPE, ImprovedSharingType.WeeklyGoal.getValue());
		return intent;
	}

	/**
	 * The completed title is chosen when nothing is left to go, whatever the skipped count.
	 */
	public static Intent createTrainingPlanShareIntent(int skipped, int done, int toGo, Context context) {
		Intent intent = new Intent(context, ImprovedSharingActivity.class);
		int titleRes = toGo == 0 ? R.string.share_workout_tp_completed : R.string.share_workout_tp_uncompleted;
		intent.putExtra(SHARE_SKIPPED, skipped);
		intent.putExtra(SHARE_DONE, done);
		intent.putExtra(SHARE_TO_GO, toGo);
		intent.putExtra(SHARING_TITLE,
				context.getString(titleRes));
		intent.putExtra(SHARING_SUBTITLE,
				context.getString(R.string.home_training_plan_title));
		intent.putExtra(SHARE_TYPE, ImprovedSharingType.TrainingPlan.getValue());
		return intent;
	}

	/**
	 * weekly picks the title and a 7- or 30-day subtitle; metres become kilometres as in the daily
	 * factory.
	 */
	public static Intent createStatsShareIntent(Context context, long durationSeconds, long calories,
			long distanceMeters, boolean isMetric, int workouts, boolean weekly) {
		Intent intent = new Intent(context, ImprovedSharingActivity.class);
		int title = weekly ? R.string.sharing_weekly_activity_title : R.string.sharing_monthly_activity_title;
		String subtitle = context.getString(R.string.home_stats_last_days, weekly ? 7 : 30);

		intent.putExtra(ImprovedSharingActivity.SHARING_DURATION_SECONDS, durationSeconds);
		intent.putExtra(ImprovedSharingActivity.SHARING_CALORIES, calories);
		intent.putExtra(ImprovedSharingActivity.SHARING_DISTANCE_KM, distanceMeters
				/ (float) METERS_IN_KM);
		intent.putExtra(ImprovedSharingActivity.SHARING_DISTANCE_IS_METRIC, isMetric);
		intent.putExtra(ImprovedSharingActivity.SHARE_WORKOUTS, workouts);
		intent.putExtra(ImprovedSharingActivity.SHARE_TYPE, ImprovedSharingActivity.ImprovedSharingType.Stats
				.getValue());
		intent.putExtra(ImprovedSharingActivity.SHARING_SUBTITLE, subtitle);
		intent.putExtra(ImprovedSharingActivity.SHARING_TITLE, context.getString(title));
		return intent;
	}

	@Override
	protected String getScreenFlurryId() {
		return "Share Compose Image Screen";
	}

	/**
	 * The integer values travel in the SHARE_TYPE extra; fromValue maps them back and falls back
	 * to Workouts for any value not listed.
	 */
	private enum ImprovedSharingType {
		Workouts(0), DailyGoal(1), ActivityWeeklyGoal(2), ActivityMonthlyGoal(3), WeeklyGoal(4), TrainingPlan(5), Stats(6), SfWorkout(
				7);
		private int value;

		private ImprovedSharingType(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}

		public static ImprovedSharingType fromValue(int value) {
			for (ImprovedSharingType type : values()) {
				if (type.getValue() == value) {
					return type;
				}
			}
			return Workouts;
		}
	}

	/**
	 * Width and height in pixels of the shared bitmap and of the off-screen view drawn into it.
	 */
	protected static final int SHARE_IMAGE_SIZE = 1000;
	/**
	 * Appended to the temporary storage directory; saveImageToStorage empties this folder before
	 * each share.
	 */
	private static final String SHARE_FOLDER = "/share_photos/";
	/**
	 * Bundled backgrounds; the first is shown on the preview and marked selected before the user
	 * picks another.
	 */
	private static final int[] THEME_IMAGES = { R.drawable.improve_sharing_1, R.drawable.improve_sharing_2,
			R.drawable.improve_sharing_3, R.drawable.improve_sharing_4, R.drawable.improve_sharing_5,
			R.drawable.improve_sharing_6, R.drawable.improve_sharing_7, R.drawable.improve_sharing_8,
			R.drawable.improve_sharing_9, R.drawable.improve_sharing_10, R.drawable.improve_sharing_11,
			R.drawable.improve_sharing_12 };
	/**
	 * Divisor from metres to kilometres, used by the factories and the weekly DISTANCE case.
	 */
	private static final long METERS_IN_KM = 1000L;
}
