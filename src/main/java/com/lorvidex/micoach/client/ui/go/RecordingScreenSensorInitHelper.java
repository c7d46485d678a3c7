/*
 * Tracks which sensor services a recording screen needs before a workout may start (heart rate,
 * stride, GPS location and a dual mode watch service), starts them, and listens to their
 * broadcasts to mark each one found or lost. A start method adds its service to acquires and
 * registers the broadcast receiver; sensor data and GPS stream callbacks add services to found,
 * and losses remove them. The start button is shown only while found contains every entry of
 * acquires and the workout name is accepted. For the dual mode watch it sends the workout mode
 * after pairing and a can-start event, and it takes remote start and cancel through the
 * RemoteWorkoutStartActionHandler methods. doInit must run first, because every view lookup goes
 * through the stored activity; stopSensors and onBackPressed tear the state down.
 */
package com.lorvidex.micoach.client.ui.go;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.batelli.controller.BatelliError;
import com.lorvidex.micoach.client.coaching.batelli.events.DualModeBatelliCoachingEventHandler;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.coaching.context.WorkoutRunnerService;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.lorvidex.micoach.client.service.gps.receiver.acquire.GpsAcquireStateListener;
import com.lorvidex.micoach.client.service.media.music.MediaPlayerService;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.ui.go.preworkout.sensors.SensorImage;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.ServiceIntentFactory;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.SensorServiceProvider;
import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliEventData;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.sync.ActivityTrackingHomeSyncManager;
import com.lorvidex.micoach.ui.home.sync.BaseSyncManager;
import com.lorvidex.micoach.ui.lib.app.AdidasDialogBuilder;
import com.lorvidex.ui.widget.AdidasTextView;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Guice keeps one instance per injector, so flags, sets and the stored activity carry over from
 * one recording screen to the next until doInit or resetData clears them.
 */
