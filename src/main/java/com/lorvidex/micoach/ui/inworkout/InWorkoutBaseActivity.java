/*
 * Runs the in-workout screen. It starts and binds the coaching service and drives the pre-workout
 * sensor checks. It then moves the workout through the countdown, start, pause, resume, finish and
 * restore, and passes pause, resume and data updates to registered listeners. Any action requested
 * before the service is bound is stored in coachingServiceAction and replayed by
 * executeCoachingAction once onCoachingServiceConnected runs. Sensor-state updates from the sensor
 * helper decide whether a workout starts on its own or waits for a tap. A partial wake lock is
 * held from pre-recording setup until the workout finishes, is restored, or the activity is
 * destroyed.
 */
package com.lorvidex.micoach.ui.inworkout;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.coaching.AndroidCoachingService;
import com.lorvidex.micoach.client.coaching.CoachingService;
import com.lorvidex.micoach.client.coaching.CoachingServiceBinder;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.coaching.context.WorkoutRunnerService;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.service.coaching.WorkoutRecordingService;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.util.WorkoutNameUtil;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.ServiceIntentFactory;
import com.lorvidex.micoach.client.ui.go.MicoachWorkoutEventListener;
import com.lorvidex.micoach.client.ui.go.ProxyWorkoutEventListener;
import com.lorvidex.micoach.client.ui.maps.custom.MapService;
import com.lorvidex.micoach.client.ui.settings.MapServiceType;
import com.lorvidex.micoach.client.util.DisableHrmHelper;
import com.lorvidex.micoach.client.util.SensorsDataUtility;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliEventData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.ui.OnBackPressedActivity;
import com.lorvidex.micoach.ui.OnBackPressedHandler;
import com.lorvidex.micoach.ui.components.TouchTakeOverFrameLayout;
import com.lorvidex.micoach.ui.home.sensor.SensorsRunService;
import com.lorvidex.micoach.ui.home.settings.SensorSettingsType;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.CountDownView;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.InWorkoutViewPager;
import com.lorvidex.micoach.ui.inworkout.model.AssessmentWorkoutModel;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutModel;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutModelFactory;
import com.lorvidex.micoach.ui.inworkout.model.SfWorkoutModel;
import com.lorvidex.micoach.ui.inworkout.pause.PauseControl;
import com.lorvidex.micoach.ui.inworkout.pause.PauseControlEventListener;
import com.lorvidex.micoach.ui.inworkout.pause.PauseLayout;
import com.lorvidex.micoach.ui.inworkout.pause.SlideToPausePager;
import com.lorvidex.micoach.ui.inworkout.sensors.InWorkoutSensorsDataHolder;
import com.lorvidex.micoach.ui.inworkout.sensors.InWorkoutSensorsMode;
import com.lorvidex.micoach.ui.inworkout.sensors.InWorkoutSensorsStatesView;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.lorvidex.micoach.utils.AndroidServiceUtils;
import com.lorvidex.micoach.utils.GpsLogUtils;
import com.google.inject.Inject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.ContextScopedProvider;
import roboguice.inject.InjectView;

/**
 * Abstract base for in-workout screens. Subclasses override the hooks that return null here (the
 * view pager, the pager adapter and the touch take-over layout) to plug in their own views.
 */
