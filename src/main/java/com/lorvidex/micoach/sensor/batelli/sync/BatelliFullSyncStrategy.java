/*
 * Drives one Batelli sync session as a chain of device commands, each started from the broadcast
 * callback of the previous one. sync registers for sensor broadcasts and may first upload the user
 * configuration if settings changed. It then downloads activity-tracker records when supported and
 * enabled, then downloads sessions. Downloaded records and sessions are deleted from the device,
 * changed workouts are uploaded, and finishSync sends the finish command. isSyncFinished links
 * finishSync and sensorStopped, which reports the session as finished or cancelled and
 * unregisters. The listener passed to sync receives start, progress, download, error and end
 * events.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.content.Context;

import com.lorvidex.micoach.batelli.BatelliWorkoutListProvider;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliUserConfigurationConverter;
import com.lorvidex.micoach.persistency.batelli.BatelliUserConfigurationProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinitionHolder;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BaseSensorData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliProgressData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliSessionData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatelliFullSyncStrategy extends SensorServiceBroadcastReceiver implements BatelliSyncStrategy {

    private final static Logger LOG = LoggerFactory.getLogger(BatelliFullSyncStrategy.class.getSimpleName());

    private final Context context;
    private final BatelliUserConfigurationProvider userConfigurationProvider;

    private BatelliWorkoutListProvider batelliWorkoutListProvider;
    private BatelliAutomaticWorkoutUploadService batelliAutomaticWorkoutUploadService;

    /**
     * Set by finishSync and read when the sensor stops to choose between onSyncFinished and
     * onSyncCancelled.
     */
    private boolean isSyncFinished;

    /**
     * Replaced on each sync call and null until the first one.
     */
    private SyncEventListener listener;

    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;
    @Inject
    private FlurryUtil flurryUtil;

    /**
     * Defaults to false, so activity-tracker records are fetched only after
     * setActivityTrackerMode(true).
     */
    private boolean activityTrackerMode;

    @Inject
    public BatelliFullSyncStrategy(Context context, BatelliUserConfigurationProvider userConfigurationProvider,
            BatelliWorkoutListProvider batelliWorkoutListProvider,
            BatelliAutomaticWorkoutUploadService batelliAutomaticWorkoutUploadService,
            BatelliSharedPreferencesHelper batelliSharedPreferencesHelper) {
        this.context = context;
        this.userConfigurationProvider = userConfigurationProvider;
        this.batelliWorkoutListProvider = batelliWorkoutListProvider;
        this.batelliAutomaticWorkoutUploadService = batelliAutomaticWorkoutUploadService;
        this.batelliSharedPreferencesHelper = batelliSharedPreferencesHelper;
    }

    @Override
    public void sync(Sensor sensor, SyncEventListener listener) {
        this.listener = listener;
        // Reset first so a stop before any step finishes is reported as a cancellation.
        isSyncFinished = false;
        listener.onSyncStarted(sensor);
        LOG.info("sync(sensor:{}, userConfigOnly:{})", sensor);
        // Registration precedes the first command because every following step runs from a
        // broadcast callback.
        registerForAllEvent(context);

        // Changed settings are uploaded first; the download step then follows from
        // onUserConfigUploadFinished.
        if (batelliSharedPreferencesHelper.isSettingsChanged()) {
            uploadConfig(sensor);
        } else {
            if (UIHelper.isActivityTrackerSupported(context) && activityTrackerMode) {
                downloadActivityTrackingSessions(sensor);
            } else {
                downloadSessions(sensor);
            }
        }
    }

    @Override
    public void sensorStopped(Sensor sensor) {
        LOG.debug("sensorStopped: {}", sensor);
        // Stops of other sensors get no listener call and no unregister.
        if (isBatelli(sensor)) {
            // The flag is cleared after reporting, and each stop of a Batelli sensor also
            // unregisters this receiver.
            if (isSyncFinished) {
                listener.onSyncFinished(sensor);
                isSyncFinished = false;
            } else {
                listener.onSyncCancelled(sensor);
            }
            unregister();
        }
    }

    private void uploadConfig(Sensor sensor) {
        try {
            SensorHelper.sendData(context, sensor, ProvidedService.BATELLI_UPLOAD_USER_CONFIG,
                    BatelliUserConfigurationConverter.convertParcelable(userConfigurationProvider.get()));
            LOG.debug("User config upload initiated");
        } catch (DataAccessException e) {
            // The finish command is sent before the exception leaves sync, so the device is told
            // to end the session while the caller still sees the failure.
            finishSync(sensor, false);
            throw new IllegalStateException("Batelli user configuration not found");
        }
    }

    @Override
    public void onUserConfigUploadFinished(Sensor sensor, BatelliData data) {
        LOG.info("onUserConfigUploadFinished(sensor: {}, success:{})", sensor, data.isSuccess());
        if (data.isSuccess()) {
            // Like sync, this checks both device support and activityTrackerMode.
            if (UIHelper.isActivityTrackerSupported(context) && activityTrackerMode) {
                downloadActivityTrackingSessions(sensor);
            } else {
                downloadSessions(sensor);
            }
        } else {
            // A failed config upload skips all downloads.
            finishSync(sensor, false);
        }
    }

    private void uploadWorkouts(Sensor sensor) {
        // Workouts are sent only when the stored flags mark the local list as dirty or changed;
        // otherwise the sync ends here as successful.
        if (batelliSharedPreferencesHelper.isDirty() || batelliSharedPreferencesHelper.isWorkoutListChanged()) {
            LOG.info("uploadWorkouts(sensor:{}) dirty: {}, workout list changed: {}", sensor, batelliSharedPreferencesHelper.isDirty(),
                    batelliSharedPreferencesHelper.isWorkoutListChanged());
            SensorHelper.sendData(context, sensor, ProvidedService.BATELLI_UPLOAD_WORKOUT,
                    new BatelliWorkoutDefinitionHolder(batelliWorkoutListProvider.getList()));
        } else {
            finishSync(sensor, true);
        }
    }

    @Override
    public void onWorkoutUploadFinished(Sensor sensor, BatelliData data) {
        LOG.info("onWorkoutUploadFinished(sensor:{}, success: {})", sensor, data.isSuccess());
        // The result is only logged, and the sync finishes the same way whatever the upload
        // reported.
        finishSync(sensor, true);
    }

    private void downloadActivityTrackingSessions(Sensor sensor) {
        LOG.info("downloadActivityTrackingSessions(sensor: {})", sensor);
        SensorHelper.sendData(context, sensor, ProvidedService.BATELLI_ACTIVITY_TRACKER_SYNC, null);
    }

    @Override
    public void onActivityTrackerDownloadFinished(Sensor sensor, BatelliData data) {
        LOG.info("onActivityTrackerDownloadFinished(sensor:{}, data is record valid: {})", sensor, data);
        // The listener gets the data before the branch, whether the download succeeded or not.
        listener.activityRecordDownloadFinished(sensor, data);
        if (data.isSuccess()) {
            handleActivityRecordDownloadFinished(data, sensor);
        } else {
            // A failed activity-tracker download falls back to the session download instead of
            // ending the sync.
            downloadSessions(sensor);
        }
    }

    private void handleActivityRecordDownloadFinished(BatelliData data, Sensor sensor) {
        LOG.info("handleActivityRecordDownloadFinished(sensor:{})", sensor);
        // The only caller in this class passes a successful result, so the delete step follows.
        if (data.isSuccess()) {
            deleteActivityTrackingRecords(sensor);
        } else {
            finishSync(sensor, false);
        }
    }

    private void deleteActivityTrackingRecords(Sensor sensor) {
        LOG.info("deleteActivityTrackingRecords(sensor: {})", sensor);
        SensorHelper.sendData(context, sensor, ProvidedService.BATELLI_ACTIVITY_TRACKER_DELETE_RECORDS, null);
    }

    @Override
    public void onActivityTrackerDeleteFinished(Sensor sensor, BatelliData data) {
        LOG.info("onActivityTrackerDeleteFinished(sensor: {}, success: {})", sensor, data.isSuccess());
        // The session download runs after the delete whatever its result.
        downloadSessions(sensor);
    }

    private void downloadSessions(Sensor sensor) {
        LOG.info("downloadSessions(sensor: {})", sensor);
        SensorHelper.sendData(context, sensor, ProvidedService.BATELLI_SESSION_DOWNLOAD, null);
    }

    @Override
    public void sensorError(Sensor sensor, ErrorData error) {
        LOG.info("sensorError(sensor:{}, error:{})", sensor, error.getErrorCode());
        LOG.debug("Error: {} during synchronization for sensor: {}", error, sensor);
        // Error code 100 is ignored and the sync continues. Any other code on a Batelli sensor
        // reports the error, finishes the sync and unregisters.
        if (error.getErrorCode() != 100) {
            if (isBatelli(sensor)) {
                listener.onSyncError(sensor, error);

                finishSync(sensor, false);
                unregister();
            }
        }
    }

    private void finishSync(Sensor sensor, boolean success) {
        LOG.info("***SYNC finishSync(sensor:{}, success:{})", sensor, success);
        // With a null sensor no command is sent, but the flag is still set.
        if (sensor != null) {
            SensorHelper.sendData(context, sensor, ProvidedService.BATELLI_FINISH_SYNC, null);
        }
        // Set regardless of success, so a later sensorStopped reports onSyncFinished even after a
        // failed step; the success argument reaches only the log.
        isSyncFinished = true;
    }

    @Override
    public void onWorkoutDownloadFinished(Sensor sensor, BatelliSessionData data) {
        LOG.info("onWorkoutDownloadFinished(sensor:{}, sessions count: {})", sensor, data.getNumberOfSessions());
        listener.downloadFinished(sensor, data);
        // The upload service's list is refreshed before device sessions are deleted or workouts
        // uploaded.
        batelliAutomaticWorkoutUploadService.updateWorkoutListToBeSynced();
        // With three sessions, the device is told to delete them and uploadWorkouts waits for
        // onAllSessionsDeletedFromDevice; with none, it runs directly.
        if (data.getNumberOfSessions() > 0) {
            handleDownloadFinished(data, sensor);
        } else {
            LOG.debug("No session data to save");
            uploadWorkouts(sensor);
        }
        flurryUtil.logEvent("FITSMART - DOWNLOAD FINISHED");
    }

    private void handleDownloadFinished(BatelliSessionData data, Sensor sensor) {
        LOG.info("handleDownloadFinished(sensor:{})", sensor);
        SensorHelper.sendData(context, sensor, ProvidedService.BATELLI_DELETE_SESSIONS, null);
    }

    @Override
    public void onAllSessionsDeletedFromDevice(Sensor sensor, BatelliData data) {
        LOG.info("onAllSessionsDeletedFromDevice(sensor: {})", sensor);
        // Workouts are uploaded only after the device confirms the delete.
        if (data.isSuccess()) {
            uploadWorkouts(sensor);
        } else {
            finishSync(sensor, false);
        }
    }

    @Override
    public void onBatelliError(Sensor sensor, ErrorData data) {
        LOG.info("onBatelliError(sensor: {}, error: {})", sensor, data);
        flurryUtil.logEvent("FITSMART - DOWNLOAD FAILED - UNKNOWN ERROR");
        // Ends the sync, but unlike sensorError it neither notifies the listener nor unregisters.
        finishSync(sensor, false);
    }

    @Override
    public void onBatelliTime(Sensor sensor, BaseSensorData data) {
        // A timeout only adds the analytics event after the base handling and does not call
        // finishSync here.
        super.onBatelliTime(sensor, data);
        flurryUtil.logEvent("FITSMART - DOWNLOAD FAILED - TIMEOUT");
    }

    @Override
    public void onBatelliSyncProgressChanged(Sensor sensor, BatelliProgressData data) {
        // Progress arriving before the first sync call is dropped.
        if (listener != null) {
            listener.syncProgressUpdated(sensor, data.getPercentage());
        }
    }

    @Override
    public synchronized void unregister() {
        LOG.info("unregister receiver");
        super.unregister();
    }

    private boolean isBatelli(Sensor sensor) {
        // Matches by the provided-service list, not by sensor type.
        return sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE);
    }

    @Override
    public void endSync(Sensor sensor) {
        // Ends the session through the same path as a failed step, so a subsequent sensorStopped
        // reports onSyncFinished.
        finishSync(sensor, false);
    }

    /**
     * Read when sync starts and again after a config upload, so it must be set before those points
     * to choose the activity-tracker path.
     */
    public void setActivityTrackerMode(boolean activityTrackerMode) {
        this.activityTrackerMode = activityTrackerMode;
    }
}
