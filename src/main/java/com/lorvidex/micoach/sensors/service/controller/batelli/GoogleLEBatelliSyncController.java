/*
 * Runs a Bluetooth LE sync with a Batelli device. Requests arrive through sendToBatelli and become
 * calls on batelliController, whose asynchronous answers come back through the response-handler
 * and calibration-write callbacks here, which broadcast results for the matching ProvidedService,
 * often after a short handler delay. Session download is a chain: read the device calibration
 * factor, download all sessions, write the stored calibration factor back, then convert and save
 * the sessions on a background task while a repeating get-time request runs, and finally broadcast
 * the session count. Workout upload sends a list padded to at least 15 definitions one at a time,
 * each success triggering the next. syncSessions carries downloaded sessions between steps and is
 * cleared on pairing and on errors.
 */
package com.lorvidex.micoach.sensors.service.controller.batelli;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Parcelable;

import com.lorvidex.micoach.batelli.BatelliActivityTrackingConverter;
import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.BatelliSessionConverter;
import com.lorvidex.micoach.batelli.BatelliUserConfigConverter;
import com.lorvidex.micoach.batelli.BatelliWorkoutConverter;
import com.lorvidex.micoach.batelli.controller.BatelliActivityRecord;
import com.lorvidex.micoach.batelli.controller.BatelliControllerInterface;
import com.lorvidex.micoach.batelli.controller.BatelliDeviceState;
import com.lorvidex.micoach.batelli.controller.BatelliError;
import com.lorvidex.micoach.batelli.controller.BatelliResponseHandler;
import com.lorvidex.micoach.batelli.controller.BatelliSensorReadings;
import com.lorvidex.micoach.batelli.controller.BatelliSession;
import com.lorvidex.micoach.batelli.controller.BatelliWriteCalibrationFactorListener;
import com.lorvidex.micoach.client.model.accessory.DeviceCalibrationHelper;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorActivityRecord;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSession;
import com.lorvidex.micoach.sensors.batelli.model.BatelliUserConfig;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinition;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinitionHolder;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskFactory;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskQueue;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliProgressData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliSessionData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.GoogleLEGattCallback;
import com.lorvidex.micoach.sensors.service.GoogleLESensorEventReceiver;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutorFactory;
import com.lorvidex.micoach.sensors.util.SensorContextAwareRunnable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleLEBatelliSyncController extends GoogleLEBatelliAbstractController implements
		BatelliResponseHandler, BatelliWriteCalibrationFactorListener {

	/**
	 * Interval between the repeated BATELLI_GET_TIME requests sent while downloaded sessions are
	 * being saved; see sendGetTimeDelayed.
	 */
	private static final long GET_TIME_WAKE_DELAY_MS = 29_000;

	/**
	 * Minimum size of the workout upload list; prepareDeviceWorkouts pads it with empty workouts
	 * up to this count.
	 */
	private static final int MAX_NUMBER_OF_WORKOUTS_STORED = 15;

	private static final Logger LOG = LoggerFactory.getLogger(GoogleLEBatelliSyncController.class.getSimpleName());

	private final TimeProvider timeProvider;

	/**
	 * Upload list built by prepareDeviceWorkouts; the same list object is reused and cleared
	 * whenever a non-null workout list arrives.
	 */
	private final List<BatelliWorkoutDefinition> deviceCustomWorkouts = new ArrayList<>();

	/**
	 * Cursor over the workouts being uploaded; each successful onUploadWorkout advances it by one
	 * element.
	 */
	private Iterator<BatelliWorkoutDefinition> deviceWorkoutIterator;

	/**
	 * Sessions from the last didFinishAllSessionDownload, held until the calibration factor write
	 * succeeds; while non-null, onDeviceTime skips the superclass handling. Cleared in
	 * onPairFinished and onError.
	 */
	private BatelliSession[] syncSessions;

	/**
	 * Factor from didReceiveCalibrationFactor after validation; stamped onto every converted
	 * session of this sync.
	 */
	private float receivedCalibrationFactor;

	/**
	 * Last whole percentage seen by didUpdateSyncProgress; -1 means none yet, so the first update
	 * is always broadcast.
	 */
	private float lastPercent = -1;

	/**
	 * Kept as fields so cancelGetTimeDelayed can remove the pending get-time runnable from the
	 * handler that posted it.
	 */
	private Handler sendGetTimeHandler;
	private Runnable sendGetTimeRunnable;

	public GoogleLEBatelliSyncController(final Context context, final Sensor sensor, final UUID uuid,
			final ProvidedService providedService, final BluetoothAdapter bluetoothAdapter,
			final SensorServiceBroadcaster broadcaster, GoogleLESensorEventReceiver receiver,
			final GoogleLEGattCallback gattCallback, final BluetoothLESensorTaskFactory sensorTaskFactory,
			final BluetoothLESensorTaskQueue sensorTaskQueue, final GoogleLETaskExecutorFactory taskExecutorFactory,
			BatelliControllerInterface controller, final TimeProvider timeProvider,
			final BatelliDataProvider batelliDataProvider) {
		super(context, sensor, uuid, providedService, bluetoothAdapter, broadcaster, receiver, gattCallback,
				sensorTaskFactory, sensorTaskQueue, taskExecutorFactory, controller, timeProvider, batelliDataProvider);

		this.timeProvider = timeProvider;
	}

	/**
	 * Package-private so code in the same package can set the upload cursor without going through
	 * handleWorkoutUpload.
	 */
	void setDeviceWorkoutIterator(Iterator<BatelliWorkoutDefinition> deviceWorkoutIterator) {
		this.deviceWorkoutIterator = deviceWorkoutIterator;
	}

	@Override
	public void sendToBatelli(final ProvidedService providedService, final Parcelable parcelable) {
		LOG.debug("**** Start sync for: {}", providedService);
		// Each case starts one device operation whose result arrives later through a callback.
		// Session download begins with reading the calibration factor; the session download itself
		// follows in didReceiveCalibrationFactor. Unknown services are logged and reported as a
		// handled exception, with no broadcast.
		switch (providedService) {
		case BATELLI_UPLOAD_USER_CONFIG:

			// Only the user-config upload calls startSync, and it does so before writing the
			// converted configuration.
			batelliController.startSync();
			batelliController.writeUserConfiguration(BatelliUserConfigConverter
					.convertTosyncable((BatelliUserConfig) parcelable));

			break;

		case BATELLI_UPLOAD_WORKOUT:
			handleWorkoutUpload(parcelable);
			break;
		case BATELLI_SESSION_DOWNLOAD:
			batelliController.readCalibrationFactor();
			break;
		case BATELLI_ACTIVITY_TRACKER_SYNC:
			batelliController.downloadActivityRecords();
			break;
		case BATELLI_ACTIVITY_TRACKER_DELETE_RECORDS:
			batelliController.deleteActivityRecords();
			break;
		case BATELLI_DELETE_SESSIONS:
			batelliController.deleteAllSession();
			break;
		case BATELLI_FINISH_SYNC:
			batelliController.endSync();
			break;
		case BATELLI_GET_TIME:
			batelliController.getDeviceTime();
			break;
		default:
			String message = "Unknown service: " + providedService;
			Throwable t = new IllegalStateException(message);
			LOG.error(message, t);
			ReportUtil.logHandledException(message, t);
		}
	}

	@Override
	public void onUpdateUserProfile(final boolean success) {
		LOG.debug("**** User profile update finished with result: {}", success);
		// The result is broadcast 20 ms later through the handler rather than on the callback's
		// thread.
		getHandler().postDelayed(new SensorContextAwareRunnable(this) {
			@Override
			public void runConnected() {
				getBroadcaster().broadcastSensorData(ProvidedService.BATELLI_UPLOAD_USER_CONFIG, getSensor(),
						success ? BatelliData.success() : BatelliData.failed());
			}
		}, 20);
	}

	private void handleWorkoutUpload(final Parcelable parcelable) {
		BatelliWorkoutDefinitionHolder batelliWorkoutDefinitionHolder = (BatelliWorkoutDefinitionHolder) parcelable;
		// Build the padded list, restart the cursor at its first element and send that workout;
		// the remaining ones are sent from onUploadWorkout.
		prepareDeviceWorkouts(batelliWorkoutDefinitionHolder.getWorkoutDefinitions());
		deviceWorkoutIterator = deviceCustomWorkouts.iterator();
		sendWorkoutToBatelli();
	}

	/**
	 * Prepare list of workouts from device in order to send always 15 workouts. We have to send always 15 workouts in
	 * custom workout upload procedure. If for some reason Batelli has less workouts, we have to send empty workouts to
	 * fill this gap.
	 * @param deviceWorkouts list of workouts to update
	 */
	private void prepareDeviceWorkouts(List<BatelliWorkoutDefinition> deviceWorkouts) {
		if (deviceWorkouts != null) {
			deviceCustomWorkouts.clear();
			if (deviceWorkouts != null && deviceWorkouts.size() > 0) {
				deviceCustomWorkouts.addAll(deviceWorkouts);
			}
			// Padding uses the list position as the index: with 12 supplied definitions, empty
			// workouts get indexes 12, 13 and 14 for a total of 15; with 15 or more nothing is
			// added.
			for (int i = deviceCustomWorkouts.size(); i < MAX_NUMBER_OF_WORKOUTS_STORED; i++) {
				BatelliWorkoutDefinition emptyWorkout = getEmptyWorkoutForIndex(i);
				deviceCustomWorkouts.add(emptyWorkout);
			}
		}
	}

	/**
	 * Send workouts to batelli one-by-one
	 */
	private void sendWorkoutToBatelli() {
		// Expects the cursor to have a next element; onUploadWorkout checks hasNext, and the first
		// call follows padding to at least 15 entries.
		BatelliWorkoutDefinition batelliWorkoutDefinition = deviceWorkoutIterator.next();
		LOG.debug("**** Sending workout to batelli with index: {}", batelliWorkoutDefinition.getIndex());
		batelliController.uploadWorkout(BatelliWorkoutConverter.convertWorkoutToSyncable(batelliWorkoutDefinition));
	}

	@Override
	public void onUploadWorkout(final boolean success) {
		LOG.debug("**** Workout upload finished with result: {}", success);
		// The chain continues only on success with workouts left, spaced 100 ms apart. A failure
		// stops it and broadcasts failure, and the last success broadcasts success, so each run
		// ends in one broadcast.
		if (success && deviceWorkoutIterator.hasNext()) {
			getHandler().postDelayed(new SensorContextAwareRunnable(this) {
				@Override
				public void runConnected() {
					sendWorkoutToBatelli();
				}
			}, 100L);
		} else {
			getHandler().postDelayed(new SensorContextAwareRunnable(this) {
				@Override
				public void runConnected() {
					getBroadcaster().broadcastSensorData(ProvidedService.BATELLI_UPLOAD_WORKOUT, getSensor(),
							success ? BatelliData.success() : BatelliData.failed());
				}
			}, 100L);
		}
	}

	@Override
	public void didFinishAllSessionDownload(final BatelliSession[] sessions) {
		LOG.info("didFinishAllSessionDownload ");
		// Sessions are stored unconverted until the calibration write succeeds. Resetting
		// lastPercent makes the next progress update broadcast.
		syncSessions = sessions;
		lastPercent = -1;
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Writes the locally stored factor to the device; onWriteCalibrationFactorFinish
				// receives the result and continues with finishSessionDownload on success.
				float calibrationFactor = batelliDataProvider.getCalibrationFactor();
				batelliController.writeCalibrationFactor(calibrationFactor, GoogleLEBatelliSyncController.this);
			}
		}, 100);
	}

	private void finishSessionDownload() {
		// Null means no sessions were downloaded; then nothing is saved and a count of 0 is
		// broadcast.
		final BatelliSensorSession[] sessions = getSensorSessionFromSyncSessions(syncSessions);
		if (sessions != null) {
			// The get-time loop starts before the background save and is cancelled in
			// onPostExecute, so the device gets a request every 29 s for as long as saving lasts.
			sendGetTimeDelayed();
			AsyncTask<Boolean, Void, Void> asyncTask = new AsyncTask<Boolean, Void, Void>() {
				protected Void doInBackground(Boolean... params) {
					long start = Calendar.getInstance().getTimeInMillis();
					batelliDataProvider.saveBatelliSessions(sessions);
					// Integer division truncates to whole seconds, e.g. 2,900 ms logs as 2.
					long duration = (Calendar.getInstance().getTimeInMillis() - start) / 1000;
					LOG.debug("Save finished in: {} seconds", String.valueOf(duration));
					return null;
				}

				protected void onPostExecute(Void result) {
					cancelGetTimeDelayed();
					broadcastSessionData(sessions.length);
				}
			};
			// Executed with no parameters; the Boolean parameter type is not read by
			// doInBackground.
			asyncTask.execute();
		} else {
			broadcastSessionData(0);
		}
	}

	private void broadcastSessionData(final int length) {
		// Posted without delay, so the count is broadcast from the handler's thread.
		getHandler().post(new SensorContextAwareRunnable(this) {
			@Override
			public void runConnected() {
				BatelliSessionData batelliSessionData = new BatelliSessionData(length);
				getBroadcaster().broadcastSensorData(ProvidedService.BATELLI_SESSION_DOWNLOAD, getSensor(),
						batelliSessionData);
			}
		});
	}

	private void cancelGetTimeDelayed() {
		// Null until the first sendGetTimeDelayed call, in which case there is nothing to cancel.
		if (sendGetTimeHandler != null) {
			sendGetTimeHandler.removeCallbacks(sendGetTimeRunnable);
		}
	}

	private void sendGetTimeDelayed() {
		// Cancelling first keeps at most one runnable pending. The runnable sends a get-time
		// request and then calls this method again, so the loop repeats every
		// GET_TIME_WAKE_DELAY_MS until cancelGetTimeDelayed runs.
		cancelGetTimeDelayed();

		// The no-argument Handler constructor binds to the looper of the calling thread.
		sendGetTimeHandler = new Handler();
		sendGetTimeRunnable = new Runnable() {
			@Override
			public void run() {
				sendData(ProvidedService.BATELLI_GET_TIME, null);
				sendGetTimeDelayed();
			}
		};
		sendGetTimeHandler.postDelayed(sendGetTimeRunnable, GET_TIME_WAKE_DELAY_MS);
	}

	private BatelliSensorSession[] getSensorSessionFromSyncSessions(BatelliSession[] sessions) {
		BatelliSensorSession[] result = null;
		// Returns null rather than an empty array for null or empty input; finishSessionDownload
		// treats null as nothing to save.
		if (sessions != null && sessions.length > 0) {
			result = new BatelliSensorSession[sessions.length];
			for (int i = 0; i < sessions.length; i++) {
				result[i] = BatelliSessionConverter.convert(sessions[i]);
				result[i].setCalibrationFactor(receivedCalibrationFactor);
			}
		}
		return result;
	}

	/*
	 * Updates sync process percent complete.
	 */
	@Override
	public void didUpdateSyncProgress(float percentageComplete) {
		// Truncates the fraction to a whole percent: 0.451 and 0.459 both give 45, so only the
		// first of them is broadcast.
		int lastPercentInt = (int) (percentageComplete * 100.0);
		if (lastPercent != lastPercentInt) {
			LOG.info("Sync progress {}", percentageComplete);
			BatelliProgressData batelliProgressData = new BatelliProgressData(percentageComplete);
			getBroadcaster().broadcastSensorData(ProvidedService.BATELLI_SYNC_PROGRESS_CHANGE, getSensor(),
					batelliProgressData);
		}
		lastPercent = lastPercentInt;
	}

	/**
	 * Placeholder for padding: zero duration, id and date, no intervals and an empty description;
	 * only the index differs between placeholders.
	 */
	private BatelliWorkoutDefinition getEmptyWorkoutForIndex(int index) {
		BatelliWorkoutDefinition emptyWorkout = new BatelliWorkoutDefinition();
		emptyWorkout.setIndex(index);
		emptyWorkout.setDuration(0);
		emptyWorkout.setId(0);
		emptyWorkout.setIntervals(new ArrayList<>());
		emptyWorkout.setScheduledDateDay(0);
		emptyWorkout.setScheduledDateMonth(0);
		emptyWorkout.setScheduledDateYear(0);
		emptyWorkout.setDescription("");
		return emptyWorkout;
	}

	@Override
	public void didFinishAllSessionDelete(final boolean success) {
		LOG.debug("**** Session delete finished with result: {}", success);
		// Delete results are broadcast 100 ms later through the handler.
		getHandler().postDelayed(new SensorContextAwareRunnable(this) {
			@Override
			public void runConnected() {
				getBroadcaster().broadcastSensorData(ProvidedService.BATELLI_SESSION_DELETE_FINISHED, getSensor(),
						success ? BatelliData.success() : BatelliData.failed());
			}
		}, 100l);
	}

	@Override
	public void didFinishActivityRecordDownload(final BatelliActivityRecord batelliActivityRecord) {
		LOG.debug("**** Activity record download finished: {}", batelliActivityRecord);
		// A null record or one that is not valid counts as a failure.
		boolean success = batelliActivityRecord != null ? batelliActivityRecord.isRecordValid() : false;
		if (success) {
			BatelliSensorActivityRecord sensorActivityRecord = BatelliActivityTrackingConverter
					.convert(batelliActivityRecord);
			batelliDataProvider.saveActivityRecord(sensorActivityRecord);
		} else {
			// always save an activity record, an empty one when the response is missing or invalid
			batelliDataProvider.saveActivityRecord(BatelliSensorActivityRecord.empty(timeProvider.now()));
		}
		// Unlike the delayed broadcasts elsewhere, this one is sent directly on the callback's
		// thread, right after saving.
		getBroadcaster().broadcastSensorData(ProvidedService.BATELLI_ACTIVITY_TRACKER_SYNC, getSensor(),
				success ? BatelliData.success() : BatelliData.failed());
	}

	@Override
	public void didFinishActivityRecordsDelete(final boolean success) {
		LOG.debug("**** Activity record delete finished: {}", success);
		getBroadcaster().broadcastSensorData(ProvidedService.BATELLI_ACTIVITY_TRACKER_DELETE_RECORDS, getSensor(),
				success ? BatelliData.success() : BatelliData.failed());
	}

	@Override
	public void didReceiveCalibrationFactor(boolean success, float calibrationFactor) {
		// On failure the previous value is kept, which is zero before any successful read, or the
		// factor from an earlier sync.
		if (success) {
			receivedCalibrationFactor = calibrationFactor;
		} else {
			LOG.warn("Error receiving calibration factor.");
		}
		// The value is passed through getValidCalibrationFactor in both the success and failure
		// cases before any session uses it.
		receivedCalibrationFactor = DeviceCalibrationHelper.getValidCalibrationFactor(receivedCalibrationFactor, true);

		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The next step of the session download; its result arrives in
				// didFinishAllSessionDownload.
				batelliController.downloadAllSession();
			}
		}, 100);
	}

	@Override
	public void didReceiveError(BatelliError batelliError, BatelliDeviceState batelliDeviceState) {
		LOG.debug("**** didReceiveError() {}, device state: {}", batelliError, batelliDeviceState);
		// The error code comes from the error's value and the device state's enum name becomes the
		// internal message.
		ErrorData errorData = new ErrorData();
		errorData.setErrorCode(batelliError.getValue());
		errorData.setInternalMessage(batelliDeviceState.name());

		getBroadcaster().broadcastSensorData(ProvidedService.BATELLI_ERROR, getSensor(), errorData);
	}

	@Override
	public void didUpdateSensorReading(BatelliSensorReadings sensorReading) {
	}

	/**
	 * Package-private read access to the factor that will be stamped on converted sessions.
	 */
	float getReceivedCalibrationFactor() {
		return receivedCalibrationFactor;
	}

	@Override
	public void didGetEventNotification(int event) {
		LOG.debug("didGetEventNotification {}", event);
	}

	@Override
	public void onDeviceInfo(boolean success) {
		LOG.debug("onDeviceInfo {}", success);
	}

	@Override
	public void onGetAvailableSpacePercentForSessions(int freeSpacePercent) {
	}

	@Override
	public void onGetAvailableSpacePercentForActivityTracker(int freeSpacePercent) {
	}

	@Override
	public void onWriteCalibrationFactorFinish(boolean success) {
		LOG.info("onWriteCalibrationFactorFinish: {}", success);
		// On failure a BATELLI_ERROR with unknown error and state is broadcast instead; the
		// sessions are not saved and no session count is broadcast.
		if (success) {
			finishSessionDownload();
		} else {
			String message = "Unable to write calibration factor.";
			LOG.error(message);
			didReceiveError(BatelliError.ADIBatelliErrorUnknown, BatelliDeviceState.ADIBatelliDeviceStateUnknown);
		}
	}

	@Override
	public final void onEndSyncAcknoledged(boolean success) {
		LOG.debug("***SYNC onEndSyncAcknoledged {}, sensor: {}", success, getSensor());
		// The sensor is stopped whether or not the end-of-sync acknowledgement reports success.
		SensorHelper.stopSensor(getContext(), getSensor());
	}

	@Override
	public void onDeviceTime(boolean success) {
		// Superclass handling runs only when no downloaded sessions are pending; during the
		// get-time loop, answers are only logged.
		if (syncSessions == null) {
			super.onDeviceTime(success);
		}
		if (success) {
			LOG.debug("device time: {}, syncSessions: {}", batelliController.getBatelliLastSetTime().toString(),
					syncSessions);
		} else {
			LOG.debug("device time unsuccessfull.");
		}
	}

	@Override
	public void onPairFinished(boolean success) {
		super.onPairFinished(success);
		LOG.debug("onPairFinished");
		// Clearing the sessions restores normal onDeviceTime handling for the next sync.
		syncSessions = null;

	}

	@Override
	public void onError(int error, String readableDescription) {
		super.onError(error, readableDescription);
		syncSessions = null;
		LOG.debug("onError: {}", error);
	}

	@Override
	public void stopServices(boolean disable) {
		super.stopServices(disable);
		// After the superclass stops its services, an end-sync request is sent to the device.
		batelliController.endSync();
	}

}
