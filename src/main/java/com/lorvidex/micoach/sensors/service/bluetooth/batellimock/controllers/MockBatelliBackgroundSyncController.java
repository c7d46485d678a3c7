/*
 * Simulates the background sync side of a Batelli device: each request passed to sendData opens a
 * sync on controller() and is dispatched by service type, and the matching device callbacks later
 * end the sync and broadcast a success or failure result. A workout upload is padded to a fixed
 * number of device slots and sent one workout at a time. The deviceWorkoutIterator is shared state
 * between uploadWorkouts, sendWorkoutToBatelli and onUploadWorkout, so onUploadWorkout relies on
 * uploadWorkouts having run first. Each next step after a callback is posted with postShortDelayed
 * rather than run inline.
 */
package com.lorvidex.micoach.sensors.service.bluetooth.batellimock.controllers;

import android.os.Parcelable;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.BatelliUserConfigConverter;
import com.lorvidex.micoach.batelli.BatelliWorkoutConverter;
import com.lorvidex.micoach.sensors.batelli.model.BatelliUserConfig;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinition;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinitionHolder;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MockBatelliBackgroundSyncController extends MockBatelliPairingController {
	private static final Logger LOGGER = LoggerFactory.getLogger(MockBatelliBackgroundSyncController.class);
	
	/**
	 * Number of workout slots the simulated device holds; shorter upload lists are padded up to
	 * this count.
	 */
	private static final int MAX_NUMBER_OF_WORKOUTS_STORED = 15;
	
	/**
	 * Cursor over the padded workout list; it advances one element per completed upload and is
	 * replaced on each new upload request.
	 */
	private Iterator<BatelliWorkoutDefinition> deviceWorkoutIterator;
	
	public MockBatelliBackgroundSyncController(BatelliDataProvider dataProvider, Sensor sensor,
			SensorServiceBroadcaster broadcaster) {
		super(dataProvider, sensor, broadcaster);
	}
	
	@Override
	public void onDeviceTime(boolean result) {
		LOGGER.debug("onDeviceTime() {}", result);
		// A true device-time result is reported as a successful PAIRING broadcast, and false is
		// reported through failBroadcast.
		if (result) {
			broadcaster().broadcastSensorData(ProvidedService.PAIRING, sensor(), new BatelliData(true));
		} else {
			failBroadcast();
		}
	}
	
	@Override
	public void sendData(ProvidedService service, Parcelable data) {
		LOGGER.debug("sendData() {}, {}", service, data);
		// The sync is started before dispatching, whatever the service; the user config and
		// workout upload paths end it in their completion callbacks.
		controller().startSync();
		if (service == ProvidedService.BATELLI_UPLOAD_USER_CONFIG) {
			controller().writeUserConfiguration(BatelliUserConfigConverter.convertTosyncable((BatelliUserConfig) data));
		} else if (service == ProvidedService.BATELLI_UPLOAD_WORKOUT) {
			uploadWorkouts(data);
		} else if (service == ProvidedService.BATELLI_SESSION_DOWNLOAD) {
			controller().readCalibrationFactor();
		} else if (service == ProvidedService.BATELLI_FINISH_SYNC) {
			controller().endSync();
		} else if (service == ProvidedService.BATELLI_DELETE_SESSIONS) {
			controller().deleteAllSession();
		}
	}
	
	@Override
	public void onUpdateUserProfile(final boolean success) {
		// The endSync and the result broadcast run in the delayed task, so listeners hear the
		// result only after the sync is closed.
		postShortDelayed(new Runnable() {
			@Override
			public void run() {
				controller().endSync();
				broadcaster().broadcastSensorData(ProvidedService.BATELLI_UPLOAD_USER_CONFIG,
						sensor(), success ? BatelliData.success() : BatelliData.failed());
			}
		});
	}
	
	private void uploadWorkouts(Parcelable data) {
		// The data must be a BatelliWorkoutDefinitionHolder for this service, otherwise the cast
		// throws ClassCastException.
		BatelliWorkoutDefinitionHolder batelliWorkoutDefinitionHolder = ((BatelliWorkoutDefinitionHolder)data);
		List<BatelliWorkoutDefinition> workoutDefinitions = batelliWorkoutDefinitionHolder.getWorkoutDefinitions();
		List<BatelliWorkoutDefinition> deviceWorkouts = new ArrayList<BatelliWorkoutDefinition>();
		if (workoutDefinitions != null && workoutDefinitions.size() > 0) {
			LOGGER.debug("Adding " + workoutDefinitions.size() + " workout definitions.");
			deviceWorkouts.addAll(workoutDefinitions);
		}
		// Fill the remaining device slots with empty workouts
		for (int i = deviceWorkouts.size(); i < MAX_NUMBER_OF_WORKOUTS_STORED; i++) {
			LOGGER.debug("Adding empty workout for pos " + i);
			deviceWorkouts.add(getEmptyWorkoutForIndex(i));
		}
		deviceWorkoutIterator = deviceWorkouts.iterator();
		sendWorkoutToBatelli();
	}
	
	/**
	 * Builds a placeholder with the given slot index and zeroed duration, id and schedule date,
	 * and an empty interval list.
	 */
	private BatelliWorkoutDefinition getEmptyWorkoutForIndex(int i) {
		BatelliWorkoutDefinition batelliWorkoutDefinition = new BatelliWorkoutDefinition();
		batelliWorkoutDefinition.setIndex(i);
		batelliWorkoutDefinition.setDuration(0);
		batelliWorkoutDefinition.setId(0L);
		batelliWorkoutDefinition.setIntervals(new ArrayList<>());
		batelliWorkoutDefinition.setScheduledDateDay(0);
		batelliWorkoutDefinition.setScheduledDateMonth(0);
		batelliWorkoutDefinition.setScheduledDateYear(0);
		return batelliWorkoutDefinition;
	}
	
	private void sendWorkoutToBatelli() {
		// The padded list is never empty, so the first call has an element; later calls come only
		// after onUploadWorkout has checked hasNext.
		BatelliWorkoutDefinition batelliWorkoutDefinition = deviceWorkoutIterator.next();
		LOGGER.debug("**** Sending workout to batelli with index: {}", batelliWorkoutDefinition.getIndex());
		controller().uploadWorkout(BatelliWorkoutConverter.convertWorkoutToSyncable(
				batelliWorkoutDefinition));
	}
	
	@Override
	public void onUploadWorkout(final boolean success) {
		LOGGER.debug("**** Workout upload finished with result: {}", success);
		// A failed upload stops the chain at once and broadcasts failure; otherwise the next
		// workout is sent, and success is broadcast only after the last one succeeds.
		if (!success || !deviceWorkoutIterator.hasNext()) {
			postShortDelayed(new Runnable() {
				@Override
				public void run() {
					controller().endSync();
					broadcaster().broadcastSensorData(ProvidedService.BATELLI_UPLOAD_WORKOUT, sensor(),
							success ? BatelliData.success() : BatelliData.failed());
				}
			});
		} else {
			postShortDelayed(new Runnable() {
				@Override
				public void run() {
					sendWorkoutToBatelli();
				}
			});
		}
	}

	private void failBroadcast() {
		broadcaster().broadcastSensorData(ProvidedService.PAIRING, sensor(), new BatelliData(false));
	}
}
