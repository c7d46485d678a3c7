package com.lorvidex.micoach.client.coaching;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.lorvidex.micoach.client.batelli.calibration.BatelliCalibrationService;
import com.lorvidex.micoach.client.coaching.batelli.events.DualModeBatelliCoachingEventHandler;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.hack.PreventForegroundServiceTerminationActivity;
import com.lorvidex.micoach.client.service.broadcast.SensorStateTracker;
import com.lorvidex.micoach.client.service.workout.TrainingComponentConverter;
import com.lorvidex.micoach.client.service.workout.controller.WorkoutSessionController;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.service.workout.controller.exception.WorkoutStartException;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapMarker;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.store.legacy.MapPointSet;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.cardio.map.SqliteMapPointDataService;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import de.akquinet.android.androlog.Log;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.service.RoboService;

/**
 * The coaching service Android implementation.
 */
public class AndroidCoachingService extends RoboService implements CoachingService {

	/**
	 * Name of the activity opened from the notification while a workout is recorded; <code>null</code> otherwise.
	 */
	private static String runningRecordingActivityName;

	private static final Logger LOGGER = LoggerFactory.getLogger(AndroidCoachingService.class);

	private static final String TAG = AndroidCoachingService.class.getSimpleName();

	/**
	 * Extra to be passed along with the starting intent containing the id of the notification icon displayed.
	 */
	public static final String EXTRA_NOTIFICATION_ICON_ID = "NotificationIconId";

	/**
	 * Extra to be passed along with the starting intent containing the id of the notification text displayed.
	 */
	public static final String EXTRA_NOTIFICATION_TEXT_ID = "NotificationText";

	/**
	 * Extra to be passed along with the starting intent containing the id of the notification title displayed.
	 */
	public static final String EXTRA_NOTIFICATION_TITLE_ID = "NotificationTitle";

	/**
	 * Extra to be passed along with the starting intent containing the class name which opens upon clicking the
	 * notification.
	 */
	public static final String EXTRA_OPENING_INTENT_CLASSNAME = "OpeningIntentClassName";

	public static final int COACHING_SERVICE_NOTIFICATION_ID = 1000;

	/**
	 * The tag used for Android's wake lock.
	 */
	public static final String WAKELOCK_TAG = "miCoach-Coaching-Service";

	/**
	 * Signals if service started in foreground
	 */
	private boolean foreground;

	/**
	 * The service provided to the activities.
	 */
	private final IBinder binder = new CoachingServiceBinder(this);

	/**
	 * The workout session controller.
	 */
	@Inject
	private WorkoutSessionController sessionController;

	/**
	 * The sensor service controlling the sensors.
	 */
	@Inject
	private SensorService sensorService;

	/**
	 * The receiver for the sensor data.
	 */
	@Inject
	@Named("sensorDataReceiver")
	private SensorServiceBroadcastReceiver receiver;

	/**
	 * The event listener for the workout.
	 */
	private WorkoutEventListener workoutEventListener;

	/**
	 * The sql-based map point data service.
	 */
	@Inject
	private SqliteMapPointDataService sqlMapPointDataServiceProvider;

	/**
	 * The workout service used for finding workouts to restore.
	 */
	@Inject
	private CompletedWorkoutService workoutService;

	/**
	 * The coaching context.
	 */
	@Inject
	private CoachingContext coachingContext;

	/**
	 * The wake lock used for making sure that the CPU will be kept awake while the service runs.
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * The Android implementation of the {@link PowerManager}.
	 */
	@Inject
	private PowerManager powerManager;

	/**
	 * Signals if service should restore workout
	 */
	private boolean restore;
	/**
	 * The tracker for the communication status of the sensors.
	 */
	private SensorStateTracker tracker = new SensorStateTracker();

	/**
	 * Device time provider
	 */
	@Inject
	private TimeProvider timeProvider;

	@Inject
	private LocalSettingsService localSettingsService;

	private boolean batelliCalibrationStarted;

	@Inject
	private BatelliCalibrationService batelliCalibrationService;

	private Bundle savedInstanceState;

	@Override
	public void setWorkoutEventListener(WorkoutEventListener workoutEventListener) {
		this.workoutEventListener = workoutEventListener;
	}

