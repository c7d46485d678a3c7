/*
 * Runs the recording screen for a cardio workout. Before the start, a pre-workout view lets the
 * user check the GPS, heart-rate, stride and dual-mode sensors and name the workout; the start
 * hands a ScheduledWorkout and a SessionConfiguration to the bound CoachingService and switches to
 * live statistics pages in a ViewFlipper, locked behind a slide-to-unlock footer. Statistics
 * arrive through a WorkoutStatisticsReceiver, are posted to the UI thread and drawn by
 * doUpdateStatistics, which also feeds the optional intensity-feedback pill page and the progress
 * bar components. Sensor broadcasts set the lost flags and icons that those displays read.
 * onCreateEx builds state from the running workout and the settings, onResume binds the service
 * and registers receivers, and onPause saves state into the service and unregisters them; pause,
 * finish and the summary screen all go through the coaching service and its event listener.
 */
package com.lorvidex.micoach.client.ui.go;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.coaching.AndroidCoachingService;
import com.lorvidex.micoach.client.coaching.CoachingService;
import com.lorvidex.micoach.client.coaching.CoachingServiceBinder;
import com.lorvidex.micoach.client.coaching.batelli.events.DualModeAppCoachingEventHandler;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.coaching.context.WorkoutRunnerService;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.coaching.OfflineLogger;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.service.coaching.WorkoutRecordingService;
import com.lorvidex.micoach.client.service.gps.GpsStatusListener;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider;
import com.lorvidex.micoach.client.service.util.WorkoutNameUtil;
import com.lorvidex.micoach.client.service.workout.WorkoutEventLogger;
import com.lorvidex.micoach.client.service.workout.WorkoutStatisticsReceiver;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.service.workout.controller.exception.WorkoutStartException;
import com.lorvidex.micoach.client.service.workout.pause.WorkoutPauseResumeReceiver;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.FreeWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.ui.DisplayHelper;
import com.lorvidex.micoach.client.ui.go.preworkout.PreWorkoutView;
import com.lorvidex.micoach.client.ui.go.preworkout.PreWorkoutViewListener;
import com.lorvidex.micoach.client.ui.go.preworkout.sensors.SensorImage;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.ColorBar;
import com.lorvidex.micoach.client.ui.common.ColorBarBase;
import com.lorvidex.micoach.client.ui.common.ColorBarView;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.client.ui.common.ServiceIntentFactory;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.client.util.ActivityTypeMapper;
import com.lorvidex.micoach.client.util.DisableHrmHelper;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.SensorServiceProvider;
import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.service.gps.GpsHelper;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.ContextScopedProvider;
import roboguice.inject.InjectView;

