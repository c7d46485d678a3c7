/*
 * Runs the pairing sequence with a Batelli device as a chain of device callbacks, each of which
 * starts the next step through a task posted on the handler with a 100 ms delay. A successful
 * device-time result broadcasts SENSOR_SYNC_STARTED and writes the user configuration. A
 * successful profile update writes the calibration factor, and a successful write starts uploading
 * the provider's workouts, one per upload callback; once none remain, endSync is sent. Its
 * acknowledgement finishes pairing with success, while a failure at any earlier step finishes it
 * with failure. Device errors are broadcast as ErrorData, and sendToBatelli only logs.
 */
package com.lorvidex.micoach.sensors.service.controller.batelli;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Parcelable;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.BatelliUserConfigConverter;
import com.lorvidex.micoach.batelli.BatelliWorkoutConverter;
import com.lorvidex.micoach.batelli.BatelliWorkoutListProvider;
import com.lorvidex.micoach.batelli.controller.BatelliActivityRecord;
import com.lorvidex.micoach.batelli.controller.BatelliControllerInterface;
import com.lorvidex.micoach.batelli.controller.BatelliDeviceState;
import com.lorvidex.micoach.batelli.controller.BatelliError;
import com.lorvidex.micoach.batelli.controller.BatelliResponseHandler;
import com.lorvidex.micoach.batelli.controller.BatelliSensorReadings;
import com.lorvidex.micoach.batelli.controller.BatelliSession;
import com.lorvidex.micoach.batelli.controller.BatelliWriteCalibrationFactorListener;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinition;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskFactory;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskQueue;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.GoogleLEGattCallback;
import com.lorvidex.micoach.sensors.service.GoogleLESensorEventReceiver;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutorFactory;
import com.lorvidex.micoach.sensors.util.SensorContextAwareRunnable;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class GoogleLEBatelliPairingController.
 */
