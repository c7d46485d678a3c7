/*
 * Reuses the mock pairing chain only up to the device-time step, then serves sync commands
 * arriving through sendData and answers each by broadcasting a result under the matching
 * ProvidedService. A workout upload pads the list to 15 entries and sends them one at a time, and
 * each upload callback triggers the next send. A session download runs in order: read the
 * calibration factor, download all sessions, write the provider's calibration factor, then
 * convert, re-date and save the sessions. Fields carry state between the callbacks of a chain, and
 * progress is broadcast once per whole-percent change.
 */
package com.lorvidex.micoach.sensors.service.bluetooth.batellimock.controllers;

import android.os.Parcelable;

import com.lorvidex.micoach.batelli.BatelliActivityTrackingConverter;
import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.BatelliSessionConverter;
import com.lorvidex.micoach.batelli.BatelliUserConfigConverter;
import com.lorvidex.micoach.batelli.BatelliWorkoutConverter;
import com.lorvidex.micoach.batelli.controller.BatelliActivityRecord;
import com.lorvidex.micoach.batelli.controller.BatelliSession;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorActivityRecord;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSession;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSessionDataPoint;
import com.lorvidex.micoach.sensors.batelli.model.BatelliUserConfig;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinition;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinitionHolder;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliProgressData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliSessionData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The sync controller.
 */
public class MockBatelliSyncController extends MockBatelliPairingController {

    private static final Logger LOGGER = LoggerFactory.getLogger(MockBatelliSyncController.class);

    /**
     * Number of workout slots written per upload; shorter lists are padded with empty workouts,
     * and longer lists are sent whole.
     */
    private static final int MAX_NUMBER_OF_WORKOUTS_STORED = 15;

    /**
     * Sessions from the last download, held until the calibration write succeeds and
     * finishSessionDownload converts them.
     */
    private BatelliSession[] syncSessions;

    /**
     * Cursor over the padded upload list; it advances once per upload, and onUploadWorkout uses it
     * to decide whether another workout follows.
     */
    private Iterator<BatelliWorkoutDefinition> deviceWorkoutIterator;

    /**
     * Last whole percent seen; -1 means none yet, so the next reading of zero or more is always
     * broadcast.
     */
    private float lastPercent;
    /**
     * Stays 0.0f until a calibration read succeeds; a failed read keeps the previous value, which
     * is then stamped on downloaded sessions.
     */
    private float receivedCalibrationFactor;
    private TimeProvider timeProvider;

    /**
     * Creates a new sync controller.
     * 
     * @param dataProvider data provider
     * @param broadcaster sensor service broadcaster
     * @param sensor sensor to use
     * @param timeProvider time provider
     */
    public MockBatelliSyncController(BatelliDataProvider dataProvider, Sensor sensor,
        SensorServiceBroadcaster broadcaster, TimeProvider timeProvider) {
        super(dataProvider, sensor, broadcaster);
        lastPercent = -1.0f;
        this.timeProvider = timeProvider;
    }

    /**
     * Replaces the inherited step: once device time succeeds, pairing is reported done at once,
     * with no sync-start broadcast, user configuration or calibration write after it.
     */
    @Override
    public void onDeviceTime(boolean result) {
        LOGGER.debug("onDeviceTime() {}", result);

        if (result) {
            broadcaster().broadcastSensorData(ProvidedService.PAIRING, sensor(), new BatelliData(true));
        }
        else {
            failBroadcast();
        }
    }

    /**
     * Event response: BatelliData to send will pass on data parameter
     */
    @Override
    public void sendData(ProvidedService service, Parcelable data) {
        LOGGER.debug("sendData() {}, {}", service, data);

        // Each service starts one controller command, and services not listed are ignored; a
        // session download begins with a calibration read, not the download itself.
        if (service == ProvidedService.BATELLI_UPLOAD_USER_CONFIG) {
            controller().writeUserConfiguration(
                    BatelliUserConfigConverter.convertTosyncable((BatelliUserConfig) data));
        }
        else if (service == ProvidedService.BATELLI_UPLOAD_WORKOUT) {
            uploadWorkouts(data);
        }
        else if (service == ProvidedService.BATELLI_ACTIVITY_TRACKER_SYNC) {
            controller().downloadActivityRecords();
        }
        else if (service == ProvidedService.BATELLI_SESSION_DOWNLOAD) {
            controller().readCalibrationFactor();
        }
        else if (service == ProvidedService.BATELLI_FINISH_SYNC) {
            controller().endSync();
        }
        else if (service == ProvidedService.BATELLI_DELETE_SESSIONS) {
            controller().deleteAllSession();
        }
    }

