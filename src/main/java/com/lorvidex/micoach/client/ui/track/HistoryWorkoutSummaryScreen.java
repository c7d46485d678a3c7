/*
 * Shows one finished workout, picked by the "workout_ts" intent extra, and lets the user edit its
 * name, stats, rating, notes, activity type and shoes, then save, discard or delete it. onCreateEx
 * first shows a cached copy, taken from the history provider or from the current recording store.
 * loadData then subscribes to a details observable, remote when online and local otherwise, whose
 * onNext runs setData, then setWorkout, then updateWorkoutViews. Each edit is written both to
 * completedWorkout and to completedWorkoutUpdateWrapper, whose restored copy lets a manual edit be
 * cancelled; confirming a manual edit of an uploaded workout sends it to the server through
 * UpdateCompletedWorkoutTask. Observer subscriptions are kept as Disposable fields, and they are
 * disposed before each resubscribe and in onDestroy.
 */
package com.lorvidex.micoach.client.ui.track;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.batelli.calibration.BatelliCalibrationService;
import com.lorvidex.micoach.client.coaching.batelli.events.DualModeAppCoachingEventHandler;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.data.gears.GearsPagedData;
import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.service.SyncCompletedCallback;
import com.lorvidex.micoach.client.service.SyncWorkoutService;
import com.lorvidex.micoach.client.service.accessory.DeviceAccessoryHelper;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationHelper;
import com.lorvidex.micoach.client.service.coaching.error.ReportErrorService;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDeleteObservable;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDeleteProviderService;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsObservable;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutHistoryProviderService;
import com.lorvidex.micoach.client.service.data.GearsProviderService;
import com.lorvidex.micoach.client.service.data.StatsDataProviderService;
import com.lorvidex.micoach.client.service.data.gears.SingleGearProviderService;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.UpdateCompletedWorkoutTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.GearDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.UpdateWorkoutData;
import com.lorvidex.micoach.client.service.util.CrittercismApi;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreCalculation;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreService;
import com.lorvidex.micoach.client.sso.utils.UserProfileConstants;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.batelli.ActivityStatus;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.alert.AlertDialogFactory;
import com.lorvidex.micoach.client.ui.go.DialogEntryType;
import com.lorvidex.micoach.client.ui.go.RecordingScreenPlayServicesErrorHandler;
import com.lorvidex.micoach.client.ui.go.RunScoreIntentFactory;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.ui.share.ImprovedSharingActivity;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.track.view.ShoesPickingActivity;
import com.lorvidex.micoach.client.ui.track.view.WorkoutSummaryActivityTypeItemView;
import com.lorvidex.micoach.client.ui.track.view.WorkoutSummaryCardioHeaderView;
import com.lorvidex.micoach.client.ui.track.view.WorkoutSummaryInfoItemView;
import com.lorvidex.micoach.client.ui.track.view.WorkoutSummaryRatingItemView;
import com.lorvidex.micoach.client.ui.track.view.WorkoutSummarySfHeaderView;
import com.lorvidex.micoach.client.ui.track.view.WorkoutSummaryStatsDataView;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.marketing.GearDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.run.individual.FavoriteWorkoutsActivity;
import com.lorvidex.micoach.ui.home.sync.HomeSyncManager;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.profile.CompleteYourProfilePopup;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.lorvidex.utils.UtilsMath;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.inject.Inject;

import java.util.Hashtable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * The activity implements the callback interfaces of its child views, of the swipe layout and of
 * the recalculation task. Each callback changes completedWorkout and then persists it through
 * saveWorkout or refreshes the views.
 */
