/*
 * Holds the localized texts for sync and firmware-update status messages as plain strings.
 * RoboGuice's @InjectResource fills each field from its string resource when the instance is
 * member-injected, so until then every getter returns null. Each setter replaces one text on this
 * instance only, and each getter returns whatever was set last, which lets callers override a
 * message at runtime.
 */
package com.lorvidex.micoach.sensor.paired;

import com.lorvidex.micoach.R;

import roboguice.inject.InjectResource;

public class SyncMessageContainer {
    /**
     * Each field follows the same pattern: one string resource and one getter/setter pair. Field
     * names do not always match resource names; for example, lowBattery is loaded from
     * notification_sync_fitsmart_battery.
     */
    @InjectResource(R.string.no_new_workouts)
    private String noNewWorkouts;

    @InjectResource(R.string.device_not_found)
    private String deviceNotFound;

    @InjectResource(R.string.sync_failed)
    private String syncFailed;

    @InjectResource(R.string.notification_sync_fitsmart_battery)
    private String lowBattery;

    @InjectResource(R.string.downloading_new_workouts)
    private String downloadingNewWorkouts;

    @InjectResource(R.string.activity_batelli_pairing_downloading_activity_records)
    private String downloadingActivityRecords;

    @InjectResource(R.string.waiting_for_device)
    private String waitingForDevice;

    @InjectResource(R.string.sync_cancelled)
    private String syncCancelled;

    /**
     * updateSuccess and fitSmartRestart come from two separate resources, and the restart text has
     * its own resource for a successful update followed by a restart.
     */
    @InjectResource(R.string.paired_device_firmware_update_successful)
    private String updateSuccess;

    @InjectResource(R.string.paired_device_firmware_update_failed)
    private String updateFailed;

    @InjectResource(R.string.paired_device_firmware_update_syncing)
    private String fitSmartSync;

    @InjectResource(R.string.paired_device_firmware_update_successful_restarting)
    private String fitSmartRestart;

    @InjectResource(R.string.paired_device_updating_firmware)
    private String updatingFirmware;

    @InjectResource(R.string.x_new_workouts)
    private String xNewWorkouts;

    /**
     * Returned exactly as stored; this class applies no formatting to any of its texts.
     */
    public String getxNewWorkouts() {
        return xNewWorkouts;
    }

    /**
     * Overwrites the injected text for this instance only; null is accepted and is then returned
     * by the getter.
     */
    public void setxNewWorkouts(String xNewWorkouts) {
        this.xNewWorkouts = xNewWorkouts;
    }

    public String getUpdatingFirmware() {
        return updatingFirmware;
    }

    public void setUpdatingFirmware(String updatingFirmware) {
        this.updatingFirmware = updatingFirmware;
    }

    public String getFitSmartRestart() {
        return fitSmartRestart;
    }

    public void setFitSmartRestart(String fitSmartRestart) {
        this.fitSmartRestart = fitSmartRestart;
    }

    public String getFitSmartSync() {
        return fitSmartSync;
    }

    public void setFitSmartSync(String fitSmartSync) {
        this.fitSmartSync = fitSmartSync;
    }

    public String getUpdateFailed() {
        return updateFailed;
    }

    public void setUpdateFailed(String updateFailed) {
        this.updateFailed = updateFailed;
    }

    public String getUpdateSuccess() {
        return updateSuccess;
    }

    public void setUpdateSuccess(String updateSuccess) {
        this.updateSuccess = updateSuccess;
    }

    /**
     * The waitingForDevice pair sits between this getter and its setter; each pair reads and
     * writes only its own field.
     */
    public String getDownloadingNewWorkouts() {
        return downloadingNewWorkouts;
    }

    public void setWaitingForDevice(String waitingForDevice) {
        this.waitingForDevice = waitingForDevice;
    }

    public String getWaitingForDevice() {
        return waitingForDevice;
    }

    public void setDownloadingNewWorkouts(String downloadingNewWorkouts) {
        this.downloadingNewWorkouts = downloadingNewWorkouts;
    }

    public String getNoNewWorkouts() {
        return noNewWorkouts;
    }

    public void setNoNewWorkouts(String noNewWorkouts) {
        this.noNewWorkouts = noNewWorkouts;
    }

    public String getDeviceNotFound() {
        return deviceNotFound;
    }

    public void setDeviceNotFound(String deviceNotFound) {
        this.deviceNotFound = deviceNotFound;
    }

    public String getSyncCancelled() {
        return syncCancelled;
    }

    public void setSyncCancelled(String syncCancelled) {
        this.syncCancelled = syncCancelled;
    }

    public String getSyncFailed() {
        return syncFailed;
    }

    public void setSyncFailed(String syncFailed) {
        this.syncFailed = syncFailed;
    }

    /**
     * Returns the text loaded from the notification resource named on the field, or whatever a
     * setter stored later.
     */
    public String getLowBattery() {
        return lowBattery;
    }

    public void setLowBattery(String lowBattery) {
        this.lowBattery = lowBattery;
    }

    public String getDownloadingActivityRecords() {
        return downloadingActivityRecords;
    }

    public void setDownloadingActivityRecords(String downloadingActivityRecords) {
        this.downloadingActivityRecords = downloadingActivityRecords;
    }
}