public abstract class InWorkoutBaseActivity extends AdidasToolbarActivity
		implements OnBackPressedActivity, InWorkoutSensorListener, InWorkoutActivityListener {
	
	/**
	 * Intent extra flag. When true, leaving by back press opens the home screen, and the flag is
	 * copied onto the summary screen's intent.
	 */
	public static final String SHOW_HOME_ON_BACK = "ShowHomeOnBackPress";
	private final static Logger LOGGER = LoggerFactory.getLogger(InWorkoutBaseActivity.class);
	/**
	 * Sensor count that isOnlyBatelliInterested compares against.
	 */
	private static final int ONE_SENSOR = 1;
	/**
	 * Delay, in milliseconds, between starting dual mode and restoring the workout in
	 * autoRestoreWorkout.
	 */
	private static final long RESTORE_TIMEOUT_MS = 500;
	@Inject
	private CountDownBeepPlayer beepPlayer;

	@Inject
	private UserProfileService userProfileService;

	@Inject
	private GlobalSettingsService globalSettingsService;

	@Inject
	private WorkoutInfoService infoService;

	/**
	 * Holds a lock only between initWakeLock and releaseWakeLock. It is null at all other times,
	 * so releaseWakeLock never releases the same lock twice.
	 */
	private PowerManager.WakeLock wakeLock = null;

	@Inject
	private Client client;

	@Inject
	private InWorkoutSensorHelper sensorHelper;

	@Inject
	private TimeProvider timeProvider;

	@Inject
	private WorkoutNameUtil workoutNameUtil;

	@Inject
	private SensorsDuringWorkoutHelper sensorsDuringWorkoutHelper;

	@Inject
	private MapService mapService;

	@Inject
	private WorkoutRunnerService workoutRunnerService;

	@Inject
	private WorkoutRecordingService workoutRecordingService;

	@Inject
	private LocalSettingsService localSettingsService;

	@Inject
	private TriggerManager triggerManager;

	@InjectView(R.id.sensor_view)
	private InWorkoutSensorsStatesView sensorsStatesView;

	/**
	 * Receives the back presses that none of the earlier branches in onBackPressed handle.
	 */
	private final OnBackPressedHandler onBackPressedHandler = new OnBackPressedHandler();

	/**
	 * Views of the trouble-shoot dialog. openDialog inflates them together on its first call, so
	 * they stay null until then.
	 */
	private TextView troubleTitle;
	private ImageView troubleImage;
	private TextView troubleMessage;
	private TextView troubleOkButton;
	private TextView troubleCancelButton;
	private View troubleShootDialogRoot;

	/**
	 * Set once the pause control has consumed a touch in the current gesture, and cleared on that
	 * gesture's ACTION_UP.
	 */
	private boolean didPauseTakeOver;

	@Inject
	private DisableHrmHelper hrmHelper;

	private MapServiceType mapServiceType;

	@Inject
	private CoachingContext coachingContext;

	private GestureDetectorCompat doubleTapDetector;
	@Inject
	private IntentFactory intentFactory;

	@Inject
	protected SensorsDataUtility sensorsDataUtility;

	private InWorkoutModel inWorkoutModel;

	private CountDownView countDownLayout;

	private PauseLayout pauseLayout;

	/**
	 * True from each bindService call until onPause, so unbindService is only attempted after a
	 * bind.
	 */
	private boolean isBoundToService;

	/**
	 * Stops dispatchTouchEvent from posting the view-disable step more than once per gesture.
	 */
	private boolean didDisableViews;

	/**
	 * Holds one pending action to run when the service connects. A later request overwrites an
	 * earlier one, and executeCoachingAction resets the value to NONE after running it.
	 */
	private CoachingServiceAction coachingServiceAction = CoachingServiceAction.NONE;

	/**
	 * Null until the binder connects, and null again after a disconnect or destroyCoachingService.
	 */
	private CoachingService coachingService;

	/**
	 * Weak references, so registering here does not keep a listener alive. Cleared entries are
	 * pruned during iteration. onDestroy sets the list to null when finishing, after which adding,
	 * removing and notifying do nothing.
	 */
	private List<WeakReference<InWorkoutCommunication>> listOfListeners = new ArrayList<WeakReference<InWorkoutCommunication>>();

	@Inject
	private GpsLogUtils gpsLogUtils;

	private PauseControl pauseControl;

	/**
	 * True from onPause until onResumeFragments. startCountDown hands it to the countdown view.
	 */
	private boolean isPaused;

	/**
	 * Inflated on demand by initializeRecoveryScreen; null until then.
	 */
	private View recoveryRootLayout;

	/**
	 * Set by cancelWorkout and cleared when a sensor-state button is tapped. Only when it is true
	 * does onBackPressed take the path that stops sensors and the service and leaves.
	 */
	private boolean allowBackPress;

	private BatteryStateReceiver batteryStateReceiver;

	/**
	 * When the countdown finishes, the workout starts.
	 */
	private final CountDownView.OnCountDownEvent countDownEventListener = new CountDownView.OnCountDownEvent() {
		@Override
		public void onCountDownEnd() {
			initStartWorkout();
		}
	};

	/**
	 * The sensor mode for which the restore dialog was last opened. It keeps repeated updates with
	 * the same mode from reopening the dialog.
	 */
	private InWorkoutSensorsMode previousMode;

	@Inject
	private ContextScopedProvider<MicoachWorkoutEventListener> workoutEventListenerProvider;

	@Inject
	private SensorsRunService sensorsRunService;

	/**
	 * Reacts only to the coaching service's component, so bindings to any other service are
	 * ignored.
	 */
	private final ServiceConnection coachingServiceConnection = new ServiceConnection() {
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

	/**
	 * Pause and resume both go through togglePause, which reads the current paused state to decide
	 * which way to switch.
	 */
	private final PauseControlEventListener slideEventListener = new PauseControlEventListener() {
		@Override
		public void onWorkoutPaused() {
			togglePause();
		}

		@Override
		public void onWorkoutResumed() {
			togglePause();
		}

		@Override
		public void onWorkoutEnd() {
			finishWorkout();
		}
	};

	private static final int DEFAULT_EXTRAS_INT_VALUE = -1;

	/**
	 * Turns each battery broadcast into a percentage for the model.
	 */
	private class BatteryStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent data) {
			// The -1 defaults mark extras that are missing from the broadcast.
			int level = data.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = data.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			int pluggedInState = data.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			// Only AC or USB power counts as plugged in. Any other value, including the -1
			// default, counts as unplugged.
			boolean pluggedIn = BatteryManager.BATTERY_PLUGGED_AC == pluggedInState
					|| BatteryManager.BATTERY_PLUGGED_USB == pluggedInState;

			// Example: level 45 and scale 50 give (45 * 100) / 50f = 90.0. If either extra is
			// missing, the model is not called.
			if (level != -1 && scale != -1) {
				float currBatteryLevelPercent = (level * 100) / (float) scale;
				inWorkoutModel.checkBatteryLevel(pluggedIn, currBatteryLevelPercent);
			}
		}
	}

	/**
	 * pauseControl must be found before init, because init can reach showInWorkoutView, which
	 * attaches the slide listener to it.
	 */
	@Override
	protected void onCreateEx(Bundle savedInstanceState) {
		mapServiceType = mapService.getMapServiceType();
		pauseControl = (PauseControl) findViewById(R.id.slide_to_pause_layout);
		init(savedInstanceState);
		hideToolbar();
		logGpsSearchingTime();
	}

	/**
	 * Ignores new intents while the window is active, so an intent that reopens a running screen
	 * does not replace the current one.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Window window = getWindow();

		if (window != null && window.isActive()) {
			return;
		}

		super.onNewIntent(intent);
	}

	/**
	 * The model writes its state into the bundle before the superclass saves view state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		inWorkoutModel.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	/**
	 * The coaching service is stopped only when no workout is recording, so a recording workout
	 * keeps running after this screen goes away. Listeners and the countdown are cleared only when
	 * the activity is really finishing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterSensorHelper();
		if (!getInWorkoutModel().isWorkoutRecording()) {
			stopCoachingService();
		}
		if (isFinishing()) {
			listOfListeners.clear();
			listOfListeners = null;
			cancelCountDownAnimation(false);
		}
		if (sensorsStatesView != null) {
			sensorsStatesView.onDestroy();
		}
		releaseWakeLock();
		inWorkoutModel.cleanup();
		destroyCoachingService();
	}

	/**
	 * Detaches the event listener so the service no longer calls into this destroyed activity.
	 */
	private void destroyCoachingService() {
		if (coachingService != null) {
			coachingService.setWorkoutEventListener(null);
			coachingService = null;
		}
	}

	/**
	 * Clears the countdown-in-progress flag even if the countdown view was never inflated.
	 */
	private void cancelCountDownAnimation(boolean fadeOutLayout) {
		coachingContext.setCountDownInProgress(false);
		if (countDownLayout != null) {
			countDownLayout.setEventListener(null);
			countDownLayout.cancelAnimation(fadeOutLayout);
			countDownLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Stops the sensor receiver, drops pending callbacks and detaches this activity as sensor
	 * listener.
	 */
	private void unregisterSensorHelper() {
		sensorHelper.registerSensorReceiver(false);
		sensorHelper.removeCallbacks();
		sensorHelper.setSensorListener(null);
	}

	/**
	 * Binds the service on every resume. If the binder has not connected yet, the sensor-state
	 * check is queued and runs on connect. For a recording workout, the paused state is reapplied
	 * without animation.
	 */
	@Override
	protected void onResume() {
		startCoachingService();
		super.onResume();
		sensorsRunService.start(false);
		checkCoachingServiceConnection(coachingService, CoachingServiceAction.CHECK_SENSORS_STATES);
		inWorkoutModel.prepareSensors(coachingService);
		updateListeners(true);

		if (coachingContext.isRecordingWorkout()) {
			workoutPaused(coachingContext.isRecordingWorkoutPaused(), false);
			if (inWorkoutModel.isGpsWorkout()) {
				coachingContext.setGpsStatusListener(sensorsRunService);
			}
		}
	}

	/**
	 * Registered in onStart and unregistered in onStop, so battery updates only arrive while the
	 * screen is visible.
	 */
	protected void registerStateReceivers() {
		batteryStateReceiver = new BatteryStateReceiver();
		registerReceiver(batteryStateReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	/**
	 * Also lets the model unregister its own receivers, using the current, possibly null, service.
	 */
	protected void unregisterStateReceivers() {
		unregisterReceiver(batteryStateReceiver);
		inWorkoutModel.unregisterReceivers(getApplicationContext(), coachingService);
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerStateReceivers();
	}

	@Override
	protected void onStop() {
		unregisterStateReceivers();
		super.onStop();
	}

	/**
	 * An IllegalArgumentException means the binding is already gone, so it is ignored. The GPS
	 * status listener is kept only while a workout is recording.
	 */
	@Override
	protected void onPause() {
		if (isBoundToService) {
			try {
				unbindService(coachingServiceConnection);
			} catch (IllegalArgumentException e) {
				// no longer bound
			}
		}
		isBoundToService = false;
		super.onPause();
		if (!coachingContext.isRecordingWorkout()) {
			coachingContext.setGpsStatusListener(null);
		}
		isPaused = true;
	}

	/**
	 * A double tap is checked first; if it consumes the event, neither the pause control nor the
	 * views see it. Otherwise the pause control tries, and if it takes the event the touchable
	 * views are disabled once per gesture, though the event still reaches the normal dispatch. The
	 * ACTION_UP that ends a take-over re-enables the views and resets both flags.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;

		if (doubleTapDetector != null) {
			handled = doubleTapDetector.onTouchEvent(ev);
		}

		if (!handled) {
			handled = shouldPauseReceiveTouchEvents()
					? pauseControl.handleTouchEvent(ev)
					: false;

			if (handled) {
				didPauseTakeOver = true;

				if (!didDisableViews) {
					setTouchableViewsEnabled(false);
					didDisableViews = true;
				}
			}

			handled |= super.dispatchTouchEvent(ev);
		}

		if (didPauseTakeOver && ev.getAction() == MotionEvent.ACTION_UP) {
			setTouchableViewsEnabled(true);
			didPauseTakeOver = false;
			didDisableViews = false;
		}

		return handled;
	}

	/**
	 * Hook; by default the pause control gets touches only while a workout is recording.
	 */
	protected boolean shouldPauseReceiveTouchEvents() {
		return isWorkoutRunning();
	}

	protected boolean isWorkoutRunning() {
		return coachingContext.isRecordingWorkout();
	}

	/**
	 * Hook for subclasses. Returning null here makes setTouchableViewsEnabled do nothing.
	 */
	@Nullable
	protected TouchTakeOverFrameLayout getPauseTouchTakeOver() {
		return null;
	}

	/**
	 * The change is posted to the layout's queue rather than applied inside the touch dispatch.
	 * When touch is re-enabled, a synthetic cancel event is dispatched so the layout abandons any
	 * gesture it had started before touch was disabled.
	 */
	private void setTouchableViewsEnabled(final boolean enabled) {
		final TouchTakeOverFrameLayout touchTakeOverFrameLayout = getPauseTouchTakeOver();
		if (touchTakeOverFrameLayout != null) {
			touchTakeOverFrameLayout.post(new Runnable() {
				@Override
				public void run() {
					if (enabled) {
						touchTakeOverFrameLayout.setIsTouchDisabled(false);
						touchTakeOverFrameLayout.dispatchTouchEvent(createCancelEvent());
					} else {
						touchTakeOverFrameLayout.setIsTouchDisabled(true);
					}
				}
			});
		}
	}

	/**
	 * Builds an ACTION_CANCEL at (0, 0) with no meta state, timed one millisecond after its down
	 * time.
	 */
	private MotionEvent createCancelEvent() {
		final long downTime = SystemClock.uptimeMillis();
		final long eventTime = SystemClock.uptimeMillis() + 1;
		final float x = 0.0f;
		final float y = 0.0f;
		final int metaState = 0;

		return MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_CANCEL, x, y, metaState);
	}

	/**
	 * Branch order matters. Leaving requires allowBackPress and no pending restore. A pending
	 * restore resumes the workout without sensors. A visible sensor-state view cancels the
	 * workout, and anything else goes to onBackPressedHandler. If the default back handling throws
	 * IllegalStateException, the activity is finished directly.
	 */
	@Override
	public void onBackPressed() {
		if (allowBackPress && !shouldRestoreWorkout()) {
			stopRunningSensors(true);
			stopCoachingService();
			sensorsDataUtility.setPlaySensorStateNarrations(false);
			localSettingsService.reEnableTemporaryDisabledSensors();

			if (getIntent().getBooleanExtra(SHOW_HOME_ON_BACK, false)) {
				startHomeActivity();
			} else {
				try {
					super.onBackPressed();
				} catch (IllegalStateException e) {
					finish();
				}
			}
		} else if (shouldRestoreWorkout()) {
			checkStartRestoreWorkout(true);
		} else if (sensorsStatesView != null && sensorsStatesView.isVisible()) {
			cancelWorkout();
		} else {
			onBackPressedHandler.onBackPressed();
		}
	}

	/**
	 * Finishes this screen before starting the home screen from the intent factory.
	 */
	private void startHomeActivity() {
		finish();

		Intent homeIntent = intentFactory.createHomeScreen();
		startActivity(homeIntent);
	}

	protected void stopCoachingService() {
		stopService(ServiceIntentFactory.getCoachingServiceIntent(getBaseContext()));
	}

	/**
	 * Hook for subclasses that supply a pager adapter; returns null by default.
	 */
	protected PagerAdapter preparePagerAdapter() {
		return null;
	}

	/**
	 * initModel must run first, because the sensor helper is set up with the model's workout. If a
	 * workout is already recording, the recording services are reattached and the in-workout view
	 * is shown. Otherwise pre-recording setup runs, followed by preInitStartWorkout.
	 */
	protected void init(Bundle savedInstanceState) {
		initModel(savedInstanceState);
		sensorHelper.initForWorkout(inWorkoutModel.getWorkoutToStart(), this);
		boolean recordingWorkout = coachingContext.isRecordingWorkout();

		if (recordingWorkout) {
			recordingStartedInit();
		} else {
			beforeRecordingStartedInit();
			preInitStartWorkout();
		}
	}

	private boolean shouldRestoreWorkout() {
		return coachingService != null && coachingService.shouldRestoreWorkout();
	}

	/**
	 * Order is fixed: create the model for this workout type, give it its services, then let it
	 * read the saved bundle and global settings.
	 */
	protected void initModel(Bundle savedInstanceState) {
		inWorkoutModel = InWorkoutModelFactory.createInWorkoutModel(this, infoService, getApplicationContext(),
				flurryUtil);
		inWorkoutModel.initialize(localSettingsService, globalSettingsService, userProfileService, sensorHelper,
				coachingContext, timeProvider, mapService, hrmHelper.isBleAvailable());
		inWorkoutModel.initWorkout(savedInstanceState, client.getGlobalSettings(), workoutNameUtil);
	}

	/**
	 * Path for a workout that is already recording, which skips the sensor checks and countdown.
	 */
	protected void recordingStartedInit() {
		addWorkoutRecordingServices();
		showInWorkoutView();
	}

	/**
	 * Reads the "ShouldRestoreWorkout" intent extra, which defaults to false.
	 */
	protected boolean isWorkoutRestore() {
		return getIntent().getBooleanExtra("ShouldRestoreWorkout", false);
	}

	/**
	 * Turns on the sensor receiver, takes the wake lock and sets up the pre-workout views. On a
	 * restore, the recovery layout is inflated and shown only for dual-mode workouts; for other
	 * workouts it is hidden.
	 */
	protected void beforeRecordingStartedInit() {
		sensorHelper.registerSensorReceiver(true);
		initWakeLock();
		initPreWorkoutViews();

		if (isWorkoutRestore()) {
			showHideRecoveryLayout(getInWorkoutModel().isBatelliDualModeWorkout());
		}
	}

	/**
	 * Used when a dual-mode workout must be restored: the pre-workout views are replaced by the
	 * recovery layout, and the timed event that showHideRecoveryLayout(false) later ends is
	 * started here.
	 */
	private void initBeforeRestoringView() {
		beforeRecordingStartedInit();
		hidePreWorkoutViews();
		checkWorkoutStart(false);
		showHideRecoveryLayout(true);
		flurryUtil.logTimedEvent("InWorkout Fitsmart Recovery Screen");
	}

	/**
	 * Does nothing unless an automatic start is allowed. A pending restore takes priority.
	 * Otherwise the workout starts by itself only when no manual start is required and no
	 * countdown is already running.
	 */
	@Override
	public void checkWorkoutStart(boolean canStartAutomatically) {
		if (!canStartAutomatically) {
			return;
		}

		if (shouldRestoreWorkout()) {
			autoRestoreWorkout();
		} else if (!isManualStartEnabled() && !isCountDownAnimationRunning()) {
			checkStartWorkout(false);
		}
	}

	/**
	 * Starts dual mode, then waits RESTORE_TIMEOUT_MS (500 ms) on the main thread before restoring
	 * with sensors.
	 */
	private void autoRestoreWorkout() {
		sensorHelper.startFSDualMode(true);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				checkStartRestoreWorkout(false);
			}
		}, RESTORE_TIMEOUT_MS);
	}

	private void addWorkoutRecordingServices() {
		inWorkoutModel.setWorkoutRecordingServices(workoutRecordingService, workoutRunnerService,
				coachingContext.getSpeedSmoother());
	}

	/**
	 * Releases any held lock first, so calling this again does not leave an earlier lock held. The
	 * partial lock keeps the CPU running while the screen may turn off, and uses the app name as
	 * its tag.
	 */
	private void initWakeLock() {
		releaseWakeLock();
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getString(R.string.app_name));
		this.wakeLock.acquire();

	}

	/**
	 * The pause layout is inflated once. If the stub is missing it stays null, which showPause
	 * tolerates. A new double-tap detector is created on each call.
	 */
	@CallSuper
	protected void showInWorkoutView() {
		if (this.pauseLayout == null) {
			ViewStub pauseLayoutStub = (ViewStub) findViewById(R.id.pause_layout_stub);
			this.pauseLayout = pauseLayoutStub != null ? (PauseLayout) pauseLayoutStub.inflate() : null;
		}

		pauseControl.setPauseControlEventListener(slideEventListener);
		doubleTapDetector = new GestureDetectorCompat(this, new DoubleTapGestureListener());
	}

	/**
	 * A double tap fires the info-update narration only for a workout that is not
	 * strength-and-flex, is not paused, and has manual update mode on. Returning true makes
	 * dispatchTouchEvent treat the touch as consumed.
	 */
	private class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			LOGGER.debug("onDoubleTap");
			boolean workoutPaused = coachingContext.isRecordingWorkoutPaused();
			boolean returnValue = false;
			if (!isStrengthAndFlexWorkout() && (!workoutPaused) && localSettingsService.getManualUpdateMode()) {
				triggerManager.fireTrigger(Trigger.TRIGGER_INFO_UPDATE);
				returnValue = true;
			}
			return returnValue;
		}
	}

	/**
	 * The view is inflated on first use. Its listener is set again each time because
	 * cancelCountDownAnimation clears it. The in-progress flag is set only after the animation
	 * starts.
	 */
	private void startCountDown(int seconds) {
		LOGGER.debug("startCountDown, seconds: {}", seconds);
		if (this.countDownLayout == null) {
			ViewStub countDownStub = (ViewStub) findViewById(R.id.countDownViewStub);
			this.countDownLayout = (CountDownView) countDownStub.inflate();
		}
		this.countDownLayout.setVisibility(View.VISIBLE);
		this.countDownLayout.setEventListener(countDownEventListener);
		this.countDownLayout.setNarrationData(triggerManager, coachingContext);
		this.countDownLayout.setCountDownBeepPlayer(this.beepPlayer);
		this.countDownLayout.setIsActivityPaused(isPaused);
		this.countDownLayout.animateSecs(seconds);
		coachingContext.setCountDownInProgress(true);
	}

	/**
	 * Listeners are told before the pause control changes. The pause layout is shown on pause but
	 * is not hidden here on resume.
	 */
	@Override
	public void workoutPaused(boolean isPaused, boolean animate) {
		if (isPaused) {
			notifyListenersAboutWorkoutPause();
			showPause();
			pauseControl.pause(animate);
		} else {
			notifyListenersAboutWorkoutResumed();
			pauseControl.resume(animate);
		}
	}

	private void showPause() {
		if (pauseLayout != null) {
			this.pauseLayout.show();
		}
	}

	/**
	 * No countdown when restoring a workout.
	 */
	protected boolean isCountDownEnabled() {
		return !isWorkoutRestore();
	}

	/**
	 * A start tap is required when the dual-mode sensor is on or the workout is an assessment.
	 */
	protected boolean isManualStartEnabled() {
		return sensorHelper.isSensorOn(ProvidedService.BATELLI_DUAL_MODE_SERVICE) || getInWorkoutModel() instanceof
				AssessmentWorkoutModel;
	}

	/**
	 * With no countdown (restore), or a start from the dual-mode sensor while no countdown runs,
	 * the workout starts at once. Otherwise a countdown setting of 3 on a workout that was not
	 * remote-started runs a 3-second countdown, while 0 starts at once. If a countdown is already
	 * running, it is cut short: the end callback starts the workout and the animation fades out,
	 * and preInitStartWorkout is skipped because it already ran when the countdown began.
	 */
	protected void checkStartWorkout(boolean fromBatelli) {
		LOGGER.debug("checkStartWorkout");

		hidePreWorkoutViews();

		if (!isCountDownEnabled() || (fromBatelli && !isCountDownAnimationRunning())) {
			preInitStartWorkout();
			initStartWorkout();
		} else {
			if (!isCountDownAnimationRunning()) {
				preInitStartWorkout();
				int countDownSecs = this.localSettingsService.getInWorkoutSecondsCountDown();
				if (countDownSecs > 0 && !getInWorkoutModel().getSessionConfiguration().isRemoteStarted()) {
					startCountDown(countDownSecs);
				} else {
					initStartWorkout();
				}
			} else {
				this.countDownEventListener.onCountDownEnd();
				countDownLayout.cancelAnimation(true);
			}
		}
	}

	/**
	 * False while the countdown view has not been inflated.
	 */
	private boolean isCountDownAnimationRunning() {
		return countDownLayout != null && countDownLayout.isAnimationRunning();
	}

	/**
	 * Fills in the sensor configuration, the in-workout view, the recording services and the UI
	 * data, in that order. It runs during init and again from checkStartWorkout, so each step must
	 * tolerate a repeat.
	 */
	private void preInitStartWorkout() {
		inWorkoutModel.fillSensorConfiguration();
		showInWorkoutView();
		addWorkoutRecordingServices();
		inWorkoutModel.fillUIData();
	}

	/**
	 * Sensor callbacks for the pre-workout checks are stopped before the workout starts, so late
	 * sensor updates no longer reach this screen.
	 */
	private void initStartWorkout() {
		LOGGER.debug("initStartWorkout");
		unregisterSensorHelper();

		startWorkout();
		initScreen();
	}

	/**
	 * Safe to call when no lock is held; it clears the field after release.
	 */
	private void releaseWakeLock() {
		if (this.wakeLock != null) {
			this.wakeLock.release();
			this.wakeLock = null;
		}

	}

	/**
	 * If the service is not bound yet, START_WORKOUT is queued and callStartWorkout runs when it
	 * connects.
	 */
	private void startWorkout() {
		coachingContext.setCountDownInProgress(false);
		checkCoachingServiceConnection(coachingService, CoachingServiceAction.START_WORKOUT);

		if (coachingService != null) {
			callStartWorkout();
		}
	}

	/**
	 * Same queuing as startWorkout, with RESTORE_WORKOUT as the pending action.
	 */
	private void restoreWorkout(boolean withoutSensors) {
		checkCoachingServiceConnection(coachingService, CoachingServiceAction.RESTORE_WORKOUT);

		if (coachingService != null) {
			callRestoreWorkout(withoutSensors);
		}
	}

	/**
	 * Overridable start step. The GPS status listener is attached only for GPS workouts.
	 */
	protected void callStartWorkout() {
		inWorkoutModel.startWorkout(coachingService);
		if (inWorkoutModel.isGpsWorkout()) {
			coachingContext.setGpsStatusListener(sensorsRunService);
		}
	}

	/**
	 * Requires a bound service. The service is told first, and dual mode is dropped when restoring
	 * without sensors. The workout then goes through start preparation, the wake lock is released,
	 * and the model restores from the service. The restored workout is then paused, and the UI
	 * follows the paused state the context reports.
	 */
	protected void callRestoreWorkout(boolean withoutSensors) {
		coachingService.workoutRestored();
		if (withoutSensors) {
			disableBatelliDualMode();
		}
		preInitStartWorkout();
		releaseWakeLock();
		sensorHelper.registerSensorReceiver(false);
		inWorkoutModel.restoreWorkout(coachingService);
		sensorHelper.setRestoringWorkout(false);
		initScreen();

		if (coachingService != null) {
			coachingService.pauseWorkout();
			workoutPaused(coachingContext.isRecordingWorkoutPaused(), false);
		}
	}

	/**
	 * Without a bound service, END_WORKOUT is queued and the model and service are finished on
	 * connect.
	 */
	protected void finishWorkout() {
		releaseWakeLock();
		checkCoachingServiceConnection(coachingService, CoachingServiceAction.END_WORKOUT);
		if (coachingService != null) {
			inWorkoutModel.finishWorkout();
			coachingService.stopWorkout();
		}
	}

	/**
	 * The paused state is read before the call to choose between resume and pause, then read again
	 * afterwards so the UI matches what the context now reports. If the service is not bound, the
	 * action is queued and the UI is redrawn from the unchanged state.
	 */
	private void togglePause() {
		boolean workoutPaused = coachingContext.isRecordingWorkoutPaused();
		checkCoachingServiceConnection(coachingService,
				workoutPaused
						? CoachingServiceAction.RESUME_WORKOUT
						: CoachingServiceAction.PAUSE_WORKOUT);
		if (coachingService != null) {
			if (workoutPaused) {
				coachingService.resumeWorkout();
			} else {
				coachingService.pauseWorkout();
			}
		}
		workoutPaused(coachingContext.isRecordingWorkoutPaused(), true);
	}

	/**
	 * The parameter shadows the field. Only when it is null is the action recorded and the service
	 * started and bound.
	 */
	private void checkCoachingServiceConnection(CoachingService coachingService, CoachingServiceAction action) {
		if (coachingService == null) {
			coachingServiceAction = action;
			startCoachingService();
		}
	}

	/**
	 * The foreground service is started only if it is not already running, but the bind happens on
	 * every call. isBoundToService is set right away, before the connection callback arrives.
	 */
	private void startCoachingService() {
		if (!AndroidServiceUtils.isCoachingServiceRunning(getApplicationContext())) {
			startService(ServiceIntentFactory.getCoachingServiceIntentForeground(getBaseContext(), getClass().getName()));
		}
		bindService(ServiceIntentFactory.getCoachingServiceIntent(getBaseContext()), coachingServiceConnection,
				Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT);
		isBoundToService = true;
	}

	/**
	 * Rebuilds the options menu for the started or restored workout.
	 */
	private void initScreen() {
		invalidateOptionsMenu();
	}

	/**
	 * Outside a restore, when a start tap is required, the sensor-state view is shown. Example: an
	 * assessment workout whose only sensor is the dual-mode one gets FIT_SMART_CONNECTING with "go
	 * without" hidden, while an assessment without that sensor gets ASSESSMENT_WARNING with it
	 * shown. In every other case the view is hidden.
	 */
	private void initPreWorkoutViews() {
		if (!isWorkoutRestore() && isManualStartEnabled()) {
			boolean isBarelliInterested = sensorHelper.isSensorOn(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
			boolean isBatelliOnlySensorForAssessmentWorkout = isOnlyBatelliInterested()
					&& getInWorkoutModel() instanceof AssessmentWorkoutModel;
			InWorkoutSensorsMode mode = isBarelliInterested
					? InWorkoutSensorsMode.FIT_SMART_CONNECTING
					: InWorkoutSensorsMode.ASSESSMENT_WARNING;
			InWorkoutSensorsDataHolder dataHolder = new InWorkoutSensorsDataHolder(mode);
			dataHolder.setShowGoWithout(!isBatelliOnlySensorForAssessmentWorkout);

			if (sensorsStatesView != null) {
				sensorsStatesView.setState(dataHolder);
			}
			showSensorsStatesView(true);
		} else {
			showSensorsStatesView(false);
		}
	}

	private void hidePreWorkoutViews() {
		showSensorsStatesView(false);
	}

	/**
	 * Shows the sensor-state view again and stops any countdown without fading it out.
	 */
	@Override
	public void showPreWorkoutViews() {
		showSensorsStatesView(true);
		cancelCountDownAnimation(false);
	}

	/**
	 * Matches listeners by identity, so a listener already in the list is not added twice. Returns
	 * 0 on every path.
	 */
	public int addListener(InWorkoutCommunication updateListener) {
		if (listOfListeners != null) {
			boolean listenerAlreadyExists = false;
			for (int i = 0; i < listOfListeners.size(); i++) {
				InWorkoutCommunication listener = listOfListeners.get(i).get();
				if (listener == updateListener) {
					listenerAlreadyExists = true;
					break;
				}
			}
			if (!listenerAlreadyExists) {
				listOfListeners.add(new WeakReference<InWorkoutCommunication>(updateListener));
			}
			return 0;
		}
		return 0;
	}

	/**
	 * Walks backwards so removing an entry does not shift the indices still to be visited. Cleared
	 * references met before the match are also pruned, and the loop stops at the first match.
	 */
	public void removeListener(InWorkoutCommunication updateListener) {
		if (listOfListeners != null) {
			for (int i = listOfListeners.size() - 1; i >= 0; i--) {
				InWorkoutCommunication listener = listOfListeners.get(i).get();
				if (listener == null) {
					listOfListeners.remove(i);
				} else {
					if (listener == updateListener) {
						listOfListeners.remove(i);
						break;
					}
				}
			}
		}
	}

	/**
	 * Relies on getViewPager returning a pager, so only subclasses that override it can take this
	 * callback. The page is restored to the model's selected index without animation.
	 */
	@Override
	public void onDataPrepared() {
		PagerAdapter adapter = getViewPager().getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			InWorkoutModel inWorkoutModel = getInWorkoutModel();
			if (inWorkoutModel != null) {
				getViewPager().setCurrentItem(inWorkoutModel.getSelectedPageIndex(), false);
			}
		}
	}

	/**
	 * Does nothing unless forceUpdate is true.
	 */
	@Override
	public void updateListeners(boolean forceUpdate) {
		if (listOfListeners != null && (forceUpdate)) {
			for (Iterator<WeakReference<InWorkoutCommunication>> iterator = listOfListeners.iterator(); iterator.hasNext(); ) {
				WeakReference<InWorkoutCommunication> listenerRef = iterator.next();
				InWorkoutCommunication listener = listenerRef.get();
				if (listener == null) {
					iterator.remove();
				} else {
					listener.updateData();
				}
			}
		}
	}

	/**
	 * Calls onWorkoutPaused on each live listener and prunes cleared references as it goes.
	 */
	private void notifyListenersAboutWorkoutPause() {
		if (listOfListeners != null) {
			for (Iterator<WeakReference<InWorkoutCommunication>> iterator = listOfListeners.iterator(); iterator.hasNext(); ) {
				WeakReference<InWorkoutCommunication> listenerRef = iterator.next();
				InWorkoutCommunication listener = listenerRef.get();
				if (listener == null) {
					iterator.remove();
				} else {
					listener.onWorkoutPaused();
				}
			}
		}
	}

	/**
	 * Calls onWorkoutResumed on each live listener and prunes cleared references as it goes.
	 */
	private void notifyListenersAboutWorkoutResumed() {
		if (listOfListeners != null) {
			for (Iterator<WeakReference<InWorkoutCommunication>> iterator = listOfListeners.iterator(); iterator.hasNext(); ) {
				WeakReference<InWorkoutCommunication> listenerRef = iterator.next();
				InWorkoutCommunication listener = listenerRef.get();
				if (listener == null) {
					iterator.remove();
				} else {
					listener.onWorkoutResumed();
				}
			}
		}
	}

	private void onCoachingServiceDisconnected() {
		LOGGER.debug("onCoachingServiceDisconnected");
		this.coachingService = null;
	}

	/**
	 * A proxy listener handles the end of a workout. If a restore is pending, the workout is
	 * restored without sensors. Otherwise it logs GPS, stops sensors, re-enables temporarily
	 * disabled ones and opens the summary. State saved in the service is loaded into the model
	 * before the pending action runs. A restore intent for a workout that is neither dual-mode nor
	 * already recording forces RESTORE_WORKOUT over any other queued action.
	 */
	private void onCoachingServiceConnected(CoachingServiceBinder binder) {
		coachingService = binder.getService();

		ProxyWorkoutEventListener proxyMicoachEventListener = new ProxyWorkoutEventListener(
				workoutEventListenerProvider.get(this)) {
			@Override
			protected void workoutFinish() {
				sensorsDataUtility.setPlaySensorStateNarrations(false);
				if (shouldRestoreWorkout()) {
					checkStartRestoreWorkout(true);
				} else {
					if (isGPSEnabled()) {
						gpsLogUtils.logGpsSearchingEvent();
						gpsLogUtils.resetGpsEventSentData();
					}
					stopRunningSensors(false);
					sensorsDuringWorkoutHelper.reEnableAllTemporaryDisabledSensors();
					showSummaryScreen();
				}
			}
		};

		coachingService.setWorkoutEventListener(proxyMicoachEventListener);
		Bundle savedInstanceState = coachingService.getSavedInstanceState();
		if (savedInstanceState != null) {
			inWorkoutModel.restoreState(savedInstanceState);
		}

		if (isWorkoutRestore() && getInWorkoutModel() != null && !getInWorkoutModel().isBatelliDualModeWorkout()
				&& !coachingContext.isRecordingWorkout()) {
			coachingServiceAction = CoachingServiceAction.RESTORE_WORKOUT;
		}

		executeCoachingAction();

		// A non-dual-mode restore proceeds at once. A dual-mode restore shows the recovery view
		// and waits for the user or for sensor updates.
		if (shouldRestoreWorkout()) {
			if (!getInWorkoutModel().isBatelliDualModeWorkout()) {
				checkStartRestoreWorkout(false);
			} else {
				sensorHelper.setRestoringWorkout(true);
				initBeforeRestoringView();
			}
		}
	}

	/**
	 * Runs the action queued while the service was unbound and always resets it to NONE, so each
	 * request is replayed at most once.
	 */
	private void executeCoachingAction() {
		switch (coachingServiceAction) {
			case START_WORKOUT:
				callStartWorkout();
				break;

			case END_WORKOUT:
				inWorkoutModel.finishWorkout();
				coachingService.stopWorkout();
				break;

			case PAUSE_WORKOUT:
				coachingService.pauseWorkout();
				break;

			case RESUME_WORKOUT:
				coachingService.resumeWorkout();
				break;

			// Sensor states are checked against the service's tracker only before recording
			// starts.
			case CHECK_SENSORS_STATES:
				if (!coachingContext.isRecordingWorkout()) {
					sensorHelper.checkSensorsRunning(coachingService.getTracker());
				}
				break;

			case RESTORE_WORKOUT:
				callRestoreWorkout(false);
				break;

			case NONE:
			default:
				break;
		}
		coachingServiceAction = CoachingServiceAction.NONE;
	}

	/**
	 * backPress is passed on to the sensor helper's stop call.
	 */
	private void stopRunningSensors(boolean backPress) {
		LOGGER.debug(" stopRunningSensors - ONLY ending WO");
		sensorHelper.stopSensors(backPress);
	}

	/**
	 * Does nothing without a recording store or a summary intent. The home-on-back and
	 * favorite-screen flags are copied to the summary, and this screen finishes after starting it.
	 */
	private void showSummaryScreen() {
		if (coachingContext == null) {
			return;
		}
		CompletedWorkout completedWorkout = coachingContext.getCurrentRecordingStore();
		if (completedWorkout != null) {
			sensorsDataUtility.setStopSensorsAllowed(true);
			Intent intent = intentFactory.createFinishedWorkoutIntentForTs(completedWorkout);
			if (intent != null) {
				intent.putExtra(SHOW_HOME_ON_BACK,
						getIntent().getBooleanExtra(SHOW_HOME_ON_BACK, false));
				intent.putExtra("fromFavoriteScreen",
						getIntent().getBooleanExtra("fromFavoriteScreen", false));
				startActivity(intent);
				this.finish();
			}
		}
	}

	/**
	 * A request code of 0 means no result is expected, so the screen is opened with startActivity.
	 */
	@Override
	public void openScreen(Intent intent, int requestCode) {
		if (requestCode == 0) {
			startActivity(intent);
		} else {
			startActivityForResult(intent, requestCode);
		}
	}

	public InWorkoutModel getInWorkoutModel() {
		return inWorkoutModel;
	}

	protected CoachingContext getCoachingContext() {
		return coachingContext;
	}

	protected WorkoutRunnerService getWorkoutRunnerService() {
		return workoutRunnerService;
	}

	protected InWorkoutSensorHelper getSensorHelper() {
		return sensorHelper;
	}

	/**
	 * Empty hook for subclasses.
	 */
	public void handleFullScreen(boolean isFullscreen) { }

	/**
	 * Null when the pause control is not a slide pager.
	 */
	@Nullable
	protected SlideToPausePager getSlideToPausePager() {
		return pauseControl instanceof SlideToPausePager
				? (SlideToPausePager) pauseControl
				: null;
	}

	@Override
	public OnBackPressedHandler getOnBackPressedHandler() {
		return onBackPressedHandler;
	}

	/**
	 * Hook; subclasses that have a pager must return it here.
	 */
	protected InWorkoutViewPager getViewPager() {
		return null;
	}

	protected UserProfileService getUserProfileService() {
		return userProfileService;
	}

	/**
	 * A start from the dual-mode sensor skips the countdown unless one is already running.
	 */
	@Override
	public void startWorkoutFromBatelli() {
		checkStartWorkout(true);
	}

	@Override
	public void cancelWorkoutFromBatelli() {
		cancelWorkout();
	}

	@Override
	public void initSensors() {
		inWorkoutModel.initSensors();
	}

	/**
	 * isPaused is cleared here rather than in onResume, so it stays true until fragments have
	 * resumed.
	 */
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		this.isPaused = false;
	}

	/**
	 * Outside a restore, a null or SEARCHING_FOR_SENSORS mode may start the workout on its own.
	 * Every other mode shows the sensor-state view with the click handler below. During a restore,
	 * only dual-mode workouts react, and they do so through the restore dialog.
	 */
	@Override
	public void updateInWorkoutSensorsState(final InWorkoutSensorsMode inWorkoutSensorsMode) {
		final InWorkoutSensorsDataHolder dataHolder = new InWorkoutSensorsDataHolder(inWorkoutSensorsMode);

		if (!isWorkoutRestore()) {
			logGpsSearchingTime();
			boolean isBatelliOnlySensorForAssessmentWorkout = (isOnlyBatelliInterested()
					&& getInWorkoutModel() instanceof AssessmentWorkoutModel);
			dataHolder.setShowGoWithout(!isBatelliOnlySensorForAssessmentWorkout);
			// The handler reads the mode captured in this holder, not the latest mode. Any button
			// other than cancel first clears allowBackPress.
			final View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.inworkout_cancel_button) {
						cancelWorkout();
					} else {
						InWorkoutSensorsMode sensorsMode = dataHolder.getSensorsMode();
						allowBackPress = false;
						switch (sensorsMode) {
							case ASSESSMENT_WARNING:
								cancelWorkout();
								break;
							case FIT_SMART_CONNECTING:
							case FIT_SMART_CHANGE_MODE:
							case FIT_SMART_SEARCHING_FOR_HR:
								if (dataHolder.showGoWithout()) {
									continueWithoutBatelli();
								} else {
									cancelWorkout();
								}
								break;
							case FIT_SMART_ALL_SET:
							case ASSESSMENT_ALL_SET:
								if (!isCountDownAnimationRunning()) {
									checkStartWorkout(false);
								}
								break;
							default:
								break;
						}
					}
				}
			};

			boolean canStartAutomatically = inWorkoutSensorsMode == InWorkoutSensorsMode.SEARCHING_FOR_SENSORS
					|| inWorkoutSensorsMode == null;

			if (canStartAutomatically) {
				if (!getCoachingContext().isRecordingWorkout()
						&& !isManualStartEnabled()
						&& !isCountDownAnimationRunning()) {
					checkStartWorkout(false);
				}
			} else {
				if (sensorsStatesView != null) {
					sensorsStatesView.setState(dataHolder);
					sensorsStatesView.setCloseCallback(onClickListener);
				}
				showSensorsStatesView(true);
			}
		} else if (getInWorkoutModel().isBatelliDualModeWorkout()) {
			updateRestoreState(dataHolder.getSensorsMode());
		}
	}

	/**
	 * Turns off dual mode for this workout and stops that sensor. During a restore it also sends
	 * STOP_DUAL_MODE to the stored sensor, if there is one.
	 */
	private void continueWithoutBatelli() {
		disableBatelliDualMode();
		sensorHelper.stopRemovedSensor(ProvidedService.BATELLI_DUAL_MODE_SERVICE);

		if (isWorkoutRestore()) {
			// tell the device to leave dual mode
			Sensor fsSensor = sensorHelper.getSensorForServiceFromDB(ProvidedService.BATELLI_DUAL_MODE_SERVICE);

			if (fsSensor != null) {
				SensorHelper.sendData(this, fsSensor, ProvidedService.BATELLI_DUAL_MODE_SERVICE, new
						BatelliEventData(BatelliDualModeEvent.STOP_DUAL_MODE));
			}
		}
	}

	/**
	 * SEARCHING_FOR_HR and the all-set modes close the dialog. HR_NOT_DETECTED and CHANGE_MODE
	 * open it, and previousMode is set after openDialog clears it. Example: HR_NOT_DETECTED
	 * arriving twice opens the dialog once. FIT_SMART_ALL_SET then closes it and resets
	 * previousMode, so a later HR_NOT_DETECTED opens it again.
	 */
	private void updateRestoreState(InWorkoutSensorsMode sensorsMode) {
		if (previousMode == null || previousMode != sensorsMode) {
			switch (sensorsMode) {
				case FIT_SMART_SEARCHING_FOR_HR:
				case ASSESSMENT_ALL_SET:
				case FIT_SMART_ALL_SET:
					closeRestoreDialog();
					break;
				case FIT_SMART_HR_NOT_DETECTED:
					openDialog(R.string.inworkout_fit_smart_hr_not_found, R.string
							.inworkout_fit_smart_hr_not_found_description, R.drawable
							.fs_heart_rate);
					previousMode = sensorsMode;
					break;
				case FIT_SMART_CHANGE_MODE:
					openDialog(R.string.inworkout_change_fit_smart_mode, R.string
							.inworkout_change_fit_smart_mode_description, R.drawable
							.fs_clock);
					previousMode = sensorsMode;
					break;
				default:
					break;
			}
		}
		LOGGER.debug("sensor mode: {} ", sensorsMode);
	}

	/**
	 * The dialog views are inflated on first use. Cancel closes the dialog and restores without
	 * sensors, while OK only closes it. An image id of 0 hides the image.
	 */
	private void openDialog(@StringRes int titleId, @StringRes int descId, @DrawableRes int imageResId) {
		previousMode = null;
		if (troubleShootDialogRoot == null) {
			troubleShootDialogRoot = ((ViewStub) findViewById(R.id.dialog_trouble_shoot_stub)).inflate();
			troubleTitle = (TextView) troubleShootDialogRoot.findViewById(R.id.trouble_title);
			troubleImage = (ImageView) troubleShootDialogRoot.findViewById(R.id.trouble_image);
			troubleMessage = (TextView) troubleShootDialogRoot.findViewById(R.id.trouble_message);
			troubleOkButton = (TextView) troubleShootDialogRoot.findViewById(R.id.trouble_ok_button);
			troubleCancelButton = (TextView) troubleShootDialogRoot.findViewById(R.id.trouble_cancel_button);
		}

		troubleTitle.setText(getString(titleId));

		troubleMessage.setText(getString(descId));

		troubleCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeRestoreDialog();
				checkStartRestoreWorkout(true);
			}
		});

		if (imageResId == 0) {
			UIHelper.setViewVisibility(false, troubleImage);
		} else {
			UIHelper.setViewVisibility(true, troubleImage);
			troubleImage.setImageResource(imageResId);
		}

		troubleOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeRestoreDialog();
			}
		});
		UIHelper.setViewVisibility(true, troubleShootDialogRoot);
	}

	/**
	 * Resets previousMode even if the dialog was never inflated.
	 */
	private void closeRestoreDialog() {
		if (troubleShootDialogRoot != null) {
			UIHelper.setViewVisibilityInv(troubleShootDialogRoot, false);
		}
		previousMode = null;
	}

	/**
	 * True only when the dual-mode sensor is on and is the single configured sensor.
	 */
	private boolean isOnlyBatelliInterested() {
		return sensorHelper.isSensorOn(ProvidedService.BATELLI_DUAL_MODE_SERVICE)
				&& sensorHelper.getNumberOfSensors() == ONE_SENSOR;
	}

	private void showSensorsStatesView(boolean show) {
		if (sensorsStatesView != null) {
			sensorsStatesView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Temporarily disables that sensor type in settings, restarts its service and marks the model
	 * as not dual-mode.
	 */
	private void disableBatelliDualMode() {
		sensorsDuringWorkoutHelper.temporaryDisable(SensorSettingsType.FIT_SMART);
		sensorsRunService.restart(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
		inWorkoutModel.setBatelliDualModeWorkout(false);
	}

	/**
	 * Example: with 3 pages and page 2 current, nextIndex 3 is beyond the last index 2, so nothing
	 * moves. A non-null pager is expected to have an adapter.
	 */
	public void moveToNextPage() {
		ViewPager viewPager = getViewPager();
		if (viewPager != null) {
			int currentIndex = viewPager.getCurrentItem();
			int lastItemIndex = viewPager.getAdapter().getCount() - 1;
			int nextIndex = currentIndex + 1;
			if (nextIndex <= lastItemIndex) {
				viewPager.setCurrentItem(nextIndex, true);
			}
		}
	}

	@Override
	public void triggerNarration(Trigger trigger) {
		if (triggerManager != null) {
			triggerManager.fireTrigger(trigger);
		}
	}

	/**
	 * Sets allowBackPress before calling onBackPressed, so the leave path runs unless a restore is
	 * pending.
	 */
	public void cancelWorkout() {
		allowBackPress = true;
		if (isGPSEnabled()) {
			gpsLogUtils.logGpsSearchingCancelEvent();
			gpsLogUtils.resetGpsEventSentData();
		}
		sensorsDataUtility.setStopSensorsAllowed(true);
		onBackPressed();
	}

	private boolean isRecoverySceenInitialized() {
		return recoveryRootLayout != null;
	}

	/**
	 * The "continue without" button drops dual mode and then restores the workout without sensors.
	 */
	protected void initializeRecoveryScreen() {
		if (!isRecoverySceenInitialized()) {
			ViewStub recoveryStub = (ViewStub) findViewById(R.id.recover_fit_smart_layout);
			recoveryRootLayout = recoveryStub.inflate();
			recoveryRootLayout.findViewById(R.id.btn_recovery_continue_without)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							continueWithoutBatelli();
							checkStartRestoreWorkout(true);
						}
					});
		}
	}

	private void checkStartRestoreWorkout(boolean withoutSensors) {
		if (shouldRestoreWorkout()) {
			showHideRecoveryLayout(false);
			restoreWorkout(withoutSensors);
		}
	}

	/**
	 * Never returns null, because it inflates the layout on first access.
	 */
	@NonNull
	protected View getRecoveryRootLayout() {
		if (!isRecoverySceenInitialized()) {
			initializeRecoveryScreen();
		}
		return recoveryRootLayout;
	}

	/**
	 * Every hide ends the recovery-screen timed event, even when none was started.
	 */
	protected void showHideRecoveryLayout(boolean show) {
		if (!show) {
			flurryUtil.endTimedEvent("InWorkout Fitsmart Recovery Screen");
		}
		getRecoveryRootLayout().setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public MapServiceType getMapServiceType() {
		return mapServiceType;
	}

	protected LocalSettingsService getLocalSettingsService() {
		return localSettingsService;
	}

	/**
	 * The search start time is recorded only once, with 0 meaning not yet set. A search event is
	 * logged when a location source is found.
	 */
	private void logGpsSearchingTime() {
		boolean gpsEnabled = isGPSEnabled();
		boolean gpsFound = sensorHelper.isSensorFound(ProvidedService.LOCATION);
		if (gpsEnabled) {
			if (localSettingsService.getGpsSearchingEventStartTime() == 0) {
				localSettingsService.setGpsSearchingEventStartTime(System.currentTimeMillis());
			}
			if (gpsFound) {
				gpsLogUtils.logGpsSearchingEvent();
			}
		}
	}

	private boolean isGPSEnabled() {
		return localSettingsService.isGPSEnabledForWorkout();
	}

	protected CoachingService getCoachingService() {
		return coachingService;
	}

	/**
	 * Strength-and-flex is identified by the model's type.
	 */
	protected boolean isStrengthAndFlexWorkout() {
		return getInWorkoutModel() instanceof SfWorkoutModel;
	}
}
