/*
 * Shows one completed workout as a list of summary items and lets the user edit, save, share or
 * delete it, either straight after recording (post-workout mode) or from history. onCreateEx finds
 * the workout and addItems builds the items. The items share a WorkoutSummaryDataWrapper and
 * several ObservableMutableObject values, which they and this activity read and write. loadDetails
 * then subscribes to a details observable that may replace the workout with a server copy. Saving
 * goes through switchEditMode, calibrateAccessory and saveWorkout, deleting through a confirmation
 * popup and reallyDeleteWorkout, and every subscription is kept in a Disposable field and released
 * by dispose.
 */
package com.lorvidex.micoach.client.ui.summary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.batelli.calibration.BatelliCalibrationService;
import com.lorvidex.micoach.client.coaching.batelli.events.DualModeAppCoachingEventHandler;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObservableMutableObject;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.service.SyncCompletedCallback;
import com.lorvidex.micoach.client.service.SyncWorkoutService;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationHelper;
import com.lorvidex.micoach.client.service.coaching.error.ReportErrorService;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDeleteObservable;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDeleteProviderService;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsObservable;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutHistoryProviderService;
import com.lorvidex.micoach.client.service.data.GearsProviderService;
import com.lorvidex.micoach.client.service.data.gears.SingleGearProviderService;
import com.lorvidex.micoach.client.service.metric.MetricOrderService;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorContainerType;
import com.lorvidex.micoach.client.service.scheduler.newsletter.NewsletterHelper;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreService;
import com.lorvidex.micoach.client.sso.utils.UserProfileConstants;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.share.ImprovedSharingActivity;
import com.lorvidex.micoach.client.ui.summary.items.CompleteYourProfileNotificationItem;
import com.lorvidex.micoach.client.ui.summary.items.WorkoutSummaryActionItem;
import com.lorvidex.micoach.client.ui.summary.items.WorkoutSummaryCalibrateSwitchItem;
import com.lorvidex.micoach.client.ui.summary.items.WorkoutSummaryHeaderItem;
import com.lorvidex.micoach.client.ui.summary.items.WorkoutSummaryInfoItem;
import com.lorvidex.micoach.client.ui.summary.items.WorkoutSummaryMapsItem;
import com.lorvidex.micoach.client.ui.summary.items.WorkoutSummaryMetricsItem;
import com.lorvidex.micoach.client.ui.summary.items.WorkoutSummaryNotesItem;
import com.lorvidex.micoach.client.ui.summary.items.WorkoutSummaryRateItem;
import com.lorvidex.micoach.client.ui.summary.items.WorkoutSummaryRunScoreItem;
import com.lorvidex.micoach.client.ui.summary.items.WorkoutSummarySfItem;
import com.lorvidex.micoach.client.ui.summary.items.WorkoutSummaryShareWorkoutsOnSaveSwitchItem;
import com.lorvidex.micoach.client.ui.summary.items.WorkoutSummaryShoesItem;
import com.lorvidex.micoach.client.ui.track.GpsDistanceChangedEditDataPointsTask;
import com.lorvidex.micoach.client.ui.track.RecalculateCaloriesAndRunScoreTask;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.marketing.GearDescriptionService;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.ui.components.AccentSwipeRefreshLayout;
import com.lorvidex.micoach.ui.home.me.profile.ActionItemType;
import com.lorvidex.micoach.ui.home.sync.HomeSyncManager;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationManager;
import com.lorvidex.micoach.ui.notifications.AdidasNotificationType;
import com.lorvidex.micoach.ui.profile.CompleteYourProfilePopup;
import com.lorvidex.micoach.ui.recyclerview.CustomRecyclerItemAnimator;
import com.lorvidex.micoach.ui.recyclerview.RecyclerItemRebindProvider;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * Acts in four callback roles. onRefresh handles pull-to-refresh. onPreExecute, onResult and
 * onError with a description take the recalculation task's events. rebind handles item refresh
 * requests. done and the alert-id onError handle save completion when saveWorkout passes this
 * activity as the callback.
 */
