/*
 * Runs single sync operations with a Batelli device over Bluetooth LE. sendToBatelli sends
 * startSync and then one device command, chosen by the requested service; the device answers
 * through the BatelliResponseHandler callbacks. Workout upload is the only path with several
 * steps: the given definitions are padded with blank ones to fifteen slots, then sent one per
 * upload callback through a shared iterator. When a user-config or workout upload finishes, the
 * sync is ended and the outcome is broadcast under the matching service; every other callback is
 * left empty.
 */
package com.lorvidex.micoach.sensors.service.controller.batelli;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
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
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.batelli.model.BatelliUserConfig;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinition;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinitionHolder;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskFactory;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskQueue;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.GoogleLEGattCallback;
import com.lorvidex.micoach.sensors.service.GoogleLESensorEventReceiver;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutorFactory;
import com.lorvidex.micoach.sensors.util.SensorContextAwareRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class GoogleLEBatelliBackgroundSyncController.
 */
public class GoogleLEBatelliBackgroundSyncController extends GoogleLEBatelliAbstractController implements
        BatelliResponseHandler, BatelliWriteCalibrationFactorListener {
	
	/** The Constant MAX_NUMBER_OF_WORKOUTS_STORED. */
	private static final int MAX_NUMBER_OF_WORKOUTS_STORED = 15;

	/** The Constant LOG. */
	private static final Logger LOG = LoggerFactory.getLogger(GoogleLEBatelliBackgroundSyncController.class
			        .getSimpleName());

	/** The device custom workouts. */
	private final List<BatelliWorkoutDefinition> deviceCustomWorkouts = new ArrayList<BatelliWorkoutDefinition>();
	
	/** The device workout iterator. */
	private Iterator<BatelliWorkoutDefinition> deviceWorkoutIterator;

	/**
	 * Instantiates a new google le batelli background sync controller.
	 *
	 * @param context the context
	 * @param sensor the sensor
	 * @param profileUUID the profile uuid
	 * @param providedService the provided service
	 * @param bluetoothAdapter the bluetooth adapter
	 * @param broadcaster the broadcaster
	 * @param eventReceiver the event receiver
	 * @param gattCallback the gatt callback
	 * @param taskFactory the task factory
	 * @param taskQueue the task queue
	 * @param executorFactory the executor factory
	 * @param batelliController the batelli controller
	 * @param timeProvider the time provider
	 * @param batelliDataProvider the batelli data provider
	 */
	public GoogleLEBatelliBackgroundSyncController(final Context context, final Sensor sensor, final UUID profileUUID,
	        final ProvidedService providedService, final BluetoothAdapter bluetoothAdapter,
	        final SensorServiceBroadcaster broadcaster, final GoogleLESensorEventReceiver eventReceiver,
	        final GoogleLEGattCallback gattCallback, final BluetoothLESensorTaskFactory taskFactory,
	        final BluetoothLESensorTaskQueue taskQueue, final GoogleLETaskExecutorFactory executorFactory,
	        final BatelliControllerInterface batelliController, final TimeProvider timeProvider,
	        final BatelliDataProvider batelliDataProvider) {
		// batelliController, the handler and the broadcaster used below all come from the
		// superclass; this class adds only the workout list and its iterator.
		super(context, sensor, profileUUID, providedService, bluetoothAdapter, broadcaster, eventReceiver, gattCallback,
			        taskFactory, taskQueue, executorFactory, batelliController, timeProvider, batelliDataProvider);
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.sensors.service.controller.batelli.GoogleLEBatelliAbstractController#sendToBatelli(com.lorvidex.micoach.sensors.sensor.ProvidedService, android.os.Parcelable)
	 */
	@Override
	public void sendToBatelli(final ProvidedService providedService, final Parcelable data) {
		LOG.debug("**** Start sync for: {}", providedService);

		// startSync is sent before every branch, including BATELLI_FINISH_SYNC and the
		// unknown-service default, so it always precedes the command chosen below.
		batelliController.startSync();

		// Each service maps to one device command; the results of the two upload commands come
		// back through onUpdateUserProfile and onUploadWorkout, which end the sync and broadcast
		// the outcome.
		switch (providedService) {
			case BATELLI_UPLOAD_USER_CONFIG:
				// The parcel must be a BatelliUserConfig for this service; any other type fails
				// the cast with a ClassCastException.
				batelliController.writeUserConfiguration(BatelliUserConfigConverter
				                .convertTosyncable((BatelliUserConfig) data));
				break;
			case BATELLI_UPLOAD_WORKOUT:
				handleWorkoutUpload(data);
				break;
			case BATELLI_SESSION_DOWNLOAD:
				batelliController.readCalibrationFactor();
				break;
			case BATELLI_DELETE_SESSIONS:
				batelliController.deleteAllSession();
				break;
			case BATELLI_FINISH_SYNC:
				batelliController.endSync();
				break;
			// An unexpected service is logged and reported as a handled exception rather than
			// thrown, so the caller carries on and no result is broadcast for it.
			default:
				final String message = "Unknown service: " + providedService;
				final Throwable t = new IllegalStateException(message);
				LOG.error(message, t);
				ReportUtil.logHandledException(message, t);
				break;
		}
	}

	@Override
	public void onUpdateUserProfile(final boolean success) {
		LOG.debug("**** User profil update finished with result: {}", success);

		// endSync and the broadcast run in a task posted on the handler with a 100 ms delay, not
		// inside the callback itself; the profile write's success or failure becomes the
		// BatelliData result under BATELLI_UPLOAD_USER_CONFIG.
		getHandler().postDelayed(new SensorContextAwareRunnable(this) {
			@Override
			public void runConnected() {
				batelliController.endSync();
				getBroadcaster().broadcastSensorData(ProvidedService.BATELLI_UPLOAD_USER_CONFIG, getSensor(),
				                success ? BatelliData.success() : BatelliData.failed());
			}
		}, 100);
	}

	/**
	 * Handle workout upload.
	 *
	 * @param data the data
	 */
	private void handleWorkoutUpload(final Parcelable data) {
		// For BATELLI_UPLOAD_WORKOUT the parcel must be a BatelliWorkoutDefinitionHolder, or the
		// cast throws.
		final BatelliWorkoutDefinitionHolder batelliWorkoutDefinitionHolder = (BatelliWorkoutDefinitionHolder) data;
		prepareDeviceWorkouts(batelliWorkoutDefinitionHolder.getWorkoutDefinitions());

		// A fresh iterator is taken only after the list is rebuilt, since changing an ArrayList
		// under a live iterator makes that iterator throw; onUploadWorkout then advances it by one
		// workout per successful upload.
		deviceWorkoutIterator = deviceCustomWorkouts.iterator();
		// Only the first workout is sent here; the rest follow from onUploadWorkout.
		sendWorkoutToBatelli();
	}

	/**
	 * Prepare device workouts.
	 *
	 * @param workoutDefinitions the workout definitions
	 */
	private void prepareDeviceWorkouts(final List<BatelliWorkoutDefinition> workoutDefinitions) {
		// A null list leaves deviceCustomWorkouts as the previous upload left it, while an empty
		// list becomes fifteen blank slots.
		if (workoutDefinitions != null) {
			deviceCustomWorkouts.clear();
			if (workoutDefinitions.size() > 0) {
				deviceCustomWorkouts.addAll(workoutDefinitions);
			}

			// Each blank workout takes its list position as its index. For example, 4 definitions
			// get blanks for indices 4 to 14, giving 15 in all; a list of 15 or more gets no
			// blanks and is sent as given.
			for (int i = deviceCustomWorkouts.size(); i < MAX_NUMBER_OF_WORKOUTS_STORED; i++) {
				deviceCustomWorkouts.add(getEmptyWorkoutForIndex(i));
			}
		}
	}

	/**
	 * Send workout to batelli.
	 */
	private void sendWorkoutToBatelli() {
		// Advances the shared iterator by one; the caller has either just rebuilt the list or
		// checked hasNext.
		final BatelliWorkoutDefinition batelliWorkoutDefinition = deviceWorkoutIterator.next();
		LOG.debug("**** Sending workout to batelli with index: {}", batelliWorkoutDefinition.getIndex());

		// The device's answer arrives as onUploadWorkout, which decides whether the next workout
		// is sent.
		batelliController.uploadWorkout(BatelliWorkoutConverter.convertWorkoutToSyncable(batelliWorkoutDefinition));
	}

	@Override
	public void onUploadWorkout(final boolean success) {
		LOG.debug("**** Workout upload finished with result: {}", success);

		// A failed upload stops the sequence even if workouts remain, so the else branch covers
		// both a failure and a successful last upload. For example, 15 slots give 15 uploads and
		// then one endSync with a success broadcast.
		if (success && deviceWorkoutIterator.hasNext()) {
			getHandler().postDelayed(new SensorContextAwareRunnable(this) {
				@Override
				public void runConnected() {
					sendWorkoutToBatelli();
				}
			}, 100);
		} else {
			getHandler().postDelayed(new SensorContextAwareRunnable(this) {
				@Override
				public void runConnected() {
					// The broadcast follows endSync at once, without waiting for
					// onEndSyncAcknoledged, which is empty here.
					batelliController.endSync();
					getBroadcaster().broadcastSensorData(ProvidedService.BATELLI_UPLOAD_WORKOUT, getSensor(),
					                success ? BatelliData.success() : BatelliData.failed());
				}
			}, 100);
		}
	}

	@Override
	public void onGetAvailableSpacePercentForSessions(final int spaceInPercent) {
		// Do nothing
	}

	@Override
	public void onGetAvailableSpacePercentForActivityTracker(final int spaceInPercent) {
		// Do nothing
	}

	/**
	 * The acknowledgement is ignored; on the upload paths the result was already broadcast when
	 * endSync was sent.
	 */
	@Override
	public final void onEndSyncAcknoledged(final boolean success) {
		// Do nothing
	}

	/**
	 * Nothing in this class writes a calibration factor; BATELLI_SESSION_DOWNLOAD only reads one.
	 */
	@Override
	public void onWriteCalibrationFactorFinish(final boolean success) {
		// Do nothing
	}

	@Override
	public void didUpdateSyncProgress(final float percent) {
		// Do nothing
	}

	@Override
	public void didUpdateSensorReading(final BatelliSensorReadings readings) {
		// Do nothing
	}

	@Override
	public void didFinishAllSessionDelete(final boolean result) {
		// Do nothing
	}

	@Override
	public void didFinishAllSessionDownload(final BatelliSession[] sessions) {
		// Do nothing
	}

	@Override
	public void didFinishActivityRecordDownload(final BatelliActivityRecord activityRecord) {
		// Do nothing
	}

	@Override
	public void didFinishActivityRecordsDelete(final boolean success) {
		// Do nothing
	}

	@Override
	public void didGetEventNotification(final int eventType) {
		// Do nothing
	}

	@Override
	public void didReceiveError(final BatelliError error, final BatelliDeviceState state) {
		// Do nothing
	}

	/**
	 * Gets the empty workout for index.
	 *
	 * @param i the workout index
	 * @return the empty workout for index
	 */
	private BatelliWorkoutDefinition getEmptyWorkoutForIndex(final int i) {
		// Builds a blank definition in which only the index carries a value: duration, id and the
		// scheduled date fields are zero, and the interval list is empty.
		final BatelliWorkoutDefinition batelliWorkoutDefinition = new BatelliWorkoutDefinition();

		batelliWorkoutDefinition.setIndex(i);
		batelliWorkoutDefinition.setDuration(0);
		batelliWorkoutDefinition.setId(0L);
		batelliWorkoutDefinition.setIntervals(new ArrayList<>());
		batelliWorkoutDefinition.setScheduledDateDay(0);
		batelliWorkoutDefinition.setScheduledDateMonth(0);
		batelliWorkoutDefinition.setScheduledDateYear(0);
		return batelliWorkoutDefinition;
	}
}