@Singleton
public class RecordingScreenSensorInitHelper implements Animation.AnimationListener,
		DualModeBatelliCoachingEventHandler.RemoteWorkoutStartActionHandler, GpsAcquireStateListener {

	/**
	 * Limit for retries after connection establishment errors in sensorError. The counter goes up
	 * before the check, so errors one to three give counts 1 to 3 and retry, and the fourth gives
	 * 4, which opens the troubleshooting dialog and resets the count.
	 */
	private static final int MAX_BT_SCAN_RETRIES_COUNT = 3;

	public static final int RECORDING_SCREEN_REQUEST_CODE_EDIT_OPTIONS = 752;
	/**
	 * Milliseconds that callStopAllSensorsWithDelay waits before its stop-all runnable runs.
	 */
	public static final long STOP_SENSORS_DELAY = 200;

	private static final Logger LOGGER = LoggerFactory
			.getLogger(RecordingScreenSensorInitHelper.class);

	/**
	 * Priority order for extractServiceToUse: a sensor that offers both stride and heart rate is
	 * classed as STRIDE, because STRIDE comes first in this list.
	 */
	private static final List<ProvidedService> INTERESTED_SERVICES = Arrays.asList(
			ProvidedService.STRIDE, ProvidedService.LOCATION,
			ProvidedService.HEART_RATE);

	/**
	 * Services that resetData drops from found; LOCATION is not in this list, so a found GPS stays
	 * in found after a reset.
	 */
	private static final List<ProvidedService> BTLE_SENSORS = Arrays
			.asList(ProvidedService.HEART_RATE,
					ProvidedService.STRIDE,
					ProvidedService.BATELLI_DUAL_MODE_SERVICE);

	/**
	 * Services required before start: the start methods add to it, and removeSensorFromRequired,
	 * resetData and doInit remove entries.
	 */
	private final Set<ProvidedService> acquires = new HashSet<ProvidedService>();
	/**
	 * Services that are currently delivering data; start is allowed when this set contains all of
	 * acquires.
	 */
	private Set<ProvidedService> found = new HashSet<ProvidedService>();

	private Activity recordingScreen;
	private boolean gpsOn;
	private boolean hrmOn;
	private boolean sdmOn;
	private boolean batelliDualModeOn;
	/**
	 * True while the searching indicator is up; hideProgressBarIfFoundAll acts only while it is
	 * true, and showAcquireProgress sets it again.
	 */
	private boolean isShowingProgressBar = true;
	/**
	 * Set by forceReconnectBatelli when another service starts after the dual mode service was
	 * found; handleStartWorkoutOnBatelli then restarts dual mode once and clears it.
	 */
	private boolean disconnectAndConnectBattelli;
	/**
	 * Guards the can-start event so handleStartWorkoutOnBatelli sends it only once until something
	 * clears the flag.
	 */
	private boolean batelliCanStartEventSend;

	private View btnStart;
	private boolean isFreeWorkout;
	private boolean isAssessmentWorkout;
	private boolean isSFWorkout;
	private boolean workoutNameOk;
	/**
	 * Set by onBackPressed; once true, setFooter no longer changes the start button.
	 */
	private boolean backPressed;

	/**
	 * checkAndStopBatelliSync casts this to ActivityTrackingHomeSyncManager, so the named binding
	 * must supply that type.
	 */
	@Inject
	@Named("ActivityTrackingHomeSyncManager")
	BaseSyncManager syncManager;

	private View footerBarAcquire;
	private View footerBarLock;
	private View footerBarButtons;
	private AlphaAnimation animation;

	/**
	 * Consecutive connection establishment failures; reset after a finished pairing, after the
	 * retry limit is passed, and in checkBatelliState.
	 */
	private int btScanRetriesCount;

	@Inject
	private TimeProvider timeProvider;

	@Inject
	private IntentFactory intentFactory;

	@Inject
	private TriggerManager triggerManager;

	@Inject
	private CoachingContext coachingContext;

	@Inject
	private GpsReceiver gpsReceiver;

	@Inject
	private WorkoutInfoService infoService;

	@Inject
	private WorkoutRunnerService runnerService;

	@Inject
	private SensorDatabase sensorDatabase;

	@Inject
	private LocalSettingsService localSettingsService;

	@Inject
	private SensorService sensorService;

	@Inject
	private SensorServiceProvider serviceProvider;

	@Inject
	private RecordingScreenPlayServicesErrorHandler playServicesErrorHandler;

	private SessionConfiguration configuration;

	private Context context;

	/**
	 * The pending delayed stop-all is kept so that a second back press can remove the earlier
	 * runnable before it posts a new one.
	 */
	private Handler stopSensorsHandler;

	private Runnable stopSensorsRunnable;

	/**
	 * Receives sensor broadcasts after registerReceivers. Each callback checks the matching
	 * on-flag, so data from a paired sensor that this workout did not request is ignored.
	 */
	private SensorServiceBroadcastReceiver sensorEventReceiver = new SensorServiceBroadcastReceiver() {
		@Override
		public void sensorStopped(Sensor sensor) {
			// A sensor with several services can match more than one branch; because onSensorLost
			// maps it to a single service, only the first call finds it in found and fires
			// triggers.
			if(sensor.getProvidedServices().contains(ProvidedService.HEART_RATE) && hrmOn) {
				LOGGER.debug("HRM lost sensor {}",sensor.getName());
				onSensorLost(sensor);
			}
			if(sensor.getProvidedServices().contains(ProvidedService.STRIDE) && sdmOn) {
				LOGGER.debug("SDM lost sensor {}",sensor.getName());
				onSensorLost(sensor);
			}
			if(sensor.getProvidedServices().contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE) && batelliDualModeOn) {
				LOGGER.debug("BATELLI lost sensor {}",sensor.getName());
				onSensorLost(sensor);
			}

			// Runs even when no branch matched, for example when the flag was off, so found never
			// keeps a stopped sensor.
			found.remove(getInterestedService(sensor));
		};

		@Override
		public void receivedStride(Sensor sensor, StrideData stride) {
			int steps = stride.getTotalStepCount();
			LOGGER.debug("SDM signal received {}", steps);
			// Steps above -1 accept zero, so a connected stride sensor counts as found before the
			// runner moves; heart rate needs a value above zero.
			if (!found.contains(ProvidedService.STRIDE) && steps > -1 && sdmOn) {
				onSensorFound(sensor);
			}
		}

		@Override
		public void receivedHeartRate(Sensor sensor, HeartRateData heartRate) {
			int hrm = heartRate.getHeartRate();
			LOGGER.debug("HRM signal received {}", hrm);
			if (!found.contains(ProvidedService.HEART_RATE) && hrm > 0 && hrmOn) {
				onSensorFound(sensor);
			}
		}

		@Override
		public void sensorError(Sensor sensor, ErrorData data) {
			LOGGER.debug("Sensor error: {}: {}", data.getErrorCode(), data.getInternalMessage());
			// 101: connection establishment failed
			if (data.getErrorCode() == 101) {
				LOGGER.debug("CONNECTION_ESTABLISHMENT_FAILED: retries: {}",
						Integer.valueOf(btScanRetriesCount));
				btScanRetriesCount++;

				if (btScanRetriesCount <= MAX_BT_SCAN_RETRIES_COUNT) {
					// With false, stopSensors only resets the time-change preventer, so receivers,
					// flags and sets stay in place for the restart.
					stopSensors(false);
					startRequiredSensors();
				} else {
					// The dialog is built from this sensor's services, and its OK button restarts
					// them.
					openPreworkoutEditWithDialog(sensor.getProvidedServices());
					stopSensors(false);
					btScanRetriesCount = 0;
				}
			}
		}

		@Override
		public void onBatelliError(Sensor sensor, ErrorData data) {
			LOGGER.info("batelli error {} on sensor {}", data, sensor);
			// Only the invalid device state error is acted on; any other error is only logged.
			BatelliError error = BatelliError.convertFromInt(data.getErrorCode());
			if (error == BatelliError.ADIBatelliErrorInvalidDeviceState) {
				openPreworkoutEditWithDialog(getBatelliDualModeProvidedService());
				stopBatelliDualMode();
			}
		}

		@Override
		public void serviceError(int errorCode, ErrorData data) {
			LOGGER.debug("Service error: {}", data.getInternalMessage());
			// Restarts every Bluetooth service whose flag is on; no retry limit applies on this
			// path.
			startRequiredSensors();
		}

		@Override
		public void onBatelliPairFinished(Sensor sensor, final BatelliData batelliData) {
			LOGGER.debug("Batelli pair finished {} ", batelliDualModeOn);
			// The workout mode command goes out only while dual mode is requested; otherwise a
			// finished pairing only resets the retry counter.
			if (batelliDualModeOn) {
				coachingContext.getDualModeAppCoachingEventHandler().handleSensorFound(recordingScreen, sensor);
				final BatelliDualModeEvent workoutMode = selectBatelliWorkoutMode();
				BatelliEventData commandEvent = new BatelliEventData(workoutMode);
				SensorHelper.sendData(recordingScreen, sensor, ProvidedService.BATELLI_DUAL_MODE_SERVICE, commandEvent);
			}
			btScanRetriesCount = 0;
		}

		// Flags are checked in the order free, assessment, strength and flex, and the first true
		// one wins; with none set the coached mode is used. For example, isFreeWorkout and
		// isSFWorkout both true gives START_DUAL_MODE.
		private BatelliDualModeEvent selectBatelliWorkoutMode() {
			BatelliDualModeEvent workoutMode = null;
			if (isFreeWorkout) {
				workoutMode = BatelliDualModeEvent.START_DUAL_MODE;
			} else if (isAssessmentWorkout) {
				workoutMode = BatelliDualModeEvent.START_DUAL_MODE_ASSESSMENT;
			} else if (isSFWorkout) {
				workoutMode = BatelliDualModeEvent.START_DUAL_MODE_STRENGTH_AND_FLEX;
			} else {
				workoutMode = BatelliDualModeEvent.START_DUAL_MODE_COACHED;
			}
			return workoutMode;
		}

		// Commands from the watch, all ignored while dual mode is off. Start and cancel go to the
		// coaching handler, which showStartButton gives this object as its start action handler.
		@Override
		public void onBatelliDualModeEvent(Sensor sensor, BatelliDualModeEvent batelliDualModeCommand) {
			if (batelliDualModeOn) {
				if (BatelliDualModeEvent.HEART_RATE_FOUND == batelliDualModeCommand) {
					coachingContext.getDualModeAppCoachingEventHandler().handleSensorFound(recordingScreen, sensor);
					onSensorFound(sensor);
				} else if (BatelliDualModeEvent.HEART_RATE_LOST == batelliDualModeCommand) {
					onSensorLost(sensor);
				} else if (BatelliDualModeEvent.START_WORKOUT == batelliDualModeCommand) {
					coachingContext.getDualModeBatelliCoachingEventHandler().handleStart();
				} else if (BatelliDualModeEvent.CANCEL_WORKOUT == batelliDualModeCommand) {
					coachingContext.getDualModeBatelliCoachingEventHandler().handleCancel();
				} else if (BatelliDualModeEvent.HEART_RATE_NOT_DETECTED == batelliDualModeCommand) {
					openPreworkoutEditWithDialog(getBatelliDualModeProvidedService());
				}
			}
		}

		@Override
		public void onBatelliEventDataReceived(Sensor sensor, BatelliStatisticsEventData eventData) {
			super.onBatelliEventDataReceived(sensor, eventData);
			// Statistics with a positive heart rate also count as found; on repeated events
			// onSensorFound does nothing, since found no longer changes.
			if (batelliDualModeOn && eventData.getBatelliStatisticsEvent().getHeartRate() > 0) {
				coachingContext.getDualModeAppCoachingEventHandler().handleSensorFound(recordingScreen, sensor);
				onSensorFound(sensor);
			}
		};
	};

	/**
	 * Keeps the application context so that sensor start and stop calls do not depend on the
	 * activity's lifetime. The time-change preventer is reset with true here, while stopSensors
	 * passes false.
	 */
	@Inject
	public RecordingScreenSensorInitHelper(Context context, TimeProvider timeProvider) {
		this.context = context.getApplicationContext();
		this.timeProvider = timeProvider;
		timeProvider.resetTimeChangePreventer(true);
	}

	/**
	 * Strength and flexibility workouts are never free or assessment workouts.
	 */
	public void initForSF(BaseWorkout currentWorkout, Activity recordingScreen, boolean showStartBtn) {
		doInit(recordingScreen, false, false, true, showStartBtn, UIHelper.isWorkoutNameOk(currentWorkout.getWorkoutNameWithOrderNumberIfPossible()));
	}

	/**
	 * A null workout means a free workout; the name check then short-circuits, so currentWorkout
	 * is never dereferenced. Only interval workouts can be assessments.
	 */
	public void initForCardio(Activity recordingScreen, BaseWorkout currentWorkout, boolean showStartBtn) {
		boolean isFreeWorkout = (currentWorkout == null);
		boolean isAssessmentWorkout = false;
		if (!isFreeWorkout && currentWorkout instanceof BaseIntervalWorkout) {
			isAssessmentWorkout = ((BaseIntervalWorkout) currentWorkout).getIsAssessment();
		}
		doInit(recordingScreen, isFreeWorkout, isAssessmentWorkout, false, showStartBtn, (isFreeWorkout || UIHelper.isWorkoutNameOk(currentWorkout.getWorkoutNameWithOrderNumberIfPossible())));
	}

	/**
	 * Must run before any method that touches views. found and acquires are cleared only after the
	 * UI pass, so that pass still reads the sets left from before; the start methods called
	 * afterwards fill them again.
	 */
	public void doInit(Activity recordingScreen, boolean isFreeWorkout, boolean isAssessmentWorkout , boolean isSFWorkout, boolean showStartBtn, boolean workoutNameOk) {
		this.recordingScreen = recordingScreen;
		this.isFreeWorkout = isFreeWorkout;
		this.isAssessmentWorkout = isAssessmentWorkout;
		this.isSFWorkout = isSFWorkout;
		this.workoutNameOk = workoutNameOk;

		btnStart = findViewById(R.id.ButtonStartWorkout);
		footerBarAcquire = findViewById(R.id.RecordingScreenFooterAcquire);
		footerBarLock = findViewById(R.id.RecordingScreenFooterLock);
		footerBarButtons = findViewById(R.id.RecordingScreenFooterButtons);

		// With showStartBtn the start check runs here and again below, after the progress bar
		// update.
		if (showStartBtn) {
			checkStart();
		}

		// acquiredRequiredSensors may restart dual mode or send the can-start event as a side
		// effect.
		isShowingProgressBar = acquiredRequiredSensors();
		hideProgressBarIfFoundAll();
		checkStart();

		found.clear();
		acquires.clear();
	}

	private void openPreworkoutEditWithDialog(Set<ProvidedService> providedServices) {
		int dialigMessageTitleId = 0;
		int dialogTitleResid = 0;

		boolean showDialog = true;
		// Dual mode takes precedence over the other services. A sensor with both HEART_RATE and
		// X_CELL gets its own message before the plain heart-rate case. The dialog is shown only
		// while the matching mode is on.
		final boolean containsBatelli = providedServices.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
		// containsBatelli is kept so that the OK button restarts only the dual mode service, not
		// the sensor's other services.
		if (containsBatelli) {
			dialogTitleResid = R.string.rc_sensor_troubleshoot_batelli_title;
			dialigMessageTitleId = R.string.rc_sensor_troubleshoot_batelli;
			showDialog = isBatelliDualModeOn();
		} else if (providedServices.contains(ProvidedService.HEART_RATE) && providedServices.contains(ProvidedService.X_CELL)) {
			dialogTitleResid = R.string.rc_sensor_troubleshoot_xcell_title;
			dialigMessageTitleId = R.string.rc_sensor_troubleshoot_xcell;
			showDialog = isHrmOn();
		} else if (providedServices.contains(ProvidedService.HEART_RATE)) {
			dialogTitleResid = R.string.rc_sensor_troubleshoot_hrm_title;
			dialigMessageTitleId = R.string.rc_sensor_troubleshoot_hrm;
			showDialog = isHrmOn();
		} else if (providedServices.contains(ProvidedService.STRIDE)) {
			dialogTitleResid = R.string.rc_sensor_troubleshoot_sdm_title;
			dialigMessageTitleId = R.string.rc_sensor_troubleshoot_sdm;
			showDialog = isSdmOn();
		}

		if (showDialog) {
			showSensorNotFoundDialog(dialigMessageTitleId, dialogTitleResid, containsBatelli ? getBatelliDualModeProvidedService() : providedServices);
		}
	}

	/**
	 * Returns early when there is no activity or it is finishing. The dialog cannot be cancelled
	 * and its close button is hidden, so OK, which restarts the services, is the only way to close
	 * it.
	 */
	private void showSensorNotFoundDialog(int dialogMessageResId, int dialogTitleResId, final Set<ProvidedService> providedServices) {
		if (recordingScreen == null || recordingScreen.isFinishing()) {
			return;
		}
		final AlertDialog dialog = new AdidasDialogBuilder(recordingScreen).createAdidasDialog(R.layout.dialog_rc_troubleshoot, recordingScreen.getString(dialogTitleResId));
		dialog.setCancelable(false);
		dialog.show();

		AdidasTextView message = (AdidasTextView) dialog.findViewById(R.id.trouble_message);
		message.setText(recordingScreen.getString(dialogMessageResId));

		AdidasRippleButton okButton = (AdidasRippleButton) dialog.findViewById(R.id.ok_button);

		View closeButton = dialog.findViewById(R.id.close_button);
		closeButton.setVisibility(View.GONE);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// startRequiredSensor goes through the start methods, and those skip a service
				// that is already on and found.
				startRequiredSensor(providedServices);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Builds a new mutable set on each call.
	 */
	private Set<ProvidedService> getBatelliDualModeProvidedService() {
		return new HashSet<ProvidedService>(Arrays.asList(ProvidedService.BATELLI_DUAL_MODE_SERVICE));
	}

	/**
	 * Services other than heart rate, stride and dual mode, such as LOCATION, are skipped.
	 */
	private void startRequiredSensor(Set<ProvidedService> providedServices) {
		for (ProvidedService service : providedServices) {
			switch (service) {
			case HEART_RATE:
				startHrm();
				break;
			case STRIDE:
				startSdm();
				break;
			case BATELLI_DUAL_MODE_SERVICE:
				startBatelliDualMode();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Restarts only Bluetooth services whose flag is on; GPS is not restarted here.
	 */
	private void startRequiredSensors() {
		if (hrmOn) {
			startSensorAsync(ProvidedService.HEART_RATE);
		}

		if (sdmOn) {
			startSensorAsync(ProvidedService.STRIDE);
		}

		if (batelliDualModeOn) {
			startSensorAsync(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
		}
	}

	/**
	 * Does nothing after a back press, so a late sensor event cannot show the start button again.
	 */
	private void setFooter() {
		if (!backPressed) {
			showStartButton(acquiredRequiredSensors());
		}
	}

	/**
	 * Clears this object as the start action handler, so start and cancel from the watch no longer
	 * reach it; stopSensors(true) calls this too.
	 */
	protected void onDestroy() {
		this.coachingContext.getDualModeBatelliCoachingEventHandler().setWorkoutStartActionHandler(null);
	}

	/**
	 * Receivers are unregistered so that sensor found or lost events during the workout no longer
	 * change this state; GPS recording starts only if GPS was requested.
	 */
	public void onWorkoutStart() {
		hideStartButtonLayout();
		unRegisterReceivers();
		if (gpsOn) {
			startGpsRecording();
		}
	}

	private void hideStartButtonLayout() {
		findViewById(R.id.RecordingScreenFooterAcquire).setVisibility(View.GONE);
		findViewById(R.id.RecordingScreenFooterButtons).setVisibility(View.VISIBLE);
	}

	/**
	 * Example: acquires {HEART_RATE, LOCATION} with found {LOCATION} gives false; empty acquires
	 * give true as long as the name is accepted. It also drives the dual mode side effects.
	 */
	public boolean acquiredRequiredSensors() {
		final boolean foundAllSensors = found.containsAll(acquires) && workoutNameOk;
		handleStartWorkoutOnBatelli(foundAllSensors);
		return foundAllSensors;
	}

	/**
	 * Acts only when the dual mode service is found. If not everything is found and a reconnect
	 * was requested, it restarts dual mode once and allows a new can-start event; if everything is
	 * found and the app handler is connected, it sends the can-start event once.
	 */
	private void handleStartWorkoutOnBatelli(boolean foundAllSensors) {
		if (isBatelliFound()) {
			if (!foundAllSensors) {
				if (disconnectAndConnectBattelli) {
					disconnectAndConnectBattelli = false;
					// stopBatelliDualMode removes the service from found and acquires, so the
					// start condition in startBatelliDualMode passes and dual mode is required and
					// started again.
					stopBatelliDualMode();
					startBatelliDualMode();
					batelliCanStartEventSend = false;
				}
			} else {
				if (coachingContext.getDualModeAppCoachingEventHandler().isConnected() && !batelliCanStartEventSend) {
					coachingContext.getDualModeAppCoachingEventHandler().handleCanStartEvent();
					batelliCanStartEventSend = true;
				}
			}
		}

	}

	private boolean isBatelliFound() {
		return found.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
	}

	private void startGpsRecording() {
		// If the receiver returns no acquire point, it is not tagged with an interval and is still
		// passed to beginLiveMapPointTracking.
		GpsReading acquirePt = gpsReceiver.onStartGpsRecording();

		if (acquirePt != null) {
			BaseWorkout runningWorkoutObject;
			try {
				runningWorkoutObject = infoService.getRunningWorkoutObject().getTemplateWorkout();
			} catch (DataAccessException e) {
				LOGGER.debug("Can not read workout object.");
				// A failure to read the running workout aborts with an IllegalStateException.
				throw new IllegalStateException(e);
			}
			BaseIntervalWorkout runningPlannedWO = (runningWorkoutObject instanceof BaseIntervalWorkout) ?
					(BaseIntervalWorkout) runningWorkoutObject : null;
			BaseIntervalWorkout runningFreeWO = (runningWorkoutObject instanceof BaseIntervalWorkout) ?
					(BaseIntervalWorkout) runningWorkoutObject : null;

			Collection<Interval> intervals = null;
			if (runningPlannedWO != null) {
				intervals = runningPlannedWO.getIntervalDefinition().getIntervals();
			} else if (runningFreeWO != null) {
				intervals = runningFreeWO.getIntervalDefinition().getIntervals();
			}

			// The point gets the order number of the first interval the collection's iterator
			// yields.
			if (intervals != null && intervals.size() > 0) {
				Interval currInterval = intervals.iterator().next();
				acquirePt.setIntervalOrderNumber(currInterval.getIntervalOrderNumber());
			}
		}

		runnerService.beginLiveMapPointTracking(acquirePt);
	}

	/**
	 * Removes the service from found, disables its icon and restarts heart rate, stride and dual
	 * mode sensors at once; LOCATION is not restarted here. A lost dual mode service fires both
	 * HRM_LOST and SDM_LOST.
	 */
	private void onSensorLost(Sensor sensor) {
		ProvidedService providedService = getInterestedService(sensor);
		boolean changed = found.remove(providedService);
		List<Trigger> triggers = new ArrayList<Trigger>();
		if (providedService.equals(ProvidedService.HEART_RATE)) {
			changeSensorImage(SensorImage.HR, false);
			triggers.add(Trigger.HRM_LOST);
			SensorHelper.startSensor(context, sensor,ProvidedService.HEART_RATE);
			LOGGER.debug("HRM_LOST");
		} else if (providedService.equals(ProvidedService.LOCATION)) {
			changeSensorImage(SensorImage.GPS, false);
			triggers.add(Trigger.GPS_LOST);
		} else if (providedService.equals(ProvidedService.STRIDE)) {
			changeSensorImage(SensorImage.STRIDE, false);
			triggers.add(Trigger.SDM_LOST);
			SensorHelper.startSensor(context, sensor, ProvidedService.STRIDE);
		} else if (providedService.equals(ProvidedService.BATELLI_DUAL_MODE_SERVICE)) {
			changeSensorImage(SensorImage.BATELLI, false);
			triggers.add(Trigger.HRM_LOST);
			triggers.add(Trigger.SDM_LOST);
			SensorHelper.startSensor(context, sensor, ProvidedService.BATELLI_DUAL_MODE_SERVICE);
		}
		// The dual mode protocol has no searching command; the watch only hears MOBILE_READY
		// again once every required service is back.
		if (changed && !triggers.isEmpty()) {
			triggerManager.fireTriggers(triggers);
		}
		// Still true when the lost service was not required; then the start button animation is
		// cancelled.
		if (acquiredRequiredSensors()) {
			getAnimation().cancel();
		}
	}

	/**
	 * Acts only on the first arrival of a service, when adding it changes found. A service found
	 * without its flag still enters found but fires no narration and changes no icon.
	 */
	private void onSensorFound(Sensor sensor) {
		ProvidedService providedService = getInterestedService(sensor);
		boolean changed = found.add(providedService);
		if (changed) {
			LOGGER.debug("Found sensor for {}", providedService);
			if (providedService.equals(ProvidedService.HEART_RATE)
					&& hrmOn) {
				triggerManager.fireTrigger(Trigger.HRM_FOUND);
				changeSensorImage(SensorImage.HR, true);
			} else if (providedService
					.equals(ProvidedService.LOCATION)
					&& gpsOn) {
				triggerManager.fireTrigger(Trigger.GPS_FOUND);
				changeSensorImage(SensorImage.GPS, true);
			} else if (providedService
					.equals(ProvidedService.STRIDE)
					&& sdmOn) {
				// Strength and flex workouts get no stride narration, though the icon is still
				// enabled.
				if (!isSFWorkout) {
					triggerManager.fireTrigger(Trigger.SDM_FOUND);
				}
				changeSensorImage(SensorImage.STRIDE, true);
			} else if (providedService.equals(ProvidedService.BATELLI_DUAL_MODE_SERVICE) && batelliDualModeOn) {
				changeSensorImage(SensorImage.BATELLI, true);
				List<Trigger> triggers = new ArrayList<Trigger>();
				// Dual mode announces heart rate and stride unless separate sensors already
				// supplied them; strength and flex skips stride, and the list may be empty.
				if (!found.contains(ProvidedService.HEART_RATE))
					triggers.add(Trigger.HRM_FOUND);
				if (!isSFWorkout && !found.contains(ProvidedService.STRIDE))
					triggers.add(Trigger.SDM_FOUND);
				triggerManager.fireTriggers(triggers);
			}
			// When all are found this also sends the can-start event whenever dual mode is on,
			// besides the guarded send in handleStartWorkoutOnBatelli.
			if (acquiredRequiredSensors()) {
				LOGGER.debug("All required services found, hiding progress.");
				hideProgressBarIfFoundAll();
				if (batelliDualModeOn) {
					coachingContext.getDualModeAppCoachingEventHandler().handleCanStartEvent();
				}
				checkStart();
			} else {
				// Works on a copy so that logging the missing services leaves acquires unchanged.
				ArrayList<ProvidedService> copy = new ArrayList<ProvidedService>(acquires);
				copy.removeAll(found);
				LOGGER.debug("Not all services ready. Continuing search. Missing services: {}", copy);
				// foundBatelli is true when the dual mode service is not in acquires, for example
				// after removeSensorFromRequired dropped it.
				if (batelliDualModeOn && foundBatelli()) {
					// Clearing the flag lets the can-start event be sent again once the missing
					// services appear (the protocol has no searching command).
					batelliCanStartEventSend = false;
				}
			}
			// setFooter re-evaluates readiness and updates the start button unless back was
			// pressed.
			setFooter();
		}
	}

	/**
	 * Change the image for the given sensorImage to the state given by {@code showEnabledSensorImage}
	 * @param showEnabledSensorImage When true, the image is set to the "enabled" state, otherwise to
	 * the "disabled" state as defined in the given sensorImage
	 * @param sensorImage The type of the sensor to handle
	 */
	public void changeSensorImage(SensorImage sensorImage, boolean showEnabledSensorImage) {
		// Sensor views are found by tag under pre_workout_view; if a tag is missing, nothing
		// changes.
		final View headerView = recordingScreen.findViewById(R.id.pre_workout_view);
		final View sensorView = headerView.findViewWithTag(sensorImage.getViewTag());
		if (sensorView != null) {
			ImageView view = (ImageView) sensorView.findViewById(R.id.sensor_img);
			view.setImageResource(showEnabledSensorImage ? sensorImage.getEnabledImageResId() : sensorImage.getDisabledImageResId());
		}
	}

	/**
	 * Works only while the indicator is up. The UI work goes through runOnUiThread so it also
	 * works when reached off the UI thread. The pulse fades from 0.5 to full over 800 ms, repeats
	 * once in reverse, and onAnimationEnd starts it again while ready.
	 */
	public void hideProgressBarIfFoundAll() {
		if (isShowingProgressBar) {
			boolean acquiredRequiredSignals = acquiredRequiredSensors();
			if (acquiredRequiredSignals) {
				recordingScreen.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						recordingScreen
								.findViewById(R.id.ProgressBar01)
								.setVisibility(View.GONE);
						recordingScreen.findViewById(R.id.TextViewSearching)
								.setVisibility(View.GONE);
						animation = getAnimation();
						animation.setDuration(800);
						animation.setRepeatCount(1);
						animation.setRepeatMode(Animation.REVERSE);
						animation.setAnimationListener(RecordingScreenSensorInitHelper.this);
						btnStart.startAnimation(animation);
						btnStart.setVisibility(View.VISIBLE);
						isShowingProgressBar = false;
					}
				});
			}
		}
	}

	private boolean foundBatelli() {
		return !acquires.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
	}

	/**
	 * A dual mode capable sensor always maps to the dual mode service, even if it also offers
	 * heart rate; other sensors take the first match in INTERESTED_SERVICES, and the result is
	 * null if none match.
	 */
	private ProvidedService getInterestedService(Sensor sensor) {
		ProvidedService result = null;
		Set<ProvidedService> providedServices = sensor.getProvidedServices();
		if (isDualModeCapable(providedServices)) {
			result = ProvidedService.BATELLI_DUAL_MODE_SERVICE;
		} else {
			result = extractServiceToUse(result, providedServices);
		}
		return result;
	}

	private boolean isDualModeCapable(Set<ProvidedService> providedServices) {
		return providedServices.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
	}

	/**
	 * getInterestedService passes null, so the loop runs until the first interested service the
	 * sensor offers.
	 */
	private ProvidedService extractServiceToUse(ProvidedService result, Set<ProvidedService> providedServices) {
		Iterator<ProvidedService> iterator = INTERESTED_SERVICES.iterator();
		while (result == null && iterator.hasNext()) {
			ProvidedService next = iterator.next();
			if (providedServices.contains(next)) {
				result = next;
			}
		}
		return result;
	}

	/**
	 * Created on first use and reused; hideProgressBarIfFoundAll sets its duration, repeat and
	 * listener each time.
	 */
	private AlphaAnimation getAnimation() {
		if (animation == null) {
			animation = new AlphaAnimation(0.5f, 1.0f);
		}
		return animation;
	}

	// check if sensor is paired
	// add it to acquire sensor list
	// start scan
	public void startBatelliDualMode() {
		// Pairing is looked up under BATELLI_SERVICE, the same record getSensorFromDb uses for the
		// dual mode service. A start is skipped only when dual mode is on and already found, so
		// one that is on but lost is started again.
		boolean sensorPaired = checkIfSensorPaired(ProvidedService.BATELLI_SERVICE);
		if (sensorPaired && !(batelliDualModeOn && found.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE))) {
			LOGGER.debug("start batelli dual mode");
			acquires.add(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
			// startSensor shows the progress indicator, fires the searching narration for the
			// first requirement and registers the receiver before the sensor itself is started.
			startSensor();
			startSensorAsync(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
			batelliDualModeOn = true;
		}
	}

	private boolean checkIfSensorPaired(ProvidedService providedService) {
		return sensorDatabase.getSensorForService(providedService) != null;
	}

	/**
	 * Same pattern as the dual mode start: a paired stride sensor is required and started unless
	 * it is on and already found.
	 */
	public void startSdm() {
		boolean sensorPaired = checkIfSensorPaired(ProvidedService.STRIDE);
		if (sensorPaired && !(sdmOn && found.contains(ProvidedService.STRIDE))) {
			acquires.add(ProvidedService.STRIDE);
			startSensor();
			startSensorAsync(ProvidedService.STRIDE);
			sdmOn = true;
		}
	}

	public void startHrm() {
		boolean sensorPaired = checkIfSensorPaired(ProvidedService.HEART_RATE);
		if (sensorPaired && !(hrmOn && found.contains(ProvidedService.HEART_RATE))) {
			acquires.add(ProvidedService.HEART_RATE);
			startSensor();
			startSensorAsync(ProvidedService.HEART_RATE);
			hrmOn = true;
		}
	}

	/**
	 * Unlike the Bluetooth starts, GPS is skipped when it is on and merely required, so a search
	 * in progress is not started twice. It registers this object for stable-stream callbacks and,
	 * if dual mode was found, asks for a dual mode reconnect.
	 */
	public void startGps() {
		ProvidedService location = ProvidedService.LOCATION;
		if (!(gpsOn && (found.contains(location) || acquires.contains(location)))) {
			acquires.add(location);
			startSensor();
			gpsReceiver.onStartSearchingForGps();
			gpsOn = true;
			gpsReceiver.addAcquireStateListener(this);
			forceReconnectBatelli(location);
		}
	}

	private void startSensor() {
		showAcquireProgress();
		setFooter();
		triggerSearchingNarration();
		LOGGER.debug("StartSensor");
		registerReceivers();
	}

	/**
	 * With false only the time-change preventer is reset; with true the receiver is unregistered,
	 * flags and sets are reset and the start handler is cleared. The sensors themselves are not
	 * stopped here; doCancel calls stopAll for that.
	 */
	private void stopSensors(boolean forceStopAndReset) {
		timeProvider.resetTimeChangePreventer(false);
		if (forceStopAndReset) {
			unRegisterReceivers();
			resetData();
			onDestroy();
		}
	}

	public void stopSensors() {
		stopSensors(true);
	}

	/**
	 * found keeps LOCATION, while acquires is emptied completely.
	 */
	private void resetData() {
		found.removeAll(BTLE_SENSORS);
		acquires.clear();
		batelliDualModeOn = false;
		hrmOn = false;
		sdmOn = false;
		gpsOn = false;
		batelliCanStartEventSend = false;
	}

	/**
	 * Informs the app handler only when dual mode is on, then clears the flag; unlike
	 * stopBatelliDualMode it leaves acquires, found and the icon as they are.
	 */
	private void handleBatelliExitDualMode() {
		if (batelliDualModeOn) {
			coachingContext.getDualModeAppCoachingEventHandler().handleExitDualModeEvent();
			batelliDualModeOn = false;
		}
	}

	public void registerReceivers() {
		sensorEventReceiver.registerForAllEvent(recordingScreen.getApplicationContext());
	}

	public void unRegisterReceivers() {
		sensorEventReceiver.unregister();
	}

	/**
	 * Each stop method clears its flag, disables the icon and drops the service from acquires and
	 * found, which refreshes the footer; GPS also stops searching and removes this listener.
	 */
	public void stopGps() {
		gpsOn = false;
		changeSensorImage(SensorImage.GPS, false);
		removeSensorFromRequired(ProvidedService.LOCATION);
		gpsReceiver.onStopSearchingForGps();
		gpsReceiver.removeAcquireStateListener(this);
	}

	public void stopHrm() {
		hrmOn = false;
		changeSensorImage(SensorImage.HR, false);
		removeSensorFromRequired(ProvidedService.HEART_RATE);

		// The paired sensor is stopped only when the database has a record for it.
		Sensor sensor = getSensorFromDb(ProvidedService.HEART_RATE);
		if(sensor!=null) {
			SensorHelper.stopSensor(context, sensor);
		}
	}

	public void stopSdm() {
		sdmOn = false;
		changeSensorImage(SensorImage.STRIDE, false);
		removeSensorFromRequired(ProvidedService.STRIDE);

		Sensor sensor = getSensorFromDb(ProvidedService.STRIDE);
		if(sensor!=null) {
			SensorHelper.stopSensor(context, sensor);
		}
	}

	/**
	 * Exits dual mode through the app handler without stopping the watch's Bluetooth sensor.
	 */
	public void stopBatelliDualMode() {
		LOGGER.debug("stop batelli dual mode");
		batelliDualModeOn = false;
		changeSensorImage(SensorImage.BATELLI, false);
		removeSensorFromRequired(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
		coachingContext.getDualModeAppCoachingEventHandler().handleExitDualModeEvent();
	}

	/**
	 * If an activity-tracking sync is loading or the watch sensor is running, both the sync and
	 * the sensor are stopped; without a paired watch, nothing happens.
	 */
	public void checkAndStopBatelliSync() {
		final Sensor sensor = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
		if (sensor != null) {
			ActivityTrackingHomeSyncManager activityTrackingHomeSyncManager = (ActivityTrackingHomeSyncManager) syncManager;
			final boolean batelliIsSycing = activityTrackingHomeSyncManager.getCachedData().isLoading();
			boolean containsSensor = this.sensorService.getRunningSensors().contains(sensor);
			LOGGER.debug("AT isLoading: {}, containsSensor: {}", Boolean.valueOf(batelliIsSycing),Boolean.valueOf(containsSensor));
			if (batelliIsSycing ||containsSensor) {
				activityTrackingHomeSyncManager.cancelFitSmartSync();
				SensorHelper.stopSensor(context, sensor);
			}
		}
	}

	/**
	 * Removing from both sets means the start check no longer waits for this service.
	 */
	private void removeSensorFromRequired(ProvidedService serviceToBeRemoved) {
		acquires.remove(serviceToBeRemoved);
		found.remove(serviceToBeRemoved);
		setFooter();
	}

	/**
	 * Fires only when exactly one service is required. Example: starting heart rate then GPS gives
	 * size 1, so SEARCHING is heard, then size 2, so nothing more is said.
	 */
	private void triggerSearchingNarration() {
		if (acquires.size() == 1) {
			triggerManager.fireTrigger(Trigger.SEARCHING);
		}
	}

	/**
	 * The dual mode service is read from the BATELLI_SERVICE record; with no record, nothing is
	 * started. Any other service also marks the dual mode reconnect flag.
	 */
	private void startSensorAsync(ProvidedService service) {
		forceReconnectBatelli(service);
		LOGGER.debug("startSensor with SERVICE");
		Sensor sensor = getSensorFromDb(service);
		if(sensor != null) {
			SensorHelper.startSensor(context, sensor, service);
		}
	}

	/**
	 * Starting any other service after the dual mode service was found requests a one-time dual
	 * mode restart, done by handleStartWorkoutOnBatelli while not all services are found.
	 */
	private void forceReconnectBatelli(ProvidedService service) {
		if(isBatelliFound() && ProvidedService.BATELLI_DUAL_MODE_SERVICE != service) {
			disconnectAndConnectBattelli = true;
		}
	}

	private Sensor getSensorFromDb(ProvidedService service) {
		ProvidedService serviceInTheDb = ProvidedService.BATELLI_DUAL_MODE_SERVICE == service ? ProvidedService.BATELLI_SERVICE : service;
		return sensorDatabase.getSensorForService(serviceInTheDb);
	}


	/**
	 * Checks the found sensors against the acquire sensors in order to show the start button
	 * only if all are found and the workout name is ok
	 */
	public void checkStart() {
		// Same readiness test as acquiredRequiredSensors but without its dual mode side effects.
		setImagesForSensorViews();
		showStartButton(found.containsAll(acquires) && workoutNameOk);
	}

	/**
	 * Set images for views.
	 */
	public void setImagesForSensorViews() {
		// Only enables icons; disabling is left to the stop and lost paths.
		if (found.contains(ProvidedService.STRIDE) && sdmOn) {
			changeSensorImage(SensorImage.STRIDE, true);
		}

		if (found.contains(ProvidedService.HEART_RATE) && hrmOn) {
			changeSensorImage(SensorImage.HR, true);
		}

		if (found.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE)) {
			changeSensorImage(SensorImage.BATELLI, true);
		}

		if (found.contains(ProvidedService.LOCATION)) {
			changeSensorImage(SensorImage.GPS, true);
		}
	}

	/**
	 * The progress bar is hidden in both cases, and the searching text shows only when not ready.
	 * When ready it starts a 0.8 to 1.0 pulse and registers this object as the start action
	 * handler, so remote start works only after the button has been shown.
	 */
	public void showStartButton(boolean showStartBtn) {
		findViewById(R.id.ProgressBar01).setVisibility(View.GONE);
		findViewById(R.id.TextViewSearching).setVisibility(showStartBtn ? View.GONE : View.VISIBLE);
		btnStart.setVisibility(showStartBtn ? View.VISIBLE : View.GONE);

		if (showStartBtn) {
			AlphaAnimation animation = new AlphaAnimation(0.8f, 1.0f);
			animation.setDuration(800);
			animation.setRepeatCount(1);
			animation.setRepeatMode(Animation.REVERSE);
			animation.setAnimationListener(this);

			btnStart.startAnimation(animation);
			btnStart.setVisibility(View.VISIBLE);

			isShowingProgressBar = false;
			coachingContext.getDualModeBatelliCoachingEventHandler().setWorkoutStartActionHandler(this);
		}
	}

	/**
	 * Both footer methods first clear the start button animation, then show exactly one footer
	 * bar.
	 */
	public void showFooterButtons() {
		btnStart.setAnimation(null);
		footerBarAcquire.setVisibility(View.GONE);
		footerBarButtons.setVisibility(View.VISIBLE);
		footerBarLock.setVisibility(View.GONE);
	}

	public void showLockButtons() {
		btnStart.setAnimation(null);
		footerBarAcquire.setVisibility(View.GONE);
		footerBarButtons.setVisibility(View.GONE);
		footerBarLock.setVisibility(View.VISIBLE);
	}

	/**
	 * Undoes hideProgressBarIfFoundAll on the UI thread: the button is hidden but keeps its layout
	 * space, and the indicator and searching text come back.
	 */
	private void showAcquireProgress() {
		recordingScreen.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isShowingProgressBar = true;
				btnStart.setAnimation(null);
				btnStart.setVisibility(View.INVISIBLE);
				recordingScreen.findViewById(R.id.ProgressBar01).setVisibility(View.VISIBLE);
				View scrollingText = recordingScreen.findViewById(R.id.TextViewSearching);
				scrollingText.setVisibility(View.VISIBLE);
				scrollingText.setSelected(true);
			}
		});
	}

	private View findViewById(int id) {
		return recordingScreen.findViewById(id);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Animation listener
	// ///////////////////////////////////////////////////////////////////////////
	@Override
	public void onAnimationStart(Animation animation) {
		// nothing
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// nothing
	}

	/**
	 * Drives the pulse loop: while ready, the finished animation is reset and started again;
	 * otherwise the pulse stops and the searching indicator returns.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		boolean acquiredRequiredSignals = acquiredRequiredSensors();
		if (acquiredRequiredSignals) {
			animation.reset();
			btnStart.startAnimation(animation);
		} else {
			animation.cancel();
			showAcquireProgress();
		}
	}

	@Override
	public boolean canStart() {
		// Remote start is allowed only when the same readiness test passes, including its side
		// effects.
		return acquiredRequiredSensors();
	}

	@Override
	public void doStart() {
		if (configuration != null) {
			LOGGER.debug("Set workout remoteStarted = true");
			configuration.setRemoteStarted(true);
		}
		btnStart.performClick();
	}

	/**
	 * Stops GPS, resets state and stops all sensors, then closes the screen. Home opens afterwards
	 * only if the intent asked for it; without an activity, HomeActivity is started from the
	 * application context, which needs FLAG_ACTIVITY_NEW_TASK. The coaching and media services are
	 * stopped last.
	 */
	@Override
	public void doCancel() {
		stopGps();
		stopSensors();
		SensorHelper.stopAll(context);

		if (recordingScreen != null) {
			recordingScreen.finish();
			if (recordingScreen.getIntent().getBooleanExtra(
					"ShowHomeOnBackPress", false)) {
				Intent homeIntent = intentFactory.createHomeScreen();
				recordingScreen.startActivity(homeIntent);
			}
		} else {
			Intent intent = new Intent(context, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		context.stopService(ServiceIntentFactory.getCoachingServiceIntent(context));
		context.stopService(MediaPlayerService.createIntent(context));
	}

	public void setConfiguration(SessionConfiguration configuration) {
		this.configuration = configuration;
	}

	@Override
	public void onFoundStableGpsStream(final Sensor sensor) {
		// Posting onto the button's view queue makes onSensorFound and onSensorLost run on the UI
		// thread.
		btnStart.post(new Runnable() {
			@Override
			public void run() {
				onSensorFound(sensor);
			}
		});
	}

	@Override
	public void onLostStableGpsStream(final Sensor sensor) {
		btnStart.post(new Runnable() {
			@Override
			public void run() {
				onSensorLost(sensor);
			}
		});
	}

	@Override
	public void onGpsAcquireError(int errorCode) {
		playServicesErrorHandler.handle(recordingScreen, errorCode, false);
	}

	public boolean isSdmOn() {
		return sdmOn;
	}

	public boolean isHrmOn() {
		return hrmOn;
	}

	public boolean isBatelliDualModeOn() {
		return batelliDualModeOn;
	}

	/**
	 * Marks back as pressed so setFooter stops updating, exits dual mode and schedules the
	 * stop-all.
	 */
	public void onBackPressed() {
		LOGGER.debug("onBackPressed called");
		backPressed = true;
		handleBatelliExitDualMode();
		callStopAllSensorsWithDelay();
	}

	/**
	 * Removes any pending stop-all before posting a new one; the runnable drops the handler
	 * reference after it runs.
	 */
	private void callStopAllSensorsWithDelay() {
		removeRunnableFromHandler();
		stopSensorsRunnable = new Runnable() {
			@Override
			public void run() {
				SensorHelper.stopAll(context);
				stopSensorsHandler = null;
			}
		};
		initHandler();
	}

	private void initHandler() {
		// A Handler created with no argument binds to the looper of the calling thread, so this
		// must run on a looper thread such as the UI thread.
		stopSensorsHandler = new Handler();
		stopSensorsHandler.postDelayed(stopSensorsRunnable, STOP_SENSORS_DELAY);
	}

	private void removeRunnableFromHandler() {
		if (stopSensorsHandler != null) {
			stopSensorsHandler.removeCallbacks(stopSensorsRunnable);
		}
	}

	public void checkAcquiredSensors() {
		// Refreshes icons and the button only when ready; otherwise nothing changes.
		if (acquiredRequiredSensors()) {
			checkStart();
		}
	}

	public void checkHrmState(boolean hrmWorkout) {
		// The heart rate monitor is started when needed and stopped only if it is on.
		if (hrmWorkout) {
			startHrm();
		} else if (isHrmOn()) {
				stopHrm();
		}
	}

	public void checkBatelliState(boolean batelliDualModeWorkout) {
		//fresh start for batelli init
		btScanRetriesCount = 0;
		LOGGER.debug("Check batelli state {}, batellidualmode on: {}", batelliDualModeWorkout, isBatelliDualModeOn());
		if (batelliDualModeWorkout) {
				startBatelliDualMode();
		} else if (isBatelliDualModeOn()) {
				stopBatelliDualMode();
		}
	}

	/**
	 * If the name becomes invalid while dual mode is on and found, dual mode is restarted so the
	 * watch sees it found again. An accepted name clears the can-start flag so the event can go
	 * out again, and then the start button is updated.
	 */
	public void checkForWorkoutName(boolean nameOk) {
		this.workoutNameOk = nameOk;

		if(isBatelliFound() && !workoutNameOk && batelliDualModeOn) {
			stopBatelliDualMode();
			changeSensorImage(SensorImage.BATELLI, false);
			startBatelliDualMode();
		}

		if(workoutNameOk && batelliCanStartEventSend) {
			batelliCanStartEventSend = false;
		}
		showStartButton(acquiredRequiredSensors());
	}
}