    /**
     * Only reports the result, one second later; unlike the pairing chain, no calibration write
     * follows a user configuration upload.
     */
    @Override
    public void onUpdateUserProfile(final boolean result) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                broadcaster().broadcastSensorData(ProvidedService.BATELLI_UPLOAD_USER_CONFIG, sensor(),
                        result ? BatelliData.success() : BatelliData.failed());
            }
        });
    }

    /**
     * Example: 3 application definitions keep their place at positions 0 to 2, empty workouts get
     * indices 3 to 14, and 15 uploads follow; with 20 definitions no padding is added and all 20
     * are sent.
     */
    private void uploadWorkouts(Parcelable data) {
        BatelliWorkoutDefinitionHolder wHolder = (BatelliWorkoutDefinitionHolder) data;

        List<BatelliWorkoutDefinition> definitions = wHolder.getWorkoutDefinitions();

        List<BatelliWorkoutDefinition> deviceWorkouts = new ArrayList<BatelliWorkoutDefinition>();

        // add all workouts from application
        if (null != definitions && definitions.size() > 0) {
            LOGGER.debug("Adding " + definitions.size() + " workout definitions.");
            deviceWorkouts.addAll(definitions);
        }

        // fill the rest with empty workouts up to 15 items
        for (int workoutIndex = deviceWorkouts.size(); workoutIndex < MAX_NUMBER_OF_WORKOUTS_STORED; workoutIndex++) {
            LOGGER.debug("Adding empty workout for pos " + workoutIndex);
            deviceWorkouts.add(getEmptyWorkoutForIndex(workoutIndex));
        }

        // now send all workouts; begin with first one
        deviceWorkoutIterator = deviceWorkouts.iterator();
        // The list holds at least 15 entries here, so the first next() has an element.
        sendWorkoutToBatelli();
    }

    private BatelliWorkoutDefinition getEmptyWorkoutForIndex(int workoutIndex) {
        // An empty slot takes its list position as its index and zeroes the id, duration and
        // scheduled date, with no intervals.
        BatelliWorkoutDefinition workOutWithNoData = new BatelliWorkoutDefinition();
        workOutWithNoData.setIndex(workoutIndex);
        workOutWithNoData.setDuration(0);
        workOutWithNoData.setId(0L);
        workOutWithNoData.setIntervals(new ArrayList<>());
        workOutWithNoData.setScheduledDateDay(0);
        workOutWithNoData.setScheduledDateMonth(0);
        workOutWithNoData.setScheduledDateYear(0);

        return workOutWithNoData;
    }

    private void sendWorkoutToBatelli() {

        // No hasNext check here: uploadWorkouts relies on the padding and onUploadWorkout checks
        // hasNext before calling.
        BatelliWorkoutDefinition deviceWorkout = deviceWorkoutIterator.next();
        LOGGER.debug("**** Sending workout to batelli with index: {}", deviceWorkout.getIndex());
        controller().uploadWorkout(BatelliWorkoutConverter.convertWorkoutToSyncable(deviceWorkout));
    }

    @Override
    public void onUploadWorkout(final boolean result) {
        LOGGER.debug("**** Workout upload finished with result: {}", result);

        // Continues after 100 ms only while uploads succeed and items remain; the first failure or
        // the last success ends the run with one broadcast, one second later, carrying that
        // result.
        if (result && deviceWorkoutIterator.hasNext()) {
            postShortDelayed(new Runnable() {
                @Override
                public void run() {
                    sendWorkoutToBatelli();
                }
            });
        }
        else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    broadcaster().broadcastSensorData(ProvidedService.BATELLI_UPLOAD_WORKOUT, sensor(),
                            result ? BatelliData.success() : BatelliData.failed());
                }
            });
        }
    }

    @Override
    public void didReceiveCalibrationFactor(boolean result, float res) {
        if (result) {
            receivedCalibrationFactor = res;
        }
        else {
            LOGGER.warn("Error receiving calibration factor.");
        }

        // The download starts 100 ms later whether or not the read succeeded.
        postShortDelayed(new Runnable() {
            @Override
            public void run() {
                controller().downloadAllSession();
            }
        });
    }

    /**
     * Separate copy, because the parent's failBroadcast is private and cannot be called from this
     * class.
     */
    private void failBroadcast() {
        broadcaster().broadcastSensorData(ProvidedService.PAIRING, sensor(), new BatelliData(false));
    }

    @Override
    public void didFinishAllSessionDelete(final boolean result) {
        LOGGER.debug("**** Session delete finished with result: {}", result);

        postShortDelayed(new Runnable() {
            @Override
            public void run() {
                broadcaster().broadcastSensorData(ProvidedService.BATELLI_SESSION_DELETE_FINISHED, sensor(),
                        result ? BatelliData.success() : BatelliData.failed());
            }
        });
    }

    @Override
    public void didUpdateSyncProgress(float percentage) {

        // Example: 0.421 gives 42 and is broadcast, 0.428 also gives 42 and is skipped, 0.43 gives
        // 43 and is broadcast; the progress data carries the raw fraction, not the whole percent.
        int percent = (int) (percentage * 100.0);
        if (lastPercent != percent) {
            LOGGER.debug("Sync progress {}", percentage);

            BatelliProgressData progressValue = new BatelliProgressData(percentage);
            broadcaster().broadcastSensorData(ProvidedService.BATELLI_SYNC_PROGRESS_CHANGE, sensor(), progressValue);
        }
        lastPercent = percent;
    }

    @Override
    public void didFinishAllSessionDownload(BatelliSession[] batelliSessions) {
        this.syncSessions = batelliSessions;
        // Resetting here makes the first reading of the next sync always broadcast.
        lastPercent = -1.0f;

        postShortDelayed(new Runnable() {
            @Override
            public void run() {
                // Writes the provider's calibration factor after the download; the outcome, in
                // onWriteCalibrationFactorFinish, decides whether sessions are saved.
                controller().writeCalibrationFactor(batelliDataProvider().getCalibrationFactor(), MockBatelliSyncController.this);
            }
        });
    }

    @Override
    public void onWriteCalibrationFactorFinish(boolean result) {
        LOGGER.info("onWriteCalibrationFactorFinish: {}", result);

        if (result) {
            finishSessionDownload();
        }
        else {
            // A failed write throws instead of broadcasting, so that run sends no
            // BATELLI_SESSION_DOWNLOAD result.
            throw new IllegalStateException("Unable to write calibration factor ");
        }
    }

    private void finishSessionDownload() {
        BatelliSensorSession[] sessions = getSensorSessionFromSyncSessions(syncSessions);

        // A missing or empty download leaves sessions null, so nothing is saved and the broadcast
        // carries a count of 0.
        int cnt = 0;
        if (sessions != null) {
            cnt = sessions.length;

            // Numbering starts at 1, so even the first session is placed one step before now.
            int i = 1;
            for (BatelliSensorSession s : sessions) {
                updateTimestamps(s, i++);
            }

            batelliDataProvider().saveBatelliSessions(sessions);
        }

        BatelliSessionData data = new BatelliSessionData(cnt);
        broadcaster().broadcastSensorData(ProvidedService.BATELLI_SESSION_DOWNLOAD, sensor(), data);
    }
    
    private void updateTimestamps(BatelliSensorSession session, int index) {
        // Each index step subtracts 600,000 from now(), and the modulo drops the remainder below
        // 1000. Example: now 1,000,000,123 and index 2 give 998,800,123, then 998,800,000.
        long nowInSeconds = timeProvider.now() - index * 1000 * 60 * 10;
        nowInSeconds -= nowInSeconds % 1000; // round down to whole seconds
        
        // The duration is taken before the start moves, so the end keeps the same distance from
        // the new start.
        long duration = session.getEndWorkoutTimestamp() - session.getStartWorkoutTimestamp();
        
        session.setStartWorkoutTimestamp(nowInSeconds);
        session.setEndWorkoutTimestamp(nowInSeconds + duration);
        
        for (BatelliSensorSessionDataPoint dp : session.getDataPoints()) {
            // The new start is added to each data point's current timestamp.
            dp.setTimestamp(dp.getTimestamp() + nowInSeconds);
        }
    }

    private BatelliSensorSession[] getSensorSessionFromSyncSessions(BatelliSession[] syncSessions) {
        BatelliSensorSession[] sessions = null;
        if (syncSessions != null && syncSessions.length > 0) {
            sessions = new BatelliSensorSession[syncSessions.length];
            for (int i = 0; i < syncSessions.length; i++) {
                sessions[i] = BatelliSessionConverter.convert(syncSessions[i]);
                // Each converted session gets the factor from the last successful read, not the
                // provider's value written afterwards.
                sessions[i].setCalibrationFactor(receivedCalibrationFactor);
            }
        }
        return sessions;
    }

    @Override
    public void didFinishActivityRecordDownload(BatelliActivityRecord batelliActivityRecord) {
        BatelliSensorActivityRecord record = BatelliActivityTrackingConverter.convert(batelliActivityRecord);
        // The record is saved and broadcast at once, without the delay the other results use.
        batelliDataProvider().saveActivityRecord(record);
        broadcaster().broadcastSensorData(ProvidedService.BATELLI_ACTIVITY_TRACKER_SYNC, sensor(), record);
    }
}