public class RecordingScreen extends AdidasToolbarActivity implements GpsStatusListener,
		RelaunchableRecordingActivity, PreWorkoutViewListener {
	private static final Logger LOGGER = LoggerFactory.getLogger(RecordingScreen.class);
	/**
	 * Bundle keys written by preserveState and read by restoreState; the same keys serve the
	 * Activity's instance state and the bundle kept in the coaching service between pauses.
	 */
	private static final String IS_FIRST_START = "isFirstStart";
	private static final String STARTED_ROUTE_OK = "startedRouteOk";
	private static final String MANUAL_ACTIVITY_TYPE = "manualActivityType";

	/**
	 * Used both to start the in-workout map and, from workoutFinish, to close it through
	 * finishActivity when the workout ends.
	 */
	private static final int REQUEST_CODE_MAP_ACTIVITY = 10001;

	/**
	 * Intent extra: when true, leaving the pre-workout view goes to the home screen, and
	 * showSummaryScreen copies the flag onto the summary intent.
	 */
	public static final String SHOW_HOME_ON_BACK = "ShowHomeOnBackPress";

	// used by calculation of the actual (left) pill image
	private static final int SUGGESTED_COACH_SPEED_ON_TARGET = 0;
	/**
	 * These values are the column inside each zone color's group of three in s_LeftPillIds; for
	 * example green (color 2) with speed up gives index 2 * 3 + 2 = 8, green_speed_up.
	 */
	private static final int SUGGESTED_COACH_SPEED_SLOW_DOWN = 1;
	private static final int SUGGESTED_COACH_SPEED_SPEED_UP = 2;

	// left pill images, indexed by zone color * 3 + suggested coach speed
	private static final int[] s_LeftPillIds = {
			/* Index 0 */R.drawable.white_left_on_target,
			/* Index 1 */R.drawable.yellow_slow_down,
			/* Index 2 */R.drawable.white_speed_up,
			/* Index 3 */R.drawable.blue_left_on_target,
			/* Index 4 */R.drawable.blue_slow_down,
			/* Index 5 */R.drawable.blue_speed_up,
			/* Index 6 */R.drawable.green_left_on_target,
			/* Index 7 */R.drawable.green_slow_down,
			/* Index 8 */R.drawable.green_speed_up,
			/* Index 9 */R.drawable.yellow_left_on_target,
			/* Index 10 */R.drawable.yellow_slow_down,
			/* Index 11 */R.drawable.yellow_speed_up,
			/* Index 12 */R.drawable.red_left_on_target,
			/* Index 13 */R.drawable.red_slow_down,
			/* Index 14 */R.drawable.red_speed_up };

	// target (right) pill images, indexed by zone color
	private static final int[] s_RightPillIds = {
			/* Index 0 */R.drawable.grey_right_on_target,
			/* Index 1 */R.drawable.blue_right_on_target,
			/* Index 2 */R.drawable.green_right_on_target,
			/* Index 3 */R.drawable.yellow_right_on_target,
			/* Index 4 */R.drawable.red_right_on_target };

	// used for setting typeface to fonts on the layout
	private static final int[] s_StatComponentTextIds = { R.id.TextViewTime, R.id.TextViewCalories, R.id.TextViewDistance,
			R.id.TextViewPace, R.id.TextViewHeartRate, R.id.TextViewStride };

	/**
	 * Index 0 must stay the pause button, because refreshUIPauseState relabels
	 * s_FooterButtonIds[0] as pause or resume.
	 */
	private static final int[] s_FooterButtonIds = { R.id.ButtonPause, R.id.ButtonFinish, };

	// ids of views available for scaling
	private List<Utilities.ScaleRule> m_scaleRules = null;

	/**
	 * canStart runs first for every tap, but the workout only starts when the assessment check
	 * passes and the helper reports the required sensors as acquired; otherwise the pre-workout
	 * view stays visible.
	 */
	private android.view.View.OnClickListener m_startButtonListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Always called first, whether or not the checks below let the workout start.
			rsSensorHelper.canStart();
			if (isAssessmentCorrect() && rsSensorHelper.acquiredRequiredSensors()) {
				showPreWorkoutView(false);
				initStartWorkout();
			}
		}
	};

	/**
	 * Shared workout state: whether a recording runs or is paused, the last statistics, the speed
	 * smoother, the recording store and the GPS status listener.
	 */
	@Inject
	private CoachingContext coachingContext;

	private UIUpdateRunnable m_UIUpdateRunnable = null;

	/**
	 * Stays true until the first onResume that runs while nothing is recording. It travels through
	 * preserveState and restoreState, and it decides whether onResume starts GPS or only re-checks
	 * the start conditions.
	 */
	private boolean isFirstStart = true;

	/**
	 * Registered in registerReceivers and again after a successful start, and unregistered in
	 * onPause. Each update marks statsChanged, so the next draw refreshes every field and not only
	 * time and pace.
	 */
	private WorkoutStatisticsReceiver statisticsReceiver = new WorkoutStatisticsReceiver() {

		@Override
		public void onWorkoutStatisticsUpdate(WorkoutStatistics stats, com.lorvidex.micoach.client.service.coaching.state.CoachState state) {
			LOGGER.debug("Workout statistics updated.", stats);
			statsChanged = true;
			updateStatistics(stats);
		}
	};

	/**
	 * Registered only for workouts that use the heart-rate, stride or dual-mode sensor. It turns
	 * sensor data and stop events into onSensorFound and onSensorLost, which swap the icons and
	 * set the lost flags.
	 */
	private SensorServiceBroadcastReceiver sensorDataReceiver = new SensorServiceBroadcastReceiver() {

		@Override
		public void receivedHeartRate(Sensor sensor, HeartRateData data) {
			LOGGER.trace("receivedHeartRate, {}", data.getHeartRate());
			onSensorFound(sensor);
		}

		@Override
		public void receivedStride(Sensor sensor, StrideData data) {
			onSensorFound(sensor);
		}

		@Override
		public void sensorStopped(Sensor sensor) {
			onSensorLost(sensor);
		}

		@Override
		public void onBatelliDualModeEvent(Sensor sensor, BatelliDualModeEvent event) {
			// Dual-mode heart-rate events change the flag and the icon directly; a loss also
			// blanks the heart-rate text and makes it blink.
			if (event == BatelliDualModeEvent.HEART_RATE_FOUND) {
				isHrmSensorLost = false;
				hrmIconImageView.setImageResource(R.drawable.icon_hr_sensor_green);
			} else if (event == BatelliDualModeEvent.HEART_RATE_LOST) {
				isHrmSensorLost = true;
				lostHrm();
				hrmIconImageView.setImageResource(R.drawable.icon_hr_sensor_red);
			}
		}

		@Override
		public void onBatelliEventDataReceived(Sensor sensor, BatelliStatisticsEventData data) {
			// Only a positive heart rate in the statistics event counts as the sensor being back;
			// zero readings are ignored.
			if (data.getBatelliStatisticsEvent().getHeartRate() > 0) {
				onSensorFound(sensor);
			}
		}
	};

	@Inject
	private RecordingScreenSensorInitHelper rsSensorHelper;

	@Inject
	private DisableHrmHelper hrmHelper;

	@Inject
	private WorkoutNameUtil workoutNameUtil;

	@Inject
	private GpsHelper gpsHelper;

	@Inject
	private ContextScopedProvider<MicoachWorkoutEventListener> workoutEventListenerProvider;

	@Inject
	private Provider<WorkoutEventLogger> workoutEventLogProvider;

	@Inject
	private Client client;

	@Inject
	private WorkoutInfoService infoService;

	@Inject
	private TriggerManager triggerManager;

	@Inject
	private LocalSettingsService localSettingsService;

	@Inject
	private IntentFactory intentFactory;

	@Inject
	private DisplayMetricsProvider displayMetricsProvider;

	@Inject
	private UserProfileService userProfileService;

	@Inject
	private DisplayHelper displayHelper;

	@Inject
	private OfflineLogger offlineLogger;

	@Inject
	private WorkoutRecordingService workoutRecordingService;

	@Inject
	private WorkoutRunnerService workoutRunnerService;

	@Inject
	private SensorServiceProvider serviceProvider;

	@Inject
	private SensorDatabase sensorDatabase;

	@Inject
	private TimeProvider timeProvider;

	@Inject
	private CompletedWorkoutService workoutService;

	@Inject
	private GpsReceiver gpsReceiver;

	/**
	 * Both icon views are found in initView and stay null until then, while the sensor callbacks
	 * set their images.
	 */
	ImageView hrmIconImageView;
	ImageView sdmIconImgeView;

	/**
	 * Read by doUpdateStatistics and by the pill component to show "--" or blink instead of stale
	 * values.
	 */
	private boolean isHrmSensorLost;
	private boolean isSdmSensorLost;
	private boolean isBatelliLost;

	/**
	 * Created in setupWorkoutPauseResume, registered on the application context in onPostResume,
	 * and unregistered in unregisterReceivers on each pause.
	 */
	private WorkoutPauseResumeReceiver woPauseResumeReceiver;

	/**
	 * Null until onServiceConnected and again after a disconnect. startWorkout, togglePause and
	 * finishWorkout call it directly, so they need the binding to be up.
	 */
	private CoachingService coachingService;

	private ProxyWorkoutEventListener proxyMicoachEventListener;

	/**
	 * Mirrors coachingContext.isRecordingWorkoutPaused as of the last refreshUIPauseState; while
	 * true, updateStatistics drops incoming statistics.
	 */
	private boolean isWoPaused;

	private GpsStateReceiver gpsStateReceiver;

	@SuppressWarnings("rawtypes")
	private ServiceConnection coachingServiceConnection = new ServiceConnection() {

		@SuppressWarnings("unchecked")
		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (name.getClassName().equals(AndroidCoachingService.class.getName())) {
				onCoachingServiceDisconnected();
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (name.getClassName().equals(AndroidCoachingService.class.getName())) {
				onCoachingServiceConnected((CoachingServiceBinder) service);
			}
		}
	};

	@InjectView(R.id.pre_workout_view)
	private PreWorkoutView preWorkoutView;

	@InjectView(R.id.RecordingScreenPauseOverlay)
	private View pauseLayer;
	/**
	 * Mirrors whether the pre-workout view is visible; GpsStateReceiver only refreshes that view
	 * while this is true.
	 */
	private boolean showPreWorkoutView;
	/**
	 * Set to true once coachingService.startWorkout succeeds, so startWorkout never starts a
	 * second run. It is saved with the state, and initScreen passes it to initView as whether live
	 * data is available.
	 */
	private boolean startedRouteOK;
	private View btnStart;
	/**
	 * Sensor choice for this workout. readSensorsSettings fills it from the local settings, and
	 * loadSavedInstance fills it from the recording store when a recording is already underway.
	 */
	private boolean gpsWorkout;
	private boolean hrmWorkout;
	private boolean sdmWorkout;
	private boolean batelliDualModeWorkout;
	private boolean isWalkingOrRunningActivityType;
	/**
	 * Set from the pre-workout view's activity-type picker and copied into the configuration at
	 * start; NONE means no manual choice.
	 */
	private int maualActivityType = ActivityTypeId.NONE.getId();

	/**
	 * Swipe thresholds in pixels, loaded from dimension resources in initView and read by
	 * MyGestureDetector.
	 */
	private int SWIPE_MAX_OFF_PATH;
	private int SWIPE_MIN_DISTANCE;
	private int SWIPE_THRESHOLD_VELOCITY;
	/**
	 * Created in onCreateEx, shared with the sensor helper, and filled with the sensor flags in
	 * startWorkout just before the service starts the workout.
	 */
	private SessionConfiguration configuration;
	/**
	 * Null means a free workout; getWorkoutToStart then builds a FreeWorkout from the stored name.
	 */
	private BaseWorkout currentWorkout;

	/**
	 * The running workout as the coaching service starts it; currentWorkout is its template.
	 */
	private ScheduledWorkout runningScheduledWorkout;
	/**
	 * Slider geometry in pixels. fUnlockSliderMinWidth is -1 until the first ACTION_DOWN in the
	 * footer loads both widths from resources.
	 */
	private float fActionDownX;
	private int fUnlockSliderMaxWidth;
	private int fUnlockSliderMinWidth = -1;
	/**
	 * Y boundary of the footer, computed lazily; 0 means not yet computed, because the layout may
	 * not have a height when the first touch arrives.
	 */
	private float ignoreY = 0.0f;
	private GestureDetector gestureDetector;
	private Intent intentToEndWorkout;
	private BroadcastReceiver m_BroadcastReceiver;
	private Typeface m_TypeFace;
	/**
	 * The thread that ran onCreateEx; TitleUpdater compares against it to decide whether to apply
	 * a title at once or post it.
	 */
	private long m_UIThreadID;
	private ViewFlipper m_ViewFlipper;
	private ViewFlipper m_ViewFlipperDots;
	/**
	 * m_bDraggingSlider is true between a footer touch-down at the slider's start and its release;
	 * m_bIsLocked sends touches to the slider instead of the gesture detector.
	 */
	private boolean m_bDraggingSlider;
	private boolean m_bIsLocked;
	private View scrollViewStats;
	private SensorService sensorService;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	/**
	 * Created with the Activity, so it posts to the UI thread; used for statistics draws and title
	 * updates from other threads.
	 */
	private final Handler m_Handler = new Handler();
	private TitleUpdater titleUpdater = null;
	private PowerManager.WakeLock m_WakeLock = null;
	private WorkoutIntensityFeedbackComponent workoutIntensityFeedbackView = null;
	private ProgressComponent progressView = null;
	/**
	 * Time of the last unlock; flings within 200 ms of it are ignored, so the unlocking drag
	 * doesn't also flip a page.
	 */
	private long m_lLastUnlockTimestamp = 0L;
	/**
	 * Records whether the screen was locked when the workout paused, so refreshUIPauseState can
	 * re-lock it on resume.
	 */
	private boolean wasLockedBeforePause = false;
	private String initTitle = "";
	private boolean isCompassButtonEnable = false;
	private boolean coachingMethodHr = false;
	private boolean useEnglishDistUnits = false;
	/**
	 * Exactly one of these is set at most, chosen in onCreateEx; each adds its page to the flipper
	 * after the statistics page.
	 */
	private boolean fHasDisplayMode_IntensityFeedback = false;
	private boolean fHasDisplayMode_Progress = false;
	private boolean fHasDisplayMode_Assessment = false;
	/**
	 * Set by every statistics or GPS event and consumed by doUpdateStatistics, which redraws
	 * calories, distance and feedback only when it was set, unless a sensor feed forces a full
	 * update.
	 */
	private boolean statsChanged = true;
	/**
	 * Tolerance around the target speed, in the same units as the zone speeds (thousandths of a
	 * meter per second), which refreshActualAndTargetValuesAndColors adds and subtracts.
	 */
	private int speedTargetDeltaUpper = 0;
	private int speedTargetDeltaLower = 0;
	/**
	 * Set only when initView runs for a started workout; while null, the actual pace values are
	 * never updated.
	 */
	private PaceSmoothingFilter paceSmoothingFilter = null;
	private boolean assessmentWorkout = false;
	private IntervalDefinition intervalDefinition = null;
	/**
	 * Interval workout type, 0 when there is no interval workout. The duration is the goal and is
	 * compared with getCurrentProgressValue, so its unit matches that value for the type: seconds,
	 * meters or calories.
	 */
	private int fIntervalWorkoutType = 0;
	private int fIntervalWorkoutDuration = 0;
	/**
	 * Flips on every pace draw while the GPS feed is lost, so the pace alternates between the
	 * placeholder and blank.
	 */
	private boolean fBlinkIsOn = false;
	/**
	 * Last computed target and actual values, written by refreshActualAndTargetValuesAndColors and
	 * passed to the intensity-feedback pills.
	 */
	private int fLastTargetPaceValue = 0;
	private int fLastTargetPaceLoValue = 0;
	private int fLastTargetPaceHiValue = 0;
	private float fLastTargetSpeedValue = 0.0f;
	private float fLastTargetSpeedLoValue = 0.0f;
	private float fLastTargetSpeedHiValue = 0.0f;
	private int fLastTargetHRLoValue = 0;
	private int fLastTargetHRHiValue = 0;
	private int fLastTargetPaceColorID = 0;
	private int fLastActualPaceValue = 0;
	private float fLastActualSpeedValue = 0.0f;
	private int fLastActualSpeedValuePerSec = 0;
	private int fLastActualHRValue = 0;
	private int fLastActualPaceColorID = 0;
	/**
	 * -1 when the actual value is slower or in a lower zone than the target, 1 when faster or
	 * higher, 0 when on target; it picks the speed-up or slow-down pill.
	 */
	private int lastActualVsTarget = 0;
	/**
	 * True when the global speed display setting for the activity equals 1; pace is shown as
	 * minutes per unit, otherwise as speed.
	 */
	private boolean fSpeedDisplayIsPace = true;
	/**
	 * Set by the battery receiver with hysteresis around 15 %; while set, the GPS callbacks leave
	 * the battery-low title alone.
	 */
	private boolean fBatteryIsLow = false;
	private boolean gpsLow = false;
	private boolean receivingGps = true;

	@Override
	protected void onCreateEx(Bundle savedInstanceState) {

		// A partial wake lock keeps the CPU running before the workout starts. It is taken only
		// while no start has succeeded; startWorkout, finishWorkout and onDestroy release it.
		if (!startedRouteOK) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			m_WakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "miCoach");
			m_WakeLock.acquire();
		}

		// Recorded before titleUpdater exists, so the first SetTitle call in setTitleStringToGo
		// already knows it runs on the UI thread.
		m_UIThreadID = Thread.currentThread().getId();
		if (sensorService == null) {
			sensorService = serviceProvider.getSensorService();
		}
		m_UIThreadID = Thread.currentThread().getId();

		// Must be created before setTitleStringToGo below, which calls it.
		titleUpdater = new TitleUpdater();

		// The metrics here are only logged. The diagonal is sqrt((w/xdpi)^2 + (h/ydpi)^2); for
		// example 1080 x 1920 px at 420 dpi gives sqrt(2.57^2 + 4.57^2), about 5.25 inches.
		float density = getResources().getDisplayMetrics().density;
		Display display = getWindowManager().getDefaultDisplay();
		int widthPx = display.getWidth();
		int heightPx = display.getHeight();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y); // Screen size

		LOGGER.debug("Screen metrics: density - " + density + ", width - " + widthPx + "px, height - " + heightPx
				+ "px, size - " + screenInches);

		// The sensor helper keeps this same object, which startWorkout fills just before the
		// start.
		configuration = new SessionConfiguration();
		rsSensorHelper.setConfiguration(configuration);

		setTitleStringToGo();
		// Decides whether the feedback pills coach by heart-rate zone or by pace and speed.
		coachingMethodHr = (localSettingsService.getCoachingMethod() == CoachingMethod.HR);

		useEnglishDistUnits = (localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL);

		speedTargetDeltaUpper = userProfileService.getUserProfile().getSpeedTargetDeltaUpper();
		speedTargetDeltaLower = userProfileService.getUserProfile().getSpeedTargetDeltaLower();

		Hashtable<String, String> genericLogParams = new Hashtable<String, String>();

		currentWorkout = null;

		receivingGps = gpsWorkout;

		// A failure to read the running workout becomes an IllegalStateException, so the screen
		// fails to open instead of running without a ScheduledWorkout, which getWorkoutToStart
		// needs.
		try {
			runningScheduledWorkout = infoService.getRunningWorkoutObject();
			currentWorkout = runningScheduledWorkout.getTemplateWorkout();
		} catch (DataAccessException e) {
			LOGGER.debug("Can not get current workout.", e);
			throw new IllegalStateException(e);
		}

		// Given the template workout, which is null for a free workout.
		rsSensorHelper.initForCardio(this, currentWorkout, true);

		// The sensor flags are set here only when a recording is underway; otherwise they keep
		// their defaults until readSensorsSettings runs in onResume, and the display-mode choice
		// below reads gpsWorkout in that state.
		loadSavedInstance();

		// Free workout: the interval state is cleared, and an analytics event records the
		// narration type, GPS use, coaching method and the activity type's name.
		if (currentWorkout == null) {
			intervalDefinition = null;
			fIntervalWorkoutType = 0;
			fIntervalWorkoutDuration = 0;
			assessmentWorkout = false;

			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("narrType", getNarrTypeStringForLogging());
			params.put("hasGPS", localSettingsService.isGPSEnabledForWorkout() == true ? "gps" : "no_gps");
			params.put("method", getCoachingMethodForLogging());
			// raw user info key of the selected cardio activity type
			int activityTypeId = localSettingsService.getRawUserInfoInt(4142299750278606518L,
					ActivityTypeId.RUN.getId());
			ActivityType actType = client.getGlobalSettings().getActivityTypeByID(activityTypeId);
			String s = (actType == null) ? "" : ActivityTypeMapper.getActivityTypeName(
					ActivityTypeId.fromInt(activityTypeId), this);
			// An unknown activity type gives an empty name, so the free-workout label is logged
			// instead.
			params.put("activityType", s.equals("") ? getString(R.string.home_workout_free_workout) : s);
			FlurryAgent.logEvent("go_start_workout_free", params);

			genericLogParams.put("type", "free");

			// The default name is written only on a fresh creation, so a name the user edited
			// survives recreation.
			if (savedInstanceState == null) {
				String defaultName = workoutNameUtil.getDefaultFreeWorkoutName(this, activityTypeId, java.util.Calendar.getInstance());
				// raw user info key of the selected cardio workout name
				localSettingsService.setRawUserInfoString(-5924527997200908707L, defaultName);
			}
		} else if (currentWorkout instanceof BaseIntervalWorkout
				&& ((BaseIntervalWorkout) currentWorkout).isPlanned() == false) {
			// Unplanned interval workouts are either assessments or custom workouts and are logged
			// under different events.
			BaseIntervalWorkout intervalWorkout = (BaseIntervalWorkout) currentWorkout;

			intervalDefinition = intervalWorkout.getIntervalDefinition();
			fIntervalWorkoutType = intervalDefinition.getWorkoutType();
			fIntervalWorkoutDuration = intervalDefinition.getWorkoutDuration();
			assessmentWorkout = intervalWorkout.getIsAssessment();

			// The interval's activity type overwrites the stored selection, which initView reads
			// to decide pace against speed and walking or running.
			if (intervalDefinition != null) {
				localSettingsService.setRawUserInfoInt(4142299750278606518L, intervalDefinition.getActivityTypeId());
			}

			if (assessmentWorkout) {
				FlurryAgent.logEvent("go_start_workout_assessment");

				intervalDefinition = intervalWorkout.getIntervalDefinition();
			} else {
				Hashtable<String, String> params = new Hashtable<String, String>();
				params.put("narrType", getNarrTypeStringForLogging());
				params.put("hasGPS", localSettingsService.isGPSEnabledForWorkout() == true ? "gps" : "no_gps");
				params.put("method", getCoachingMethodForLogging());
				FlurryAgent.logEvent("go_start_workout_custom", params);

			}

			genericLogParams.put("type", assessmentWorkout ? "assessment" : "custom");
		} else if (currentWorkout instanceof BaseIntervalWorkout
				&& ((BaseIntervalWorkout) currentWorkout).isPlanned() == true) {
			// Planned interval workouts never count as assessments here.
			BaseIntervalWorkout plannedIntervalWorkout = (BaseIntervalWorkout) currentWorkout;

			intervalDefinition = plannedIntervalWorkout.getIntervalDefinition();
			fIntervalWorkoutType = intervalDefinition.getWorkoutType();
			fIntervalWorkoutDuration = intervalDefinition.getWorkoutDuration();
			assessmentWorkout = false;

			if (intervalDefinition != null) {
				localSettingsService.setRawUserInfoInt(4142299750278606518L, intervalDefinition.getActivityTypeId());
			}
			
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("narrType", getNarrTypeStringForLogging());
			params.put("hasGPS", localSettingsService.isGPSEnabledForWorkout() == true ? "gps" : "no_gps");
			params.put("method", getCoachingMethodForLogging());
			FlurryAgent.logEvent("go_start_workout_plan", params);
			
			genericLogParams.put("type", "plan");
		}

		genericLogParams.put("hasGPS", localSettingsService.isGPSEnabledForWorkout() == true ? "gps" : "no_gps");

		// The compass stays disabled until unlock enables it for GPS workouts.
		isCompassButtonEnable = false;
		// An assessment shows only its own color-bar page, whatever its interval type.
		if (assessmentWorkout) {
			fHasDisplayMode_IntensityFeedback = false;
			fHasDisplayMode_Progress = false;
			fHasDisplayMode_Assessment = true;
		} else {
			// interval workout types: 2-4 have a progress goal, 5-12 give intensity feedback
			switch (fIntervalWorkoutType) {
				case 0:
				case 1:
					fHasDisplayMode_IntensityFeedback = false;
					fHasDisplayMode_Progress = false;
					fHasDisplayMode_Assessment = false;
					break;
				case 2:
				case 3:
				case 4:
					fHasDisplayMode_IntensityFeedback = false;
					fHasDisplayMode_Progress = true;
					fHasDisplayMode_Assessment = false;

					// Without GPS a distance or calories goal shows no progress screen.
					if (gpsWorkout == false && (fIntervalWorkoutType == 3 || fIntervalWorkoutType == 4)) {
						fHasDisplayMode_Progress = false;
					}

					break;
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
					fHasDisplayMode_IntensityFeedback = true;
					fHasDisplayMode_Progress = false;
					fHasDisplayMode_Assessment = false;
					break;
				// Other types leave all three display flags false, so only the statistics page is
				// shown.
				default:
					break;
			}
		}

		// The pre-workout view gets the services it reads sensors and names from, and this
		// activity as its listener.
		preWorkoutView.initialize(localSettingsService, workoutNameUtil, sensorService, sensorDatabase, gpsReceiver,
                this);
		// Inflates the pause layout and creates the pause/resume receiver; it is only registered
		// later, in onPostResume.
		setupWorkoutPauseResume();

		// When a recording already runs, the pre-workout view is skipped and the statistics screen
		// is built at once with its lock buttons.
		boolean recordingWorkout = coachingContext.isRecordingWorkout();
		initView(recordingWorkout);

		if (recordingWorkout) {
			showPreWorkoutView(false);
			initScreen();
			rsSensorHelper.showLockButtons();
		} else if (isFirstStart) {
			rsSensorHelper.checkAndStopBatelliSync();
			preWorkoutView.setWorkoutData(currentWorkout);
			showPreWorkoutView(true);
			initStartButton();
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.old_recording_screen;
	}

	/**
	 * Releases the pre-start wake lock if neither a successful start nor finishWorkout has
	 * released it yet.
	 */
	@Override
	protected void onDestroy() {
		if (m_WakeLock != null) {
			m_WakeLock.release();
			m_WakeLock = null;
		}
		super.onDestroy();
	}

	/**
	 * Switches between the pre-workout view and the statistics screen (flipper, dots and status
	 * indicator); the up arrow shows only on the pre-workout view.
	 */
	private void showPreWorkoutView(boolean showPreWorkoutView) {
		findViewById(R.id.flipper).setVisibility(showPreWorkoutView ? View.GONE : View.VISIBLE);
		findViewById(R.id.flipperDots).setVisibility(showPreWorkoutView ? View.GONE : View.VISIBLE);
		preWorkoutView.setVisibility(showPreWorkoutView ? View.VISIBLE : View.GONE);
		this.showPreWorkoutView = showPreWorkoutView;

		findViewById(R.id.status_indicator_view).setVisibility(showPreWorkoutView ? View.GONE : View.VISIBLE);

		initActionBar(showPreWorkoutView);
	}

	private void initStartButton() {
		btnStart = findViewById(R.id.ButtonStartWorkout);
		btnStart.setOnClickListener(m_startButtonListener);
	}

	/**
	 * Order: notify the helper, start through the service, build the screen with the start result,
	 * lock it, then tell the all-workouts list to close itself.
	 */
	private void initStartWorkout() {
		rsSensorHelper.onWorkoutStart();
		startWorkout();
		initScreen();
		lock();

		finishAllWorkoutsActivity();
	}

	private void finishAllWorkoutsActivity() {
		// A local broadcast, so only receivers in this app that listen for this action string get
		// it.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("AllWorkoutsActivity.Finish"));
	}

	/**
	 * Releases the wake lock, re-reads the sensor settings and registers the sensor receiver
	 * before copying the flags into the configuration, so the service starts with the user's
	 * current choice.
	 */
	private void startWorkout() {
		if (m_WakeLock != null) {
			m_WakeLock.release();
			m_WakeLock = null;
		}

		readSensorsSettings();

		registerSensorsDataReceiver();

		configuration.setGps(gpsWorkout);
		configuration.setHrm(hrmWorkout);
		configuration.setSdm(sdmWorkout);
		configuration.setBatelliDualMode(batelliDualModeWorkout);

		configuration.setManualActivityTypeId(maualActivityType);

		// Guarded so a second call never starts a second workout. On WorkoutStartException
		// startedRouteOK stays false, and initScreen then builds the screen without the smoother
		// or initial statistics.
		if (!startedRouteOK) {
			try {
				ScheduledWorkout workoutToStart = getWorkoutToStart();
				coachingService.startWorkout(workoutToStart, configuration);
				statisticsReceiver.register(getApplicationContext());
				startedRouteOK = true;
			} catch (WorkoutStartException e) {
				LOGGER.error("Can not start workout");
				startedRouteOK = false;
			}
		}
	}

	/**
	 * Only workouts with the heart-rate, stride or dual-mode sensor listen to sensor broadcasts;
	 * GPS-only and sensorless workouts skip it.
	 */
	private void registerSensorsDataReceiver() {
		if (hrmWorkout || sdmWorkout || batelliDualModeWorkout) {
			if (sensorDataReceiver != null) {
				sensorDataReceiver.registerForAllEvent(getApplicationContext());
			}
		}
	}

	/**
	 * Rebuilds the pages with the start result, then derives the lost flags from the coaching
	 * service's tracker.
	 */
	private void initScreen() {
		initView(startedRouteOK);

		updateSensorStates();

		// Update actionbar using onPrepareOptionsMenu before the menu is shown.
		invalidateOptionsMenu();
	}

	/**
	 * The new intent is passed to the superclass only when the window is missing or inactive;
	 * while the screen is in front it is ignored.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		if (getWindow() == null || !getWindow().isActive()) {
			super.onNewIntent(intent);
		}
	}

	/**
	 * Resume order: the GPS provider receiver and the service binding come first, then the sensor
	 * and start checks, titles, battery and statistics receivers.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		gpsStateReceiver = new GpsStateReceiver();
		registerReceiver(gpsStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

		// Bound on every resume and unbound in onPause; the connection callback installs the event
		// listener and restores the state saved at the last pause.
		bindService(ServiceIntentFactory.getCoachingServiceIntent(this), coachingServiceConnection,
				Context.BIND_ABOVE_CLIENT);

		// Uses the sensor flags from the last read; on the first resume they are still the
		// defaults, so a start check may run before initSensors reads them.
		checkSensorsAndWorkoutState();

		if (preWorkoutView != null) {
			preWorkoutView.onResume();
		}

		if (!coachingContext.isRecordingWorkout()) {
			rsSensorHelper.registerReceivers();
		}

		// On the first resume before recording, the sensors start with GPS and the flag is
		// cleared; later resumes skip GPS start and re-check whether starting is allowed.
		if (!coachingContext.isRecordingWorkout() && isFirstStart) {
			initSensors(true);
			isFirstStart = false;

		} else if (!isFirstStart) {
			initSensors(false);
			rsSensorHelper.checkStart();
		}

		updateToolbarBarTitle(initTitle);

		if (!coachingContext.isRecordingWorkout()) {
			rsSensorHelper.registerReceivers();
		}

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
		// right after registration and the low-battery state is checked at once.
		m_BroadcastReceiver = new MyBroadcastReceiver();
		registerReceiver(m_BroadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// Pushes the last known statistics immediately, so the screen isn't blank until the next
		// update.
		registerReceivers();

		DualModeAppCoachingEventHandler dualModeAppCoachingEventHandler = coachingContext
				.getDualModeAppCoachingEventHandler();

		// After a resume during a running workout, the dual-mode handler's heart-rate lost state
		// is copied so the heart-rate field blinks at once.
		if (coachingContext.isWorkoutRunningAndNotPaused() && dualModeAppCoachingEventHandler != null) {
			isHrmSensorLost = dualModeAppCoachingEventHandler.isHrmLost();

			if (isHrmSensorLost) {
				lostHrm();
			}
		}
	}

	/**
	 * With no sensor selected at all, nothing needs to be acquired, so the start conditions can be
	 * checked right away.
	 */
	private void checkSensorsAndWorkoutState() {
		if (!coachingContext.isRecordingWorkout() && !gpsWorkout && !hrmWorkout && !sdmWorkout
				&& !batelliDualModeWorkout) {
			rsSensorHelper.checkStart();
		}
	}

	@Override
	protected void onPause() {
		// State is saved into the service before unbinding, while coachingService is still set;
		// the next connection hands it back to restoreState.
		saveStateToService();

		unbindService(coachingServiceConnection);

		unregisterReceiver(m_BroadcastReceiver);
		unregisterReceiver(gpsStateReceiver);

		unregisterReceivers();

		super.onPause();
	}

	/**
	 * If the service hasn't connected yet, the bundle is built and dropped.
	 */
	private void saveStateToService() {
		Bundle bundle = new Bundle();
		preserveState(bundle);

		if (coachingService != null) {
			coachingService.setSavedInstanceState(bundle);
		}
	}

	/**
	 * Reacts to location provider changes only while the pre-workout view is visible; turning GPS
	 * off in the device settings stops the GPS initialisation there.
	 */
	private class GpsStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (preWorkoutView != null && showPreWorkoutView) {
				preWorkoutView.setupView();

				if (!gpsHelper.isGpsEnabledInDeviceSettings()) {
					preWorkoutView.stopGpsInit(true);
				}
			}
		}
	}

	/**
	 * Returns false and shows a dialog when an assessment has no sensor at all selected; the
	 * message depends on whether any sensor is paired. OK closes the dialog and stays, Cancel or a
	 * cancel by back finishes the activity, and touches outside don't cancel.
	 */
	private boolean isAssessmentCorrect() {
		boolean correct = false;
		if (assessmentWorkout && !gpsWorkout && !hrmWorkout && !sdmWorkout && !batelliDualModeWorkout) {
			int messageId = sensorDatabase.hasPairedSensors() ? R.string.assessment_could_not_be_started_with_hrm
					: R.string.assessment_could_not_be_started;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(messageId).setCancelable(true)
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					finish();
				}

			});

			Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			correct = true;
		}
		return correct;
	}

	/**
	 * Re-reads the settings first, so every check below sees the current selection; GPS is started
	 * only when includeGpsInit is set.
	 */
	@Override
	public void initSensors(boolean includeGpsInit) {
		readSensorsSettings();

		rsSensorHelper.checkHrmState(hrmWorkout);
		rsSensorHelper.checkBatelliState(batelliDualModeWorkout);
		checkGpsState(includeGpsInit);
		checkSdmState();
		checkSensorsAndWorkoutState();
		rsSensorHelper.checkAcquiredSensors();
	}

	/**
	 * Starts the stride sensor when it is selected, otherwise stops it if it was left running.
	 */
	private void checkSdmState() {
		if (sdmWorkout) {
			rsSensorHelper.startSdm();
		} else if (rsSensorHelper.isSdmOn()) {
			rsSensorHelper.stopSdm();
		}
	}

	private void checkGpsState(boolean includeGpsInit) {
		if (gpsWorkout && includeGpsInit) {
			rsSensorHelper.startGps();
		}
	}

	/**
	 * Called after the GPS choice changes: GPS is started or stopped to match, and with no sensor
	 * left the start conditions are re-checked.
	 */
	@Override
	public void handleGpsState() {
		readSensorsSettings();
		onGpsStateChange();
		rsSensorHelper.checkAcquiredSensors();

		if (!coachingContext.isRecordingWorkout() && !gpsWorkout && !hrmWorkout && !sdmWorkout
				&& !batelliDualModeWorkout) {
			rsSensorHelper.checkStart();
		}
	}

	/**
	 * The name goes onto the template workout, or for a free workout into the stored setting that
	 * getWorkoutToStart reads; the start button is enabled only for a valid name.
	 */
	@Override
	public void onWorkoutNameChanged(String newWorkoutName) {
		if(currentWorkout != null){
			currentWorkout.setWorkoutName(newWorkoutName);
		} else{
			localSettingsService.setRawUserInfoString(-5924527997200908707L, newWorkoutName);
		}
		boolean newWorkoutNameOk = UIHelper.isWorkoutNameOk(newWorkoutName);
		UIHelper.setViewState(btnStart, newWorkoutNameOk);
		
		if (rsSensorHelper != null) {
			rsSensorHelper.checkForWorkoutName(newWorkoutNameOk);
		}
	}

	@Override
	public void onVoiceInfoClicked() {
		showInfoScreen();
	}

	@Override
	public void onActivityTypeChanged(ActivityType activityType) {
		// Stored for the configuration copy made in startWorkout and saved by preserveState.
		maualActivityType = activityType.getActivityTypeId();
	}

	@Override
	public void checkForSensorImagesChange() {
		if (rsSensorHelper != null) {
			rsSensorHelper.setImagesForSensorViews();
		}
	}

	private void showInfoScreen() {
		startActivity(intentFactory.createInfoScreen(R.string.info_general_workout_preview_info));
	}

	/**
	 * The up arrow is shown only while the pre-workout view is shown.
	 */
	private void initActionBar(boolean showBackBtn) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(showBackBtn);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.recording_screen_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The compass item is visible only during a recording and enabled only while unlocked in a GPS
	 * workout; lock and unlock call invalidateOptionsMenu so this runs again.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.recording_screen_compass);
		if (item != null) {

			item.setEnabled(isCompassButtonEnable);
			item.setVisible((coachingContext != null ? coachingContext.isRecordingWorkout() : false));
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Home acts as back; any other item goes to the superclass, whose result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.recording_screen_compass:
			mapButtonOnClick();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

	/**
	 * Only GPS workouts open the map; the request code lets workoutFinish close it.
	 */
	private void mapButtonOnClick() {
		if (gpsWorkout) {
			Intent intent = new Intent(this, InWorkoutMapScreen.class);
			startActivityForResult(intent, REQUEST_CODE_MAP_ACTIVITY);
		}
	}

	/**
	 * An empty or null title is not shown but kept in initTitle, which onResume passes back here;
	 * any other title goes to the toolbar.
	 */
	private void updateToolbarBarTitle(String title) {

		if (TextUtils.isEmpty(title)) {
			initTitle = title;
		} else {
			setTitle(title);
		}
	}

	/**
	 * statsChanged is set so the first draw after resume refreshes every field. The sensor
	 * receiver is registered here only during a recording; before that, startWorkout registers it.
	 */
	private void registerReceivers() {
		statsChanged = true;
		coachingContext.setGpsStatusListener(this);
		statisticsReceiver.register(getApplicationContext());
		WorkoutStatistics lastWorkoutStatistics = coachingContext.getLastWorkoutStatistics();
		if (lastWorkoutStatistics != null) {
			LOGGER.debug("registerReceiveers");
			updateStatistics(lastWorkoutStatistics);
		}

		if (coachingContext.isRecordingWorkout()) {
			registerSensorsDataReceiver();
		}
	}

	/**
	 * For a recording already underway, the sensor flags come from the recording store and the
	 * dual-mode flag from the launching intent's extra.
	 */
	private void loadSavedInstance() {
		if (coachingContext.isRecordingWorkout() && coachingContext.getCurrentRecordingStore() != null) {
			gpsWorkout = coachingContext.getCurrentRecordingStore().isWorkoutUsedGps();
			hrmWorkout = coachingContext.getCurrentRecordingStore().isWorkoutUsedHrm();
			sdmWorkout = coachingContext.getCurrentRecordingStore().isWorkoutUsedSs();

			batelliDualModeWorkout = getIntent().getBooleanExtra("hasBatelliDualMode", false);
		}

	}

	/**
	 * Rebuilds every flipper page from scratch (removeAllViews), so calling it again from
	 * initScreen doesn't duplicate pages. The statistics page is added first and at most one more
	 * page follows: intensity feedback, assessment or progress.
	 */
	private void initView(boolean isOk) {

		// raw user info key of the selected cardio activity type, which the recording uses
		final int actTypeID = localSettingsService.getRawUserInfoInt(4142299750278606518L, ActivityTypeId.RUN.getId());

		isWalkingOrRunningActivityType = ActivityTypeId.isWalkingOrRunningActivityType(actTypeID);

		// Compared with 1: that setting means pace, any other value means speed.
		fSpeedDisplayIsPace = client.getGlobalSettings().getSpeedDisplayPrefForActivityID(actTypeID) == 1;
		m_ViewFlipper = (ViewFlipper) findViewById(R.id.flipper);
		m_ViewFlipper.removeAllViews();
		m_ViewFlipperDots = (ViewFlipper) findViewById(R.id.flipperDots);
		m_ViewFlipperDots.removeAllViews();

		ViewGroup statsContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.statistics_display_component,
				m_ViewFlipper, false);
		hrmIconImageView = (ImageView) findViewById(R.id.hrmImageView);
		sdmIconImgeView = (ImageView) findViewById(R.id.sdmImageView);

		initScrollViewStats(statsContainer);

		// Each stat not fed by the chosen sensors gets a grey icon and a hidden value.
		if (!isDistanceAndPaceDisplayNeeded()) {
			greyOutGPSRelatedResources(statsContainer);
			LOGGER.debug("gps resources greyed out");
		}

		if (!isStrideRateDisplayNeeded()) {
			greyOutStrideRelatedResources(statsContainer);
			LOGGER.debug("stride resources greyed out");
		}

		if (!isCalorieDisplayNeeded()) {
			greyOutCalories(statsContainer);
			LOGGER.debug("calorie resources greyed out");
		}

		if (!isHeartRateDisplayNeeded()) {
			greyOutHRMRelatedResources(statsContainer);
			LOGGER.debug("hrm resources greyed out");
		}

		handlePairedSensorAnimations();

		m_ViewFlipper.addView(statsContainer);
		m_TypeFace = client.getFontLoaderService().getHdbFont();

		// All six statistic text views get the loaded font; each id must exist in the statistics
		// layout.
		for (int i = 0; i < s_StatComponentTextIds.length; i++) {
			TextView tv = (TextView) statsContainer.findViewById(s_StatComponentTextIds[i]);
			tv.setTypeface(m_TypeFace);
		}

		// Every rebuilt screen starts locked; the lock footer itself is shown by lock().
		m_bIsLocked = true;

		// Create widgets that exist on optional screens...
		if (!assessmentWorkout && fHasDisplayMode_IntensityFeedback) {

			final boolean isCoachingToZoneColor = (fIntervalWorkoutType == 5 || fIntervalWorkoutType == 7
					|| fIntervalWorkoutType == 8);

			boolean hasSecondaryWidget;

			// A secondary widget is shown for type 5 and type 9 always, for 6, 7, 10 and 11 only
			// when GPS, heart-rate or stride is selected, and never for other types. For example,
			// type 10 with no sensor gives none.
			switch (fIntervalWorkoutType) {
				case 5:
					hasSecondaryWidget = true;
					break;
				case 6:
				case 7:
				case 9:
				case 10:
				case 11:
					hasSecondaryWidget = true;
					if (!gpsWorkout && !hrmWorkout && !sdmWorkout
							&& (fIntervalWorkoutType == 6 || fIntervalWorkoutType == 7
									|| fIntervalWorkoutType == 10 || fIntervalWorkoutType == 11)) {
						hasSecondaryWidget = false;
					}
					break;
				default:
					hasSecondaryWidget = false;
					break;
			}

			// The constructor adds its own page to the flipper and sets or clears progressView.
			workoutIntensityFeedbackView = new WorkoutIntensityFeedbackComponent(isCoachingToZoneColor,
					hasSecondaryWidget);
		}

		// Mode 2 takes the xl top margin and negative modes a stretchable ratio; any other mode
		// keeps the layout's margin, marked by -1.
		int screenMode = displayMetricsProvider.getScreenMode();

		if (fHasDisplayMode_Assessment) {

			final RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.old_target_recording_screen_color_bar, m_ViewFlipper, false);

			int custom_target_group_margin_top = -1;
			if (2 == screenMode) {
				custom_target_group_margin_top = getResources().getDimensionPixelSize(
						R.dimen.custom_target_group_margin_top_xl);
			} else if (screenMode < 0) {
				int ratioArr[] = Utilities.convertStretchableRatios(getResources(), 80, 95);
				custom_target_group_margin_top = ratioArr[0];
			}

			if (-1 != custom_target_group_margin_top) {
				final View v = rl.findViewById(R.id.RelativeLayoutProgressGroup);
				android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) v
						.getLayoutParams();
				params.topMargin = custom_target_group_margin_top;
				rl.updateViewLayout(v, params);
			}

			m_ViewFlipper.addView(rl);

			// An assessment shows progress on a color bar, drawn as the assessment bar.
			progressView = new WorkoutColorBarProgressComponent(getCurrentProgressValue(fIntervalWorkoutType),
					fIntervalWorkoutDuration, R.id.ColorBarViewTest, false);
			TextView tv = (TextView) rl.findViewById(R.id.TextViewTimer);
			tv.setTypeface(m_TypeFace);

		} else if (fHasDisplayMode_Progress) {
			int custom_target_group_margin_top = -1;
			if (2 == screenMode) {
				Resources r = getResources();
				custom_target_group_margin_top = r.getDimensionPixelSize(R.dimen.custom_target_group_margin_top_xl);
			} else if (screenMode < 0) {
				int ratioArr[] = Utilities.convertStretchableRatios(getResources(), 80, 95);
				custom_target_group_margin_top = ratioArr[0];
			}

			final RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.old_target_recording_screen_progress_bar, m_ViewFlipper, false);

			if (-1 != custom_target_group_margin_top) {
				final View v = rl.findViewById(R.id.RelativeLayoutProgressGroup);
				android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) v
						.getLayoutParams();
				params.topMargin = custom_target_group_margin_top;
				rl.updateViewLayout(v, params);

				// The target label's height is set to the same value as the group's top margin.
				View textTargetV = rl.findViewById(R.id.TextViewTarget);
				android.widget.RelativeLayout.LayoutParams params1 = (android.widget.RelativeLayout.LayoutParams) textTargetV
						.getLayoutParams();
				params1.height = custom_target_group_margin_top;
				rl.updateViewLayout(textTargetV, params1);
			}
			m_ViewFlipper.addView(rl);

			// Only types 2, 3 and 4 reach this branch, mapping to time, distance and calories. The
			// current value text is shown for distance and calories but not for time.
			int targetType = getProgressTargetTypeForIntervalWorkoutType(fIntervalWorkoutType);
			if (targetType != WorkoutTargetProgressComponent.kTargetType_Null) {
				progressView = new WorkoutTargetProgressComponent(getCurrentProgressValue(fIntervalWorkoutType),
						fIntervalWorkoutDuration, R.id.custom_bw_progress_bar, false, targetType,
						targetType != WorkoutTargetProgressComponent.kTargetType_Time, rl);
			}

			TextView tv = (TextView) rl.findViewById(R.id.TextViewTimer);
			tv.setTypeface(m_TypeFace);
		}

		// The lock icon re-locks an unlocked screen.
		final ImageView ivLock = (ImageView) findViewById(R.id.ImageViewLock);
		ivLock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				lock();
			}
		});

		final RelativeLayout rlTop = (RelativeLayout) findViewById(R.id.RelativeLayoutTop);
		View button = rlTop.findViewById(R.id.ButtonPause);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				togglePause();
			}
		});
		button = rlTop.findViewById(R.id.ButtonFinish);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowConfirmFinishWorkoutScreen();
			}
		});

		// The mock GPS button appears only when that string resource reads exactly "true".
		if ("true".equals(getString(R.string.mockGps))) {
			final Button mockButton = (Button) rlTop.findViewById(R.id.ButtonMockGps);
			mockButton.setVisibility(View.VISIBLE);

			mockButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startMockGpsActivity();
				}
			});
		}

		// Auto-flipping isn't started here; pages change only through showNext and showPrevious.
		m_ViewFlipper.setFlipInterval(1000);
		m_ViewFlipperDots.setFlipInterval(1000);

		// Page dots: for each page i, a row gets one dot per other page. Dots for pages before i
		// are inserted at the front with a right margin, later ones appended with a left margin;
		// with two pages, row 0 gets one dot after the layout's own content and row 1 one dot
		// before it.
		final int childCount = m_ViewFlipper.getChildCount();
		if (childCount > 1) {

			int margin = Utilities.getDimensionPixelSize(this, R.dimen.recording_dots_margin_sides);
			LayoutInflater li = getLayoutInflater();
			for (int i = 0; i < childCount; i++) {
				LinearLayout llDots = (LinearLayout) li.inflate(R.layout.old_page_dots, m_ViewFlipperDots, false);
				for (int j = 0; j < childCount; j++) {
					if (j != i) {
						ImageView iv = new ImageView(this);
						iv.setImageResource(R.drawable.pagination_dot_on);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						if (j < i) {
							params.rightMargin = margin;
							llDots.addView(iv, 0, params);
						} else {
							params.leftMargin = margin;
							llDots.addView(iv, params);
						}
					}
				}

				m_ViewFlipperDots.addView(llDots);
			}

			// Non-assessment workouts open on their second page (feedback or progress); an
			// assessment stays on the statistics page.
			if (!assessmentWorkout) {
				m_ViewFlipper.showNext();
				m_ViewFlipperDots.showNext();
			}
		} else {
			// With a single page, the dots area is hidden but keeps its space.
			m_ViewFlipperDots.setVisibility(View.INVISIBLE);
		}

		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);

		SWIPE_MIN_DISTANCE = Utilities.getDimensionPixelSize(this, R.dimen.swipe_min_distance);
		SWIPE_MAX_OFF_PATH = Utilities.getDimensionPixelSize(this, R.dimen.swipe_max_off_path);
		SWIPE_THRESHOLD_VELOCITY = Utilities.getDimensionPixelSize(this, R.dimen.swipe_threshold_velocity);
		gestureDetector = new GestureDetector(this, new MyGestureDetector());

		// The speed smoother is taken only once the workout has started; before that, actual pace
		// values are never updated.
		if (isOk) {
			paceSmoothingFilter = coachingContext.getSpeedSmoother();
		}

		// Mode -2 or explicit scale rules scale the flipper; the lock footer's left margin is
		// scaled with rounding, for example 20 * 1.5 + 0.5 = 30.5, truncated to 30.
		if ((-2 == screenMode) || (null != m_scaleRules)) {
			Utilities.NightmareModeInit(getResources());
			Utilities.scaleLayout(m_ViewFlipper, 1.0f, m_scaleRules, displayMetricsProvider);

			View lockFooter = rlTop.findViewById(R.id.RecordingScreenFooterLock);
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) lockFooter
					.getLayoutParams();
			params.leftMargin = (int) (params.leftMargin * displayMetricsProvider.getImgResourceScaleFactor() + 0.5f);
			rlTop.updateViewLayout(lockFooter, params);
		}

		// Must run after the pages are in the flipper, because initialize measures the bar inside
		// it.
		if (null != progressView) {
			progressView.initialize(m_ViewFlipper);
		}

		// Draws the current statistics at once for a started workout.
		if (isOk) {
			WorkoutStatistics stats = workoutRunnerService.getWorkoutStatistics();
			doUpdateStatistics(stats);
		}
	}

	private void startMockGpsActivity() {
		Intent intent = new Intent(this, MockGpsSensorActivity.class);
		startActivity(intent);
	}

	/**
	 * Calories are shown with GPS, heart rate or dual mode, and with stride only for walking or
	 * running.
	 */
	private boolean isCalorieDisplayNeeded() {
		return gpsWorkout || hrmWorkout || (sdmWorkout && isWalkingOrRunningActivityType)
				|| batelliDualModeWorkout;
	}
	
	/**
	 * Distance and pace come from GPS, or from stride or dual mode only for walking or running.
	 */
	private boolean isDistanceAndPaceDisplayNeeded() {
		return gpsWorkout || (sdmWorkout && isWalkingOrRunningActivityType)
				|| (batelliDualModeWorkout && isWalkingOrRunningActivityType);
	}

	private boolean isStrideRateDisplayNeeded() {
		return (sdmWorkout && isWalkingOrRunningActivityType) || (batelliDualModeWorkout && isWalkingOrRunningActivityType);
	}
	
	/**
	 * Heart rate needs BLE available, even for a dual-mode workout.
	 */
	private boolean isHeartRateDisplayNeeded() {
		return (hrmWorkout || batelliDualModeWorkout) && hrmHelper.isBleAvailable();
	}

	/**
	 * While locked, touches on the statistics scroll area are consumed and do nothing; when
	 * unlocked they go to onTouchEvent for gestures and then return false so scrolling still
	 * works.
	 */
	private void initScrollViewStats(ViewGroup layout) {
		scrollViewStats = layout.findViewById(R.id.ScrollViewStats);
		scrollViewStats.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (m_bIsLocked) {
					return true;
				}
				onTouchEvent(motionEvent);
				return false;

			}
		});
	}

	private void greyOutCalories(ViewGroup statsContainer) {
		ImageView iv = (ImageView) statsContainer.findViewById(R.id.ImageViewCalories);
		iv.setImageResource(R.drawable.icon_grey_57x57_calories);
		TextView tv = (TextView) statsContainer.findViewById(R.id.TextViewCalories);
		tv.setVisibility(View.INVISIBLE);
	}

	private void greyOutHRMRelatedResources(ViewGroup statsContainer) {
		ImageView iv = (ImageView) statsContainer.findViewById(R.id.ImageViewHeartRate);
		iv.setImageResource(R.drawable.icon_grey_57x57_heartrate);
		TextView tv = (TextView) statsContainer.findViewById(R.id.TextViewHeartRate);
		tv.setVisibility(View.INVISIBLE);
	}

	private void greyOutStrideRelatedResources(ViewGroup statsContainer) {
		ImageView v = (ImageView) statsContainer.findViewById(R.id.ImageViewSdm);
		v.setImageResource(R.drawable.icon_grey_big_stride);
		TextView tv = (TextView) statsContainer.findViewById(R.id.TextViewStride);
		tv.setVisibility(View.INVISIBLE);
	}

	private void greyOutGPSRelatedResources(ViewGroup statsContainer) {
		ImageView img = (ImageView) statsContainer.findViewById(R.id.ImageViewPace);
		img.setImageResource(R.drawable.icon_grey_57x57_speed);

		img = (ImageView) statsContainer.findViewById(R.id.ImageViewDistance);
		img.setImageResource(R.drawable.icon_grey_57x57_distance);

		TextView v = (TextView) statsContainer.findViewById(R.id.TextViewDistance);
		v.setVisibility(View.INVISIBLE);

		v = (TextView) statsContainer.findViewById(R.id.TextViewPace);
		v.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sensor icons blink while shown: stride for stride or dual mode, heart rate for a heart-rate
	 * workout with BLE or for dual mode; unused icons are hidden with their animation cleared.
	 */
	private void handlePairedSensorAnimations() {

		if (!sdmWorkout && !batelliDualModeWorkout) {
			if (sdmIconImgeView != null) {
				sdmIconImgeView.setVisibility(View.GONE);
				sdmIconImgeView.clearAnimation();
				LOGGER.debug("stride animation gone.");
			}
		} else {
			if (sdmIconImgeView != null) {
				sdmIconImgeView.setVisibility(View.VISIBLE);
				Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.blinking_image);
				sdmIconImgeView.startAnimation(myFadeInAnimation);
				LOGGER.debug("stride animation visible.");
			}
		}

		if ((hrmWorkout && hrmHelper.isBleAvailable()) || batelliDualModeWorkout) {
			if (hrmIconImageView != null) {
				hrmIconImageView.setVisibility(View.VISIBLE);
				Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.blinking_image);
				hrmIconImageView.startAnimation(myFadeInAnimation);
				LOGGER.debug("heart animation visible.");
			}
		} else {
			if (hrmIconImageView != null) {
				hrmIconImageView.setVisibility(View.GONE);
				hrmIconImageView.clearAnimation();
				LOGGER.debug("heart animation gone.");
			}
		}
	}

	/**
	 * Shows "--" and starts the blink only if no animation runs yet, so repeated calls on every
	 * update don't restart it.
	 */
	private void lostHrm() {

		TextView hrmView = (TextView) findViewById(R.id.TextViewHeartRate);
		hrmView.setText(String.valueOf("--"));
		if (hrmView.getAnimation() == null) {
			Animation blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
			blinkAnimation.setDuration(1000);
			hrmView.startAnimation(blinkAnimation);
		}

	}

	/**
	 * Maps the coaching mode to an analytics label, falling back to "unknown".
	 */
	private String getNarrTypeStringForLogging() {
		CoachingMode coachingMode = localSettingsService.getCardioCoachingMode();
		if (coachingMode == CoachingMode.FULL) {
			return "narr_full";
		} else if (coachingMode == CoachingMode.INSTRUCTIONAL) {
			return "narr_instructional";
		} else if (coachingMode == CoachingMode.OFF) {
			return "narr_off";
		}
		return "unknown";
	}

	private String getCoachingMethodForLogging() {
		boolean isHrmCoaching = (localSettingsService.getCoachingMethod() == CoachingMethod.HR);
		return (isHrmCoaching ? "method_hr" : "method_pace");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Only the request code reaches the pre-workout view; result code and data are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		preWorkoutView.onActivityResult(requestCode);
	}

	private void onGpsStateChange() {
		if (gpsWorkout) {
			rsSensorHelper.startGps();
		} else {
			rsSensorHelper.stopGps();
		}
	}

	/**
	 * If the pre-workout view consumes back, the coaching service is stopped. Otherwise, only when
	 * nothing records, sensors and service stop and the user goes home or back; during a recording
	 * back does nothing.
	 */
	@Override
	public void onBackPressed() {

		if (preWorkoutView.handleBackPress()) {
			stopService(ServiceIntentFactory.getCoachingServiceIntent(this));
		} else if (!coachingContext.isRecordingWorkout()) {
			rsSensorHelper.onBackPressed();
			stopSensors();
			stopService(ServiceIntentFactory.getCoachingServiceIntent(this));
			if (getIntent().getBooleanExtra(SHOW_HOME_ON_BACK, false)) {
				finish();
				Intent homeIntent = intentFactory.createHomeScreen();
				startActivity(homeIntent);
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The pre-workout view gets first chance at every touch; only when it declines does normal
		// dispatch run.
		return preWorkoutView.handleDispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}

	private void stopSensors() {
		rsSensorHelper.stopGps();
		rsSensorHelper.stopSensors();
	}

	/**
	 * Unlocked: touches go to the gesture detector. Locked: they drive the unlock slider, and true
	 * is returned so the touch counts as handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		boolean handled = true;

		if (!m_bIsLocked && (gestureDetector != null)) {
			handled = gestureDetector.onTouchEvent(me);
		} else {
			float y = me.getY();
			float x = me.getX();

			// Footer top = top layout height minus footer height, computed on the first locked
			// touch once the layout has been measured.
			if ((0.0f == ignoreY)) {
				View ourWindow = findViewById(R.id.RelativeLayoutTop);
				ignoreY = ourWindow.getHeight()
						- getResources().getDimensionPixelSize(R.dimen.recording_footer_height);
			}

			// A touch above the footer drops the slider instead of moving it.
			if (y < ignoreY) {
				DropSlider();
			} else {
				final int action = me.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						if (false == m_bDraggingSlider) {
							if (-1 == fUnlockSliderMinWidth) {
								fUnlockSliderMinWidth = getResources().getDimensionPixelSize(
										R.dimen.recording_footer_unlock_slider_min_width);
								int marginRight = getResources().getDimensionPixelSize(
										R.dimen.recording_footer_unlock_slider_end_margin_right);
								fUnlockSliderMaxWidth = displayHelper.getScreenWidth() - marginRight;
							}

							// A drag only begins when the finger lands within the slider's
							// starting width.
							if (x <= fUnlockSliderMinWidth) {
								fActionDownX = x;
								m_bDraggingSlider = true;
								DragSlider(x);
							}
						}
						break;

					case MotionEvent.ACTION_MOVE:
						if (m_bDraggingSlider) {
							DragSlider(x);
						}
						break;

					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						DropSlider();
						break;
				}
			}
		}
		return handled;
	}

	/**
	 * Resets the arrow to its minimum width whenever a drag ends without reaching the end.
	 */
	private void DropSlider() {
		if (m_bDraggingSlider) {
			m_bDraggingSlider = false;
			RelativeLayout parent = (RelativeLayout) findViewById(R.id.RecordingScreenFooterLock);
			View v = parent.findViewById(R.id.ViewLockSliderArrow);
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) v
					.getLayoutParams();
			params.width = getResources().getDimensionPixelSize(R.dimen.recording_footer_unlock_slider_min_width);
			parent.updateViewLayout(v, params);
		}
	}

	/**
	 * The width is the minimum width plus how far the finger moved right, clamped at the minimum
	 * for leftward moves. For example, min 80, down at 50, move to 650: 600 + 80 = 680, which
	 * reaches a max of 720 - 40 = 680 and unlocks.
	 */
	private void DragSlider(float x) {
		int newx;
		if (x < fActionDownX) {
			newx = fUnlockSliderMinWidth;
		} else {
			newx = (int) (x - fActionDownX) + fUnlockSliderMinWidth;
		}
		if (newx >= fUnlockSliderMaxWidth) {
			unlock();
		} else {
			RelativeLayout parent = (RelativeLayout) findViewById(R.id.RecordingScreenFooterLock);
			View v = parent.findViewById(R.id.ViewLockSliderArrow);
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) v
					.getLayoutParams();
			params.width = newx;
			parent.updateViewLayout(v, params);
		}
	}

	/**
	 * Shows the lock footer over the buttons and disables the compass for GPS workouts.
	 */
	private void lock() {
		m_bIsLocked = true;
		RelativeLayout v = (RelativeLayout) findViewById(R.id.RecordingScreenFooterLock);
		v.setVisibility(View.VISIBLE);
		v = (RelativeLayout) findViewById(R.id.RecordingScreenFooterButtons);
		v.setVisibility(View.INVISIBLE);

		if (gpsWorkout) {
			isCompassButtonEnable = false;
		}
		invalidateOptionsMenu();
	}

	/**
	 * Records the unlock time so the next 200 ms of flings are ignored; DropSlider also clears the
	 * dragging flag and shrinks the arrow.
	 */
	private void unlock() {
		m_bIsLocked = false;
		RelativeLayout v = (RelativeLayout) findViewById(R.id.RecordingScreenFooterLock);
		v.setVisibility(View.INVISIBLE);
		DropSlider();
		v = (RelativeLayout) findViewById(R.id.RecordingScreenFooterButtons);
		v.setVisibility(View.VISIBLE);
		m_lLastUnlockTimestamp = timeProvider.now();

		if (gpsWorkout) {
			isCompassButtonEnable = true;
		}
		invalidateOptionsMenu();
	}

	/**
	 * The pause layout is inflated into the top layout and hidden; the visible pause overlay is
	 * pauseLayer.
	 */
	private void initUIPauseState() {
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.RelativeLayoutTop);
		getLayoutInflater().inflate(R.layout.old_pause_screen, topLayout);

		View pauseLayout = findViewById(R.id.RelativeLayoutPause);
		pauseLayout.setVisibility(View.GONE);
	}

	/**
	 * Only asks the service; the screen changes when the pause/resume receiver calls
	 * refreshUIPauseState.
	 */
	private void togglePause() {

		if (isWoPaused) {
			coachingService.resumeWorkout();
		} else {
			coachingService.pauseWorkout();
		}
	}

	/**
	 * On pause it remembers the lock state, turns the footer red and relabels the button. Example:
	 * locked, then paused: wasLockedBeforePause is true and the screen unlocks so the buttons are
	 * reachable; on resume it is unlocked with the flag set, so it locks again.
	 */
	private void refreshUIPauseState() {
		isWoPaused = coachingContext.isRecordingWorkoutPaused();
		if (isWoPaused) {
			if (m_bIsLocked) {
				wasLockedBeforePause = true;
			} else {
				wasLockedBeforePause = false;
			}
		}

		pauseLayer.setVisibility(isWoPaused ? View.VISIBLE : View.GONE);

		int footer_gradient_id;
		int button_background;

		if (isWoPaused) {
			footer_gradient_id = R.drawable.footer_bar_gradient_red;
			button_background = R.drawable.footer_button_background_red;
		} else {
			footer_gradient_id = R.drawable.footer_bar_gradient;
			button_background = R.drawable.footer_button_background;
		}

		View v = findViewById(R.id.RecordingScreenFooterButtons);
		v.setBackgroundResource(footer_gradient_id);

		TextView btnPauseResume = (TextView) findViewById(s_FooterButtonIds[0]);
		btnPauseResume.setText((isWoPaused ? R.string.kResumeWorkoutStr : R.string.kPauseWorkoutStr));

		for (int i = 0; i < s_FooterButtonIds.length; i++) {
			v = findViewById(s_FooterButtonIds[i]);
			v.setBackgroundResource(button_background);
		}

		if (m_bIsLocked) {
			unlock();
		} else if (false == isWoPaused && wasLockedBeforePause) {
			lock();
		}
	}

	@Override
	public void openScreen(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Returns elapsed seconds for types 2, 5 and 9, meters for 3, 6 and 10, calories for 4, 7 and
	 * 11, and 0 for other types or when no statistics exist yet.
	 */
	private int getCurrentProgressValue(int intervalWorkoutType) {
		int progressVal = 0;

		WorkoutStatistics stats = workoutRunnerService.getWorkoutStatistics();
		if (stats != null) {
			switch (intervalWorkoutType) {
			case 2:
			case 5:
			case 9:
				progressVal = (int) stats.getTotalWorkoutDurationSecs();
				break;
			case 3:
			case 6:
			case 10:
			 {
					// distance in meters
					float dist = stats.getTotalDistance();
					// The total distance passes through milesToKm and is multiplied by 1000, then
					// rounded to whole units.
					progressVal = (int) UtilsMath.round(UtilsMath.milesToKm(dist) * 1000.0, 0);
				}
				break;
			case 4:
			case 7:
			case 11:
				progressVal = stats.getTotalCaloriesInt();
				break;
			default:
				progressVal = 0;
				break;
			}
		}

		return progressVal;
	}

	/**
	 * Empty until the first statistics exist.
	 */
	private String getCurrentWorkoutTimeString() {
		String retStr = "";

		WorkoutStatistics stats = coachingContext.getLastWorkoutStatistics();
		if (stats != null) {
			retStr = stats.toStringTotalWorkoutDuration();
		}

		return retStr;
	}

	/**
	 * Types 5, 8 and 12, and anything unmapped, give kTargetType_Null; type 5's progress uses the
	 * color bar instead.
	 */
	private int getProgressTargetTypeForIntervalWorkoutType(int intervalWOType) {
		int targetType;

		switch (intervalWOType) {
		case 2:
		case 9:
			targetType = WorkoutTargetProgressComponent.kTargetType_Time;
			break;
		case 3:
		case 6:
		case 10:
			targetType = WorkoutTargetProgressComponent.kTargetType_Distance;
			break;
		case 4:
		case 7:
		case 11:
			targetType = WorkoutTargetProgressComponent.kTargetType_Calories;
			break;
		default:
			targetType = WorkoutTargetProgressComponent.kTargetType_Null;
			break;
		}

		return targetType;
	}

	/*
	 * Retrieve and re-calculate all values (min/max/actual, target color, actual color, whether or not actual speed or
	 * HR is out of target range) for display in the UI.
	 */
	private void refreshActualAndTargetValuesAndColors() {
		int zoneTargetColor = 0;
		int zoneTargetSpeed = 0;
		int zoneTargetSpeedLo = 0;
		int zoneTargetSpeedHi = 0;
		int zoneTargetHRLo = 0;
		int zoneTargetHRHi = 0;

		// Assess target speed/color/HR...
		if (intervalDefinition != null) {

			// Types 7 and 8 coach to one zone, taken from the first interval; type 5 follows the
			// interval at the current elapsed seconds (type 2 progress).
			if (fIntervalWorkoutType == 7 || fIntervalWorkoutType == 8) {

				final List<Interval> intervals = new ArrayList<Interval>(intervalDefinition.getIntervals());
				Interval interval = ((intervals.size() > 0) ? intervals.get(0) : null);
				if (interval != null) {

					zoneTargetColor = interval.getZoneColorId();
					// A missing zone leaves the speed and heart-rate bounds at 0.
					MiCoachZone mcz = userProfileService.getZoneForColorId(zoneTargetColor);

					zoneTargetSpeed = interval.getSpeedTarget();
					if (mcz != null) {
						zoneTargetSpeedLo = mcz.getSlowSpeedBoundary();
						zoneTargetSpeedHi = mcz.getFastSpeedBoundary();
					}

					// Heart-rate bounds are filled only for heart-rate coaching; pace coaching
					// keeps them at 0.
					if (coachingMethodHr && mcz != null) {
						zoneTargetHRLo = mcz.getLowerBpmBoundary();
						zoneTargetHRHi = mcz.getUpperBpmBoundary();
					}
				}
			} else if (fIntervalWorkoutType == 5) {

				Interval currIntvl = intervalDefinition.getIntervalAtDuration(getCurrentProgressValue(2));
				if (currIntvl != null) {
					zoneTargetColor = currIntvl.getZoneColorId();

					MiCoachZone mcz = userProfileService.getZoneForColorId(zoneTargetColor);

					zoneTargetSpeed = currIntvl.getSpeedTarget();
					if (mcz != null) {
						zoneTargetSpeedLo = mcz.getSlowSpeedBoundary();
						zoneTargetSpeedHi = mcz.getFastSpeedBoundary();
					}

					if (coachingMethodHr && mcz != null) {
						zoneTargetHRLo = mcz.getLowerBpmBoundary();
						zoneTargetHRHi = mcz.getUpperBpmBoundary();
					}
				}
			}
		}

		// Figure out pace values.
		float zoneTargetPace;
		float zoneTargetPaceLo;
		float zoneTargetPaceHi;

		// Target speeds are in thousandths of a meter per second and become pace through mph or
		// kph, depending on the unit setting.
		if (useEnglishDistUnits) {
			zoneTargetPace = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(zoneTargetSpeed));
			zoneTargetPaceLo = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(zoneTargetSpeedLo));
			zoneTargetPaceHi = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(zoneTargetSpeedHi));
		} else {
			zoneTargetPace = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(zoneTargetSpeed));
			zoneTargetPaceLo = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(zoneTargetSpeedLo));
			zoneTargetPaceHi = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(zoneTargetSpeedHi));
		}

		// Assess actual speed/color/HR...
		final int zoneFastestSpeed = zoneTargetSpeed + speedTargetDeltaUpper;
		final int zoneSlowestSpeed = zoneTargetSpeed - speedTargetDeltaLower;
		int actualSpeedPerSec = 0;
		float actualSpeed;

		WorkoutStatistics woStats = workoutRunnerService.getWorkoutStatistics();
		if (woStats != null) {
			// getSpeed(false) is the non-metric form, which the mph conversion to thousandths of a
			// meter per second expects.
			actualSpeed = woStats.getSpeed(false);
			actualSpeedPerSec = (int) UtilsMath.mphToThousandthMetersPerSec(actualSpeed);

			if (!useEnglishDistUnits) {
				UtilsMath.mphToKph(actualSpeed);
			}

		}

		// Target values are rounded to whole units before display.
		fLastTargetPaceValue = (int) UtilsMath.round(zoneTargetPace, 0);
		fLastTargetPaceLoValue = (int) UtilsMath.round(zoneTargetPaceLo, 0);
		fLastTargetPaceHiValue = (int) UtilsMath.round(zoneTargetPaceHi, 0);
		fLastTargetSpeedValue = (useEnglishDistUnits ? UtilsMath.thousandthMetersPerSecToMph(zoneTargetSpeed)
				: UtilsMath.thousandthMetersPerSecToKph(zoneTargetSpeed));
		fLastTargetSpeedLoValue = (useEnglishDistUnits ? UtilsMath.thousandthMetersPerSecToMph(zoneTargetSpeedLo)
				: UtilsMath.thousandthMetersPerSecToKph(zoneTargetSpeedLo));
		fLastTargetSpeedHiValue = (useEnglishDistUnits ? UtilsMath.thousandthMetersPerSecToMph(zoneTargetSpeedHi)
				: UtilsMath.thousandthMetersPerSecToKph(zoneTargetSpeedHi));
		fLastTargetHRLoValue = zoneTargetHRLo;
		fLastTargetHRHiValue = zoneTargetHRHi;
		fLastTargetPaceColorID = zoneTargetColor;

		// Heart-rate coaching compares zone colors: the actual color comes from the current heart
		// rate. Without a heart-rate source, both color and comparison are 0.
		if (coachingMethodHr) {

			if (woStats != null) {
				fLastActualHRValue = woStats.getCurrentHeartRate();
			}

			if (hrmWorkout || batelliDualModeWorkout) {
				fLastActualPaceColorID = userProfileService.getZoneColorForHeartRate(fLastActualHRValue);
				lastActualVsTarget = Integer.valueOf(fLastActualPaceColorID).compareTo(
						Integer.valueOf(fLastTargetPaceColorID));
			} else {
				fLastActualPaceColorID = 0;
				lastActualVsTarget = 0;
			}
		} else {

			// Actual pace and speed change only when the smoother reports a stop or a speed good
			// enough for coaching, or a stride or dual-mode feed exists; otherwise the previous
			// values stay.
			if (paceSmoothingFilter != null && woStats != null) {
				if (paceSmoothingFilter.isSpeedStopped() || paceSmoothingFilter.isSpeedAdequateForCoaching()
						|| sdmWorkout || batelliDualModeWorkout) {

					fLastActualPaceValue = (int) woStats.getPace(useEnglishDistUnits ? false : true);
					fLastActualSpeedValue = woStats.getSpeed(useEnglishDistUnits ? false : true);
					fLastActualSpeedValuePerSec = actualSpeedPerSec;
				}
			}

			// With a live speed source, zone-color types compare colors, and other types compare
			// the speed with the tolerance band, taking the target color when inside it. Without
			// one, the values reset and speed becomes infinity.
			if ((!workoutRecordingService.isLostGPSFeed() && gpsWorkout) || sdmWorkout || batelliDualModeWorkout) {
				final boolean isCoachingToZoneColor = (fIntervalWorkoutType == 5 || fIntervalWorkoutType == 7
						|| fIntervalWorkoutType == 8);
				if (isCoachingToZoneColor) {
					fLastActualPaceColorID = userProfileService.getZoneColorForSpeed(fLastActualSpeedValuePerSec);
					if (fLastActualPaceColorID > fLastTargetPaceColorID) {
						lastActualVsTarget = 1;
					} else if (fLastActualPaceColorID < fLastTargetPaceColorID) {
						lastActualVsTarget = -1;
					} else {
						lastActualVsTarget = 0;
					}
				} else {
					if (fLastActualSpeedValuePerSec > zoneFastestSpeed) {
						fLastActualPaceColorID = userProfileService.getZoneColorForSpeed(fLastActualSpeedValuePerSec);
						lastActualVsTarget = 1;
					} else if (fLastActualSpeedValuePerSec < zoneSlowestSpeed) {
						fLastActualPaceColorID = userProfileService.getZoneColorForSpeed(fLastActualSpeedValuePerSec);
						lastActualVsTarget = -1;
					} else {
						fLastActualPaceColorID = fLastTargetPaceColorID;
						lastActualVsTarget = 0;
					}
				}
			} else {
				fLastActualPaceValue = 0;
				fLastActualSpeedValue = Float.POSITIVE_INFINITY;
				fLastActualSpeedValuePerSec = 0;
				fLastActualPaceColorID = 0;
				lastActualVsTarget = 0;
			}
		}
	}

	/**
	 * True once the progress reaches the goal. For types 6, 7, 9, 10 and 11 this needs the same
	 * secondary-widget rule as initView; other types never count as overtime.
	 */
	private boolean isWorkoutInOvertime() {
		boolean workoutIsInOvertime = false;
		switch (fIntervalWorkoutType) {
		case 5:
			if (getCurrentProgressValue(fIntervalWorkoutType) >= fIntervalWorkoutDuration) {
				workoutIsInOvertime = true;
			} else {
				workoutIsInOvertime = false;
			}
			break;
		case 6:
		case 7:
		case 9:
		case 10:
		case 11:
			boolean hasSecondaryWidget = true;
			if (!gpsWorkout && !hrmWorkout && !sdmWorkout && (fIntervalWorkoutType == 6
					|| fIntervalWorkoutType == 7 || fIntervalWorkoutType == 10 || fIntervalWorkoutType == 11)) {
				hasSecondaryWidget = false;
			}
			if (hasSecondaryWidget) {
				if (getCurrentProgressValue(fIntervalWorkoutType) >= fIntervalWorkoutDuration) {
					workoutIsInOvertime = true;
				} else {
					workoutIsInOvertime = false;
				}
			}
			break;
		default:
			break;
		}

		return workoutIsInOvertime;
	}

	private void doUpdateStatistics(WorkoutStatistics stats) {

		// The flag is consumed before drawing, so an update arriving during the draw marks the
		// next draw again.
		boolean updateAllStats = statsChanged;

		statsChanged = false;

		if (stats != null) {
			LinearLayout rl = (LinearLayout) findViewById(R.id.ScrollViewStats);

			TextView tv = (TextView) rl.findViewById(R.id.TextViewTime);
			tv.setText(stats.toStringTotalWorkoutDuration());

			// Pace is redrawn on every update so its blink keeps going. Calories and distance wait
			// for a changed update unless a heart-rate, stride or dual-mode feed is active.
			if (isDistanceAndPaceDisplayNeeded()) {
				updatePaceByGpsValues(stats, rl);

				// without HRM, stride sensor or dual mode, the other values update only when stats changed
				updateAllStats = (updateAllStats || hrmWorkout || sdmWorkout || batelliDualModeWorkout);
			} else {
				// Without a pace display, every update refreshes all fields.
				updateAllStats = true;
			}

			if (updateAllStats) {
				if (isCalorieDisplayNeeded()) {
					tv = (TextView) rl.findViewById(R.id.TextViewCalories);
					tv.setText(stats.toStringTotalCalories());
				}
				
				if (isDistanceAndPaceDisplayNeeded()) {
					tv = (TextView) rl.findViewById(R.id.TextViewDistance);
					tv.setText(stats.toStringTotalDistance(!useEnglishDistUnits, stats.getCalibrationFactor()));
				}
			}

			// A lost heart-rate or dual-mode sensor shows the blinking "--" instead of the last
			// value.
			if (hrmWorkout || batelliDualModeWorkout) {
				if (!isHrmSensorLost && !isBatelliLost) {
					TextView hrmView = (TextView) findViewById(R.id.TextViewHeartRate);
					hrmView.setText(String.valueOf(stats.getCurrentHeartRate()));
					hrmView.clearAnimation();
				} else {
					lostHrm();
				}
			}

			if (sdmWorkout || batelliDualModeWorkout) {
				TextView sdmView = (TextView) findViewById(R.id.TextViewStride);
				sdmView.setText(String.valueOf(stats.getCurrentStrideRate()));
			}
		}

		// Assessments recompute the target and actual values on every update.
		if (assessmentWorkout) {
			refreshActualAndTargetValuesAndColors();
		}

		if (null != workoutIntensityFeedbackView) {

			// Also refreshes while the speed is blank, so the pill's blink keeps toggling between
			// changed updates.
			if (updateAllStats || workoutIntensityFeedbackView.isBlankSpeed()) {

				refreshActualAndTargetValuesAndColors();

				final boolean isCoachingToZoneColor = (fIntervalWorkoutType == 5 || fIntervalWorkoutType == 7
						|| fIntervalWorkoutType == 8);
				// Zone-color types pass -1 as target pace and speed, so the right pill shows the
				// zone's range instead of one value.
				workoutIntensityFeedbackView.updateFeedbackValues(isWorkoutInOvertime(),
						(isCoachingToZoneColor ? -1 : fLastTargetPaceValue), fLastTargetPaceLoValue,
						fLastTargetPaceHiValue, (isCoachingToZoneColor ? -1.0f : fLastTargetSpeedValue),
						fLastTargetSpeedLoValue, fLastTargetSpeedHiValue, fLastTargetHRLoValue, fLastTargetHRHiValue,
						fLastTargetPaceColorID, fLastActualPaceValue, fLastActualSpeedValue, fLastActualHRValue,
						fLastActualPaceColorID, lastActualVsTarget);
			}
			workoutIntensityFeedbackView.updateWorkoutTime(getCurrentWorkoutTimeString());
		}

		if (null != progressView) {
			// Type 5 progress is redrawn on every update because it follows elapsed time.
			if (updateAllStats || 5 == fIntervalWorkoutType) {
				progressView.setCurrentProgressValue(true, getCurrentProgressValue(fIntervalWorkoutType),
						(ViewGroup) null);
			}
			TextView tv = (TextView) findViewById(R.id.TextViewTimer);
			tv.setText(getCurrentWorkoutTimeString());
		}
	}

	private void updatePaceByGpsValues(WorkoutStatistics stats, LinearLayout rl) {
		TextView tv;
		String paceText;

		int paceValue;
		float speedValue;
		// Blinks only for a GPS workout whose GPS feed is lost and that has no stride sensor; each
		// call toggles between the placeholder and blank.
		final boolean displayBlinking = (workoutRecordingService.isLostGPSFeed() && sdmWorkout == false && gpsWorkout);

		if (displayBlinking) {
			if (fBlinkIsOn) {
				if (fSpeedDisplayIsPace) {
					paceText = "-:--";
				} else {
					paceText = "-.-";
				}
			} else {
				paceText = "";
			}
			fBlinkIsOn = (fBlinkIsOn ? false : true);
		} else {
			if (fSpeedDisplayIsPace) {
				paceValue = (int) stats.getPace(useEnglishDistUnits ? false : true);
				paceText = UtilsString.paceToString(paceValue, false);
			} else {
				speedValue = stats.getSpeed(useEnglishDistUnits ? false : true);
				// Speed is rounded to one decimal before formatting.
				paceText = UtilsString.speedToString(UtilsMath.round(speedValue, 1), false);
			}
		}

		offlineLogger.writeLogLine("Shown Pace: " + paceText);

		tv = (TextView) rl.findViewById(R.id.TextViewPace);
		tv.setText(paceText);
	}

	/**
	 * May be called off the UI thread, so drawing is posted to the handler; updates arriving while
	 * paused are dropped, not queued.
	 */
	public void updateStatistics(final WorkoutStatistics stats) {
		if (false == isWoPaused) {
			m_Handler.post(new Runnable() {
				@Override
				public void run() {
					doUpdateStatistics(stats);
				}
			});
		}
	}

	/**
	 * Restores the normal title unless the battery-low title is showing, and marks the statistics
	 * for a full redraw.
	 */
	@Override
	public void gpsPointReceived() {
		receivingGps = true;

		if (false == fBatteryIsLow) {
			setTitleStringToGo();
		}

		statsChanged = true;
	}

	/**
	 * Shows the GPS-lost title unless the battery-low title is showing.
	 */
	@Override
	public void noGPSPointReceived() {
		receivingGps = false;

		if (false == fBatteryIsLow) {
			titleUpdater.SetTitle(R.string.kRecordingGpsLostStr);
		}

		statsChanged = true;
	}

	/**
	 * Asks for confirmation; only Yes finishes the workout.
	 */
	private void ShowConfirmFinishWorkoutScreen() {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);

		builder.setIcon(0);
		builder.setMessage(R.string.kConfirmFinishWorkoutAlertMsgStr);

		builder.setPositiveButton(R.string.kYesStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finishWorkout();
			}
		});
		builder.setNegativeButton(R.string.kNoStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * A paused workout is resumed at the current time before stopping. A failure while logging
	 * event 3 is reported and doesn't prevent the stop.
	 */
	private void finishWorkout() {
		if (m_WakeLock != null) {
			m_WakeLock.release();
			m_WakeLock = null;
		}

		if (isWoPaused) {
			long now = timeProvider.now();

			try {
				workoutEventLogProvider.get().logEvent((byte) 3);
			} catch (Exception e) {
				ReportUtil.logHandledException(e);
			}

			offlineLogger.writeLogLine("Speed cleared by RecordingScreen");
			coachingContext.getCurrentWorkoutManager().resumeWorkout(now);
		}

		coachingService.stopWorkout();
	}

	/**
	 * Called from workoutFinish so the sensors stop once the service reports the end.
	 */
	private void stopRunningSensors() {
		if (rsSensorHelper != null) {
			rsSensorHelper.stopGps();
			rsSensorHelper.stopSensors();
		}

		LOGGER.debug(" stopRunningSensors - ONLY ending WO");
	}

	/**
	 * The sensor receiver is unregistered under the same conditions that could have registered it.
	 * Clearing the GPS listener stops the GPS callbacks after pause.
	 */
	private void unregisterReceivers() {

		statisticsReceiver.unregister();
		if (coachingContext.isRecordingWorkout() || hrmWorkout || sdmWorkout || batelliDualModeWorkout) {
			sensorDataReceiver.unregister();
		}

		if (woPauseResumeReceiver != null) {
			getApplicationContext().unregisterReceiver(woPauseResumeReceiver);
		}

		coachingContext.setGpsStatusListener(null);
	}

	// sets the toolbar title from a string resource or a string, on the UI thread
	class TitleUpdater implements Runnable {
		/**
		 * Skipped when the id equals the last one. On the UI thread the title applies at once,
		 * otherwise the updater posts itself; if two ids arrive before run, only the later one is
		 * shown.
		 */
		public void SetTitle(int id) {
			synchronized (this) {
				if (id != m_LastTitleId) {
					m_LastTitleId = id;
					m_LastTitle = null;

					if (Thread.currentThread().getId() == m_UIThreadID) {
						updateToolbarBarTitle(getResources().getString(id));
					} else {
						m_Handler.post(this);
					}
				}
			}
		}

		/**
		 * A null string always applies; an equal string is skipped. The id is set to -1 so run
		 * shows the string.
		 */
		public void SetTitle(String str) {
			synchronized (this) {
				if ((null == str) || (null == m_LastTitle) || (false == str.contentEquals(m_LastTitle))) {

					m_LastTitle = str;
					m_LastTitleId = -1;

					if (Thread.currentThread().getId() == m_UIThreadID) {
						updateToolbarBarTitle(str);
					} else {
						m_Handler.post(this);
					}
				}
			}
		}

		// this must happen on the UI thread
		@Override
		public void run() {
			// Reads the last title under the same lock the setters hold, so a post never shows a
			// half-written pair.
			synchronized (this) {
				if (-1 != m_LastTitleId) {
					updateToolbarBarTitle(getResources().getString(m_LastTitleId));
				} else {
					updateToolbarBarTitle(m_LastTitle);
				}
			}
		}

		/**
		 * -1 means the last title was a string; any other value is a string resource id.
		 */
		private int m_LastTitleId;
		private String m_LastTitle;
	}

	// used for checking the battery level
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent data) {
			// Only AC and USB count as plugged in; any other plug type counts as unplugged.
			int iPluggedIn = data.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

			boolean bPluggedIn = ((BatteryManager.BATTERY_PLUGGED_AC == iPluggedIn) || (BatteryManager.BATTERY_PLUGGED_USB == iPluggedIn));

			int iScale = 0;
			int iLevel = data.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			float currBatteryLevelPercent = 0.0f;

			if (-1 != iLevel) {
				iScale = data.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				if (-1 != iScale) {
					// Percent = level * 100 / scale; for example level 30 with scale 200 gives 15
					// %, which counts as low while unplugged. Leaving low needs the charger or
					// more than 15 %, so the state doesn't flap at the boundary.
					currBatteryLevelPercent = (float) (iLevel * 100) / iScale;

					if (fBatteryIsLow) {
						if (bPluggedIn || (currBatteryLevelPercent > 15.0f)) {
							fBatteryIsLow = false;
							refreshBatteryLowState();
						}
					} else // Not currently in low-power mode
					{
						if ((false == bPluggedIn) && (currBatteryLevelPercent <= 15.0f)) {
							fBatteryIsLow = true;
							refreshBatteryLowState();
						}
					}
				}
			}
		}
	}

	/**
	 * Low battery shows its title and fires the battery-low trigger. When it clears, the title
	 * returns to GPS lost or the normal title, depending on receivingGps.
	 */
	public void refreshBatteryLowState() {
		if (fBatteryIsLow) {
			titleUpdater.SetTitle(R.string.kBatteryLowStr);
			triggerManager.fireTrigger(Trigger.BATTERY_LOW);
		} else // Restore the original title
		{
			if (false == receivingGps) {
				titleUpdater.SetTitle(R.string.kRecordingGpsLostStr);
			} else {
				setTitleStringToGo();
			}
		}
	}

	/**
	 * With a first name, it replaces "%1" in the titled string; otherwise the plain title is used.
	 */
	private void setTitleStringToGo() {
		String userName = userProfileService.getUserProfile().getFirstName();
		if (null != userName && userName.length() > 0) {
			titleUpdater.SetTitle(UtilsString.paramText(getResources().getString(R.string.kRecordingGoWithNameTitleStr),
					"%1", userName));
		} else {
			titleUpdater.SetTitle(R.string.kRecordingGoTitleStr);
		}
	}

	// shows the current song title and artist
	class UIUpdateRunnable implements Runnable {
		public String m_Title = "";
		public String m_Artist = "";

		// this must happen on the UI thread
		@Override
		public void run() {
			View titleBlock = findViewById(R.id.RelativeLayoutMusicInfo);
			if (!isEmpty()) {
				((TextView) findViewById(R.id.TextViewSongTitle)).setText(m_Title);
				((TextView) findViewById(R.id.TextViewArtist)).setText(m_Artist);
				titleBlock.setVisibility(View.VISIBLE);
			} else {
				titleBlock.setVisibility(View.GONE);
			}
		}

		private boolean isEmpty() {
			return "".equals(m_Title) && "".equals(m_Artist);
		}
	}

	/**
	 * Later calls that go through coachingService need a new connection.
	 */
	private void onCoachingServiceDisconnected() {
		coachingService = null;
	}

	/**
	 * The proxy listener's workoutFinish stops the sensors, closes the map screen and shows the
	 * summary. Saved state from the last pause is restored once the service is known.
	 */
	private void onCoachingServiceConnected(CoachingServiceBinder binder) {
		coachingService = binder.getService();

		proxyMicoachEventListener = new ProxyWorkoutEventListener(workoutEventListenerProvider.get(this)) {
			@Override
			protected void workoutFinish() {
				stopRunningSensors();
				finishActivity(REQUEST_CODE_MAP_ACTIVITY);
				showSummaryScreen();
			}
		};

		coachingService.setWorkoutEventListener(proxyMicoachEventListener);

		Bundle savedInstanceState = coachingService.getSavedInstanceState();
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}
	}

	/**
	 * Needs a recording store; the summary screen gets the home-on-back flag, and this activity
	 * finishes only when an intent was built.
	 */
	private void showSummaryScreen() {
		if (coachingContext != null && coachingContext.getCurrentRecordingStore() != null) {
			Intent intent = intentFactory.createFinishedWorkoutIntentForTs(coachingContext.getCurrentRecordingStore());
			if (intent != null) {
				if (getIntent().getBooleanExtra(SHOW_HOME_ON_BACK, false)) {
					intent.putExtra(SHOW_HOME_ON_BACK, true);
				}
				startActivity(intent);
				finish();
			} else {
				LOGGER.warn("showSummaryScreen: null intent");
			}
		}
	}

	/**
	 * Reads all four sensor choices from the local settings.
	 */
	private void readSensorsSettings() {

		hrmWorkout = localSettingsService.isHRMEnabledForWorkout();

		gpsWorkout = localSettingsService.isGPSEnabledForWorkout();

		sdmWorkout = localSettingsService.isSDMEnabledForWorkout();

		batelliDualModeWorkout = localSettingsService.isBatelliDualModeEnabledForWorkout();
	}

	/**
	 * A sensor counts as lost when the service's tracker doesn't report its service running; only
	 * selected sensors are checked.
	 */
	private void updateSensorStates() {

		if (coachingService != null) {
			if (sdmWorkout) {
				isSdmSensorLost = !coachingService.getTracker().isServiceRunning(ProvidedService.STRIDE);
			}
			if (hrmWorkout) {
				isHrmSensorLost = !coachingService.getTracker().isServiceRunning(ProvidedService.HEART_RATE);
			}
		}
	}

	/**
	 * For a free workout, a FreeWorkout named from the stored setting becomes the template of the
	 * running scheduled workout. runningScheduledWorkout must already have been read in
	 * onCreateEx.
	 */
	private ScheduledWorkout getWorkoutToStart() {
		BaseWorkout workout = currentWorkout;
		if (workout == null) {
			workout = new FreeWorkout(localSettingsService.getRawUserInfoString(-5924527997200908707L, null));
			runningScheduledWorkout.setTemplateWorkout(workout);
		}
		return runningScheduledWorkout;
	}

	/**
	 * Both callbacks redraw the pause state from the coaching context.
	 */
	private void setupWorkoutPauseResume() {
		initUIPauseState();
		woPauseResumeReceiver = new WorkoutPauseResumeReceiver() {

			@Override
			protected void onResume() {
				refreshUIPauseState();
			}

			@Override
			protected void onPause() {
				refreshUIPauseState();
			}

		};

	}

	/**
	 * Registers the pause receiver, then catches any pause or resume that happened while the
	 * screen was away.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();

		if (woPauseResumeReceiver != null) {
			WorkoutPauseResumeReceiver.registerReceiver(getApplicationContext(), woPauseResumeReceiver);
		}

	    if (isWoPaused != coachingContext.isRecordingWorkoutPaused())
	    {
	      refreshUIPauseState();
	    }

	}

	@Override
	public void preserveState(Bundle outState) {
		outState.putBoolean(IS_FIRST_START, isFirstStart);
		outState.putBoolean(STARTED_ROUTE_OK, startedRouteOK);
		outState.putInt(MANUAL_ACTIVITY_TYPE, maualActivityType);
	}

	@Override
	public boolean isWorkoutStarted() {
		return coachingContext.isRecordingWorkout();
	}

	/**
	 * Missing keys fall back to a first start, no start and no manual activity type.
	 */
	public void restoreState(Bundle inState) {
		isFirstStart = inState.getBoolean(IS_FIRST_START, true);
		startedRouteOK = inState.getBoolean(STARTED_ROUTE_OK, false);
		maualActivityType = inState.getInt(MANUAL_ACTIVITY_TYPE, ActivityTypeId.NONE.getId());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		preserveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreState(savedInstanceState);
	}

	/**
	 * A lost dual-mode sensor marks heart rate lost, and stride too when no separate stride sensor
	 * is chosen. A lost heart-rate or stride sensor is also restarted.
	 */
	private void onSensorLost(Sensor sensor) {
		Set<ProvidedService> providedServices = sensor.getProvidedServices();
		if (providedServices.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE)) {
			hrmIconImageView.setImageResource(R.drawable.icon_hr_sensor_red);
			isBatelliLost = true;

			if (!sdmWorkout) {
				sdmIconImgeView.setImageResource(R.drawable.icon_stride_sensor_red);
				isSdmSensorLost = true;
			}
		} else if (providedServices.contains(ProvidedService.HEART_RATE)) {
			hrmIconImageView.setImageResource(R.drawable.icon_hr_sensor_red);
			LOGGER.debug("  HRM_LOST   {}");
			isHrmSensorLost = true;
			lostHrm();
			SensorHelper.startSensor(getApplicationContext(), sensor, ProvidedService.HEART_RATE);
		} else if (providedServices.contains(ProvidedService.STRIDE)) {
			sdmIconImgeView.setImageResource(R.drawable.icon_stride_sensor_red);
			isSdmSensorLost = true;
			SensorHelper.startSensor(getApplicationContext(), sensor, ProvidedService.STRIDE);
		}
	}

	/**
	 * Acts only when a sensor comes back after being lost. Heart rate turns green only if the
	 * helper has the heart-rate sensor on; stride turns green always but updates the helper's
	 * image only when it is on.
	 */
	private void onSensorFound(Sensor sensor) {
		Set<ProvidedService> providedServices = sensor.getProvidedServices();

		if (providedServices.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE) && isBatelliLost) {
			hrmIconImageView.setImageResource(R.drawable.icon_hr_sensor_green);
			isBatelliLost = false;
			rsSensorHelper.changeSensorImage(SensorImage.BATELLI, true);

			if (!sdmWorkout) {
				sdmIconImgeView.setImageResource(R.drawable.icon_stride_sensor_green);
				isSdmSensorLost = false;
			}
		} else if (providedServices.contains(ProvidedService.HEART_RATE) && isHrmSensorLost) {
			if (rsSensorHelper.isHrmOn()) {
				hrmIconImageView.setImageResource(R.drawable.icon_hr_sensor_green);
				LOGGER.debug("  HRM_FOUND   {}");
				isHrmSensorLost = false;
				rsSensorHelper.changeSensorImage(SensorImage.HR, true);
			}
		} else if (providedServices.contains(ProvidedService.STRIDE) && isSdmSensorLost) {
			sdmIconImgeView.setImageResource(R.drawable.icon_stride_sensor_green);
			isSdmSensorLost = false;

			if (rsSensorHelper.isSdmOn()) {
				rsSensorHelper.changeSensorImage(SensorImage.STRIDE, true);
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////////

	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Flips only when a second page exists. Example: SWIPE_MIN_DISTANCE 120, fling from x 500
		 * to x 300 at enough speed is 200 > 120 right to left, so showNext; a vertical drift over
		 * SWIPE_MAX_OFF_PATH ignores the fling.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
			boolean handled = true;

			if (fHasDisplayMode_Assessment || fHasDisplayMode_IntensityFeedback || fHasDisplayMode_Progress) {
				// Flings within 200 ms of an unlock come from the unlocking drag and are ignored.
				if (timeProvider.now() - m_lLastUnlockTimestamp < 200) {
					handled = false;
				} else if ((e1 == null) || (e2 == null)) {
					handled = false;
				} else {

					// Ignore the fling if it moved more than SWIPE_MAX_OFF_PATH vertically.
					if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
						handled = false; // Off-path - there is too much variation in the Y axis of the start and end
											// point.
					} else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) { // Right to left
						m_ViewFlipper.setInAnimation(slideRightIn);
						m_ViewFlipper.setOutAnimation(slideLeftOut);
						m_ViewFlipperDots.setInAnimation(null);
						m_ViewFlipperDots.setOutAnimation(null);
						m_ViewFlipper.showNext();
						m_ViewFlipperDots.showNext();
					} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) { // Left to right
						m_ViewFlipper.setInAnimation(slideLeftIn);
						m_ViewFlipper.setOutAnimation(slideRightOut);
						m_ViewFlipperDots.setInAnimation(null);
						m_ViewFlipperDots.setOutAnimation(null);
						m_ViewFlipper.showPrevious();
						m_ViewFlipperDots.showPrevious();
					}
				}
			}
			return handled;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Raw Y is compared with the footer boundary; a double tap above the footer asks for
			// an info update only in manual update mode, and the tap is always consumed.
			float y = e.getRawY();

			if ((0.0f == ignoreY)) {
				View ourWindow = findViewById(R.id.RelativeLayoutTop);

				ignoreY = ourWindow.getHeight()
						- getResources().getDimensionPixelSize(R.dimen.recording_footer_height);
			}

			if (y < ignoreY) {
				if (localSettingsService.getManualUpdateMode()) {
					triggerManager.fireTrigger(Trigger.TRIGGER_INFO_UPDATE);
				}
			}

			return true;
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////
	private class WorkoutColorBarProgressComponent extends ProgressComponent {
		public WorkoutColorBarProgressComponent(int startValue, int targetValue, int progressViewId,
				boolean isSecondaryRendition) {
			super(startValue, targetValue, progressViewId, isSecondaryRendition);
		}

		/**
		 * An assessment draws the assessment bar; otherwise the bar is built from the interval
		 * definition's intervals.
		 */
		@Override
		public View initialize(ViewGroup container) {
			ColorBarView cbv = (ColorBarView) super.initialize(container);

			if (assessmentWorkout) {
				cbv.SetAssessmentBar(fProgressBarWidth, fProgressBarHeight, fIsSecondaryRendition);
			} else {
				ColorBar cb = new ColorBar(new ArrayList<Interval>(intervalDefinition.getIntervals()), false, false,
						cbv.getContext());

				cbv.SetColorBar(cb, fProgressBarWidth, fProgressBarHeight, 2, false, false);
			}

			return cbv;
		}

		@Override
		public void setCurrentProgressValue(boolean doRepaint, int newValue, ViewGroup container) {
			super.setCurrentProgressValue(doRepaint, newValue, container);

			if (doRepaint) {
				int position = GetPosition(container);
				setRunnerPosition(position, container);
			}
		}

		/**
		 * At or past the goal, or with a zero goal, the runner sits at full width. Otherwise it is
		 * placed inside the current interval's pixel span by its time into the interval: start
		 * pixel 100, width 50, interval from 300 s lasting 120 s, now 360 s gives 100 + 60 * 50 /
		 * 120 = 125.
		 */
		private int GetPosition(ViewGroup container) {
			int progressBarWd = fProgressBarWidth;
			int currPositionOffset = 0;
			if (!((fCurrProgressValue < fTargetProgressValue) && (0 != fTargetProgressValue))) {
				currPositionOffset = progressBarWd;
			} else {
				if ((null != intervalDefinition) && (!assessmentWorkout)) {
					boolean calcUsingEntireBar = true;
					int intervalIdx = intervalDefinition.getIntervalIndexAtDuration(fCurrProgressValue);
					if (intervalIdx >= 0) {
						ColorBarView cbv = (ColorBarView) (container == null ? m_ViewFlipper : container)
								.findViewById(fProgressViewId);
						ColorBarBase fColorBar = cbv.m_ColorBar;
						final int pixOffsetToIntervalStart = fColorBar.getColorBarIntervalPixelOffsetAtIndex(intervalIdx);
						if (pixOffsetToIntervalStart >= 0) {
							final int pixWidth = fColorBar.getColorBarIntervalPixelWidthAtIndex(intervalIdx);
							if (pixWidth >= 0) {
								final int durationToIntervalStart = fColorBar
										.getColorBarIntervalDurationOffsetAtIndex(intervalIdx);
								if (durationToIntervalStart >= 0) {
									final int durationOfInterval = intervalDefinition
											.getDurationOfIntervalAtIndex(intervalIdx);
									if (durationOfInterval >= 0) {
										if (durationOfInterval > 0) {
											final int durationIntoInterval = fCurrProgressValue
													- durationToIntervalStart;
											currPositionOffset = pixOffsetToIntervalStart + (durationIntoInterval
													* pixWidth / durationOfInterval);
										} else {
											currPositionOffset = pixOffsetToIntervalStart;
										}
										calcUsingEntireBar = false;
									}
								}
							}
						}
					}
					// Any missing lookup falls back to a share of the whole bar: 300 of 1200 on
					// 400 px gives 100.
					if (calcUsingEntireBar) {
						currPositionOffset = (fCurrProgressValue * progressBarWd / fTargetProgressValue);
					}
				} else {
					currPositionOffset = (fCurrProgressValue * progressBarWd / fTargetProgressValue);
				}
			}
			return currPositionOffset;
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	private class WorkoutTargetProgressComponent extends ProgressComponent {
		/**
		 * kTargetType_Null means no goal and no icon.
		 */
		public static final int kTargetType_Null = 0;
		public static final int kTargetType_Distance = 1;
		public static final int kTargetType_Time = 2;
		public static final int kTargetType_Calories = 3;

		private int fTargetType;
		private boolean fCurrProgressValueIsVisible;
		private int fRunnerStartMargin;

		/**
		 * Picks the small or large goal icon by rendition; the primary rendition hides the current
		 * value text when it is not to be shown.
		 */
		public WorkoutTargetProgressComponent(int startValue, int targetValue, int progressViewId,
				boolean isSecondaryRendition, int targetType, boolean bCurrProgressValueIsVisible, ViewGroup container) {
			super(startValue, targetValue, progressViewId, isSecondaryRendition);

			fTargetType = targetType;
			fCurrProgressValueIsVisible = bCurrProgressValueIsVisible;
			int icon_id = -1;

			switch (fTargetType) {
			case kTargetType_Distance:
				if (fIsSecondaryRendition) {
					icon_id = R.drawable.icon_blue_36x36_distance;
				} else {
					icon_id = R.drawable.icon_blue_57x57_distance;
				}
				break;
			case kTargetType_Time:
				if (fIsSecondaryRendition) {
					icon_id = R.drawable.icon_blue_36x36_time;
				} else {
					icon_id = R.drawable.icon_blue_57x57_time;
				}
				break;
			case kTargetType_Calories:
				if (fIsSecondaryRendition) {
					icon_id = R.drawable.icon_blue_36x36_calories;
				} else {
					icon_id = R.drawable.icon_blue_57x57_calories;
				}
				break;
			default:
				break;
			}

			if (-1 != icon_id) {
				final ImageView iv = (ImageView) container.findViewById(R.id.ImageViewSmallIcon);
				iv.setImageResource(icon_id);
				iv.setVisibility(View.VISIBLE);
			}

			if (!fIsSecondaryRendition) {
				int visibility = (fCurrProgressValueIsVisible ? View.VISIBLE : View.GONE);
				container.findViewById(R.id.TextViewProgressValue).setVisibility(visibility);
			}
		}

		@Override
		public View initialize(ViewGroup container) {
			// Progress is set before max, both in the goal's unit.
			ProgressBar pb = (ProgressBar) super.initialize(container);
			pb.setProgress(fCurrProgressValue);
			pb.setMax(fTargetProgressValue);

			// With the value visible, the current and goal texts are written and the runner's
			// starting left margin is kept as the origin for later positions.
			if (fCurrProgressValueIsVisible) {
				String strCurrProgress = progressValueToString(fCurrProgressValue);
				TextView tv = (TextView) container.findViewById(R.id.TextViewProgressValue);
				tv.setTypeface(m_TypeFace);
				tv.setText(strCurrProgress);

				tv = (TextView) findViewById(R.id.TextViewTarget);
				tv.setTypeface(m_TypeFace);
				String str = progressValueToString(fTargetProgressValue);
				tv.setText(str);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.findViewById(
						R.id.ImageViewRunnerAndArrow).getLayoutParams();
				fRunnerStartMargin = params.leftMargin;
			}

			return pb;
		}

		@Override
		public void setCurrentProgressValue(boolean doRepaint, int newValue, ViewGroup container) {
			super.setCurrentProgressValue(doRepaint, newValue, container);

			if (doRepaint) {
				if (container == null) {
					container = m_ViewFlipper;
				}

				ProgressBar pb = (ProgressBar) container.findViewById(fProgressViewId);
				pb.setProgress(newValue);

				int position;
				// The position is a share of the bar width: 1500 of 5000 on 600 px gives 180; at
				// or past the goal it is the full width.
				if ((fCurrProgressValue < fTargetProgressValue) && (0 != fTargetProgressValue)) {
					position = (fCurrProgressValue * fProgressBarWidth / fTargetProgressValue);
				} else {
					position = fProgressBarWidth;
				}
				setRunnerPosition(position, container);

				if (fCurrProgressValueIsVisible) {
					TextView tv = (TextView) container.findViewById(R.id.TextViewProgressValue);
					tv.setText(progressValueToString(fCurrProgressValue));
				}
			}
		}

		/**
		 * Distance is stored in meters and shown in km or miles with two decimals (4989 becomes
		 * 4.99 km); time is formatted from seconds, calories as a plain integer.
		 */
		private String progressValueToString(int value) {
			String str;

			switch (fTargetType) {
			case kTargetType_Distance:
				float fnum = value / 1000.0f;
				if (useEnglishDistUnits) {
					fnum = UtilsMath.kmToMiles(fnum);
				}
				str = UtilsString.distanceToString(UtilsMath.round(fnum, 2), false);
				break;
			case kTargetType_Time:
				str = UtilsString.durationToString(value, false);
				break;
			case kTargetType_Calories:
				str = Integer.toString(value);
				break;
			default:
				str = "";
				break;
			}

			return str;
		}

		/**
		 * With the value text shown, the runner moves by left margin from its starting margin;
		 * otherwise the base class pads it.
		 */
		@Override
		protected void setRunnerPosition(int position, ViewGroup container) {
			if (fCurrProgressValueIsVisible) {
				View v = (container == null ? m_ViewFlipper : container).findViewById(R.id.ImageViewRunnerAndArrow);
				android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) v
						.getLayoutParams();
				params.leftMargin = fRunnerStartMargin + position;
				v.setLayoutParams(params);
			} else {
				super.setRunnerPosition(position, container);
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	private class ProgressComponent {
		/**
		 * Bar size in pixels and progress values in the goal's unit; fLastPosition avoids
		 * re-padding the runner when its position hasn't changed.
		 */
		protected int fProgressBarWidth;
		protected int fProgressBarHeight;
		protected boolean fIsSecondaryRendition;
		protected int fCurrProgressValue;
		protected int fTargetProgressValue;
		protected int fProgressViewId;
		private int fLastPosition;

		public ProgressComponent(int startValue, int targetValue, int progressViewId, boolean isSecondaryRendition) {
			fIsSecondaryRendition = isSecondaryRendition;
			fCurrProgressValue = startValue;
			fTargetProgressValue = targetValue;
			fProgressViewId = progressViewId;
			fLastPosition = 0;
		}

		public void setCurrentProgressValue(boolean doRepaint, int newValue, ViewGroup container) {
			fCurrProgressValue = newValue;
		}

		/**
		 * A negative layout width (match or wrap) is replaced by the screen width minus the side
		 * margins, for example 720 - (16 + 16) = 688.
		 */
		public View initialize(ViewGroup container) {
			View v = container.findViewById(fProgressViewId);
			android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) v
					.getLayoutParams();
			fProgressBarWidth = params.width;

			if (fProgressBarWidth < 0) {
				int marginWidth = (params.leftMargin + params.rightMargin);
				fProgressBarWidth = displayHelper.getScreenWidth() - marginWidth;
			}

			fProgressBarHeight = params.height;

			return v;
		}

		/**
		 * Moves the runner by its left padding, looking it up in the given container or in the
		 * whole activity.
		 */
		protected void setRunnerPosition(int position, ViewGroup container) {
			if (position != fLastPosition) {
				View v;
				if (container != null) {
					v = container.findViewById(R.id.ImageViewRunnerAndArrow);
				} else {
					v = findViewById(R.id.ImageViewRunnerAndArrow);
				}

				v.setPadding(position, 0, 0, 0);
				fLastPosition = position;
			}
		}

	}

	// ////////////////////////////////////////////////////////////////////////////////////
	private class WorkoutIntensityFeedbackComponent {
		/**
		 * Caches of the last pill state; -1 means nothing drawn yet, so the first update always
		 * lays the left pill out.
		 */
		private int m_iLastTargetZoneID = 0;
		private int m_iLastLeftPillImageId = -1;
		private int lastLeftPillImageTopMargin = -1;
		private int lastLeftPillTextTopMargin = -1;

		/**
		 * Secondary type 1 (type 5) uses the color-bar layout, 2 the progress-bar layout, and 0
		 * hides both bar and runner. It replaces progressView, which initView then initialises.
		 */
		public WorkoutIntensityFeedbackComponent(boolean coachToZoneColor, boolean hasSecondaryWidget) {
			int secondaryType;

			if (hasSecondaryWidget) {
				if (5 == fIntervalWorkoutType) {
					secondaryType = 1;
				} else {
					secondaryType = 2;
				}
			} else {
				secondaryType = 0;
			}

			int idToInflate;
			if (2 == secondaryType) {
				idToInflate = R.layout.old_target_recording_screen_pill_plus_progress_bar;
			} else {
				idToInflate = R.layout.old_target_recording_screen_pill_plus_color_bar;
			}

			final RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(idToInflate, m_ViewFlipper, false);
			m_ViewFlipper.addView(rl);

			TextView tv = (TextView) rl.findViewById(R.id.TextViewLeftPill);
			tv.setTypeface(m_TypeFace);
			tv = (TextView) rl.findViewById(R.id.TextViewRightPill);
			tv.setTypeface(m_TypeFace);

			if (hasSecondaryWidget) {
				if (5 == fIntervalWorkoutType) {
					progressView = new WorkoutColorBarProgressComponent(getCurrentProgressValue(fIntervalWorkoutType),
							fIntervalWorkoutDuration, R.id.ColorBarViewTest, true);
				} else {
					progressView = new WorkoutTargetProgressComponent(getCurrentProgressValue(fIntervalWorkoutType),
							fIntervalWorkoutDuration, R.id.custom_bw_progress_bar, true,
							getProgressTargetTypeForIntervalWorkoutType(fIntervalWorkoutType), false, rl);
				}
			} else {
				View v = rl.findViewById(R.id.ColorBarViewTest);
				v.setVisibility(View.INVISIBLE);
				v = rl.findViewById(R.id.ImageViewRunnerAndArrow);
				v.setVisibility(View.INVISIBLE);
				progressView = null;
			}

			tv = (TextView) rl.findViewById(R.id.TextViewTimer);
			tv.setTypeface(m_TypeFace);
		}

		/**
		 * A separate blink phase from the activity's pace blink, toggled on each blinking update.
		 */
		private boolean fBlinkIsOn = true;

		public void updateFeedbackValues(boolean inOvertime, int targetPaceValue, int targetPaceLoValue,
				int targetPaceHiValue, float targetSpeedValue, float targetSpeedLoValue, float targetSpeedHiValue,
				int targetHRLoValue, int targetHRHiValue, int targetZoneColorID, int actualPaceValue,
				float actualSpeedValue, int actualHRValue, int actualZoneColorID, int actualVsTarget) {
			final String fTargetValueStr;
			String fActualValueStr;

			// In overtime the target is blanked and the comparison reset, so the pills show
			// neither zone nor direction.
			if (inOvertime) {
				targetZoneColorID = 0;
				fTargetValueStr = "";
				actualVsTarget = 0;
			} else if (coachingMethodHr) {
				fTargetValueStr = UtilsString.heartrateToString(targetHRLoValue) + "-"
						+ UtilsString.heartrateToString(targetHRHiValue);
			} else if (fSpeedDisplayIsPace) {
				// A negative target pace means a zone-color type, so the range is shown fastest
				// pace first.
				if (targetPaceValue >= 0) {
					fTargetValueStr = UtilsString.paceToString(targetPaceValue, false);
				} else {
					fTargetValueStr = UtilsString.paceToString(targetPaceHiValue, false) + "-"
							+ UtilsString.paceToString(targetPaceLoValue, false);
				}
			} else {
				if (targetSpeedValue >= 0.0f) {
					fTargetValueStr = UtilsString.speedToString(UtilsMath.round(targetSpeedValue, 1), false);
				} else {
					fTargetValueStr = UtilsString.speedToString(UtilsMath.round(targetSpeedLoValue, 1), false) + "-"
							+ UtilsString.speedToString(UtilsMath.round(targetSpeedHiValue, 1), false);
				}
			}

			// Without a source for the chosen coaching method, the actual pill is empty.
			if (coachingMethodHr) {
				if (hrmWorkout || batelliDualModeWorkout) {
					if (isHrmSensorLost || isBatelliLost || actualHRValue <= 0) {
						fActualValueStr = "--";
					} else {
						fActualValueStr = UtilsString.heartrateToString(actualHRValue);
					}
				} else {
					fActualValueStr = "";
				}
			} else {
				if (gpsWorkout || sdmWorkout || batelliDualModeWorkout) {
					if (fSpeedDisplayIsPace) {
						fActualValueStr = UtilsString.paceToString(actualPaceValue, false);
					} else {
						fActualValueStr = UtilsString.speedToString(UtilsMath.round(actualSpeedValue, 1), false);
					}
				} else {
					fActualValueStr = "";
				}
			}

			// Blinks when the speed is blank, or under heart-rate coaching when the sensor is lost
			// or reads 0. Colors and direction reset; under heart-rate coaching the on phase keeps
			// its text.
			final boolean displayBlinking = (isBlankSpeed() || (coachingMethodHr && (isHrmSensorLost || (actualHRValue == 0))));

			if (displayBlinking) {
				actualZoneColorID = 0;
				actualVsTarget = 0;
				if (fBlinkIsOn) {
					if (coachingMethodHr == false) {
						if (fSpeedDisplayIsPace) {
							fActualValueStr = "-:--";
						} else {
							fActualValueStr = "-.-";
						}
					}
				} else {
					fActualValueStr = "";
				}
				fBlinkIsOn = (fBlinkIsOn ? false : true);
			}

			RelativeLayout rl = (RelativeLayout) findViewById(R.id.RelativeLayoutPills);
			TextView tv = (TextView) rl.findViewById(R.id.TextViewRightPill);
			tv.setText(fTargetValueStr);
			tv = (TextView) rl.findViewById(R.id.TextViewLeftPill);
			tv.setText(fActualValueStr);
			int imageId;

			// The right pill changes only for a new target color, which must be 0 to 4 for
			// s_RightPillIds.
			if (m_iLastTargetZoneID != targetZoneColorID) {
				m_iLastTargetZoneID = targetZoneColorID;
				imageId = s_RightPillIds[m_iLastTargetZoneID];
				ImageView iv = (ImageView) rl.findViewById(R.id.ImageViewPillRight);
				iv.setImageResource(imageId);
			}

			int suggestedCoachSpeed;

			if (actualVsTarget < 0) {
				suggestedCoachSpeed = SUGGESTED_COACH_SPEED_SPEED_UP;
			} else if (actualVsTarget > 0) {
				suggestedCoachSpeed = SUGGESTED_COACH_SPEED_SLOW_DOWN;
			} else {
				suggestedCoachSpeed = SUGGESTED_COACH_SPEED_ON_TARGET;
			}

			// Example: yellow (3) while faster than target gives 3 * 3 + 1 = 10, yellow_slow_down.
			final int leftPillIdIndex = ((actualZoneColorID * 3) + suggestedCoachSpeed);
			// Index 0 (no color, on target) is replaced: pace coaching in overtime shows white on
			// target, pace coaching with GPS points shows white speed up, and everything else
			// shows grey.
			if (0 == leftPillIdIndex) {
				if (((gpsWorkout || sdmWorkout || hrmWorkout || batelliDualModeWorkout) && inOvertime && !displayBlinking) && (coachingMethodHr == false)) {
					imageId = R.drawable.white_left_on_target;
				} else if (((gpsWorkout || sdmWorkout || hrmWorkout || batelliDualModeWorkout)) && (coachingMethodHr == false)) {
					if (receivingGps) {
						imageId = R.drawable.white_speed_up;
						suggestedCoachSpeed = SUGGESTED_COACH_SPEED_SPEED_UP;
					} else {
						imageId = R.drawable.grey_left_on_target;
						suggestedCoachSpeed = SUGGESTED_COACH_SPEED_ON_TARGET;
					}
				} else {
					if ((gpsWorkout || sdmWorkout || hrmWorkout || batelliDualModeWorkout) && (coachingMethodHr == true)) {
						imageId = R.drawable.grey_left_on_target;
						suggestedCoachSpeed = SUGGESTED_COACH_SPEED_ON_TARGET;
					} else {
						imageId = R.drawable.grey_left_on_target;
						suggestedCoachSpeed = SUGGESTED_COACH_SPEED_ON_TARGET;
					}
				}
			} else {
				imageId = s_LeftPillIds[leftPillIdIndex];
			}

			// Layout changes only when the left image changes, so updates with the same image skip
			// the margin work.
			if (m_iLastLeftPillImageId != imageId) {

				// The left pill image gets a top margin unless it shows 'slow down'; its text gets one only for
				// 'speed up'.

				final int leftPillImageTopMargin = ((SUGGESTED_COACH_SPEED_SLOW_DOWN == suggestedCoachSpeed) ? 0
						: (int) getResources().getDimension(R.dimen.recording_pills_top_margin));

				final int leftPillTextTopMargin = ((SUGGESTED_COACH_SPEED_SPEED_UP == suggestedCoachSpeed) ? (int) getResources()
						.getDimension(R.dimen.recording_pills_top_margin) : 0);

				// The target pill moves when the left pill's margin changes or whenever the state
				// isn't on target.
				final boolean rightPillImageLocationNeedToChange = ((leftPillImageTopMargin != lastLeftPillImageTopMargin) || (suggestedCoachSpeed != SUGGESTED_COACH_SPEED_ON_TARGET));
				final ImageView ivl = (ImageView) findViewById(R.id.ImageViewPillLeft);
				ivl.setImageResource(imageId);

				if (rightPillImageLocationNeedToChange) {
					// Move the target pill down by the pill top margin.
					ImageView ivr = (ImageView) findViewById(R.id.ImageViewPillRight);

					android.widget.RelativeLayout.LayoutParams lpRightImage = (android.widget.RelativeLayout.LayoutParams) ivr
							.getLayoutParams();
					lpRightImage.topMargin = (int) getResources().getDimension(R.dimen.recording_pills_top_margin);
					ivr.setLayoutParams(lpRightImage);

					android.widget.RelativeLayout.LayoutParams lpLeftImage = (android.widget.RelativeLayout.LayoutParams) ivl
							.getLayoutParams();
					lpLeftImage.topMargin = leftPillImageTopMargin;
					ivl.setLayoutParams(lpLeftImage);

					lastLeftPillImageTopMargin = leftPillImageTopMargin;
				}

				View v = tv;
				android.widget.RelativeLayout.LayoutParams lpLeftText = (android.widget.RelativeLayout.LayoutParams) v
						.getLayoutParams();
				lpLeftText.topMargin = leftPillTextTopMargin;
				lpLeftText.height = (int) getResources().getDimension(R.dimen.pill_textbox_height);
				lpLeftText.width = (int) getResources().getDimension(R.dimen.left_pill_text_width);

				// The other alignment's anchor is set to 0 so both rules don't apply at once: slow
				// down aligns the text to the pill's top, every other state to its bottom.
				final int verb = ((SUGGESTED_COACH_SPEED_SLOW_DOWN != suggestedCoachSpeed) ? RelativeLayout.ALIGN_TOP
						: RelativeLayout.ALIGN_BOTTOM);
				lpLeftText.addRule(verb, 0);
				lpLeftText.addRule(((SUGGESTED_COACH_SPEED_SLOW_DOWN == suggestedCoachSpeed) ? RelativeLayout.ALIGN_TOP
						: RelativeLayout.ALIGN_BOTTOM), R.id.ImageViewPillLeft);

				tv.setLayoutParams(lpLeftText);
				lastLeftPillTextTopMargin = leftPillTextTopMargin;
				m_iLastLeftPillImageId = imageId;
			}
		}

		/**
		 * Only pace coaching in a GPS workout blanks: it needs (speed too low for coaching or GPS
		 * feed lost) and (stride sensor lost or GPS feed lost). A lost GPS feed satisfies both.
		 */
		public boolean isBlankSpeed() {
			return (coachingMethodHr == false && gpsWorkout)
					&& (((coachingContext.getSpeedSmoother() != null)
							&& (coachingContext.getSpeedSmoother().isSpeedAdequateForCoaching() == false) || workoutRecordingService
								.isLostGPSFeed()) && (isSdmSensorLost || workoutRecordingService.isLostGPSFeed()));
		}

		/**
		 * Shows the time string, which is empty before the first statistics.
		 */
		public void updateWorkoutTime(String time) {
			TextView tv = (TextView) findViewById(R.id.TextViewTimer);
			tv.setText(time);
		}
	}
}