	@Override
	public void setSavedInstanceState(Bundle savedInstanceState) {
		this.savedInstanceState = savedInstanceState;
	}

	@Override
	public Bundle getSavedInstanceState() {
		return this.savedInstanceState;
	}

	/**
	 * Provides the name of the running workout activity, if any. When no workout is being recorded, returns
	 * <code>null</code>.
	 * 
	 * @return The running workout activity name.
	 */
	public static String getRunningRecordingActivityName() {
		return runningRecordingActivityName;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "Received start id " + startId + ": " + intent);

		LOGGER.debug("Coaching service onStartCommand. Intent: {}, startId: {}, flags: {}", intent, startId, flags);

		// Only the first start intent that carries every notification extra puts the service in
		// the foreground. Later starts neither rebuild the notification nor change the restore
		// flag.
		if (!foreground) {
			setupForeground(intent);
		}
		// START_NOT_STICKY keeps the system from recreating the service after killing it, unless
		// start intents are still pending.
		return START_NOT_STICKY;
	}

	/**
	 * If any required extra is missing, nothing changes: there is no notification, foreground and
	 * restore stay false, and the activity name is left as it was.
	 */
	private void setupForeground(Intent intent) {
		if (isNecessaryExtrasProvidedForForeground(intent)) {
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(intent.getIntExtra(EXTRA_NOTIFICATION_ICON_ID, 0))
					.setContentTitle(getText(intent.getIntExtra(EXTRA_NOTIFICATION_TITLE_ID, 0)))
					.setContentText(getText(intent.getIntExtra(EXTRA_NOTIFICATION_TEXT_ID, 0)));

			Intent notificationIntent = new Intent();
			// The timestamp action makes this intent differ from earlier ones under
			// Intent.filterEquals, so getActivity does not match a PendingIntent created by an
			// earlier call.
			notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
			// Tapping the notification brings up the existing recording activity and finishes the
			// activities above it, instead of stacking a second copy.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// The static name lives from here until onDestroy or stopWorkout clears it.
			runningRecordingActivityName = intent.getStringExtra(EXTRA_OPENING_INTENT_CLASSNAME);
			notificationIntent.setClassName(this, runningRecordingActivityName);

			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notificationBuilder.setContentIntent(pendingIntent);

			// The notification id 1000 is the one removed by stopForeground(true) in onDestroy.
			startForeground(COACHING_SERVICE_NOTIFICATION_ID, notificationBuilder.build());

			// This is set only after startForeground has returned. onDestroy relies on it to
			// decide whether foreground state and the end handler must be undone.
			foreground = true;

			// The watch's remote end event is wired to stopWorkout only while the service is in
			// the foreground. onDestroy detaches it again.
			coachingContext.getDualModeBatelliCoachingEventHandler().setWorkoutEndActionHandler(endWorkoutHandler);

			// The restore request is read once, from the intent that made the service foreground,
			// and is cleared only by workoutRestored.
			this.restore = intent.getBooleanExtra(EXTRA_SHOULD_RESTORE_WORKOUT, false);
		}
	}

	/**
	 * All four notification extras must be present. The restore extra is optional and defaults to
	 * false.
	 */
	private boolean isNecessaryExtrasProvidedForForeground(Intent intent) {
		return intent != null && intent.hasExtra(EXTRA_NOTIFICATION_ICON_ID)
				&& intent.hasExtra(EXTRA_NOTIFICATION_TEXT_ID) && intent.hasExtra(EXTRA_OPENING_INTENT_CLASSNAME)
				&& intent.hasExtra(EXTRA_NOTIFICATION_TITLE_ID);
	}

	/**
	 * The partial wake lock acquired here keeps the CPU running with the screen off. It is
	 * acquired exactly once per service instance and released in onDestroy.
	 */
	@Override
	public void onCreate() {
		LOGGER.info("Coaching service created.");
		// RoboService injects members in super.onCreate(), so the injected receiver and
		// powerManager are used only after this call.
		super.onCreate();

		// listen for all sensor events with priority 999
		receiver.registerForAllEvent(getApplicationContext(), 999);

		// start tracking the communication state of the sensors
		tracker.start(this);

		// get wake lock
		wakeLock = this.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_TAG);

		// aquire wake lock
		wakeLock.acquire();
	}

	@Override
	public void onDestroy() {
		LOGGER.debug("Coaching service onDestroy.");
		// The name is cleared here as well as in stopWorkout, so a destroyed service never reports
		// a running recording activity.
		runningRecordingActivityName = null;

		// Foreground state is undone only if setupForeground actually entered it.
		if (foreground) {
			stopForeground(true);
			coachingContext.getDualModeBatelliCoachingEventHandler().setWorkoutEndActionHandler(null);
		}

		receiver.unregister();
		tracker.stop();

		// always release the wake lock when destroying the service
		wakeLock.release();

		// The service's own receivers, tracker and wake lock are released before the base class
		// tears down.
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		LOGGER.info("Coaching service bound.");
		return binder;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LOGGER.info("Coaching service onStart.");
		super.onStart(intent, startId);
	}

	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LOGGER.warn("Low memory detected.");
	}

	@Override
	public void onRebind(Intent intent) {
		LOGGER.info("Coaching service onRebind.");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LOGGER.info("Coaching service onUnbind. Intent: {}", intent);
		return super.onUnbind(intent);
	}

	@Override
	public WorkoutSessionController getSessionController() {
		return sessionController;
	}

	@Override
	public SensorStateTracker getTracker() {
		return tracker;
	}

	/**
	 * Order matters. If the controller throws WorkoutStartException, no map set is installed and
	 * the listener is not told. The empty map set keeps points from an earlier workout off the new
	 * map.
	 */
	@Override
	public void startWorkout(ScheduledWorkout workout, SessionConfiguration sessionConfiguration)
			throws WorkoutStartException {
		// kickstart session controller
		sessionController.startWorkout(workout, sessionConfiguration);

		// start with an empty map point set
		loadDataPoints(null);

		// start Batelli calibration, if needed, and notify listener
		configureBatelliCallbacks(workout, sessionConfiguration);
	}

	@Override
	public void restoreWorkout(ScheduledWorkout scheduledWorkout, SessionConfiguration sessionConfiguration)
			throws WorkoutStartException {
		LOGGER.debug("restore workout");

		// Only the latest stored workout is considered for restoring.
		try {
			CompletedWorkout workout = workoutService.getLatestWorkout();
			TrainingComponentConverter.createTrainingComponentMetaData(workout);

			// A missing workout, or one not left IN_PROGRESS, cannot be resumed and ends the
			// restore with an exception.
			if (workout != null && workout.getWorkoutStatus() == WorkoutStatus.IN_PROGRESS) {
				sessionController.restoreWorkout(workout, scheduledWorkout, sessionConfiguration);
			} else {
				throw new WorkoutStartException("Could not find a workout to restore.");
			}

			// Load workout map points
			loadDataPoints(workout);

			// start Batelli calibration, if needed, and notify
			// listener
			configureBatelliCallbacks(null, sessionConfiguration);

		} catch (DataAccessException e) {
			// Any storage failure while loading is reported to callers as a start failure.
			throw new WorkoutStartException("Could not load a workout to restore.");
		}
	}

	/**
	 * Loads data points from completed workout and sets them to coaching context
	 * 
	 * @param workout
	 *            completed workout to use or <i>null</i> to provide empty MapPointSet
	 * @throws WorkoutStartException
	 */
	private void loadDataPoints(CompletedWorkout workout) throws WorkoutStartException {
		// A fresh set is installed on every call, so a null workout yields an empty map.
		MapPointSet mapPointSet = new MapPointSet();
		if (workout != null) {
			List<MapPoint> pointSet = mapPointSet.getPointSet();
			List<MapPoint> dataPoints;
			try {
				// initialize the workout map
				dataPoints = sqlMapPointDataServiceProvider.loadMapData(workout);
				
				mapPointSet.getPointSet().addAll(dataPoints);

			} catch (DataAccessException e) {
				// If the points fail to load, the restore is abandoned before the coaching context
				// gets a new map set.
				throw new WorkoutStartException("Could not restore datapoints.", e);
			}
			
			// an end marker on the last point is removed, as the workout continues
			MapPoint lastPoint = null;
			// An empty point list has no marker to clear.
			if (!pointSet.isEmpty()) {
				lastPoint = pointSet.get(pointSet.size() - 1);
			}
			if (lastPoint != null) {
				MapMarker lastMarker = lastPoint.getMarker();
				if (lastMarker != null) {
					if (lastMarker.getType() == MapMarker.MarkerType.END) {
						lastPoint.setMarker(null);
					}
				}
			}
		}
		coachingContext.setMapPointSet(mapPointSet);
	}

	/**
	 * The workout is null when restoring. Calibration is attempted before the listener hears about
	 * the start.
	 */
	private void configureBatelliCallbacks(ScheduledWorkout workout, SessionConfiguration sessionConfiguration) {
		// start Batelli calibration for running workouts, if needed
		if (batelliCalibrationNeeded() && sessionConfiguration.getManualActivityTypeId() == ActivityTypeId.RUN.getId()) {
			// Calibration runs only for run workouts with both Batelli dual mode and GPS enabled.
			// stopWorkout checks the flag set next to decide whether to stop it.
			batelliCalibrationService.startCalibrationService(sessionConfiguration.isAssessment());
			batelliCalibrationStarted = true;
		}

		if (workoutEventListener != null) {
			workoutEventListener.onWorkoutStarted(this, workout);
		}
	}

	private boolean batelliCalibrationNeeded() {
		return localSettingsService.isBatelliDualModeEnabledForWorkout() && localSettingsService
				.isGPSEnabledForWorkout();
	}

	@Override
	public void pauseWorkout() {
		sessionController.pause();
	}

	@Override
	public void resumeWorkout() {
		sessionController.resume();
	}

	/**
	 * Order matters: the workout is resumed before the controller stops it, and the listener
	 * receives the recording store before calibration is stopped with that same store.
	 */
	@Override
	public void stopWorkout() {
		runningRecordingActivityName = null;

		// Ensure the workout isn't paused before stop logic is done.
		resumeWorkoutIfNeeded();
		sessionController.stopWorkout();

		if (workoutEventListener != null) {
			workoutEventListener.onWorkoutFinished(getBaseContext(), coachingContext.getCurrentRecordingStore());
		}
		// stop the Batelli calibration if it was started
		if (batelliCalibrationStarted) {
			batelliCalibrationService.stopCalibrationService(coachingContext.getCurrentRecordingStore());
			batelliCalibrationStarted = false;
		}

	}

	/**
	 * Resuming uses the injected device time, not System time.
	 */
	private void resumeWorkoutIfNeeded() {
		if (coachingContext.isRecordingWorkoutPaused()) {
			coachingContext.getCurrentWorkoutManager().resumeWorkout(timeProvider.now());
		}
	}

	public static final String EXTRA_SHOULD_RESTORE_WORKOUT = "ShouldRestoreWorkout";

	@Override
	public boolean shouldRestoreWorkout() {
		return restore;
	}

	@Override
	public void workoutRestored() {
		restore = false;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		if (doesDeviceTerminateForegroundService()) {
			Intent restartServiceIntent = new Intent(this, PreventForegroundServiceTerminationActivity.class);
			// An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
			restartServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(restartServiceIntent);
		}
		super.onTaskRemoved(rootIntent);
	}

	/**
	 * Tells whether the OS terminates the foreground service when the task is removed, in which case a sticky
	 * activity is started to prevent the termination.
	 * @return
	 * 		always <code>false</code>.
	 */
	private boolean doesDeviceTerminateForegroundService() {
		return false;
	}

	/**
	 * A stop requested from the Batelli device goes through the same stopWorkout path as a local
	 * stop.
	 */
	private final DualModeBatelliCoachingEventHandler.RemoteWorkoutEndActionHandler endWorkoutHandler = new DualModeBatelliCoachingEventHandler.RemoteWorkoutEndActionHandler() {
		@Override
		public void onReceivedEndEvent() {
			AndroidCoachingService.this.stopWorkout();
		}
	};
}
