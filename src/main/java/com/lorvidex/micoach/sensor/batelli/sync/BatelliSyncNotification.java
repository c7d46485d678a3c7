/*
 * Shows and updates one status-bar notification that tracks Fitsmart sync and firmware-update
 * progress, driven by sync-service callbacks. Messages sent to the Messenger built here are routed
 * by SyncServiceMessageDispatcher into the on... callbacks of this handler. Each callback first
 * sets the text (and, for firmware events, the tap target) on a single shared builder, then calls
 * a progress method that posts that builder under ID. Text changes appear only once a progress
 * method posts, so every caller that sets text pairs it with showProgress,
 * showIndeterminateProgress or clearProgress.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.support.v4.app.NotificationCompat;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.sensor.paired.SyncMessageContainer;
import com.lorvidex.micoach.sensor.search.batelli.BatelliPairingActivity;
import com.lorvidex.micoach.sensor.search.batelli.BatelliSyncStatus;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import roboguice.inject.InjectResource;

/**
 * Notification shown in status bar about Fitsmart sync.
 * 
 */
public class BatelliSyncNotification implements SyncServiceMessageHandler {
    
    @InjectResource(R.string.fitsmart_name)
    private String fitSmartName;
    
    /**
     * Posting every update under this one ID replaces the existing notification in place, and
     * cancel(ID) removes it.
     */
    private static final int ID = 1;
    
    @Inject
    private SyncMessageContainer messages;
    
    private NotificationManager notificationManager;
    
    private NotificationCompat.Builder notificationBuilder;
    
    /**
     * Incoming sync-service messages reach this object through the dispatcher wrapped by this
     * Messenger, which getNotificationMessenger hands out.
     */
    private Messenger syncServiceMessenger = new Messenger(new SyncServiceMessageDispatcher(this));
    
    private final Context context;
    
    @Inject
    public BatelliSyncNotification(
        final Context context,
        final IntentFactory intentFactory) {
        // By default a tap opens the home screen on the paired-device fragment; the firmware
        // callbacks later replace this content intent through setNotificationIntent, and the
        // builder keeps the last one set.
        notificationManager = (NotificationManager) context.
            getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle(fitSmartName);
        notificationBuilder.setSmallIcon(R.drawable.logo);
        notificationBuilder.setAutoCancel(true);
        Intent intent = intentFactory.createHomeScreen("PairedDeviceFragment");
        PendingIntent pIntent =
            PendingIntent.getActivity(context, 0, intent, 0);
        notificationBuilder.setContentIntent(pIntent);
        this.context = context;
    }
    
    private void showNotification(final String text) {
        // The title is set again on each update so that it uses fitSmartName, which Guice fills in
        // by field injection after the constructor has returned.
        notificationBuilder.setContentTitle(fitSmartName);
        // Only changes the builder; nothing is shown until one of the progress methods below calls
        // notify.
        notificationBuilder.setContentText(text);
    }
    
    private void showProgress(final int percentage) {
        // The bar's maximum is 100, so a percentage of 40 shows as a bar 40% full.
        notificationBuilder.setProgress(100, percentage, false);
        notificationManager.notify(ID, notificationBuilder.build());
    }
    
    private void showIndeterminateProgress() {
        notificationBuilder.setProgress(0, 0, true);
        notificationManager.notify(ID, notificationBuilder.build());
    }
    
    private void clearProgress() {
        // A maximum of 0 with indeterminate set to false removes the progress bar but keeps the
        // notification and its text.
        notificationBuilder.setProgress(0, 0, false);
        notificationManager.notify(ID, notificationBuilder.build());
    }
    
    public void dismissNotification() {
        notificationManager.cancel(ID);
    }
    
    @Override
    public void onProgressUpdate(final Sensor sensor, final int percentage) {
        showProgress(percentage);
    }
    
    @Override
    public void onSyncStarted(final Sensor sensor) {
        showIndeterminateProgress();
        
    }
    