public class WorkoutSummaryActivity extends AdidasToolbarActivity implements SwipeRefreshLayout.OnRefreshListener,
        RecalculateCaloriesAndRunScoreTask.OnRecalculateTaskEvent, RecyclerItemRebindProvider, SyncCompletedCallback {

    /**
     * Extra holding the deleted workout's timestamp; setResultWorkoutDeleted puts it next to the
     * completed-workout id extra below.
     */
    public static final String EXTRA_DELETED_WORKOUT_TS = "com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity.EXTRA_DELETED_WORKOUT_TS";

    public static final String EXTRA_DELETED_WORKOUT_ID =
            "com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity.EXTRA_DELETED_WORKOUT_ID";

    /**
     * Boolean intent extra. When true, the workout comes from the coaching context's current
     * recording and the screen opens already in edit mode.
     */
    public static final String POST_WORKOUT = "com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity.POST_WORKOUT";

    /**
     * Result code paired with the two deleted-workout extras in setResultWorkoutDeleted.
     */
    public static final int DELETE_WORKOUT_FLAG = 10122;

    /**
     * Result code set when the complete-your-profile popup reports a change, and again on a normal
     * back press while userProfileChanged is true.
     */
    public static final int RESULT_PROFILE_CHANGED = 1234;

    /**
     * Result code set by saveWorkout on every save attempt, before the storage call that may still
     * fail.
     */
    public static final int RESULT_ITEM_CHANGED = 102;

    /**
     * Tolerance in km for calibrateAccessory. A measured 5.0 against an entered 5.0005 counts as
     * unchanged, while 5.0 against 5.002 counts as changed.
     */
    public static final float FLOAT_NUMBER_IS_DIFFERENT = 0.001f;

    /**
     * Bundle key under which onSaveInstanceState stores dataWrapper and onCreateEx reads it back.
     */
    public static final String DATA_WRAPPER_KEY =
            "com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity.DATA_WRAPPER_KEY";

    /**
     * Starting value of errorMessageNotificationId, before any error notification has been shown.
     */
    private static final int NO_NOTIFICATION_ID = -1;

    /**
     * This and the delete request code are handled by onActivityResult; any other request code is
     * forwarded to the adapter.
     */
    private static final int REQUEST_CODE_COMPLETE_PROFILE = 42343;

    private static final int REQUEST_CODE_DELETE_WORKOUT = 9875;

    /**
     * Marker for no entered distance in calibrateAccessory. It keeps the value out of the miles
     * conversion and forces isDistanceDifferent to false.
     */
    private static final float NOT_DEFINED_VALUE = -1.0f;

    private static Logger LOGGER = LoggerFactory.getLogger(WorkoutSummaryActivity.class);

    @InjectView(R.id.recycler_view_refresh_layout)
    private AccentSwipeRefreshLayout recyclerViewRefreshLayout;

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    @Inject
    private CompletedWorkoutHistoryProviderService historyProviderService;

    @Inject
    private CompletedWorkoutDetailsProviderService detailsProviderService;

    @Inject
    private CompletedWorkoutDeleteProviderService deleteProviderService;

    @Inject
    private GearsProviderService gearsProviderService;

    @Inject
    private GearDescriptionService gearDescriptionService;

    @Inject
    private SyncWorkoutService syncWorkoutService;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private AdidasNotificationManager adidasNotificationManager;

    @Inject
    private CoachingContext coachingContext;

    @Inject
    private StrideSensorCalibrationHelper strideSensorCalibrationHelper;

    @Inject
    private BatelliCalibrationService batelliCalibrationService;

    @Inject
    private NetworkStatusService networkStatusService;

    @Inject
    private NewsletterHelper newsletterHelper;

    @Inject
    private RunScoreService runScoreService;

    @Inject
    private TimeProvider timeProvider;

    @Inject
    private SingleGearProviderService singleGearProviderService;

    @Inject
    private WorkoutDataFactory workoutDataFactory;

    @Inject
    private BatelliActivityRecordService batelliActivityRecordService;

    @Inject
    private GlobalSettingsService globalSettingsService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private MetricOrderService metricOrderService;

    @Inject
    private MapService mapService;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    @Inject
    private HomeSyncManager homeSyncManager;

    @Inject
    private SensorDatabase sensorDatabase;

    @Inject
    private ReportErrorService reportErrorService;

    /**
     * Set once in onCreateEx, otherwise the screen finishes. It is replaced by server details in
     * loadDetails and by the recalculated workout in onResult.
     */
    private CompletedWorkout workout;

    /**
     * Null until the first details emission. onCreateOptionsMenu shows the share/delete and
     * edit/save items only once this is set, and both sharing intents read it.
     */
    private CompletedWorkoutDetailsData workoutDetails;

    private WorkoutSummaryRecyclerViewAdapter adapter;

    /**
     * Pairs of subscriptions: result and busy state for the delete flow, data and busy state for
     * the details flow. removeDeleteDisposable and removeDetailsDisposable each release one pair;
     * dispose releases all four.
     */
    private Disposable deleteDisposable;

    private Disposable detailsDisposable;

    /**
     * Created once in onCreateEx from the workout's timestamp and id. loadDetails resubscribes to
     * it on every load and feeds server copies back through updateCompletedWorkout.
     */
    private CompletedWorkoutDetailsObservable detailsObservable;

    private Disposable deleteActivityDisposable;

    private Disposable detailsActivityDisposable;

    /**
     * Set when the profile popup reports a change, so a later normal back press still returns
     * RESULT_PROFILE_CHANGED.
     */
    private boolean userProfileChanged = false;

    /**
     * Id of the error notification last shown by showErrorNotification, which removes it before
     * showing the next one.
     */
    private int errorMessageNotificationId = NO_NOTIFICATION_ID;

    private boolean postWorkout;

    /**
     * Whether the latest details came from the server; passed to the adapter on every busy-state
     * change.
     */
    private boolean isDataFromServer = false;

    /**
     * Changed only by switchEditMode. It is true from the start of a post-workout screen, because
     * onCreateEx switches once.
     */
    private boolean editModeEnabled = false;

    private CompleteYourProfileNotificationItem completeYourProfileNotificationItem;

    /**
     * Shared by every item and saved across recreation. onCreateEx may swap it for the restored
     * copy before addItems hands it out.
     */
    private WorkoutSummaryDataWrapper dataWrapper = new WorkoutSummaryDataWrapper();

    /**
     * Read from the distance-unit setting before the items are built. It chooses the miles-to-km
     * conversion and the calibration prompt string.
     */
    private boolean isDistanceMetric;

    private MenuItem shareDeleteMenuItem;

    private MenuItem editSaveMenuItem;

    /**
     * Latest recalculation task; updateCaloriesAndRunScore cancels it if it is running before
     * starting a new one.
     */
    private RecalculateCaloriesAndRunScoreTask updateCaloriesTask;

    /**
     * Starts true; addItems overwrites it from settings for post-workout, non-assessment workouts.
     * saveWorkout reads it to decide whether sharing follows the save.
     */
    private ObservableMutableObject<Boolean> shareWorkoutOnSave = new ObservableMutableObject<Boolean>(true);

    /**
     * Toggled through the calibration switch item. calibrateAccessory reads it and passes it as
     * the flag to every calibration call.
     */
    private ObservableMutableObject<Boolean> calibrateDevice = new ObservableMutableObject<Boolean>(false);

    /**
     * Shared by the run score item, the metrics item and the calibration switch items.
     */
    private ObservableMutableObject<Boolean> onDistanceFocusChanged = new ObservableMutableObject<Boolean>(false);

    /**
     * Shared by the maps item and the run score item.
     */
    private ObservableMutableObject<Boolean> mapVisible = new ObservableMutableObject<Boolean>(true);

    /**
     * Starts null; shared by the info, metrics and rate items.
     */
    private ObservableMutableObject<Integer> activityTypeIdChanged = new ObservableMutableObject<Integer>(null);

    /**
     * Kept so that updateRunScore and updateCalories can refresh just these rows after a
     * recalculation. runScoreItem stays null for SF workouts.
     */
    private WorkoutSummaryRunScoreItem runScoreItem;

    private WorkoutSummaryMetricsItem workoutSummaryMetricItem;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {

        setTitle(R.string.kSummaryScreenTitle);

        adapter = new WorkoutSummaryRecyclerViewAdapter();

        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        recyclerView.setItemAnimator(new CustomRecyclerItemAnimator());

        recyclerViewRefreshLayout.setOnRefreshListener(this);

        Intent intent = getIntent();
        // A missing extra gives -1. In post-workout mode the timestamp is not used for the lookup,
        // but it still goes into the details observable below.
        long workoutTS = intent.getLongExtra("workout_ts", -1);
        postWorkout = intent.getBooleanExtra(POST_WORKOUT, false);

        // Post-workout mode shows the recording just finished; otherwise the history provider is
        // searched by timestamp.
        if (postWorkout) {
            workout = coachingContext.getCurrentRecordingStore();
        }
        else {
            workout = historyProviderService.findItem(workoutTS);
        }

        // Either lookup may return null, and then the latest stored workout is used. A storage
        // failure is only logged, so the null check below handles it.
        if (workout == null) {
            try {
                workout = completedWorkoutService.getLatestWorkout();
            }
            catch (DataAccessException e) {
                LOGGER.error("Error fetching the latest workout from DB.", e);
            }
        }

        // With no workout at all, the screen closes before any item, menu or subscription exists.
        if (workout == null) {
            finish();
            return;
        }

        isDistanceMetric = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;

        // Measured distance in km, taken before any edit; calibrateAccessory compares the entered
        // distance with it. A restored wrapper below replaces it with the value that wrapper
        // saved.
        dataWrapper.setPreviousDistanceInKm(workout.getStatistics().getDistance(true));

        // A recreated screen takes back its saved wrapper before the items are given it.
        if (savedInstanceState != null) {
            dataWrapper = savedInstanceState.getParcelable(DATA_WRAPPER_KEY);
        }

        // Needs the workout, isDistanceMetric and the final dataWrapper, so it runs only after all
        // three are settled.
        addItems();

        // Must exist before loadDetails, which subscribes to it.
        detailsObservable =
                detailsProviderService.getObservableForCompletedWorkout(workoutTS, getWorkoutId(workout));

        // Not forced: when offline it reads local data without the network error that a forced
        // refresh would show.
        loadDetails(false);

        if (postWorkout) {
            hideToolBarHomeButton();
            // The screen starts in edit mode. The back arrow is hidden because onBackPressed
            // ignores back presses while a post-workout summary is being edited.
            switchEditMode(WorkoutSummaryItemAction.POST_WORKOUT);
        }

        // Lifecycle event: create.
        adapter.notifyLifecycleEvent(LifecycleEvent.ON_CREATE, savedInstanceState);

        // after save workout
        if (postWorkout) {
            // If show complete your profile
            boolean userChooseNotToSeeCompleteYourProfileDialog =
                    localSettingsService.didUserChooseNotToSeeTheCompleteProfilePopUp();

            boolean shouldShowCompleteYourProfile = !userChooseNotToSeeCompleteYourProfileDialog;

            if (shouldShowCompleteYourProfile) {
                // This call only checks the profile. Its answer decides whether the popup opens
                // with a discard button; addItems already used the same check to add the reminder
                // row.
                boolean showCompleteYourProfile = addCompleteYourProfileItem();

                if (showCompleteYourProfile) {
                    showCompleteYourProfilePopup(true);
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.refreshable_recycler_view;
    }

    /**
     * Clears the adapter and adds rows in a fixed order: info, then either the SF item or maps
     * plus run score, then metrics. After those come the optional profile reminder, the
     * post-workout calibration rows and the analyse header with its action rows. Rating, shoes and
     * notes follow, and post-workout non-assessment workouts end with the share-on-save switch.
     */
    private void addItems() {

        adapter.clear();

        adapter.add(new WorkoutSummaryInfoItem(workout, dataWrapper, languageCodeProvider,
                activityTypeIdChanged));

        // SF workouts get a single SF item instead of the maps and run score items, which is why
        // runScoreItem can stay null.
        if (workout.isSfWorkout()) {

            adapter.add(new WorkoutSummarySfItem(workout, dataWrapper));

        }
        else {
            adapter.add(new WorkoutSummaryMapsItem(workout, dataWrapper, mapService, adapter, mapVisible));

            runScoreItem = new WorkoutSummaryRunScoreItem(this, this, runScoreService, workout, dataWrapper,
                    postWorkout, isDistanceMetric, intentFactory, onDistanceFocusChanged, mapVisible);
            adapter.add(runScoreItem);
        }

        adapter.add(workoutSummaryMetricItem = new WorkoutSummaryMetricsItem(workout, dataWrapper,
                calibrateDevice, localSettingsService, globalSettingsService, metricOrderService, postWorkout,
                onDistanceFocusChanged, activityTypeIdChanged));

        // The reminder row is added only when the profile check holds. It is kept in a field so
        // that removeCompleteYourProfileItem can take it out later.
        if (addCompleteYourProfileItem()) {
            adapter.add(completeYourProfileNotificationItem =
                    new CompleteYourProfileNotificationItem(onCompleteYourProfileItemClickListener));
        }

        addCalibrateOptions();

        WorkoutSummaryHeaderItem actionHeader =
                new WorkoutSummaryHeaderItem(R.string.workout_summary_analyse_your_workout, true);

        // The same header instance is passed to each action row below.
        adapter.add(actionHeader);

        // Action codes: 100 charts, 101 splits and laps, 102 stats.
        adapter.add(new WorkoutSummaryActionItem(workout, dataWrapper, R.drawable.ic_charts,
                R.drawable.ic_charts_loading, R.string.workout_summary_action_charts_title,
                R.string.workout_summary_action_charts_subtitle, ActionItemType.WS_CHARTS, intentFactory,
                R.string.workout_summary_action_charts_loading, actionHeader));

        // Splits-and-laps and stats rows are left out for SF workouts, which then show only
        // charts.
        if (workout.isSfWorkout() == false) {
            adapter.add(new WorkoutSummaryActionItem(workout, dataWrapper, R.drawable.ic_splits,
                    R.drawable.ic_splits_loading, R.string.workout_summary_action_splits_laps_title,
                    R.string.workout_summary_action_splits_laps_subtitle,
                    ActionItemType.WS_SPLITS_AND_LAPS, intentFactory,
                    R.string.workout_summary_action_splits_and_laps_loading, actionHeader));

            // The stats row passes 0 for both its loading icon and its loading text, while charts
            // and splits supply loading resources.
            adapter.add(new WorkoutSummaryActionItem(workout, dataWrapper, R.drawable.ic_stats_icon_white, 0,
                    R.string.workout_summary_action_stats_title, R.string.workout_summary_action_stats_subtitle,
                    ActionItemType.WS_STATS, intentFactory, 0, actionHeader));
        }

        // rate
        adapter.add(new WorkoutSummaryHeaderItem(R.string.workout_summary_rating, true));
        adapter.add(new WorkoutSummaryRateItem(workout, dataWrapper, activityTypeIdChanged));

        // shoes
        adapter.add(new WorkoutSummaryHeaderItem(R.string.workout_summary_shoes_used, true));

        adapter.add(new WorkoutSummaryShoesItem(workout, dataWrapper, this, postWorkout, gearsProviderService,
                gearDescriptionService, localSettingsService, adidasNotificationManager, networkStatusService,
                newsletterHelper, intentFactory));

        adapter.add(new WorkoutSummaryHeaderItem(R.string.workout_summary_notes, false));
        adapter.add(new WorkoutSummaryNotesItem(workout, dataWrapper));

        // The switch's starting state comes from settings and overwrites the default of true.
        // Assessment workouts get no switch, and saveWorkout sends them to the assessment popup
        // instead.
        if (postWorkout && workout.isAssessmentWorkout() == false) {
            shareWorkoutOnSave.set(localSettingsService.isShareWorkoutsOnSave());
            adapter.add(new WorkoutSummaryHeaderItem(R.string.workout_summary_share_on_save, false));
            adapter.add(new WorkoutSummaryShareWorkoutsOnSaveSwitchItem(localSettingsService, workout, dataWrapper,
                    shareWorkoutOnSave, R.string.kYesStr, R.string.kNoStr));
        }
    }

    private void addCalibrateOptions() {
        // Adds rows only in post-workout mode and when WorkoutUtils allows changing the
        // calibration factor. A speed-cell stride sensor is checked before a fit-smart sensor, and
        // each switch gets its own calibration helper with null for the other. With neither
        // sensor, the header is added with no switch under it.
        if (WorkoutUtils.canUserChangeCalibrationFactor(workout, batelliCalibrationService,
                strideSensorCalibrationHelper) && postWorkout) {
            adapter.add(new WorkoutSummaryHeaderItem(R.string.workout_summary_calibration, false));

            // Warning message for calibrating
            int promptCalibrateMessageId =
                    isDistanceMetric ? R.string.minimum_400_m : R.string.minimum_quarter_of_a_mile;
            if (WorkoutUtils.workoutUseSpeedCellStrideSensor(workout)) {
                adapter.add((new WorkoutSummaryCalibrateSwitchItem(workout, dataWrapper, calibrateDevice,
                        R.string.recalibrate_my_stride_sensor, -1, promptCalibrateMessageId,
                        localSettingsService, strideSensorCalibrationHelper,
                        null, WorkoutSummaryCalibrateSwitchItem.CalibrationItemType.STRIDE, onDistanceFocusChanged)));

            }
            else if (WorkoutUtils.workoutUseFitSmartSensor(workout)) {
                adapter.add((new WorkoutSummaryCalibrateSwitchItem(workout, dataWrapper, calibrateDevice,
                        R.string.recalibrate_my_fit_smart_sensor, -1, promptCalibrateMessageId,
                        localSettingsService, null, batelliCalibrationService,
                        WorkoutSummaryCalibrateSwitchItem.CalibrationItemType.BATELLI, onDistanceFocusChanged)));
            }
        }
    }

    @Override
    protected boolean useParallax() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Icons and titles are set to match the current edit mode. This matters when the menu is
        // built after post-workout mode has already switched edit mode on.
        getMenuInflater().inflate(R.menu.workout_history_details, menu);

        shareDeleteMenuItem = menu.findItem(R.id.workout_summary_share_delete);
        editSaveMenuItem = menu.findItem(R.id.workout_summary_edit_save);

        setMenuItemsVisible(workoutDetails != null);

        resetMenuIcons();

        return true;
    }

    /**
     * Does nothing until the menu exists; loadDetails calls this from onCreateEx before
     * onCreateOptionsMenu has run.
     */
    private void setMenuItemsVisible(boolean visible) {
        if (shareDeleteMenuItem != null && editSaveMenuItem != null) {
            shareDeleteMenuItem.setVisible(visible);
            editSaveMenuItem.setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // Home leaves edit mode and restores the data while editing, otherwise acts as back.
            // Returning false leaves the event unconsumed.
            case android.R.id.home:
                if (editModeEnabled) {
                    switchEditMode(WorkoutSummaryItemAction.RESTORE);
                }
                else {
                    this.onBackPressed();
                }

                result = false;
                break;

            // In edit mode this asks for delete confirmation; otherwise it opens sharing for the
            // workout and its loaded details.
            case R.id.workout_summary_share_delete:
                if (editModeEnabled) {
                    deleteWorkout();
                }
                else {
                    startActivity(ImprovedSharingActivity.createWorkoutShareIntent(workout,
                            workoutDetails, this, localSettingsService, false));
                }

                result = true;
                break;

            case R.id.workout_summary_edit_save:
                // Leaving edit mode saves, otherwise edit mode is entered with no action.
                @WorkoutSummaryItemAction
                int action = editModeEnabled ? WorkoutSummaryItemAction.SAVE : WorkoutSummaryItemAction.NONE;

                // Post-workout saves always go through calibrateAccessory, which calls
                // switchEditModeBeforeSave itself, possibly after a background task. An uploaded
                // workout cannot be saved offline: the error shows and edit mode stays on.
                // Entering edit mode (NONE) is allowed offline.
                if (postWorkout && action == WorkoutSummaryItemAction.SAVE) {
                    calibrateAccessory(action);
                }
                else if (!networkStatusService.isOnline() && workout.isUploaded()
                        && action != WorkoutSummaryItemAction.NONE) {

                    // If the workout has been uploaded to the back end, we need network connection to save its
                    // changes.
                    showErrorNotification(getString(R.string.network_error_alert_message));
                }
                else {
                    switchEditModeBeforeSave(action);
                }

                result = true;
                break;

            default:
                result = false;
                break;
        }

        return result;
    }

    private void switchEditModeBeforeSave(@WorkoutSummaryItemAction int action) {
        // Edit mode is switched first, so the adapter's answer for the action is known before
        // deciding whether to save.
        boolean isSwitched = switchEditMode(action);

        // && binds tighter than ||, so a post-workout screen always saves, whatever
        // adapter.setEditModeEnabled reports. Elsewhere it saves only when leaving edit mode
        // and the adapter accepts the switch.
        if (action == WorkoutSummaryItemAction.SAVE && isSwitched || postWorkout) {
            saveWorkout();
        }

    }

    /**
     * Reconciles the distance the user entered with the measured one before saving. When the
     * workout used GPS and a fit-smart sensor without a stride sensor, raw calibration may run and
     * GPS data points may be rescaled. Otherwise a real difference calibrates the stride or
     * fit-smart sensor. Every path ends in switchEditModeBeforeSave, except when the rescale task
     * reports an error.
     */
    private void calibrateAccessory(@WorkoutSummaryItemAction final int pAction) {
        final float previousDistanceInKm = dataWrapper.getPreviousDistanceInKm();
        // The entry keyed 1 in the wrapper's metrics is read as the entered total distance, in the
        // user's unit, or null if nothing was entered.
        Float newTotalDistance = dataWrapper.getMetrics().get(1);
        // Taken before the fallbacks below replace null, so only a value the user typed is
        // converted from miles.
        boolean isDistanceEntered = newTotalDistance != null;

        boolean isWorkoutGpsAndFsWithoutSs = workout.isWorkoutUsedGps()
                && WorkoutUtils.workoutUseFitSmartSensor(workout)
                && !WorkoutUtils.workoutUseSpeedCellStrideSensor(workout);
        boolean calibrateDeviceValue = calibrateDevice.get().booleanValue();

        if (isWorkoutGpsAndFsWithoutSs) {
            // In the GPS case a missing entry falls back to the measured distance. The difference
            // is then zero, so the rescale is skipped.
            newTotalDistance = newTotalDistance != null ? newTotalDistance.floatValue() : previousDistanceInKm;
        }
        else {
            if (newTotalDistance == null) {
                // In the other case a missing entry becomes the marker value, which later forces
                // isDistanceDifferent to false and skips calibration.
                newTotalDistance = NOT_DEFINED_VALUE;
            }
        }

        float newTotalDistanceInKm;
        // Example: with non-metric units and 3.1 entered, UtilsMath.milesToKm converts the entry
        // to km. Metric entries and the marker value pass through unchanged.
        if (!isDistanceMetric && isDistanceEntered && newTotalDistance != NOT_DEFINED_VALUE) {
            // Need to get distance in KM.
            newTotalDistanceInKm = UtilsMath.milesToKm(newTotalDistance.floatValue());
        }
        else {
            newTotalDistanceInKm = newTotalDistance;
        }

        // Example in km: measured 5.0 and entered 5.2 differ by 0.2, above the tolerance, so the
        // distance counts as changed; an entry of 5.0004 would not.
        boolean isDistanceDifferent = (newTotalDistance != NOT_DEFINED_VALUE)
                && (Math.abs(previousDistanceInKm - newTotalDistanceInKm) > FLOAT_NUMBER_IS_DIFFERENT);

        if (isWorkoutGpsAndFsWithoutSs) {
            // Raw calibration runs whenever the calibrate switch is on, even when the entered
            // distance equals the measured one.
            if (calibrateDeviceValue) {
                LOGGER.debug("Calibrating manualGpsAndFsCalibration");
                batelliCalibrationService.manualRawCalibration(newTotalDistanceInKm,
                        sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE), workout,
                        calibrateDeviceValue);
            }

            if (isDistanceDifferent) {
                // Ratio used to rescale the GPS data points; entered 5.2 over measured 5.0 gives
                // 1.04.
                final float newGPSCalibrationFactor = newTotalDistanceInKm / previousDistanceInKm;

                LOGGER.debug(
                        "Calibrating GpsDistanceChangedEditDataPointsTask: Measured: {}, Entered: {}, NewGPSCalibrationFactor: {}",
                        previousDistanceInKm,
                        newTotalDistanceInKm,
                        newGPSCalibrationFactor);

                // The save waits for this task: switchEditModeBeforeSave runs from onResult. On
                // error only the progress is cleared, so the workout is not saved and the screen
                // stays in edit mode.
                new GpsDistanceChangedEditDataPointsTask(workout, workoutDataFactory,
                        newGPSCalibrationFactor,
                        new GpsDistanceChangedEditDataPointsTask.RecalculateSpeedDistanceTaskEvent() {
                            @Override
                            public void onPreExecute() {
                                showProgress(true);
                            }

                            @Override
                            public void onResult() {
                                showProgress(false);
                                switchEditModeBeforeSave(pAction);
                            }

                            @Override
                            public void onError(String description, Throwable t) {
                                showProgress(false);
                            }
                        }).execute();

            }
            else {
                switchEditModeBeforeSave(pAction);
            }
        }
        else {
            // Outside the GPS case calibration runs only on a real difference, and the stride
            // sensor is chosen when both sensors were used. Both branches then save.
            if (isDistanceDifferent) {
                if (WorkoutUtils.workoutUseSpeedCellStrideSensor(workout)) {
                    LOGGER.debug("Calibrating Stride: Measured: {}, Entered: {}", previousDistanceInKm,
                            newTotalDistanceInKm);
                    strideSensorCalibrationHelper.calibrateDistanceForWorkout(workout, previousDistanceInKm,
                            newTotalDistanceInKm,
                            calibrateDeviceValue);
                }
                else if (WorkoutUtils.workoutUseFitSmartSensor(workout)) {
                    LOGGER.debug("Calibrating Batelli: Measured: {}, Entered: {}", previousDistanceInKm,
                            newTotalDistanceInKm);
                    batelliCalibrationService.manualCalibration(previousDistanceInKm, newTotalDistanceInKm,
                            sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE), workout,
                            calibrateDeviceValue);
                }
                switchEditModeBeforeSave(pAction);
            }
            else {
                switchEditModeBeforeSave(pAction);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delete confirmation and the profile popup are handled here; every other request code
        // belongs to an item and goes to the adapter.
        switch (requestCode) {
            case REQUEST_CODE_DELETE_WORKOUT:
                if (resultCode == RESULT_OK) {
                    // A confirmed delete goes through the delete provider with pDeleteOnlyLocally
                    // false.
                    reallyDeleteWorkout(false);
                }
                break;

            case REQUEST_CODE_COMPLETE_PROFILE:
                handleCompleteYourProfileResult(resultCode);
                break;

            default:
                adapter.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void handleCompleteYourProfileResult(int resultCode) {
        // Only the two result codes below have an effect; any other result leaves the reminder row
        // in place.
        switch (resultCode) {
            // Profile was changed.
            case 124:
                userProfileChanged = true;
                setResult(RESULT_PROFILE_CHANGED);
                removeCompleteYourProfileItem();

                // The recalculation task is given the profile service, so calories and run score
                // are recomputed in the background after a profile change.
                updateCaloriesAndRunScore();
                break;

            // User chose to hide the popup.
            case 125:
                removeCompleteYourProfileItem();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While a post-workout summary is being edited, back is ignored. On other screens the
        // first press leaves edit mode and restores the data, and a further press closes the
        // screen.
        if (editModeEnabled) {

            if (postWorkout == false) {
                switchEditMode(WorkoutSummaryItemAction.RESTORE);
            }
        }
        else {

            // Create result.
            if (userProfileChanged) {
                setResult(RESULT_PROFILE_CHANGED);
            }

            super.onBackPressed();
        }
    }

    /**
     * Releases the listeners held by the five shared observable values.
     */
    private void clearMutableValueListeners() {
        ObservableMutableObject
                .dispose(shareWorkoutOnSave, calibrateDevice, onDistanceFocusChanged, mapVisible, activityTypeIdChanged);
    }

    @Override
    protected void onDestroy() {
        // Subscriptions and observable values are released before the activity is torn down. The
        // adapter hears the destroy event last.
        dispose();
        clearMutableValueListeners();
        super.onDestroy();
        adapter.notifyLifecycleEvent(LifecycleEvent.ON_DESTROY, null);
    }

    /**
     * This and the following lifecycle overrides call the framework first, then forward the event
     * to the adapter, with the bundle where there is one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyLifecycleEvent(LifecycleEvent.ON_RESUME, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.notifyLifecycleEvent(LifecycleEvent.ON_PAUSE, null);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        adapter.notifyLifecycleEvent(LifecycleEvent.ON_LOW_MEMORY, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        adapter.notifyLifecycleEvent(LifecycleEvent.ON_SAVE_INSTANCE_STATE, outState);
        // Written after the adapter has stored its own state in the same bundle; onCreateEx reads
        // it back under DATA_WRAPPER_KEY.
        outState.putParcelable(DATA_WRAPPER_KEY, dataWrapper);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        adapter.notifyLifecycleEvent(LifecycleEvent.ON_RESTORE_INSTANCE_STATE, savedInstanceState);
    }

    @SuppressLint("PrivateResource")
    private boolean switchEditMode(@WorkoutSummaryItemAction int action) {

        boolean actionStatus;

        editModeEnabled = !editModeEnabled;

        if (postWorkout == false) {
            // Review icons.
            setHomeAsUpIndicator(editModeEnabled ? R.drawable.ic_close_white
                    : R.drawable.abc_ic_ab_back_mtrl_am_alpha);

            resetMenuIcons();

            // Hide keyboard.
            if (!editModeEnabled) {
                UIHelper.hideKeyboard(recyclerView);
            }
        }

        recyclerViewRefreshLayout.setEnabled(!postWorkout && !editModeEnabled);
        actionStatus = adapter.setEditModeEnabled(editModeEnabled, action);

        return actionStatus;
    }

    private void resetMenuIcons() {

        shareDeleteMenuItem
                .setIcon(editModeEnabled ? R.drawable.ic_trash : R.drawable.ic_tab_share);
        // In edit mode the title reads discard for post-workout screens and delete otherwise;
        // outside edit mode it reads share.
        shareDeleteMenuItem.setTitle(getString((editModeEnabled ? postWorkout ? R.string.kFinishWorkoutScreenDiscardStr
                : R.string.workout_summary_delete_workout : R.string.menu_share_goal)));

        editSaveMenuItem.setIcon(editModeEnabled ? R.drawable.ic_check : R.drawable.ic_tab_edit);
        editSaveMenuItem.setTitle(getString(editModeEnabled ? R.string.save_str : R.string.workout_summary_edit_workout_title));
    }

    /**
     * Marks the workout as confirmed, stores it, and in post-workout mode decides which screen
     * comes next. An uploaded workout outside post-workout mode is saved with a progress indicator
     * and this activity as the callback, and its result arrives later in done or onError. Every
     * other case is saved with no callback.
     */
    private void saveWorkout() {
        localSettingsService.setRefreshMeStatisticsOverview(true);

        setResult(RESULT_ITEM_CHANGED);

        // A connected dual-mode session is ended before the workout is written.
        stopFSDualMode();

        // Mark the workout as confirmed, with the current timestamp.
        workout.setWorkoutLatestTs(System.currentTimeMillis());
        workout.setSaveConfirmed(true);

        try {
            // Post-workout recordings and workouts not yet uploaded are saved with no callback, so
            // done and its reload do not run for them.
            if (postWorkout || !workout.isUploaded()) {
                syncWorkoutService.save(null, workout, true, false);
            }
            else {
                showProgress(true);

                syncWorkoutService.save(this, workout, true, true);
            }
        }
        catch (DataAccessException e) {
            // On failure the stats history cache is still reset, and the method returns before any
            // navigation, so a post-workout screen stays open.
            String reason = "Can not save workout data.";
            LOGGER.error(reason, e);
            ReportUtil.logHandledException(reason, e);
            showProgress(false);
            showErrorNotification(getString(R.string.general_error_message));
            homeSyncManager.resetCache(HomeSyncType.StatsHistory, false);
            return;
        }

        homeSyncManager.resetCache(HomeSyncType.StatsHistory, false);

        if (postWorkout) {

            logWorkoutSaved();

            // Fit-smart workouts are flagged as dirty for upload; planned cardio ones also mark
            // the workout list as changed.
            if (workout.isFitSmartWorkout()) {
                if (workout.isPlannedWorkout() && workout.isCardioPlannedWorkout()) {
                    batelliSharedPreferencesHelper.setWorkoutListChanged();
                }
                batelliSharedPreferencesHelper.setDirtyAndUpload();
            }

            // Assessment workouts go to a popup that is given the total duration, or -1 when there
            // are no statistics.
            if (workout.isAssessmentWorkout()) {
                WorkoutStatistics statistics = workout.getStatistics();

                startActivity(intentFactory.createAssessmentPopupIntent(getApplicationContext(),
                        statistics != null ? statistics.getTotalWorkoutDurationSecs() : -1));
                finish();
            }
            else {
                // With sharing on, the error-report screen comes first when it applies, carrying
                // the sharing intent to open after it. Otherwise sharing opens directly.
                if (shareWorkoutOnSave.get().booleanValue()) {

                    Intent errorScreenIntent = createErrorScreenIntent(true, true);

                    if (errorScreenIntent == null) {
                        errorScreenIntent = createSharingIntent(true);
                    }

                    startActivity(errorScreenIntent);
                    finish();
                }
                else {
                    // With sharing off, the screen leaves through finishAndOpenHomeScreenIfNeeded
                    // with addToFeed true, which targets the history list unless the error-report
                    // screen applies.
                    finishAndOpenHomeScreenIfNeeded(true);
                }
            }
        }
    }

    private void logWorkoutSaved() {
        // Collects the activity type name, total distance, duration in seconds and average heart
        // rate, and logs them together as the "Workout saved" event.
        Hashtable<String, String> params = new Hashtable<String, String>();

        // Activity type id.
        params.put("Activity type of workout",
                ActivityTypeId.fromInt(workout.getActivityTypeId()).getTextValue());
        // Distance and duration.
        params.put("Distance of workout", Float.toString(workout.getStatistics().getTotalDistance()));
        params.put("Duration of workout",
                Long.toString(workout.getStatistics().getTotalWorkoutDurationSecs()));
        // Average heart rate.
        params.put("Avg. heartrate", Integer.toString(workout.getAvgHeartRate()));

        flurryUtil.logEvent("Workout saved", params);
    }

    private void stopFSDualMode() {
        // Ends dual mode only when a handler exists and reports being connected; called before
        // both saving and deleting.
        DualModeAppCoachingEventHandler dualModeHandler = coachingContext.getDualModeAppCoachingEventHandler();

        if (dualModeHandler != null && dualModeHandler.isConnected()) {
            dualModeHandler.handleExitDualModeEvent();
        }
    }

    private void deleteWorkout() {
        // Only opens a yes/no popup, worded as discard in post-workout mode. The actual delete
        // runs from onActivityResult on RESULT_OK.
        int confirmationStringId =
                postWorkout ? R.string.kDiscardWorkoutAlertMsgStr : R.string.kOKToDeleteWorkoutStr;
        Intent intent =
                intentFactory.createPopUpDialogIntent(R.string.kYesStr, R.string.kNoStr, confirmationStringId, 0);

        startActivityForResult(intent, REQUEST_CODE_DELETE_WORKOUT);
    }

    /**
     * Deletes through a fresh delete observable after dropping any earlier delete subscriptions,
     * so only the latest delete is observed. The busy state drives the progress indicator.
     * Completion disposes every subscription, sets the deleted-workout result, notifies home sync
     * and leaves the screen. With pDeleteOnlyLocally, which comes from a not-found server error,
     * the post-delete action is triggered right after subscribing.
     */
    private void reallyDeleteWorkout(final boolean pDeleteOnlyLocally) {
        stopFSDualMode();

        removeDeleteDisposable();

        CompletedWorkoutDeleteObservable deleteObservable =
                deleteProviderService.createObserver(workout.getWorkoutTs(), workout.getCompletedWorkoutId());

        deleteActivityDisposable = deleteObservable.getActivity().subscribe(new ObserverImpl<Boolean>(
                new Action<Boolean>() {
                    @Override
                    public void onNext(Boolean isActive) {
                        showProgress(isActive);
                    }
                }));

        this.deleteDisposable = deleteObservable.subscribe(new Action<Void>() {

            @Override
            public void onCompleted() {
                // Disposing here stops any further delete and details callbacks before the screen
                // finishes.
                WorkoutSummaryActivity.this.dispose();

                setResultWorkoutDeleted();
                notifyDeleteSuccess();
                finishAndOpenHomeScreenIfNeeded(false);
            }

            @Override
            public void onError(int alertId, Throwable e) {

                // Only a notification is shown on error; the screen stays open.
                showErrorNotification(OnErrorMessageMapper.getOnErrorString(getApplicationContext(),
                        getString(R.string.network_error_alert_message),
                        getString(R.string.general_error_message), e));
                LOGGER.error("Error deleting the workout.", e);
            }
        }, pDeleteOnlyLocally);

        if (pDeleteOnlyLocally) {
            deleteObservable.performPostDeleteAction();
        }
    }

    private void notifyDeleteSuccess() {
        // Planned workouts refresh plans data, and planned cardio ones also flag the workout list;
        // any other workout refreshes stats history.
        if (workout.isPlannedWorkout()) {
            homeSyncManager.handleDataChanged(HomeSyncType.PlansData);
            if (workout.isCardioPlannedWorkout()) {
                batelliSharedPreferencesHelper.setWorkoutListChanged();
            }
        }
        else {
            homeSyncManager.handleDataChanged(HomeSyncType.StatsHistory);
        }

    }

    /**
     * Returns an error-report intent only in post-workout mode, with statistics present, when the
     * report service asks for it for this duration. That intent carries the sharing intent to open
     * afterwards. When the service declines, stored report errors are cleared. In every other case
     * it returns null and callers pick their own target.
     */
    private Intent createErrorScreenIntent(boolean addToFeed, boolean homeScreenAsBackstack) {
        Intent result = null;
        WorkoutStatistics statistics;

        if (postWorkout && (statistics = workout.getStatistics()) != null) {

            if (reportErrorService.showErrorScreen(statistics.getTotalWorkoutDurationSecs())) {
                result = intentFactory.createReportErrorScreen(statistics.getTotalWorkoutDurationSecs(), addToFeed,
                        homeScreenAsBackstack, createSharingIntent(addToFeed));
            }
            else {
                reportErrorService.clearReportErrors();
            }
        }

        return result;
    }

    private Intent createSharingIntent(boolean addToFeed) {
        return ImprovedSharingActivity.createWorkoutShareIntent(this.workout,
                workoutDetails, this, localSettingsService, addToFeed);
    }

    private void finishAndOpenHomeScreenIfNeeded(boolean addToFeed) {
        // Fit-smart workouts with activity tracking enabled first get an activity record; if
        // storing it fails, the failure is only logged.
        if (WorkoutUtils.workoutUseFitSmartSensor(workout) && userProfileService.getUserProfile().isEnableActivityTracking()) {
            try {
                batelliActivityRecordService.addNewRecord(
                        WorkoutUtils.createRecordFromCompletedWorkout(workout,
                                batelliActivityRecordService, timeProvider));
                homeSyncManager.handleDataChanged(HomeSyncType.ActivityTracking);
            }
            catch (DataAccessException e) {
                LOGGER.debug("Cannot add new record for batelli", e);
            }
        }

        // In post-workout mode the error-report screen wins. Otherwise a discard (addToFeed false)
        // lands on the home screen, and a save without sharing (addToFeed true) lands on the
        // history list with the activities above it cleared.
        if (postWorkout) {

            Intent errorScreenIntent = createErrorScreenIntent(addToFeed, false);

            if (errorScreenIntent == null) {
                if (addToFeed) {
                    errorScreenIntent = intentFactory.createHistoryList(true);
                    errorScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                else {
                    errorScreenIntent = intentFactory.createHomeScreen();
                }
            }

            startActivity(errorScreenIntent);
        }

        finish();
    }

    /**
     * Replaces the current subscriptions with two new ones on detailsObservable: the busy state,
     * which hides the menu while loading and reports to the adapter, and the data stream. The
     * dispose call also drops delete subscriptions. Until the first busy-state event, the menu
     * shows only for workouts that are not uploaded.
     */
    private void loadDetails(final boolean forceLoad) {

        dispose();
        setMenuItemsVisible(!workout.isUploaded());

        detailsActivityDisposable =
                detailsObservable.getActivity().subscribe(new ObserverImpl<Boolean>(new Action<Boolean>() {
                    @Override
                    public void onNext(Boolean isActive) {
                        setMenuItemsVisible(!isActive);
                        // workoutDetails here is the last value the data stream stored, or null if
                        // none has arrived.
                        adapter.notifyWorkoutDetailsLoaded(workoutDetails, workout, isActive, isDataFromServer,
                                forceLoad);
                    }
                }));

        ObserverImpl<CompletedWorkoutDetailsData> actionObservable = new ObserverImpl<CompletedWorkoutDetailsData>(
                null, new Action<CompletedWorkoutDetailsData>() {
                    @Override
                    public void onNext(CompletedWorkoutDetailsData data, boolean fromServer) {
                        if (data == null) {
                            LOGGER.error("Error getting the workout.");
                        }
                        else {
                            // A server copy is pushed back into the observable to update the
                            // stored workout, then becomes this screen's workout.
                            if (fromServer) {
                                CompletedWorkout details = data.getCompletedWorkout();
                                if (details != null) {
                                    // we have updated details from server, supply them to the detailsObservable so it
                                    // can manage locally stored workout, then continue updating ourselves
                                    detailsObservable.updateCompletedWorkout(details);
                                    workout = details;
                                }
                            }
                            workoutDetails = data;
                            isDataFromServer = fromServer;
                        }
                    }
                }, new Action<CompletedWorkoutDetailsData>() {
                    @Override
                    public void onCompleted() {
                        // When the details stream completes, the screen goes through the normal
                        // back logic, which in edit mode only restores the data or does nothing.
                        WorkoutSummaryActivity.this.onBackPressed();
                    }
                }, new Action<CompletedWorkoutDetailsData>() {
                    @Override
                    public void onError(int alertId, Throwable throwable) {
                        // Only a cause that is an OpenApiV3Exception with a typed error is
                        // examined. A WORKOUT_NOT_FOUND error deletes the workout locally with no
                        // message; every other failure shows a sync error and is logged.
                        boolean alreadyRemoved = false;

                        Throwable cause = throwable.getCause();
                        if (cause instanceof OpenApiV3Exception) {
                            OpenApiV3Exception openApiExpcetion = (OpenApiV3Exception) cause;
                            if (openApiExpcetion.getResult() != null && openApiExpcetion.getResult().getError() != null) {

                                OpenApiV3ErrorContainerType errorType =
                                        openApiExpcetion.getResult().getError().getType();

                                if (errorType == OpenApiV3ErrorContainerType.WORKOUT_NOT_FOUND) {
                                    deleteWorkoutLocally();
                                    alreadyRemoved = true;
                                }
                            }
                        }

                        if (!alreadyRemoved) {

                            showErrorNotification(OnErrorMessageMapper.getOnErrorString(getApplicationContext(),
                                    getString(R.string.network_error_alert_message),
                                    getString(R.string.activity_tracker_messages_cant_sync_with_micoach_try_again),
                                    throwable));

                            LOGGER.error("Error getting the workout.", throwable);
                        }
                    }
                });

        // Online, forceLoad is passed on to the observable. Offline, only local data is read, and
        // a forced refresh also shows the network error.
        if (networkStatusService.isOnline()) {
            this.detailsDisposable = this.detailsObservable.subscribe(actionObservable, forceLoad);
        }
        else {
            this.detailsDisposable = this.detailsObservable.subscribeFromLocalProvider(actionObservable);
            if (forceLoad) {
                showErrorNotification(getString(R.string.network_error_alert_message));
            }
        }
    }

    private void deleteWorkoutLocally() {
        reallyDeleteWorkout(true);
    }

    @Override
    public void onRefresh() {
        // The layout's own spinner stops at once; loading is then reflected through the busy-state
        // subscription in loadDetails.
        recyclerViewRefreshLayout.setRefreshing(false);
        loadDetails(true);
    }

    private void setResultWorkoutDeleted() {
        Intent result = new Intent();
        // Timestamp and id are read from the current workout, which may by now be the server copy
        // set in loadDetails.
        result.putExtra(EXTRA_DELETED_WORKOUT_TS, workout.getWorkoutTs());
        result.putExtra(EXTRA_DELETED_WORKOUT_ID, workout.getCompletedWorkoutId());

        setResult(DELETE_WORKOUT_FLAG, result);
    }

    public void showErrorNotification(String message) {
        // Removes the previous error notification shown by this method before showing the new one.
        // Notifications shown through showUnique are not tracked here.
        clearNotification(errorMessageNotificationId);
        errorMessageNotificationId = adidasNotificationManager.show(AdidasNotificationType.ERROR, message, 4000);
    }

    private void clearNotification(int notificationId) {
        adidasNotificationManager.removeNotification(notificationId, false);
    }

    /**
     * Each remove method nulls its fields after disposing, so repeated calls do nothing.
     */
    private void dispose() {
        removeDeleteDisposable();
        removeDetailsDisposable();
    }

    private void removeDeleteDisposable() {
        if (deleteDisposable != null) {
            deleteDisposable.dispose();
            deleteDisposable = null;
        }

        if (deleteActivityDisposable != null) {
            deleteActivityDisposable.dispose();
            deleteActivityDisposable = null;
        }
    }

    private void removeDetailsDisposable() {
        if (detailsDisposable != null) {
            detailsDisposable.dispose();
            detailsDisposable = null;
        }

        if (detailsActivityDisposable != null) {
            detailsActivityDisposable.dispose();
            detailsActivityDisposable = null;
        }
    }

    private int getWorkoutId(CompletedWorkout workout) {
        // Returns the server id for workouts with DOWNLOADED_FROM_NET status, and 0 for any other
        // status or for null; a downloaded workout with id 77 gives 77.
        if (workout != null && workout.getWorkoutStatus() == WorkoutStatus.DOWNLOADED_FROM_NET) {
            return workout.getCompletedWorkoutId();
        }
        else {
            return 0;
        }
    }

    private void showCompleteYourProfilePopup(boolean showDiscardButton) {
        // The discard button is shown when the popup opens automatically after recording, and
        // hidden when it opens from the reminder row.
        startActivityForResult(CompleteYourProfilePopup.createIntent(this, showDiscardButton),
                REQUEST_CODE_COMPLETE_PROFILE);
    }

    private void removeCompleteYourProfileItem() {
        // Does nothing when the row was never added or has already been removed.
        if (completeYourProfileNotificationItem != null) {
            adapter.removeItem(completeYourProfileNotificationItem, true);
            completeYourProfileNotificationItem = null;
        }
    }

    private boolean addCompleteYourProfileItem() {
        // Adds nothing itself. It returns true only when settings say the profile was never filled
        // in, the profile is the default one, and it still holds default values.
        UserProfile profile = userProfileService.getUserProfile();

        boolean userHasIncompleteProfile =
                !localSettingsService.hasUserFilledProfileInfo()
                        && profile.isDefaultProfile()
                        && UserProfileConstants.anyDefaultValues(profile);

        return userHasIncompleteProfile;
    }

    /**
     * The reminder row opens the popup without a discard button; the result comes back through
     * REQUEST_CODE_COMPLETE_PROFILE.
     */
    private final View.OnClickListener onCompleteYourProfileItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showCompleteYourProfilePopup(false);
        }
    };

    private void updateCaloriesAndRunScore() {
        // Only a task in the RUNNING state is cancelled before the field is replaced by a new task
        // on the current workout. Its events arrive in onPreExecute, onResult and onError.
        if (updateCaloriesTask != null && updateCaloriesTask.getStatus() == AsyncTask.Status.RUNNING) {
            updateCaloriesTask.cancel(true);
            updateCaloriesTask = null;
        }

        updateCaloriesTask =
                new RecalculateCaloriesAndRunScoreTask(this, workout, userProfileService,
                        timeProvider,
                        completedWorkoutService,
                        workoutDataFactory, runScoreService);

        updateCaloriesTask.execute();
    }

    @Override
    public void onPreExecute() {
        showProgress(true);
    }

    private void updateCalories() {
        // Both refresh helpers do nothing when their row was never built.
        if (workoutSummaryMetricItem != null) {
            adapter.notifyItemChanged(workoutSummaryMetricItem);
        }
    }

    private void updateRunScore() {
        if (runScoreItem != null) {
            adapter.notifyItemChanged(runScoreItem);
        }
    }

    @Override
    public void onResult(CompletedWorkout completedWorkout) {
        // The recalculated workout replaces the current one before the run score and metrics rows
        // are refreshed.
        workout = completedWorkout;
        updateRunScore();
        updateCalories();
        showProgress(false);
    }

    @Override
    public void onError(String errorDescription, Throwable t) {
        // Fail silently.
        showProgress(false);
    }

    private void postRunnable(Runnable r) {
        // Queues the runnable on the main looper instead of running it inside the current call.
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    public void rebind(final BaseRecyclerViewItem item) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(item);
            }
        });
    }

    @Override
    public void rebind(final int position) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public void done() {
        // Reached after a save of an uploaded workout completes; the forced reload fetches the
        // details again.
        LOGGER.debug("Workout uploaded successfully. Requesting a manual refresh");
        showProgress(false);
        this.loadDetails(true);
    }

    @Override
    public void onError(int alertId, Throwable throwable) {
        // Failed save of an uploaded workout. The message is shown with showUnique keyed by
        // alertId, so it does not replace the error notification tracked by showErrorNotification.
        showProgress(false);
        String errorString = OnErrorMessageMapper.getOnErrorString(getApplicationContext(),
                getString(R.string.network_error_alert_message),
                getString(R.string.general_error_message), throwable);
        adidasNotificationManager.showUnique(AdidasNotificationType.ERROR, errorString, alertId);
    }
}