public class HistoryWorkoutSummaryScreen extends AdidasToolbarActivity implements
		SwipeRefreshLayout.OnRefreshListener,
		WorkoutSummaryStatsDataView.WorkoutSummaryListener,
		WorkoutSummaryRatingItemView.RatingBarSetListener,
		View.OnClickListener,
		WorkoutSummaryInfoItemView.OnFinishEditingNotes,
		WorkoutSummaryActivityTypeItemView.ActivityTypeChangeListener,
		RecalculateCaloriesAndRunScoreTask.OnRecalculateTaskEvent {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(HistoryWorkoutSummaryScreen.class);

	/**
	 * Put into the result intent by setResultWorkoutDeleted, together with
	 * EXTRA_DELETED_WORKOUT_ID, under the result code DELETE_WORKOUT_FLAG, so the caller can drop
	 * the workout from its list.
	 */
	public static final String EXTRA_DELETED_WORKOUT_TS = "HistoryWorkoutSummaryScreen.DeletedWorkoutTs";

	public static final String EXTRA_DELETED_WORKOUT_ID = "HistoryWorkoutSummaryScreen.DeletedWorkoutId";

	/**
	 * Result code set when the profile popup reports a change. In onBackPressed it takes
	 * precedence over RESULT_ITEM_CHANGED when both could apply.
	 */
	public static final int RESULT_PROFILE_CHANGED = 1234;

	public static final int RESULT_ITEM_CHANGED = 102;

	public static final int DELETE_WORKOUT_FLAG = 10122;

	/**
	 * When this intent extra is true, back press opens HomeActivity with CLEAR_TOP instead of
	 * returning to the caller.
	 */
	public static final String AFTER_SAVE_KEY = "afterSave";

	/**
	 * The intent flag behind userComesFromEndWorkoutScreen(). It is also saved in the instance
	 * state and restored into forceEditing, but onResume resets forceEditing from the intent.
	 */
	public static final String FORCE_EDITING = "AllowEditingAllField";

	public static final String IS_LANDSCAPE_DISPLAYED = "isLandscapeScreenDisplayed";

	/**
	 * Request code of the landscape chart activity. Its result clears isLandscapeScreenDisplayed
	 * and, on cancel, closes this screen.
	 */
	public static final int CHART_ACTIVITY_REQ_CODE = 101;

	/**
	 * A RESULT_OK for this request code triggers a save that does not finish the screen.
	 */
	private static final int FINISHED_WORKOUT_REQUEST_CODE_STATS_ENTRY = 750;

	private static final int REQUEST_CODE_COMPLETE_PROFILE = 42343;

	/**
	 * Shoe id that means no shoe is attached. Finished saves skip the gear distance update for it.
	 */
	private static final int SHOE_ID_NONE = 0;

	/**
	 * Request code of the popup shown when auto-rotation is off. An OK result opens the system
	 * display settings.
	 */
	private static final int AUTO_ROTATION_OFF = 100;

	/**
	 * Sentinel for "no shoe picked in this screen". It is kept apart from 0 because 0 is a real
	 * choice meaning no shoe.
	 */
	private static final int UNKWNOWN_SHOE_ID = -1;

	private static final String SHOE_ID = "ShoeId";

	public static final String PLAY_SERVICE_CHECKED = "isPlayServiceChecked";

	private static final int DISCARD_WORKOUT = 21355;

	private static final String IS_EDIT_MODE_ENABLED_MANUALLY = "isEditModeEnabledManually";

	private static final int DELETE_WORKOUT = 21354;

	/**
	 * Sentinel for userEnteredDistance. Any other value means the user typed a distance, stored in
	 * miles.
	 */
	private static final float DEFAULT_DISTANCE_VALUE = -1;

	private static final int NO_NOTIFICATION_ID = -1;

	private static final int EMPTY_VALUE = 0;

	/**
	 * Converts the kilometre distance in logWorkoutSaved into whole metres.
	 */
	private static final int KM_TO_METER = 1000;

	private static final int KM_TO_METERS = 1000;

	/**
	 * Divides epoch milliseconds into seconds for the activity record timestamp.
	 */
	private static final long MILIS_TO_SECONDS = 1000L;

	@Inject
	private TimeProvider timeProvider;

	@Inject
	private CompletedWorkoutUpdateWrapper completedWorkoutUpdateWrapper;

	@Inject
	private CompletedWorkoutDetailsProviderService dataProviderService;

	@Inject
	private CompletedWorkoutHistoryProviderService historyProviderService;

	@Inject
	private CompletedWorkoutService completedWorkoutService;

	@Inject
	private CompletedWorkoutDeleteProviderService deleteProviderService;

	@Inject
	private MapService mapService;

	@Inject
	private ReportErrorService reportErrorService;

	@Inject
	private SyncWorkoutService workoutService;

	@Inject
	private CrittercismApi crittercismApi;

	@Inject
	private GearDescriptionService gearDescriptionService;

	@Inject
	protected IntentFactory intentFactory;

	@Inject
	private WorkoutDataFactory workoutDataFactory;

	@Inject
	private RunScoreService runScoreService;

	@Inject
	private ConditionService conditionService;

	@Inject
	private StatsDataProviderService statsDataProviderService;

	@Inject
	private SensorDatabase sensorDatabase;

	@Inject
	private StrideSensorCalibrationHelper strideSensorCalibrationHelper;

	@Inject
	private BatelliCalibrationService batelliCalibrationService;

	@Inject
	private SingleGearProviderService gearProviderService;

	@Inject
	private GearsProviderService gearsProviderService;

	@Inject
	private UserProfileService profileService;

	@Inject
	private LocalSettingsService localSettingsService;

	@Inject
	private NetworkStatusService networkStatusService;

	@Inject
	private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

	@Inject
	private BatelliActivityRecordService batelliActivityRecordService;

	@Inject
	private AdidasNotificationManager adidasNotificationManager;

	@Inject
	private RecordingScreenPlayServicesErrorHandler playServicesErrorHandler;

	@Inject
	private AlertDialogFactory alertDialogFactory;

	@Inject
	private HomeSyncManager homeSyncManager;

	@Inject
	private CoachingContext coachingContext;

	@InjectView(R.id.workout_summary_header)
	private FrameLayout headerContainer;

	@InjectView(R.id.workout_summary_notes)
	private WorkoutSummaryInfoItemView notesView;

	@InjectView(R.id.workout_summary_delete_button)
	private View deleteWorkoutBtn;

	@InjectView(R.id.workout_summary_action_buttons)
	private View actionButtonsContainer;

	@InjectView(R.id.workout_summary_discard_btn)
	private AdidasRippleButton discardBtn;

	@InjectView(R.id.workout_summary_done_btn)
	private AdidasRippleButton doneBtn;

	@InjectView(R.id.workout_summary_rating)
	private WorkoutSummaryRatingItemView ratingView;

	@InjectView(R.id.workout_summary_activity_type)
	private WorkoutSummaryActivityTypeItemView activityTypeItemView;

	@InjectView(R.id.workout_summary_stats_data)
	private WorkoutSummaryStatsDataView dataView;

	@InjectView(R.id.workout_summary_pull_to_refresh)
	private SwipeRefreshLayout swipeRefreshLayout;

	@InjectView(R.id.workout_summary_shoes)
	private WorkoutSummaryInfoItemView shoesView;

	private MapServiceType mapServiceType;

	/**
	 * Created once by initDataObserver and reused by later loadData calls. The isManualRefresh it
	 * hands to setData is therefore the value from the first creation.
	 */
	private ObserverImpl<CompletedWorkoutDetailsData> dataObserver;

	/**
	 * Timestamp this screen was opened for. It is used only in the error reported when no workout
	 * is found.
	 */
	private long workoutInitialTs;

	private CompletedWorkout completedWorkout;

	/**
	 * Latest details payload from the observable. The share item and the edit item are shown only
	 * while it and completedWorkout are non-null.
	 */
	private CompletedWorkoutDetailsData data;

	private WorkoutSummaryCardioHeaderView cardioHeaderView;

	private WorkoutSummarySfHeaderView sfHeaderView;

	/**
	 * Set in setWorkout from conditionService. It chooses the sf header over the cardio header and
	 * hides the activity type row.
	 */
	private boolean isSfWorkout;

	/**
	 * One Disposable per live subscription. The remove* helpers dispose and null them, so a second
	 * dispose() call is harmless.
	 */
	private Disposable disposableShoeObserver;

	private Disposable disposableObserver;

	private Disposable disposableDeleteObserver;

	private Disposable disposableDeleteActivityObserver;

	private Disposable disposableActivityObserver;

	private boolean fromFavoriteScreen;

	private boolean forceEditing;

	private CompletedWorkoutDetailsObservable completedWorkoutDetailsObservable;

	private MenuItem shareMenuItem;

	/**
	 * Guards startChartIntent so that repeated landscape events open the chart only once. It is
	 * cleared when the chart returns and is kept in the instance state.
	 */
	private boolean isLandscapeScreenDisplayed = false;

	private boolean workoutDeleted;

	/**
	 * Computed by setMenuEditButton and read by onPrepareOptionsMenu. The edit item is shown only
	 * when the screen is not loading and both the workout and the data are present.
	 */
	private boolean showMenuEditBtn;

	/**
	 * True after the menu edit action. It turns Done and Discard into Save and Cancel, and it
	 * routes a finished save to the server update path instead of a plain save.
	 */
	private boolean editModeEnabledManually;

	private List<MapPoint> mapData;

	/**
	 * While true, setData ignores incoming data, so a late observable emission cannot overwrite a
	 * workout that is being finished.
	 */
	private boolean finishCalled;

	private boolean uploadedUserProfile = false;

	/**
	 * Copied in setWorkout so the deletion result can carry the id even after the workout
	 * reference changes.
	 */
	private int completedWorkoutId;

	private boolean playServicesChecked;

	/**
	 * Makes onBackPressed return RESULT_ITEM_CHANGED. It is set by server data, local edit commits
	 * and successful server updates.
	 */
	private boolean anyEditChangeWasMade;

	/**
	 * Id of the error notification on screen, so the next error or onDestroy can remove it.
	 * NO_NOTIFICATION_ID means none is shown.
	 */
	private int errorMessageNotificationId = NO_NOTIFICATION_ID;

	/**
	 * Reset before each sync. It lets only the first sync error show a notification, and it stops
	 * the done callback from reloading after an error.
	 */
	private boolean syncErrorWasThrown;

	private float userEnteredDistance = DEFAULT_DISTANCE_VALUE;

	/**
	 * Shoe chosen in the picker during this screen. It overrides the workout's shoe in
	 * updateShoeView, survives recreation through the instance state, and is reset by
	 * cancelEditWorkout.
	 */
	private int shoeIdFromPicking = UNKWNOWN_SHOE_ID;

	/**
	 * Shoe id captured when the user pulls to refresh. setData compares it with the server's value
	 * to decide whether to reload the gear list.
	 */
	private int shoeIdOfCompletedWorkout;

	/**
	 * The running recalculation, if any. It is kept so that a new request can cancel the previous
	 * one.
	 */
	private RecalculateCaloriesAndRunScoreTask updateCaloriesTask;

	/**
	 * Set in onPause and cleared in onResume. It stops startChartIntent from launching the chart
	 * while the screen is not in front.
	 */
	boolean isPaused;

	/**
	 * Banner click handler. It opens the profile popup without the "don't show again" button,
	 * unlike the automatic popup on the end-workout path.
	 */
	private final View.OnClickListener completeYourProfileListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			showCompleteYourProfilePopUp(false);
		}
	};

	/**
	 * The popup's result comes back to onActivityResult under REQUEST_CODE_COMPLETE_PROFILE.
	 */
	private void showCompleteYourProfilePopUp(final boolean showDontShowAgainButton) {
		startActivityForResult(CompleteYourProfilePopup.createIntent(this, showDontShowAgainButton), REQUEST_CODE_COMPLETE_PROFILE);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.history_workout_summary_screen;
	}

	@Override
	protected void onCreateEx(final Bundle savedInstanceState) {
		// The default result is cancel. Later paths overwrite it with the profile-changed,
		// item-changed or deleted results.
		setResult(RESULT_CANCELED);
		setTitle(R.string.kDetailsStr);
		mapServiceType = mapService.getMapServiceType();
		fromFavoriteScreen = getIntent()
				.getBooleanExtra("fromFavoriteScreen", false);
		forceEditing = getIntent().getBooleanExtra(FORCE_EDITING, false);
		// A recreated activity restores its edit mode, orientation, Play services and picked-shoe
		// state from here instead of from the intent.
		if (savedInstanceState != null) {
			editModeEnabledManually = savedInstanceState.getBoolean(
					IS_EDIT_MODE_ENABLED_MANUALLY, false);
			forceEditing = savedInstanceState.getBoolean(FORCE_EDITING, false);
			isLandscapeScreenDisplayed = savedInstanceState.getBoolean(IS_LANDSCAPE_DISPLAYED, false);
			playServicesChecked = savedInstanceState.getBoolean(PLAY_SERVICE_CHECKED, false);
			shoeIdFromPicking = savedInstanceState.getInt(SHOE_ID, UNKWNOWN_SHOE_ID);
		}

		final long selectedWorkoutTs = getIntent().getLongExtra(
				"workout_ts", -1L);
		// A missing or negative timestamp cannot identify a workout, so the else branch leaves the
		// screen at once.
		if (selectedWorkoutTs > -1L) {
			workoutInitialTs = selectedWorkoutTs;
			initSwipeToRefreshLayout();
			setupScreen();

			// The second argument is -1, so the observable is keyed by timestamp alone. The
			// success handler also updates a separate -1/-1 observable.
			completedWorkoutDetailsObservable = dataProviderService.getObservableForCompletedWorkout(
					selectedWorkoutTs, -1);
			cardioHeaderView = new WorkoutSummaryCardioHeaderView(headerContainer.getContext());
			cardioHeaderView.onCreate(savedInstanceState);

			// Runs before setWorkout, while isSfWorkout is still false, so the banner goes to the
			// cardio header created just above. Moving this call before that creation would
			// dereference a null view.
			showCompleteYourProfileNotification();

			// Shows cached data at once so the screen is filled before the network answers. If the
			// history cache misses, the recording store is used only when its timestamp matches.
			completedWorkout = historyProviderService.findItem(selectedWorkoutTs);
			if (completedWorkout != null) {
				LOGGER.debug("CACHE: Cached data from history. workoutTimestamp: {}", selectedWorkoutTs);
				setWorkout(completedWorkout);
			} else {
				final CompletedWorkout currentRecordingStore = coachingContext.getCurrentRecordingStore();
				if (currentRecordingStore != null && currentRecordingStore.getWorkoutTs() == selectedWorkoutTs) {
					completedWorkout = currentRecordingStore;
					setWorkout(completedWorkout);
				}
			}
			// A non-manual load: when offline, no error notification is shown.
			loadData(false);
			checkIfAutoScreenRotationIsOn();
		} else {
			LOGGER.error("No wo ts.: {}");
			onBackPressed();
		}

		// A freshly finished workout is edited before it is saved, so pull-to-refresh is turned
		// off to keep a reload from replacing those edits.
		if (userComesFromEndWorkoutScreen()) {
			swipeRefreshLayout.setEnabled(false);
			swipeRefreshLayout.setRefreshing(false);
		}
		if (ratingView != null) {
			ratingView.setRatingBarListener(this);
		}
		if (activityTypeItemView != null) {
			activityTypeItemView.setActivityTypeListener(this);
		}
		// Stores the starting copy that a cancelled manual edit reverts to. The end-workout path
		// has no manual edit mode.
		if (!userComesFromEndWorkoutScreen()) {
			completedWorkoutUpdateWrapper.setRestoredWorkout(completedWorkout);
		}
		handleDeleteBtn();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// The cardio header may hold its own state, such as a map view. It writes that state into
		// the same bundle before the activity's own keys are added.
		if (cardioHeaderView != null) {
			cardioHeaderView.onSaveInstanceState(outState);
		}

		super.onSaveInstanceState(outState);

		outState.putBoolean(IS_EDIT_MODE_ENABLED_MANUALLY, editModeEnabledManually);
		outState.putBoolean(FORCE_EDITING, forceEditing);
		outState.putBoolean(IS_LANDSCAPE_DISPLAYED, isLandscapeScreenDisplayed);
		outState.putBoolean(PLAY_SERVICE_CHECKED, playServicesChecked);
		outState.putInt(SHOE_ID, shoeIdFromPicking);
	}

	private void handleDeleteBtn() {
		// Delete is offered only for a workout opened from history while editing. The end-workout
		// path uses the Discard button instead.
		deleteWorkoutBtn.setVisibility(!userComesFromEndWorkoutScreen() && (forceEditing || editModeEnabledManually) ? View.VISIBLE
				: View.GONE);
		deleteWorkoutBtn.setOnClickListener(this);
	}

	private void checkIfAutoScreenRotationIsOn() {
		// The popup is shown only when system auto-rotation is off, because charts open only on
		// turning the device to landscape.
		if (!UIHelper.isDeviceRotationEnabled(getApplicationContext())) {
			Intent intent = intentFactory.createPopUpDialogIntent(R.string.device_options_settings,
					R.string.kCancelStr,
					R.string.workout_summary_see_graphs_in_landscape_screen_rotation_off);
			startActivityForResult(intent, AUTO_ROTATION_OFF);
		}
	}

	private void dispose() {
		// Disposes the shoe and delete subscriptions as well, so any call to loadData also stops a
		// shoe lookup or a deletion that is still running.
		removeDetailsDisposable();
		removeShoeDisposable();
		removeDeleteDisposable();
	}

	private void removeDetailsDisposable() {
		if (disposableObserver != null) {
			disposableObserver.dispose();
			disposableObserver = null;
		}
		if (disposableActivityObserver != null) {
			disposableActivityObserver.dispose();
			disposableActivityObserver = null;
		}
	}

	private void removeShoeDisposable() {
		if (disposableShoeObserver != null) {
			disposableShoeObserver.dispose();
			disposableShoeObserver = null;
		}
	}

	private void removeDeleteDisposable() {
		if (disposableDeleteObserver != null) {
			disposableDeleteObserver.dispose();
			disposableDeleteObserver = null;
		}
		if (disposableDeleteActivityObserver != null) {
			disposableDeleteActivityObserver.dispose();
			disposableDeleteActivityObserver = null;
		}
	}

	private void clearNotification(final int notificationId) {
		// Called with NO_NOTIFICATION_ID when no error is showing. What that does is up to the
		// notification manager.
		adidasNotificationManager.removeNotification(notificationId, false);
	}

	public void showErrorNotification(final String errorMessage) {
		// Replaces the previous error notification, so at most one of this screen's errors is on
		// display. Each is shown for 4000 ms.
		clearNotification(errorMessageNotificationId);
		errorMessageNotificationId = adidasNotificationManager
				.show(AdidasNotificationType.ERROR, errorMessage, 4000L);
	}

	public void setLoadingNotification(final boolean enable) {
		// Only the edit menu item reflects loading: loading hides it, and its visibility is
		// recomputed from the workout and the data.
		setMenuEditButton(enable);
	}

	@Override
	protected void onDestroy() {
		// Subscriptions are disposed before the header is destroyed, so no late emission reaches a
		// destroyed view.
		dispose();

		if (cardioHeaderView != null) {
			cardioHeaderView.onDestroy();
		}

		super.onDestroy();
		clearNotification(errorMessageNotificationId);
		cardioHeaderView = null;
		sfHeaderView = null;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		if (cardioHeaderView != null) {
			cardioHeaderView.onLowMemory();
		}
	}

	private void initSwipeToRefreshLayout() {
		swipeRefreshLayout.setOnRefreshListener(this);
	}

	private void showLoading(final boolean isLoading, final boolean forceShowProgress) {
		// The swipe spinner is always stopped, and the full-screen progress replaces it. Example:
		// loading with a cached workout and no force hides the edit item and shows no overlay.
		// Loading with force shows the overlay while the edit item stays visible when workout and
		// data exist.
		swipeRefreshLayout.setRefreshing(false);
		setLoadingNotification(isLoading && !forceShowProgress);

		if (cardioHeaderView != null) {
			cardioHeaderView.updateLoading(isLoading);
		}

		if (isLoading) {
			if (forceShowProgress || completedWorkout == null) {
				showProgress(true);
			}
		} else {
			showProgress(false);
		}
	}

	private void setWorkout(final CompletedWorkout completedWorkout) {
		// A null workout is reported as a handled exception and closes the screen. This can come
		// from setData when the server payload has no workout.
		if (completedWorkout == null) {
			crittercismApi.logHandledException(new IllegalStateException(
					"Can't find completed wo for " + workoutInitialTs));
			onBackPressed();
		} else {

			this.completedWorkout = completedWorkout;
			completedWorkoutId = completedWorkout.getCompletedWorkoutId();
			isSfWorkout = conditionService.isWorkoutSf(completedWorkout);
			// A workout opened from history that was never confirmed is marked confirmed and saved
			// without finishing. Workouts on the end-workout path are confirmed later by callSave.
			if (!userComesFromEndWorkoutScreen() && !completedWorkout.isSaveConfirmed()) {
				this.completedWorkout.setSaveConfirmed(true);
				saveWorkout(false);
			}
			updateWorkoutViews();
			// The workout may arrive while the device is already in landscape, so the chart is
			// opened here and not only on a configuration change.
			if (isScreenLandscape()) {
				startChartIntent();
			}
		}
	}

	private void setMenuEditButton(final boolean isLoading) {
		showMenuEditBtn = !isLoading && completedWorkout != null && data != null;
		invalidateOptionsMenu();
	}

	private void setActionBar() {
		// The end-workout path hides the home button and gets the summary title. History viewing
		// keeps the home button and gets the details title.
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			boolean showSummary = !userComesFromEndWorkoutScreen();
			if (!showSummary) {
				hideToolBarHomeButton();
			}
			setActionBarTitle(actionBar, showSummary);
		}
	}

	private void setActionBarTitle(final ActionBar actionBar, final boolean afterFinishTraining) {
		// The parameter receives showSummary: true gives the details title and false gives the
		// workout summary title.
		actionBar.setTitle(!afterFinishTraining ? getString(R.string.workout_summary)
				: getString(R.string.kDetailsStr));
	}

	private void showActionButtons() {
		// The bottom buttons show only while editing. Their labels depend on manual edit mode:
		// Save/Cancel there, and Done/Discard on the end-workout path.
		actionButtonsContainer.setVisibility(editingEnabled() ? View.VISIBLE : View.GONE);
		doneBtn.setText(editModeEnabledManually ? getString(R.string.save_caps) : getString(R.string.kDoneStr));
		discardBtn.setText(editModeEnabledManually ? getString(R.string.kCancelStr) : getString(R.string.kFinishWorkoutScreenDiscardStr));
		doneBtn.setOnClickListener(this);
		discardBtn.setOnClickListener(this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Asks for a 32-bit window format. Without it some devices render gradients and images
		// with a lower colour depth.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while progress is shown, while either header consumes the back press
		// itself, and on the end-workout path unless manual edit mode is on. Otherwise manual
		// edits are cancelled first, and only the next press leaves the screen.
		if (!isProgressShown() && (cardioHeaderView == null || !cardioHeaderView.dispatchBackPress())
				&& (sfHeaderView == null || !sfHeaderView.dispatchBackPress())
				&& (!forceEditing || editModeEnabledManually)) {
			if (editModeEnabledManually) {
				cancelEditWorkout();
			} else if (getIntent().getBooleanExtra(AFTER_SAVE_KEY, false)) {
				final Intent intent = new Intent(this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				LOGGER.info("Back pressed, last screen requested.");
				startActivity(intent);
			} else {
				// The profile change is reported ahead of item edits, since only one result code
				// can be returned.
				if (uploadedUserProfile) {
					setResult(RESULT_PROFILE_CHANGED);
				} else if (anyEditChangeWasMade) {
					setResult(RESULT_ITEM_CHANGED);
				}

				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		switch (requestCode) {
		case AUTO_ROTATION_OFF:
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
			}
			break;
		case CHART_ACTIVITY_REQ_CODE:
			isLandscapeScreenDisplayed = false;
			// A cancelled chart closes this screen as well. Portrait is requested first so the
			// activity below does not open in landscape.
			if (resultCode == RESULT_CANCELED) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				finish();
			}
			break;
		case FINISHED_WORKOUT_REQUEST_CODE_STATS_ENTRY:
			if (resultCode == RESULT_OK) {
				saveWorkout(false);
			}
			break;
		// RESULT_OK_CHANGED marks the profile as uploaded and recalculates calories and run score. The
		// other codes only refresh the banner.
		case REQUEST_CODE_COMPLETE_PROFILE:
			if (resultCode == CompleteYourProfilePopup.RESULT_OK_CHANGED) {
				uploadedUserProfile = true;
				setResult(RESULT_PROFILE_CHANGED);
				showCompleteYourProfileNotification();
				updateCaloriesAndRunScore();
			} else if (resultCode == CompleteYourProfilePopup.RESULT_OK_NOT_CHANGED) {
				showCompleteYourProfileNotification();
			} else if (resultCode == CompleteYourProfilePopup.RESULT_DO_NOT_SHOW_AGAIN) {
				showCompleteYourProfileNotification();
			}
			break;
		// Result of the shoe picker started by startShoesPickingIntent. A missing extra gives -1,
		// which equals UNKWNOWN_SHOE_ID.
		case 1001:
			if (resultCode == RESULT_OK) {
				shoeIdFromPicking = data.getIntExtra("com.lorvidex.micoach.client.ui.track.view.ShoesPickingActivity.GEAR_RESPONSE_ITEM_ID", -1);
				// The choice is written to the wrapper for a later server update, then to the
				// local workout, which is saved. The shoe row is refreshed in the from-result
				// mode, so the chosen id is not replaced.
				completedWorkoutUpdateWrapper.setGears(shoeIdFromPicking);
				completedWorkout.setShoeId(shoeIdFromPicking);
				saveWorkout(false);
				updateShoeView(true);
			}
			break;
		case DELETE_WORKOUT:
			if (resultCode == RESULT_OK) {
				deleteCurrentWorkout();
			}
			break;
		case DISCARD_WORKOUT:
			if (resultCode == RESULT_OK) {
				discardWorkout();
			}
			break;
		default:
			break;
		}
	}

	private void updateCaloriesAndRunScore() {
		// Only a running task is cancelled. A finished or pending one is dropped and replaced, so
		// results come from the newest profile data.
		if (updateCaloriesTask != null && updateCaloriesTask.getStatus() == AsyncTask.Status.RUNNING) {
			updateCaloriesTask.cancel(true);
			updateCaloriesTask = null;
		}
		updateCaloriesTask = new RecalculateCaloriesAndRunScoreTask(this,
				completedWorkout,
				profileService,
				timeProvider,
				completedWorkoutService,
				workoutDataFactory, runScoreService);
		updateCaloriesTask.execute();
	}

	private void showCompleteYourProfileNotification() {
		final UserProfile userProfile = profileService.getUserProfile();
		// The profile counts as default only when all three tests pass: the user never filled in
		// the profile locally, the profile object says it is default, and it still holds a default
		// value.
		final boolean isDefaultProfile = !localSettingsService.hasUserFilledProfileInfo() && userProfile.isDefaultProfile() && UserProfileConstants.anyDefaultValues(userProfile);
		if (isSfWorkout) {
			sfHeaderView.showInaccurateResultsNotification(isDefaultProfile, completeYourProfileListener);
		} else {
			cardioHeaderView.showInaccurateResultsNotification(isDefaultProfile, completeYourProfileListener);
		}
		// The blocking popup appears only for a freshly finished workout and only until the user
		// opts out. History views show just the inline banner.
		if (isDefaultProfile && userComesFromEndWorkoutScreen() && !localSettingsService.didUserChooseNotToSeeTheCompleteProfilePopUp()) {
			showCompleteYourProfilePopUp(true);
		}
	}

	@Override
	public void handleCompletedWorkoutDataChange(final Intent data) {
		// Missing numeric values arrive as -2, which setupCalories and setupDistance treat as "no
		// change". Heart rate and stride get no such check.
		final DialogEntryType dialogEntryType = (DialogEntryType) data
				.getSerializableExtra("DialogEntryType");
		final WorkoutStatistics statistics = completedWorkout.getStatistics();
		float distance;
		int heartRateValue, calories, stepsValue;
		boolean calibrationNeeded;
		String workoutName;

		switch (dialogEntryType) {
		case DATA_TYPE_WORKOUT_NAME:
			workoutName = data.getStringExtra("DialogEntryValue");
			// An invalid name disables Done but is still stored, so the user sees the name they
			// typed.
			setDoneBtnState(UIHelper.isWorkoutNameOk(workoutName));
			completedWorkoutUpdateWrapper.setWorkoutName(workoutName);
			completedWorkout.setWorkoutName(workoutName);
			break;
		case DATA_TYPE_CALORIES:
			calories = getIntegerValue(data);
			setupCalories(calories, statistics);
			break;
		case DATA_TYPE_DISTANCE:
		case DATA_TYPE_DISTANCE_WITH_CALIBRATION:
			distance = data.getFloatExtra("DialogEntryValue", -2.0F);
			calibrationNeeded = data.getBooleanExtra("DialogEntryOptional", false);
			setupDistance(distance, calibrationNeeded, statistics);
			break;
		case DATA_TYPE_HEARTRATE:
			heartRateValue = getIntegerValue(data);
			setHeartRateData(heartRateValue, statistics);
			break;
		case DATA_TYPE_STRIDE:
			stepsValue = getIntegerValue(data);
			setStrideData(stepsValue, statistics);
			break;
		default:
			break;
		}
		// Every entry type, including unhandled ones, is saved without finishing and then redrawn.
		saveWorkout(false);
		updateWorkoutViews();
	}

	private void setDoneBtnState(final boolean enable) {
		UIHelper.setViewState(doneBtn, enable);
	}

	@Override
	public void lockOrientation(final boolean flag) {
		lockScreenOrientation(flag);
	}

	private void setHeartRateData(final int heartRateData, final WorkoutStatistics statistics) {
		// With one reading, the average derived from total over count equals the entered value.
		// Example: 150 bpm gives a total of 150 over 1 reading.
		statistics.setTotalHeartRate(heartRateData);
		statistics.setNumHeartRateReadings(1);
		completedWorkout.setAvgHeartRate(heartRateData);
	}

	private void setStrideData(final int steps, final WorkoutStatistics statistics) {
		// Same pattern as heart rate: one reading makes the total equal to the entered average.
		statistics.setTotalStrideRate(steps);
		statistics.setStrideRateReadingsCount(1);
		completedWorkout.setAvgStrideRate(steps);
	}

	private boolean isImperialMetric() {
		return localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL;
	}

	private void calibrateBatelli(float distance) {
		// The uncalibrated distance is scaled by the workout's current factor before it is
		// compared with the new distance. Example: 5.0 km at factor 1.02 is passed as 5.1 km
		// against the user's value.
		final Sensor batelli = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
		final float originalDistance = dataView.getOriginalDistanceInKm();
		final float factor = completedWorkout.getWorkoutDistanceCalibrationFactor();
		final float originalDistanceCalibrated = originalDistance * factor;

		LOGGER.debug("calibrate batelli - old distance: {} new distance: {}",
				originalDistance, distance);

		batelliCalibrationService.manualCalibration(originalDistanceCalibrated, distance,
				batelli,
				completedWorkout, true);
	}

	private void calibrateStrideSensor(float distance) {
		// Unlike calibrateBatelli, the stride sensor helper gets the uncalibrated original
		// distance.
		final float originalDistance = dataView.getOriginalDistanceInKm();
		LOGGER.debug("distance for calibration: {}, {}", distance, originalDistance);
		strideSensorCalibrationHelper.calibrateDistanceForWorkout(completedWorkout,
				originalDistance,
				distance, true);
	}

	private void setupDistance(final float newDistance, final boolean calibrationNeeded, final WorkoutStatistics stats) {
		// -2.0 means no value was entered. With calibration the factor is read back from the stats
		// after the sensor helpers have updated it.
		if (newDistance != -2.0F) {
			float factor = WorkoutUtils.getCalibrationFactor(completedWorkout);
			if (calibrationNeeded) {
				// The miles value goes back to km and is rounded to 2 decimals. Example: a metric
				// user types 10 km, which becomes about 6.2137 miles here and then 10.0 km.
				float distance = getUserEnteredDistance(newDistance);
				distance = UtilsMath.round(
						UtilsMath.milesToKm(
								distance),
						2);
				if (WorkoutUtils.workoutUseFitSmartSensor(completedWorkout)) {
					calibrateBatelli(distance);
				}
				if (WorkoutUtils.workoutUseSpeedCellStrideSensor(completedWorkout)) {
					calibrateStrideSensor(distance);
				}
				factor = stats.getCalibrationFactor();
			} else {
				// Without calibration the typed value is only remembered, in miles, and it takes
				// precedence in later calls.
				userEnteredDistance = getDistanceInMiles(newDistance);
			}
			LOGGER.debug("distance user entered {}, factor {} ", userEnteredDistance, factor);
			// Stores the miles value divided by the factor. Example: 3.107 miles at factor 1.0
			// stores 3.107, and at factor 1.25 stores about 2.486.
			float totalDistance = getUserEnteredDistance(newDistance);
			stats.setTotalDistance(totalDistance / factor);
		}

	}

	private float getUserEnteredDistance(float newDistance) {
		// Once the user has typed a distance, that value wins over the argument, even when
		// saveWorkout passes the original sensor distance.
		return userEnteredDistance != DEFAULT_DISTANCE_VALUE ? userEnteredDistance
				: getDistanceInMiles(newDistance);
	}

	private float getDistanceInMiles(float newDistance) {
		// Metric input is converted to miles. Imperial input is returned as it is.
		return !isImperialMetric() ? UtilsMath.kmToMiles(newDistance)
				: newDistance;
	}

	private int getIntegerValue(final Intent data) {
		// Returns -2 when the extra is missing. Callers treat that as "no value" only for
		// calories.
		return data
				.getIntExtra("DialogEntryValue", -2);
	}

	private void setupCalories(final int calories, final WorkoutStatistics statistics) {
		// Calories are replaced only when a value was supplied, and nothing else is recalculated
		// here.
		if (-2 != calories) {
			statistics.setTotalCalories(calories);
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case R.id.workout_history_share:
			makeShareLinkPost();
			handled = true;
			break;
		case android.R.id.home:
			// On the end-workout path the home arrow does nothing, unless manual edit mode is on.
			// The item is still reported as handled.
			if (!forceEditing || editModeEnabledManually) {
				onBackPressed();
			}
			handled = true;
			break;
		case R.id.workout_history_edit:
			toggleEditMode(true);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		final MenuItem editItem = menu.findItem(R.id.workout_history_edit);
		if (editItem != null) {
			// The edit item is never offered on the end-workout path, because that screen is
			// already in edit mode.
			if (!userComesFromEndWorkoutScreen()) {
				editItem.setVisible(showMenuEditBtn);
			} else {
				editItem.setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	private void toggleEditMode(final Boolean flag) {
		// A fresh restore snapshot is taken on each toggle, so a cancel reverts to the state at
		// the last toggle, not to the screen's opening state.
		editModeEnabledManually = flag;
		swipeRefreshLayout.setEnabled(!flag);
		completedWorkoutUpdateWrapper.setRestoredWorkout(completedWorkout);
		updateWorkoutViews();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The chart opens only once a workout is loaded, because its intent needs the workout
		// timestamp.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && completedWorkout != null) {
			startChartIntent();
		}
	}

	private void startChartIntent() {
		// Skipped while paused or already shown. The flag is set before launch, so a second event
		// before the result returns does nothing.
		if (!isPaused && !isLandscapeScreenDisplayed) {
			isLandscapeScreenDisplayed = true;
			final Intent intent = new Intent(getApplicationContext(),
					DetailsChartScreenLandscape.class);
			intent.putExtra("workoutTs", completedWorkout.getWorkoutTs());
			// The key is the literal text with parentheses, so the chart screen must read that
			// exact string.
			intent.putExtra("userComesFromEndWorkoutScreen()", userComesFromEndWorkoutScreen());
			LOGGER.info("Charts screen requested with orientation change.");
			startActivityForResult(intent, CHART_ACTIVITY_REQ_CODE);
		}
	}

	private boolean isScreenLandscape() {
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		// Compares pixel sizes instead of the configuration's orientation. A square display counts
		// as portrait.
		return dm.widthPixels > dm.heightPixels;
	}

	private void updateWorkoutViews() {
		handleDeleteBtn();
		showActionButtons();
		setActionBar();
		// The delete button, action buttons and action bar are redrawn even with no workout.
		// Content rows need a workout.
		if (completedWorkout != null) {
			if (isSfWorkout) {
				updateSfHeader();
			} else {
				updateCardioHeader(false);
			}
			dataView.updateData(completedWorkout, isSfWorkout, this,
					userComesFromEndWorkoutScreen(), data != null && data.isSpeedWorkout());
			if (!isSfWorkout) {
				updateActivityTypeView();
			}
			updateShoeView(false);
			updateNotesView();
			updateRatingView();
		}
	}

	private boolean userComesFromEndWorkoutScreen() {
		// Reads FORCE_EDITING from the launching intent, so this value is fixed for the life of
		// the activity.
		return getIntent().getBooleanExtra(FORCE_EDITING, false);
	}

	private void updateActivityTypeView() {
		activityTypeItemView.setVisibility(editingEnabled() ? View.VISIBLE : View.GONE);
		// Assessment workouts keep their activity type: the row is shown but disabled.
		activityTypeItemView.setEnabled(!completedWorkout.isAssessmentWorkout());
		activityTypeItemView.updateData(completedWorkout);
	}

	private boolean editingEnabled() {
		return userComesFromEndWorkoutScreen() || editModeEnabledManually;
	}

	private void updateRatingView() {
		ratingView
				.setData(
						getString(R.string.kRateTitleStr),
						completedWorkout.getUserRating(),
						editingEnabled());
	}

	private void updateCardioHeader(final boolean refresh) {
		if (cardioHeaderView != null) {
			// A view can have only one parent, so the header is removed from the container and
			// from any other parent before it is added again.
			headerContainer.removeAllViews();
			final ViewParent parent = cardioHeaderView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(cardioHeaderView);
			}
			headerContainer.addView(cardioHeaderView);

			// A fresh listener is set on every update. The callbacks always reach the current
			// activity and completedWorkout.
			cardioHeaderView.setHeaderListener(new WorkoutSummaryCardioHeaderView.HeaderListener() {

				@Override
				public void onWorkoutNameChanged(final Intent data) {
					handleCompletedWorkoutDataChange(data);
				}

				@Override
				public void lockOrientation(final boolean flag) {
					HistoryWorkoutSummaryScreen.this.lockScreenOrientation(flag);
				}

				@Override
				public void onInfoClicked() {
					// The map screen opens only once map data has arrived, and it loads the
					// workout by timestamp itself.
					if (mapData != null) {
						final Intent intent = new Intent(HistoryWorkoutSummaryScreen.this, CardioWorkoutMapsActivity.class)
								.putExtra("workout_ts", completedWorkout.getWorkoutTs());
						startActivity(intent);
					}
				}

				@Override
				public void onRunScoreClicked(final RunScoreCalculation calculatedRunScore) {
					final RunScoreIntentFactory runScoreIntentFactory = new RunScoreIntentFactory(calculatedRunScore, completedWorkout);
					final Intent intent = runScoreIntentFactory.getIntentForRunScoreDetailsActivity(HistoryWorkoutSummaryScreen.this);
					LOGGER.info("Run score requested.");
					startActivity(intent);
				}
			});
			// Map points are withheld when the map service cannot run, so the header does not try
			// to draw a map without Play services.
			cardioHeaderView.updateData(completedWorkout, mapServiceAvailable() ? mapData : null,
					editingEnabled(), refresh);
		}
	}

	private void lockScreenOrientation(final boolean flag) {
		// Unlocking restores sensor-based orientation, which lets a later landscape turn open the
		// chart again.
		setRequestedOrientation(flag ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	private void updateSfHeader() {
		// Created lazily and only once. It is added to the container and resumed at once, since
		// onResume has already passed for this activity.
		if (sfHeaderView == null) {
			sfHeaderView = new WorkoutSummarySfHeaderView(headerContainer.getContext());
			headerContainer.removeAllViews();
			headerContainer.addView(sfHeaderView);
			sfHeaderView.onResume();
		}
		sfHeaderView.setHeaderListener(new WorkoutSummarySfHeaderView.HeaderListener() {

			@Override
			public void onWorkoutNameChanged(final Intent data) {
				handleCompletedWorkoutDataChange(data);
			}

			@Override
			public void lockOrientation(final boolean flag) {
				HistoryWorkoutSummaryScreen.this.lockScreenOrientation(flag);
			}

			@Override
			public void onInfoClicked() {
				openSFWorkoutExercisesScreen();
			}
		});
		sfHeaderView.updateData(completedWorkout, editingEnabled());
	}

	private void updateNotesView() {
		String notes = completedWorkout.getUserNote();
		// Empty or null notes are replaced by a placeholder string, which is what the notes view
		// receives.
		if (TextUtils.isEmpty(notes)) {
			notes = getString(R.string.workout_summary_no_notes);
		}
		notesView.setData(getString(R.string.kNotesTitleStr), notes, false, editingEnabled());
		notesView.showEditControl(this, editingEnabled());
	}

	private void updateShoeView(boolean fromOnActivityResult) {
		// Any shoe lookup still running is dropped first, so a late answer for an old shoe cannot
		// overwrite this update.
		removeShoeDisposable();
		shoesView.setOnClickListener(this);
		shoesView.setEnabled(editingEnabled());
		int shoeId;
		final int lastUsedShoesId = localSettingsService.getLastUsedShoesId();
		final int shoeIdFromWorkout = completedWorkout.getShoeId();
		// Shoe choice order: a picker choice wins; after a picker result the workout's id is used;
		// otherwise the workout's id is used, except on the end-workout path with no shoe.
		// Example: workout shoe 0, last used 7, nothing picked gives 7, and 7 is written into the
		// workout.
		if (fromOnActivityResult) {
			shoeId = shoeIdFromWorkout;
		} else if (shoeIdFromWorkout > EMPTY_VALUE || !userComesFromEndWorkoutScreen()) {
			shoeId = shoeIdFromWorkout;
		} else {
			// a freshly finished workout without shoes gets the last used ones
			shoeId = lastUsedShoesId;
		}
		if (shoeIdFromPicking != UNKWNOWN_SHOE_ID) {
			shoeId = shoeIdFromPicking;
		}
		shoesView.showDropDownImage(editingEnabled());
		// Only positive ids are looked up. Zero and negative ids show the "none" label and clear
		// the wrapper's gear when the shoe is dirty.
		if (shoeId > 0) {
			if (!fromOnActivityResult) {
				completedWorkout.setShoeId(shoeId);
			}

			setShoesFromGearDescription(shoeId);
		} else {
			shoesView
			.setData(getString(R.string.shoes),
					getString(R.string.kShoesNoneStr).toUpperCase(), true, editingEnabled());
			if (completedWorkoutUpdateWrapper.isShoeDirty()) {
				completedWorkoutUpdateWrapper.setGearDescription(new GearDescription());
			}
		}
	}

	private void setShoesFromGearDescription(int shoeId) {
		try {
			final GearDescription shoe = gearDescriptionService.findById(shoeId);
			// A local miss for a real id shows "no data" and falls back to a remote lookup. A hit,
			// or id 0, is shown at once.
			if (shoeId > 0 && shoe == null) {
				shoesView
				.setData(getString(R.string.shoes), getString(R.string.workout_summary_no_data),
						true, editingEnabled());
				shoesView.showDropDownImage(editingEnabled());

				disposableShoeObserver = gearProviderService.getSingleShoeObservable(shoeId)
						.subscribe(new ObserverImpl<GearDescription>(
								new Action<GearDescription>() {
									@Override
									public void onNext(final GearDescription shoe) {
										completedWorkoutUpdateWrapper
										.setRestoredWorkout(completedWorkout);
										// A null answer leaves -1, which setShoeData shows as not
										// available, and the workout's shoe id is left unchanged.
										int shoeId = -1;
										GearDescription shoeData;
										if (shoe != null) {
											shoeId = shoe.getShoeId();
											completedWorkout.setShoeId(shoeId);
											// A server answer with shoe id 0 is treated as no
											// shoe, so setShoeData shows the "none" label.
											shoeData = shoeId != 0 ? shoe : null;
										} else {
											shoeData = null;
										}
										setShoeData(shoeData, shoeId);
									}
								}), true);
			} else {
				setShoeData(shoeId == 0 ? null : shoe, shoeId);
			}
		} catch (DataAccessException e) {
			LOGGER.error("Cannot get shoe: ", e);
			shoesView
			.setData(getString(R.string.shoes), getString(R.string.kShoesNoneStr).toUpperCase(),
					true, editingEnabled());
		}
	}

	private void setShoeData(final GearDescription shoeData, int shoeId) {
		// Id 0 shows "none", an unknown shoe shows "not available", and otherwise the shoe's name
		// is shown in upper case.
		if (shoeId == 0) {
			shoesView
			.setData(getString(R.string.shoes), getString(R.string.kShoesNoneStr).toUpperCase(),
					true, editingEnabled());
		} else if (shoeData == null) {
			shoesView
			.setData(
					getString(R.string.shoes),
					getString(R.string.not_available_uppercase).toUpperCase(),
					true, editingEnabled());
		} else {
			shoesView.setData(getString(R.string.shoes), shoeData.getName()
					.toUpperCase(), true, editingEnabled());
		}
		// The wrapper's gear is replaced only when the shoe was changed in this edit, so
		// displaying a shoe does not mark it for the server update.
		if (completedWorkoutUpdateWrapper.isShoeDirty()) {
			completedWorkoutUpdateWrapper.setGearDescription(shoeData);
		}
	}

	private void startShoesPickingIntent() {
		Intent destination = new Intent(this, ShoesPickingActivity.class);
		destination.putExtra("com.lorvidex.micoach.client.ui.track.view.ShoesPickingActivity.ENABLE_GEAR_SELECTION", true);
		destination.putExtra("com.lorvidex.micoach.client.ui.track.view.ShoesPickingActivity.PRESELECTED_GEAR", completedWorkout.getShoeId());
		// Pre-checks the id picked earlier in this screen if there is one, otherwise the workout's
		// current shoe.
		destination.putExtra("com.lorvidex.micoach.client.ui.track.view.ShoesPickingActivity.PRECHECKED_GEAR", shoeIdFromPicking == UNKWNOWN_SHOE_ID ? completedWorkout.getShoeId() : shoeIdFromPicking);
		startActivityForResult(destination, 1001);
	}

	private void saveWorkout(final boolean finished) {
		// A plain save that does not finish, cancel or leave edit mode. Used after each single
		// field edit.
		saveWorkout(finished, false, false);
	}

	private void saveWorkout(final boolean finished, final boolean cancel, final boolean isCancelWorkoutEdit) {
		// Statistics and details caches are flagged or reset on every save, so other screens
		// reload fresh values.
		localSettingsService.setRefreshMeStatisticsOverview(true);
		statsDataProviderService.reset();
		dataProviderService.reset();
		// Notes typed on the end-workout path are taken from the view. In history editing they
		// arrive through onFinishNotesEditing.
		if (notesView != null && forceEditing) {
			completedWorkout.setUserNote(notesView.getUserNote());
		}
		// On finish, the calibration dialog distance is applied. With a stride sensor this happens
		// only if the user typed a distance, so an untouched sensor distance is not recalibrated
		// against itself.
		if (dataView.isCalibrationEnabled() && finished && !cancel) {
			final boolean hasSpeedCell = WorkoutUtils.workoutUseSpeedCellStrideSensor(completedWorkout);
			if (!hasSpeedCell || userEnteredDistance != DEFAULT_DISTANCE_VALUE) {
				setupDistance(dataView.getOriginalDistanceInKm(), true, completedWorkout.getStatistics());
			}
		}
		// A finish stops dual mode and drops every subscription before leaving. In manual edit
		// mode, Done also takes this path while the screen stays open.
		if (finished) {
			stopFSDualMode();
			dispose();
		}

		finishCalled = finished;
		if (!workoutDeleted) {
			// Finishing a manual edit: dirty data goes to the server update, clean data just
			// leaves edit mode, and a cancel saves the restored copy.
			if (editModeEnabledManually && finished) {
				if (completedWorkoutUpdateWrapper.isDataDirty() && !cancel) {
					updateEditWorkout(completedWorkout, completedWorkoutUpdateWrapper.getEditedData());
				} else if (!completedWorkoutUpdateWrapper.isDataDirty() && !cancel) {
					toggleEditMode(false);
				} else {
					restoreAndSaveOldWorkout();
				}
			} else {
				// Otherwise the workout is saved locally. On finish, its shoe becomes the last
				// used shoe, and the workout's distance is passed to updateGearData for that shoe.
				callSave(finished);
				if (finished) {
					localSettingsService.setLastUsedShoesId(completedWorkout.getShoeId());
				}
				if (completedWorkout.getShoeId() != SHOE_ID_NONE && finished) {
					gearsProviderService.updateGearData(completedWorkout.getShoeId(),
							completedWorkout.getStatistics().getTotalDistance(true), false);
				}
			}
		}

		// Non-finishing saves and manual edit commits or cancels stay on this screen. Only a real
		// finish logs the event and navigates away.
		if (!finished || isCancelWorkoutEdit) {
			finishCalled = false;
		} else {
			logWorkoutSaved();
			// Assessment workouts open the assessment popup with the duration in seconds, or -1
			// with no statistics, instead of the normal exit.
			if (completedWorkout != null && completedWorkout
					.isAssessmentWorkout()) {
				final WorkoutStatistics stats = completedWorkout.getStatistics();
				startActivity(
						intentFactory.createAssessmentPopupIntent(getApplicationContext(),
						stats != null ? stats.getTotalWorkoutDurationSecs() : -1L));
				finish();
			} else {
				finishAndOpenHomeScreenIfNeeded(true);
			}
		}
	}

	private void logWorkoutSaved() {
		Hashtable<String, String> params = new Hashtable<>();
		final float calibrationFactor = completedWorkout.getWorkoutDistanceCalibrationFactor();
		// Whole metres after calibration. Example: 5.0 km at factor 1.02 gives round(5100.0) =
		// 5100.
		final int distance = Math.round(completedWorkout.getStatistics().getTotalDistance(true) * calibrationFactor * KM_TO_METER);
		params.put("Activity type of workout", ActivityTypeId.fromInt(completedWorkout.getActivityTypeId()).getTextValue());
		params.put("Duration of workout", Long.toString(completedWorkout.getStatistics().getTotalWorkoutDurationSecs()));
		params.put("Distance of workout", Integer.toString(distance));
		params.put("Avg. heartrate", Integer.toString(completedWorkout.getAvgHeartRate()));
		flurryUtil.logEvent("Workout saved", params);
	}

	private void finishAndOpenHomeScreenIfNeeded(final boolean openHomeScreen) {
		// Activity tracking data is recorded before any navigation, on both the finish and the
		// discard paths.
		saveActivityTrackingData();

		if (userComesFromEndWorkoutScreen()) {
			Intent intent;
			final WorkoutStatistics statistics = completedWorkout.getStatistics();
			// On the end-workout path an error report screen may come first, depending on
			// duration. Otherwise the target is the history list on finish, favourites on a
			// discard started from there, or the home screen. Report errors are cleared only in
			// that last case.
			if (statistics != null
					&& reportErrorService.showErrorScreen(statistics.getTotalWorkoutDurationSecs())) {
				intent = intentFactory.createReportErrorScreen(statistics.getTotalWorkoutDurationSecs(), openHomeScreen);
			} else {
				if (openHomeScreen) {
					intent = intentFactory.createHistoryList(true)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else if (fromFavoriteScreen) {
					intent = new Intent(this, FavoriteWorkoutsActivity.class);
				} else {
					intent = intentFactory.createHomeScreen();
				}
				reportErrorService.clearReportErrors();
			}
			startActivity(intent);
			finish();
		} else {
			// A workout opened from history just returns to the caller.
			finish();
		}
	}

	private void saveActivityTrackingData() {
		// A record is added only for workouts that use the FitSmart sensor, and only when activity
		// tracking is enabled in the profile. A storage failure is logged and does not stop the
		// exit.
		if (WorkoutUtils.workoutUseFitSmartSensor(completedWorkout) && profileService.getUserProfile().isEnableActivityTracking()) {
			try {
				batelliActivityRecordService
						.addNewRecord(createRecordFromCompletedWorkout());
				homeSyncManager.handleDataChanged(HomeSyncType.ActivityTracking);
			} catch (DataAccessException e) {
				LOGGER.debug("Cannot add new record for batelli", e);
			}
		}
	}

	/**
	 * Builds a cumulative record: this workout's calories, steps and distance are added to the
	 * last record's totals. Example: last 1200 m plus a 5.0 km workout gives 6200 m. Heart rate
	 * values are carried over unchanged. Speed is this workout's average. Timestamp is in
	 * seconds. With no earlier record, all bases are 0.
	 */
	private BatelliActivityRecordDataPoint createRecordFromCompletedWorkout()
			throws DataAccessException {
		BatelliActivityRecordDataPoint lastRecord = batelliActivityRecordService
				.getLastRecord();
		WorkoutStatistics stats = completedWorkout.getStatistics();

		BatelliActivityRecordDataPoint newRecord = new BatelliActivityRecordDataPoint();

		newRecord.setTimestamp(timeProvider.now() / MILIS_TO_SECONDS);

		newRecord.setActivityStatus(ActivityStatus.FROM_FIT_SMART);

		int calories = lastRecord != null ? lastRecord.getCalories() : 0;
		newRecord.setCalories(stats.getTotalCaloriesInt() + calories);

		long steps = lastRecord != null ? lastRecord.getSteps() : 0;
		newRecord.setSteps(stats.getTotalSteps() + steps);

		long distance = lastRecord != null ? lastRecord.getDistance() : 0;
		// The cast truncates. Example: 1200 m plus 5.0049 km is 6204.9, which is stored as 6204.
		newRecord.setDistance((long) (distance + stats.getDistance(true)
				* KM_TO_METERS));

		int hr = lastRecord != null ? lastRecord.getHeartRate() : 0;
		newRecord.setHeartRate(hr);

		int hrQuality = lastRecord != null ? lastRecord.getHeartRateQuality() : 0;
		newRecord.setHeartRateQuality(hrQuality);

		newRecord.setSpeed(stats.getAvgSpeed(true));

		return newRecord;
	}

	private void restoreAndSaveOldWorkout() {
		// Saves the snapshot taken at the last edit toggle, pushes it to the details observable so
		// the views revert, and makes it the new restore point.
		final CompletedWorkout workout = completedWorkoutUpdateWrapper
				.getRestoredCompletedWorkout();
		try {
			workoutService.save(workout, false, false);
			completedWorkoutDetailsObservable.updateCompletedWorkout(workout);
			completedWorkoutUpdateWrapper.setRestoredWorkout(workout);
		} catch (DataAccessException e) {
			final String errorMessage = "Can not save workout data.";
			LOGGER.error(errorMessage, e);
			ReportUtil.logHandledException(errorMessage, e);
		}
	}

	private void callSave(final boolean finished) {
		try {
			// A finish stamps the latest time and confirms the save. The same workoutService.save
			// call is also used for non-finishing saves.
			if (finished) {
				completedWorkout.setWorkoutLatestTs(System.currentTimeMillis());
				completedWorkout.setSaveConfirmed(true);
			}
			workoutService.save(completedWorkout, finished, false);
			// After a finish the stats history cache is reset. If the workout came from the
			// batelli wrist sensor, its preferences are flagged for upload.
			if (finished) {
				homeSyncManager.resetCache(HomeSyncType.StatsHistory, false);

				if (DeviceAccessoryHelper.isBatelliWristSensor(completedWorkout.getSdmDeviceAccessory())) {
					batelliSharedPreferencesHelper.setDirtyAndUpload();
				}
			}
		} catch (DataAccessException e) {
			final String errorMessage = "Can not save workout data.";
			LOGGER.error(errorMessage, e);
			ReportUtil.logHandledException(errorMessage, e);
		}
	}

	private void updateShoesForWorkout() {
		// When the shoe changed, updateGearData is called with the workout's distance twice: with
		// the flag true for the old shoe if it was not 0, and with the flag false for the first
		// gear in the edited data.
		if (completedWorkoutUpdateWrapper.isShoeDirty()) {
			int oldShoeId = completedWorkoutUpdateWrapper.getOldShoeId();
			if (oldShoeId != 0) {
				gearsProviderService.updateGearData(oldShoeId,
						completedWorkout.getStatistics().getTotalDistance(true), true);
			}

			if (completedWorkoutUpdateWrapper.getEditedData() != null
					&& completedWorkoutUpdateWrapper.getEditedData().getGears() != null) {
				List<GearDto> gearsData = completedWorkoutUpdateWrapper.getEditedData().getGears();
				if (!gearsData.isEmpty()) {
					gearsProviderService.updateGearData(gearsData.get(0).getShoeId(),
							completedWorkout.getStatistics().getTotalDistance(true), false);
				}
			}
		}
	}

	private void stopFSDualMode() {
		DualModeAppCoachingEventHandler dualModeHandler = coachingContext
				.getDualModeAppCoachingEventHandler();
		// Dual mode is exited only while its handler exists and is connected.
		if (dualModeHandler != null && dualModeHandler.isConnected()) {
			dualModeHandler.handleExitDualModeEvent();
		}
	}

	private void discardWorkout() {
		stopFSDualMode();
		// The deleted result is set before clearing, so the caller is told even if the local
		// removal fails and is only logged.
		setResultWorkoutDeleted();

		try {
			workoutService.clear(completedWorkout);
		} catch (DataAccessException e) {
			final String errorMessage = "Could not remove workout.";
			LOGGER.error(errorMessage, e);
			ReportUtil.logHandledException(errorMessage, e);
		}

		// Passing false sends a freshly finished workout to favourites or home instead of the
		// history list.
		finishAndOpenHomeScreenIfNeeded(false);
	}

	private void setResultWorkoutDeleted() {
		final Intent intent = new Intent();
		intent.putExtra(EXTRA_DELETED_WORKOUT_TS, completedWorkout.getWorkoutTs());
		intent.putExtra(EXTRA_DELETED_WORKOUT_ID, completedWorkoutId);
		setResult(DELETE_WORKOUT_FLAG, intent);
	}

	private void cancelEditWorkout() {
		// An edit that was already written locally is reverted by saving the restored copy. On the
		// end-workout path only the in-memory reference is reverted.
		if (!userComesFromEndWorkoutScreen() && completedWorkoutUpdateWrapper.isDataDirty()) {
			saveWorkout(true, true, true);
		}
		// The picker choice is dropped too, so the shoe row shows the restored workout's shoe.
		completedWorkout = completedWorkoutUpdateWrapper.getRestoredCompletedWorkout();
		shoeIdFromPicking = UNKWNOWN_SHOE_ID;
		toggleEditMode(false);
	}

	private void deleteWorkout() {
		final Intent intent = WorkoutHelper.createDeleteWorkoutIntent(this);
		// Deletion runs only after the confirmation dialog returns RESULT_OK under DELETE_WORKOUT.
		startActivityForResult(intent, DELETE_WORKOUT);
	}

	private void setupScreen() {
		// Does nothing until a workout is set. In onCreateEx that is before any cached copy is
		// applied.
		if (completedWorkout != null) {
			if (isScreenLandscape()) {
				startChartIntent();
			}

			final ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}
	}

	private void openSFWorkoutExercisesScreen() {
		final Intent intent = new Intent(this, SFWorkoutExercisesScreen.class);
		intent.putExtra("workout_ts", completedWorkout.getWorkoutTs());
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.workout_history_details, menu);
		shareMenuItem = menu.findItem(R.id.workout_history_share);
		// The share item is shown only when the workout and its details payload are both loaded,
		// as at the time the menu is created.
		updateShareLayout();
		return true;
	}

	private void updateShareLayout() {
		shareMenuItem.setVisible(completedWorkout != null && data != null);
	}

	private void makeShareLinkPost() {
		if (completedWorkout != null) {
			// Passes the details payload along with the workout. It may still be null if the share
			// item was used before data arrived.
			startActivity(ImprovedSharingActivity.createWorkoutShareIntent(completedWorkout,
					data, this, localSettingsService, false));
		}
	}

	@Override
	public void onRefresh() {
		if (completedWorkout != null) {
			// The shoe id is snapshotted before reloading, so setData can tell whether the server
			// cleared it.
			shoeIdOfCompletedWorkout = completedWorkout.getShoeId();
		}
		// A workout still waiting for upload is synced first. Otherwise the server copy is loaded
		// directly.
		if (completedWorkout != null && completedWorkout.isPending()) {
			runWorkoutUploadAndLoadData();
		} else {
			loadData(true);
		}
	}

	private void runWorkoutUploadAndLoadData() {

		setLoadingNotification(true);

		syncErrorWasThrown = false;

		// The in-progress flag is cleared and saved before syncAll. A save failure is logged and
		// the sync still runs.
		completedWorkout.setWorkoutUploadInProgress(false);

		try {
			completedWorkoutService.save(completedWorkout);
		} catch (DataAccessException e) {
			LOGGER.error("Error saving the workout.", e);
		}

		workoutService.syncAll(new SyncCompletedCallback() {

			@Override
			public void done() {
				// Data is reloaded only after a sync with no error. After an error the spinner is
				// stopped and the local copy stays.
				if (!syncErrorWasThrown) {
					loadData(true);
				}
			}

			@Override
			public void onError(final int errorMessage, final Throwable e) {
				setLoadingNotification(false);
				swipeRefreshLayout.setRefreshing(false);
				if (!syncErrorWasThrown) {
					showErrorNotification(
							OnErrorMessageMapper.getOnErrorString(getApplicationContext(),
									getString(R.string.network_error_alert_message),
									getString(R.string.kErrStrCantUpload),
									e));

					syncErrorWasThrown = true;
				}
			}
		});
	}

	private void loadData(final boolean isManualRefresh) {
		// All earlier subscriptions, including the shoe and delete ones, are dropped before
		// subscribing again, so a refresh never leaves two live observers.
		dispose();
		disposableActivityObserver = completedWorkoutDetailsObservable
				.getActivity()
				.subscribe(new ObserverImpl<Boolean>(new Action<Boolean>() {

					@Override
					public void onNext(final Boolean activity) {
						// Forced progress is used only while no workout is shown yet. With cached
						// data, loading shows just the header indicator.
						showLoading(activity, completedWorkout == null);
					}
				}));

		initDataObserver(isManualRefresh);
		// When offline, only the local provider is used. A manual refresh then reports the network
		// error, while the initial load stays silent.
		if (networkStatusService.isOnline(getBaseContext())) {
			disposableObserver = completedWorkoutDetailsObservable.subscribe(dataObserver,
					isManualRefresh);
		} else {
			disposableObserver = completedWorkoutDetailsObservable
					.subscribeFromLocalProvider(dataObserver);
			if (isManualRefresh) {
				showErrorNotification(
						getString(R.string.network_error_alert_message));
			}
		}

	}

	private void initDataObserver(final boolean isManualRefresh) {
		// Built once. The three actions handle data, completion and error.
		if (dataObserver == null) {
			dataObserver = new ObserverImpl<CompletedWorkoutDetailsData>(null,
					new Action<CompletedWorkoutDetailsData>() {

						@Override
						public void onNext(final CompletedWorkoutDetailsData data,
								final boolean isFromServer) {
							if (data == null) {
								LOGGER.error("Error getting the workout.");
							} else {
								// Server data marks the screen as changed for the caller and
								// updates the shared observable, so other subscribers see the
								// fresh workout.
								if (isFromServer) {
									anyEditChangeWasMade = true;
									final CompletedWorkout completedWorkout = data.getCompletedWorkout();
									if (completedWorkout != null) {
										completedWorkoutDetailsObservable.updateCompletedWorkout(completedWorkout);
									}
								}

								setData(data, isManualRefresh);
							}
						}
					}, new Action<CompletedWorkoutDetailsData>() {

						@Override
						public void onCompleted() {
							// A completed stream, with no more workout, closes the screen.
							HistoryWorkoutSummaryScreen.this.onBackPressed();
						}
					}, new Action<CompletedWorkoutDetailsData>() {

						@Override
						public void onError(final int errorResId, final Throwable throwable) {
							showErrorNotification(
									OnErrorMessageMapper
											.getOnErrorString(
													getApplicationContext(),
													getString(R.string.network_error_alert_message),
													getString(R.string.activity_tracker_messages_cant_sync_with_micoach_try_again),
													throwable));
							LOGGER.error("Error getting the workout.", throwable);
						}
					});
		}
	}

	private void setData(final CompletedWorkoutDetailsData data, final boolean isManualRefresh) {
		// Stored before the null check, so the field may hold null when the exception is thrown.
		// The observer itself only calls this with non-null data.
		this.data = data;
		if (data == null) {
			throw new IllegalStateException("CompletedWorkoutDetailsData should not be null.");
		}

		if (!finishCalled) {
			mapData = data.getMapData();
			CompletedWorkout workout = data.getCompletedWorkout();
			if (workout != null) {
				final int tmpShoeId = workout.getShoeId();
				// When the server cleared a shoe that was set at refresh time, the gear list is
				// reloaded.
				if (tmpShoeId != shoeIdOfCompletedWorkout && tmpShoeId == SHOE_ID_NONE) {
					reloadShoes();
				}
			}
			setWorkout(workout);
		}
	}

	private void reloadShoes() {
		// Subscribes with an observer that has no actions, only to trigger the paged gear load.
		// The returned subscription is not kept.
		gearsProviderService.subscribePaged(new ObserverImpl<GearsPagedData>(null) {
		}, true, false);
	}

	@Override
	protected void onPause() {
		isPaused = true;
		// Pause is forwarded to whichever headers exist, so their map or media views pause with
		// the activity.
		if (cardioHeaderView != null) {
			cardioHeaderView.onPause();
		}
		if (sfHeaderView != null) {
			sfHeaderView.onPause();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		// Resets forceEditing from the intent, which replaces the value restored from the saved
		// state.
		forceEditing = userComesFromEndWorkoutScreen();
		setActionBar();

		if (cardioHeaderView != null) {
			// Play services are checked only once a cardio header exists, since only that header
			// shows a map.
			checkGooglePlayServiceAvailability();
			cardioHeaderView.onResume();
		}

		if (sfHeaderView != null) {
			sfHeaderView.onResume();
		}
	}

	private void checkGooglePlayServiceAvailability() {
		// Checked once per screen, including after recreation through the saved flag. A failure
		// status is passed to the error handler, which may show a resolution dialog.
		if (mapServiceType == MapServiceType.Google && !playServicesChecked) {
			playServicesChecked = true;

			final int statusCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this);
			if (statusCode != ConnectionResult.SUCCESS) {
				LOGGER.error("checkGooglePlayServiceAvailability statuscode: " + statusCode);
				playServicesErrorHandler.handle(this, statusCode, false);
			}
		}
	}

	private boolean mapServiceAvailable() {
		// Other map providers are assumed available. Only the Google map type depends on Play
		// services.
		boolean serviceAvailable = true;
		if (mapServiceType == MapServiceType.Google) {
			serviceAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
		}
		return serviceAvailable;
	}

	@Override
	public void onRatingSet(final int rating) {
		completedWorkoutUpdateWrapper.setRating(rating);
		completedWorkout.setUserRating(rating);
		updateRatingView();
		saveWorkout(false);
	}

	@Override
	public void onClick(final View v) {
		int id = v.getId();
		switch (id) {
		case R.id.workout_summary_shoes:
			startShoesPickingIntent();
			break;
		case R.id.workout_summary_delete_button:
			showConfirmDiscardWorkoutScreen(true);
			break;
		case R.id.workout_summary_done_btn:
			// In manual edit mode Done finishes the edit but keeps the screen open, because
			// isCancelWorkoutEdit is true. On the end-workout path Done saves and leaves.
			if (editModeEnabledManually) {
				saveWorkout(true, false, true);
			} else {
				saveWorkout(true);
			}
			break;
		case R.id.workout_summary_discard_btn:
			showConfirmDiscardWorkoutScreen(false);
			break;
		default:
			break;
		}
	}

	private void showConfirmDiscardWorkoutScreen(boolean isDelete) {
		// Delete always asks for confirmation. Discard cancels at once in manual edit mode and
		// asks for confirmation on the end-workout path.
		if (isDelete) {
			deleteWorkout();
		} else if (editModeEnabledManually) {
			cancelEditWorkout();
		} else {
			showDiscardDialog();
		}
	}

	private void showDiscardDialog() {
		// OK returns RESULT_OK under DISCARD_WORKOUT, which runs discardWorkout.
		startActivityForResult(
				intentFactory.createPopUpDialogIntent(R.string.kOKCmndStr, R.string.kCancelStr,
						R.string.kDiscardWorkoutAlertMsgStr,
						0), DISCARD_WORKOUT);
	}

	@Override
	public void onFinishNotesEditing(final String notes) {

		// Same pattern as the rating: the wrapper and the local workout are both updated, then
		// saved and redrawn.
		completedWorkoutUpdateWrapper.setUserNotes(notes);
		completedWorkout.setUserNote(notes);
		saveWorkout(false);
		updateNotesView();
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		// While progress is shown, touches go straight to the normal dispatch.
		boolean consumed = false;
		if (isProgressShown()) {
			consumed = super.dispatchTouchEvent(ev);
		} else {
			// the header and notes views always see the event; the rest only until one consumes it
			boolean filled =
					(cardioHeaderView != null && cardioHeaderView.handleTouch(ev));
			// The compound or-assignment evaluates every operand, so both headers and the notes
			// view see each event even after one has consumed it.
			filled |= (sfHeaderView != null && sfHeaderView.handleTouch(ev));
			filled |= (notesView != null && notesView.handleEditTouch(ev));
			consumed = filled || dataView.handleDispatchTouchEvent(ev)
					|| checkNotesViewOutsideClick(ev) || super.dispatchTouchEvent(ev);
		}
		return consumed;
	}

	private boolean checkNotesViewOutsideClick(final MotionEvent ev) {
		// Calls handleEditTouch a second time for the same event, and only on the end-workout
		// path.
		return notesView != null && (forceEditing && (notesView.handleEditTouch(ev)));
	}

	@Override
	public void onActivityTypeChange(final ActivityType activityType) {
		// Ignored until a workout is loaded. The new type is then saved and every view is redrawn.
		if (completedWorkout != null) {
			completedWorkoutUpdateWrapper.setActivityTypeId(activityType.getActivityTypeId());
			completedWorkout.setActivityTypeId(activityType.getActivityTypeId());
			saveWorkout(false);
			updateWorkoutViews();
		}
	}

	private void updateEditWorkout(final CompletedWorkout completedWorkout,
			final UpdateWorkoutData updateWorkoutData) {
		if (completedWorkout != null) {
			// An uploaded workout needs a server update, shown with forced progress. A local-only
			// one is committed at once and pushed to the observable.
			if (completedWorkout.isUploaded()) {
				showLoading(true, true);
				final UpdateCompletedWorkoutTask updateCompletedWorkoutTask = new UpdateCompletedWorkoutTask(
						this, getHandlerUpdateCompletedWorkoutTask(),
						completedWorkout.getCompletedWorkoutId());
				updateCompletedWorkoutTask.setUpdatedData(updateWorkoutData);
				updateCompletedWorkoutTask.execute();
			} else {
				anyEditChangeWasMade = true;
				updateShoesForWorkout();
				toggleEditMode(false);
				completedWorkoutDetailsObservable.updateCompletedWorkout(completedWorkout);
			}
			// A changed activity type marks the stats history as changed. An update sent to the
			// server is marked before the server answers.
			if (completedWorkoutUpdateWrapper.getOldActivityType() != null
					&& completedWorkoutUpdateWrapper.getOldActivityType().intValue() != completedWorkout
							.getActivityTypeId()) {
				homeSyncManager.handleDataChanged(HomeSyncType.StatsHistory);
			}
		}
	}

	private SimpleServerCommStatusHandler getHandlerUpdateCompletedWorkoutTask() {
		return new SimpleServerCommStatusHandler() {

			@Override
			public void onError(final int errorMessage, final Throwable throwable) {
				// The failed update stays in edit mode with the user's changes, so the user can
				// retry or cancel.
				showLoading(false, false);
				showErrorNotification(
						OnErrorMessageMapper
								.getOnErrorString(
										getApplicationContext(),
										getString(R.string.network_error_alert_message),
										getString(R.string.activity_tracker_messages_cant_sync_with_micoach_try_again),
										throwable
										));
			}

			@Override
			public <T extends ServerCommunicationTaskResult> void onSucess(final T task) {
				updateShoesForWorkout();
				completedWorkoutUpdateWrapper.setRestoredWorkout(completedWorkout);
				// Both the observable for this workout and the one keyed -1/-1 are updated.
				// Screens that show the latest workout then see the edit too.
				CompletedWorkoutDetailsObservable observableForCompletedWorkout = dataProviderService
						.getObservableForCompletedWorkout(completedWorkout.getWorkoutTs(),
								completedWorkout.getCompletedWorkoutId());
				observableForCompletedWorkout.updateCompletedWorkout(completedWorkout);

				CompletedWorkoutDetailsObservable observableForLatestWorkout = dataProviderService
						.getObservableForCompletedWorkout(-1L,
								-1);
				observableForLatestWorkout.updateCompletedWorkout(completedWorkout);

				toggleEditMode(false);
				anyEditChangeWasMade = true;
				showLoading(false, false);

				// Reloads from the server, so the screen shows the stored result of the update.
				loadData(true);
			}
		};
	}

	private void deleteCurrentWorkout() {
		if (completedWorkout != null) {
			// Planned workouts mark plans data as changed, and cardio planned ones also flag the
			// workout list. Other workouts mark the stats history.
			if (completedWorkout.isPlannedWorkout()) {
				homeSyncManager.handleDataChanged(HomeSyncType.PlansData);

				if (completedWorkout.isCardioPlannedWorkout()) {
					batelliSharedPreferencesHelper.setWorkoutListChanged();
				}
			} else {
				homeSyncManager.handleDataChanged(HomeSyncType.StatsHistory);
			}

			// Any earlier deletion subscription is dropped, so repeated confirmations do not stack
			// observers.
			removeDeleteDisposable();
			CompletedWorkoutDeleteObservable obs = deleteProviderService.createObserver(
					completedWorkout.getWorkoutTs(),
					completedWorkout.getCompletedWorkoutId());

			disposableDeleteActivityObserver = obs.getActivity().subscribe(
					new ObserverImpl<Boolean>(new Action<Boolean>() {

						@Override
						public void onNext(final Boolean activity) {
							showLoading(activity, true);
						}
					}));

			disposableDeleteObserver = obs.subscribe(new Action<Void>() {

				@Override
				public void onCompleted() {
					// Set before dispose and finish, so a save still in progress skips writing the
					// deleted workout back.
					workoutDeleted = true;
					HistoryWorkoutSummaryScreen.this.dispose();
					setResultWorkoutDeleted();
					finish();
				}

				@Override
				public void onError(final int errorResId, final Throwable throwable) {
					// On failure the screen stays open with its data, and only the notification
					// reports the error.
					showErrorNotification(
							OnErrorMessageMapper
									.getOnErrorString(
											getApplicationContext(),
											getString(R.string.network_error_alert_message),
											getString(R.string.general_error_message),
											throwable));
					LOGGER.error("Error deleting the workout.", throwable);
				}
			});
		}
	}

	@Override
	public void onPreExecute() {
		// The orientation is locked during recalculation, so a landscape turn cannot open the
		// chart or recreate the screen mid-task.
		lockOrientation(true);
		showProgress(true);
	}

	@Override
	public void onResult(final CompletedWorkout completedWorkout) {
		// The recalculated workout replaces the current one. The cardio header is refreshed with
		// the refresh flag, and the cached payload is updated so sharing uses the new values.
		this.completedWorkout = completedWorkout;
		if (!isSfWorkout) {
			updateCardioHeader(true);
		}
		if (data != null) {
			data.setCompletedWorkout(completedWorkout);
		}
		dataView.updateData(completedWorkout, isSfWorkout, this, userComesFromEndWorkoutScreen(),
				data != null && data.isSpeedWorkout());
		lockOrientation(false);
		showProgress(false);

	}

	@Override
	public void onError(final String errorId, final Throwable exception) {
		// A failed recalculation leaves the previous values shown and only removes the progress
		// and the orientation lock.
		showProgress(false);
		lockOrientation(false);
	}

	@Override
	protected String getScreenFlurryId() {
		return "Workout Details";
	}

}