    @Override
    public void onDirtySet() {
        
    }
    
    @Override
    public void onSensorStarted(final Sensor sensor) {
        showNotification(messages.getFitSmartSync());
        showIndeterminateProgress();
    }
    
    @Override
    public void onPresyncStarted(final Sensor sensor) {
        showNotification(messages.getWaitingForDevice());
        showIndeterminateProgress();
    }
    
    @Override
    public void onSyncError(final Sensor sensor, final int errorCode, final int sessionsAlreadySynced) {
        // A value of exactly 1 removes the notification. Any other value, such as 0 or 2, shows
        // the failure text with no bar.
        if (sessionsAlreadySynced == 1) {
            dismissNotification();
        }
        else {
            showNotification(messages.getSyncFailed());
            clearProgress();
        }
    }
    
    @Override
    public void onSyncCancelled(final Sensor sensor) {
        clearProgress();
        dismissNotification();
    }
    
    @Override
    public void onSyncFinished(final Sensor sensor, final int numberOfSessions) {
        clearProgress();
    }
    
    @Override
    public void onDownloadFinished(final Sensor sensor, final int numberOfDownloadedSessions) {
        String message = messages.getNoNewWorkouts();
        // With 0 sessions the "no new workouts" text is kept. With 3, the x_new_workouts string is
        // formatted with 3, and the indeterminate bar stays because sync continues.
        if (numberOfDownloadedSessions > 0) {
            message = context.getString(R.string.x_new_workouts, numberOfDownloadedSessions);
        }
        showNotification(message);
        showIndeterminateProgress();
    }
    
    @Override
    public void onDownloadActivityRecordDataFinished(final Sensor sensor) {
        
        
    }
    
    @Override
    public void onFirmwareUpdateStarted(final Sensor sensor) {
        setNotificationIntent(BatelliSyncStatus.BatelliFirmwareUpdateStarted, 0);
        showNotification(messages.getUpdatingFirmware());
        showIndeterminateProgress();
        
    }
    
    private void setNotificationIntent(final BatelliSyncStatus syncStatus, final int progress) {
        final Intent intent = new Intent(context, BatelliPairingActivity.class);
        // The activity reads the status and progress from these extras. The value 0 is passed for
        // every status except progress updates.
        intent.putExtra("com.lorvidex.micoach.batelli.SyncStatus", syncStatus);
        intent.putExtra("com.lorvidex.micoach.batelli.Progress", progress);
        // A unique action makes each intent differ under Intent.filterEquals, so a new
        // PendingIntent is created rather than a cached one with the same request code 0 being
        // reused.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        // If the pairing activity is already in the task, the activities above it are closed and
        // it receives this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final PendingIntent pIntent =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pIntent);
    }
    
    @Override
    public void onFirmwareUploadSuccess(final Sensor sensor) {
        setNotificationIntent(BatelliSyncStatus.BatelliFirmwareUploadSuccess, 0);
        showNotification(messages.getUpdateSuccess());
        clearProgress();
        
    }
    
    @Override
    public void onFirmwareUpdateFailed(final Sensor sensor) {
        setNotificationIntent(BatelliSyncStatus.BatelliFirmwareUpdateFailed, 0);
        showNotification(messages.getUpdateFailed());
        clearProgress();
        
    }
    
    @Override
    public void onFirmwareUpdateFinished(final Sensor sensor) {
        setNotificationIntent(BatelliSyncStatus.BatellionFirmwareUpdateFinished, 0);
        showNotification(messages.getUpdateSuccess());
        clearProgress();
        
    }
    
    @Override
    public void onFirmwareProgressUpdate(final Sensor sensor, final int convertedPercentage) {
        setNotificationIntent(BatelliSyncStatus.BatelliFirmwareProgressUpdate, convertedPercentage);
        showProgress(convertedPercentage);
        
    }
    
    public Messenger getNotificationMessenger() {
        return syncServiceMessenger;
    }
    
}