public class GoogleLEBatelliPairingController extends GoogleLEBatelliAbstractController implements
        BatelliResponseHandler, BatelliWriteCalibrationFactorListener {
	/** The Constant LOGGER. */
	private static final Logger LOGGER = LoggerFactory.getLogger(GoogleLEBatelliPairingController.class);

	/** The device workout iterator. */
	private Iterator<BatelliWorkoutDefinition> deviceWorkoutIterator;

	/** The device custom workouts. */
	private final List<BatelliWorkoutDefinition> deviceCustomWorkouts;

	/**
	 * Instantiates a new google le batelli pairing controller.
	 * 
	 * @param context
	 *            the context
	 * @param sensor
	 *            the sensor
	 * @param profileUUID
	 *            the profile uuid
	 * @param readingType
	 *            the reading type
	 * @param bluetoothAdapter
	 *            the bluetooth adapter
	 * @param broadcaster
	 *            the broadcaster
	 * @param eventReceiver
	 *            the event receiver
	 * @param gattCallback
	 *            the gatt callback
	 * @param taskFactory
	 *            the task factory
	 * @param taskQueue
	 *            the task queue
	 * @param executorFactory
	 *            the executor factory
	 * @param batelliController
	 *            the batelli controller
	 * @param timeProvider
	 *            the time provider
	 * @param batelliDataProvider
	 *            the batelli data provider
	 * @param batelliWorkoutListProvider
	 *            the batelli workout list provider
	 */
	public GoogleLEBatelliPairingController(final Context context, final Sensor sensor, final UUID profileUUID,
	        final ProvidedService readingType, final BluetoothAdapter bluetoothAdapter,
	        final SensorServiceBroadcaster broadcaster, final GoogleLESensorEventReceiver eventReceiver,
	        final GoogleLEGattCallback gattCallback, final BluetoothLESensorTaskFactory taskFactory,
	        final BluetoothLESensorTaskQueue taskQueue, final GoogleLETaskExecutorFactory executorFactory,
	        final BatelliControllerInterface batelliController, final TimeProvider timeProvider,
	        final BatelliDataProvider batelliDataProvider, final BatelliWorkoutListProvider batelliWorkoutListProvider) {
		// The workout list is fetched and its iterator created only once, here, so an instance
		// walks the workouts once; if onWriteCalibrationFactorFinish succeeds again, it finds the
		// iterator used up and goes straight to endSync.
		super(context, sensor, profileUUID, readingType, bluetoothAdapter, broadcaster, eventReceiver, gattCallback,
		        taskFactory, taskQueue, executorFactory, batelliController, timeProvider, batelliDataProvider);
		deviceCustomWorkouts = batelliWorkoutListProvider.getList();
		deviceWorkoutIterator = deviceCustomWorkouts.iterator();
	}

	@Override
	public void onDeviceTime(final boolean success) {
		LOGGER.debug("Set device time result success{}", success);

		// A failure here finishes pairing before SENSOR_SYNC_STARTED is broadcast or any
		// configuration is written.
		if (success) {
			getHandler().postDelayed(new SensorContextAwareRunnable(this) {
				@Override
				public void runConnected() {
					// Listeners see SENSOR_SYNC_STARTED just before the user configuration from
					// batelliDataProvider is written; the device answers through
					// onUpdateUserProfile.
					getBroadcaster().broadcastSensorEvent(SensorServiceEvent.SENSOR_SYNC_STARTED, getSensor());
					batelliController.writeUserConfiguration(BatelliUserConfigConverter
					        .convertTosyncable(batelliDataProvider.getUserConfiguration()));
				}
			}, 100);
		} else {
			finishPairing(BatelliData.failed());
		}
	}

	@Override
	public void onGetAvailableSpacePercentForSessions(final int spaceInPercent) {
		// Do Nothing
	}

	@Override
	public void onGetAvailableSpacePercentForActivityTracker(final int spaceInPercent) {
		// Do Nothing
	}

	@Override
	public void onUpdateUserProfile(final boolean success) {
		LOGGER.debug("User profil update result success {}", success);

		if (success) {
			getHandler().postDelayed(new SensorContextAwareRunnable(this) {
				@Override
				public void runConnected() {
					// This instance is passed as the BatelliWriteCalibrationFactorListener, so the
					// result comes back to onWriteCalibrationFactorFinish.
					batelliController.writeCalibrationFactor(batelliDataProvider.getCalibrationFactor(),
					        GoogleLEBatelliPairingController.this);
				}
			}, 100);
		} else {
			finishPairing(BatelliData.failed());
		}
	}

	@Override
	public final void onEndSyncAcknoledged(final boolean success) {
		// The success flag is only logged: pairing finishes with success whatever the
		// acknowledgement reports.
		LOGGER.info("onEndSyncAcknoledged success: {}, CF: {}.", success, batelliDataProvider.getCalibrationFactor());

		finishPairing(BatelliData.success());
	}

	@Override
	public void onWriteCalibrationFactorFinish(final boolean success) {
		LOGGER.debug("Calibration factor write result success {}", success);

		if (success) {
			uploadWorkoutsIfNeeded();
		} else {
			finishPairing(BatelliData.failed());
		}
	}

	/**
	 * Upload workouts if needed.
	 */
	private void uploadWorkoutsIfNeeded() {
		// Called after the calibration write and after each successful upload, so the iterator
		// moves one step per callback; with an empty list the first call goes straight to endSync.
		if (deviceWorkoutIterator.hasNext()) {
			getHandler().postDelayed(new SensorContextAwareRunnable(this) {
				@Override
				public void runConnected() {
					// next() runs inside the posted task after the delay, not at the moment
					// hasNext() was checked.
					batelliController.uploadWorkout(BatelliWorkoutConverter.convertWorkoutToSyncable(deviceWorkoutIterator
					        .next()));
				}
			}, 100);
		} else {
			getHandler().postDelayed(new SensorContextAwareRunnable(this) {
				@Override
				public void runConnected() {
					// The answer to endSync arrives as onEndSyncAcknoledged, which finishes
					// pairing.
					batelliController.endSync();
				}
			}, 100);
		}

	}

	@Override
	public void onUploadWorkout(final boolean success) {
		LOGGER.debug("Workout upload result success {}", success);

		// A failed upload drops the remaining workouts and finishes pairing with failure without
		// sending endSync.
		if (success) {
			uploadWorkoutsIfNeeded();
		} else {
			finishPairing(BatelliData.failed());
		}
	}

	/**
	 * Session and activity-record results are only logged or ignored, since nothing in this class
	 * asks the device for them.
	 */
	@Override
	public void didFinishAllSessionDownload(final BatelliSession[] sessions) {
		LOGGER.info("didFinishAllSessionDownload");
	}

	@Override
	public void didFinishAllSessionDelete(final boolean result) {
		LOGGER.info("didFinishAllSessionDelete success: {}", result);

	}

	@Override
	public void didFinishActivityRecordDownload(final BatelliActivityRecord activityRecord) {
		// DO nothing
	}

	@Override
	public void didFinishActivityRecordsDelete(final boolean result) {
		// DO nothing
	}

	@Override
	public void didUpdateSyncProgress(final float percent) {
		LOGGER.info("didUpdateSyncProgress percent: {}", percent);
	}

	@Override
	public void didUpdateSensorReading(final BatelliSensorReadings readings) {
		LOGGER.info("didUpdateSensorReading");
	}

	@Override
	public void didGetEventNotification(final int eventType) {
		LOGGER.info("didGetEventNotification event: {}", eventType);
	}

	@Override
	public void didReceiveError(final BatelliError error, final BatelliDeviceState deviceState) {
		LOGGER.info("didReceiveError() {}, device state: ", error, deviceState);
		// The error goes to listeners under BATELLI_ERROR with the error's numeric value and the
		// device state's name; pairing is not finished here.
		final ErrorData errorData = new ErrorData();
		errorData.setErrorCode(error.getValue());
		errorData.setInternalMessage(deviceState.name());
		getBroadcaster().broadcastSensorData(ProvidedService.BATELLI_ERROR, getSensor(), errorData);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorvidex.micoach.sensors.service.controller.batelli.GoogleLEBatelliAbstractController
	 * #sendToBatelli(com.lorvidex.micoach.sensors.sensor.ProvidedService,
	 * android.os.Parcelable)
	 */
	@Override
	protected void sendToBatelli(final ProvidedService readingType, final Parcelable data) {
		// Nothing is sent to the device here; pairing moves forward only through the callback
		// chain above.
		LOGGER.info("sending to batelli service: {}, data: {}", readingType, data);
	}
}
