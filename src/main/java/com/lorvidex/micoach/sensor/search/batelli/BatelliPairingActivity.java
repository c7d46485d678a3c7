/*
 * Drives pairing and syncing of a device through the injected sync manager and shows each reported
 * status and progress in a video view and a status view. Every status arrives through one
 * listener. It updates the views, clears the stored pairing on failure states and sets a finished
 * flag on success states. It also copies the status and progress into the launch intent so that
 * onResume can replay them. onResume either starts pairing afresh, after checking scan permission
 * and Bluetooth, or replays the last known status when a sync is running or was saved. Done
 * returns the sensor as the activity result, while back stops or cancels the manager and detaches
 * the listener.
 */
package com.lorvidex.micoach.sensor.search.batelli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTracking;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.home.HomeSyncStorage;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensor.batelli.sync.BatelliSyncNotification;
import com.lorvidex.micoach.sensor.batelli.util.BatelliVideoUtil;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.ui.batelli.BatelliPairingStatusView;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.views.GetFitSmartLayout;
import com.lorvidex.micoach.ui.home.sync.HomeSyncManager;
import com.lorvidex.micoach.ui.settings.BatelliWhatsNewActivity;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class BatelliPairingActivity extends AdidasToolbarActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(BatelliPairingActivity.class);

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

	@Inject
	private FullFitSmartSyncManager batelliSyncManager;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private SensorDatabase sensorDatabase;

    @InjectView(R.id.batelli_pairing_video)
    private BatelliPairVideoWithTextView videoView;

    @Inject
    private IntentFactory intentFactory;
    @Inject
    private HomeSyncManager homeSyncManager;

    @InjectView(R.id.get_fit_smart_layout)
    private GetFitSmartLayout getFitSmartLayout;

    @InjectView(R.id.batelli_pairing_progress)
    private BatelliPairingStatusView statusView;

    @Inject
    private BatelliSyncNotification batelliSyncNotification;

    @InjectView(R.id.batelli_pairing_skip)
    private AdidasNewTextView skipText;

    /**
     * Created in onCreateEx because it needs a Context; only the sync-finished status writes to
     * it, storing the current time as the last sync.
     */
    private HomeSyncStorage activityRecordSyncStorage;

    /**
     * Set after the first pairing attempt in initialize; any later initialize that finds Bluetooth
     * off reports a failure instead of opening the enable dialog again.
     */
    private boolean checkedForBlueTooth;

    /**
     * Read only from saved state, so onResume can replay currentStatus after recreation even when
     * the manager itself reports no sync.
     */
    private boolean syncingInProgress;

    /**
     * True while a permission request is outstanding, so the onResume that follows the permission
     * dialog is skipped once and the flag is cleared.
     */
    private boolean requestPermissionInProgress;

    /**
     * Set only by restoreState and replayed by onResume when the saved state said a sync was
     * running.
     */
    private BatelliSyncStatus currentStatus;

    /**
     * Last progress sent to the status view; -1 means Bluetooth was off, and onResume then replays
     * nothing.
     */
    private int currentProgress;

    /**
     * Once a firmware update has started, done goes to the home screen and back stops the manager
     * rather than cancelling it.
     */
    private boolean ifFirmwareUpdate;

    /**
     * Set by the success statuses; onResume then does nothing and back acts like done.
     */
    private boolean finished;

    /**
     * The same key serves both the launch intent extras and the saved instance bundle.
     */
    public static final String CURRENT_STATUS = "com.lorvidex.micoach.batelli.SyncStatus";

    public static final String CURRENT_PROGRESS = "com.lorvidex.micoach.batelli.Progress";

    private static final String SYNCING_IN_PROGRESS = "com.lorvidex.micoach.batelli.SyncingInProgress";

    private static final int NO_PROGRESS = 0;

    private static final String SHOW_SKIP = "show_skip";

    /**
     * The mere presence of this extra selects the wake-up layout, and its boolean value selects
     * the paired variant of that layout.
     */
    private static final String SHOW_WAKE_UP_PAIRED_SCREEN = "batelli_sync_status";

    private static final int BLUETOOTH_ENABLE_REQUEST_CODE = 3637;

    private static final int REQUEST_CODE_PERMISSION = 3636;

    private final View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            processDone();
        }
    };

    /**
     * Tells home sync that activity tracking changed, returns the sensor with RESULT_OK, stops the
     * manager and closes. finish only schedules closing, so the startActivity calls below still
     * launch from this activity.
     */
    private void processDone() {
        homeSyncManager.handleDataChanged(HomeSyncType.ActivityTracking);
        Intent data = new Intent();
        Sensor sensor = batelliSyncManager.getSensor();
        data.putExtra("extra_sensor", sensor);
        setResult(RESULT_OK, data);
        stopSyncManager();
        finish();

        // Example: the welcome screen passes the extra as false, so without a firmware update this
        // opens the what's-new screen with the wake-up flag true.
        if (showWakeUpFitSmartPairedScreen() || ifFirmwareUpdate) {
            startActivity(intentFactory.createHomeScreen());
        } else {
            startActivity(BatelliWhatsNewActivity.createWhatsNewScreen(this, showWakeUpFitSmartScreen(),
                    R.string.fitsmart_name));
        }
    }

    /**
     * Like done, but the manager is left running, home sync is not notified and the what's-new
     * screen always follows.
     */
    private final View.OnClickListener whatsNewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent data = new Intent();
            Sensor sensor = batelliSyncManager.getSensor();
            data.putExtra("extra_sensor", sensor);
            setResult(RESULT_OK, data);
            finish();
            startActivity(BatelliWhatsNewActivity.createWhatsNewScreen(
                    BatelliPairingActivity.this, showWakeUpFitSmartScreen(),
                    R.string.fitsmart_name));
        }
    };

    /**
     * Shared retry handler for the status view, the wrong-user view and the workout-in-progress
     * view. Without scan permission it asks for it, and the answer arrives in onActivityResult.
     */
    private final View.OnClickListener startPairClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (PermissionHelper.hasBluetoothScanPermission(getApplicationContext())) {
                statusView.setNoDeviceErrorMessageShown(true);
                tryAgain();
            } else {
                requestPermissions();
            }
        }
    };

    /**
     * Unlike initialize, this ignores checkedForBlueTooth, so with Bluetooth off it shows the
     * enable dialog again.
     */
    private void tryAgain() {
        statusView.hideBottomLayout();
        LOGGER.debug("Automatic pairing started by the user, Bluetooth was enabled");
        initDefaultState();
        startPairing();
    }

    private void requestPermissions() {
        // Set before the dialog appears so that the resume which follows it does not reinitialise
        // the screen.
        requestPermissionInProgress = true;
        PermissionHelper.requestBluetoothPermissionForResult(this, REQUEST_CODE_PERMISSION, R.string.cannot_add_devices_without_permission);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_batelli_pairing;
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    private View.OnClickListener onShowVideoListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            startPlayingVideo();
        }
    };

    /**
     * Central status handler, called by the manager and replayed by onResume and initialize.
     */
    private final BatellySyncListener batelliSyncListener = new BatellySyncListener() {

        @Override
        public void statusChanged(BatelliSyncStatus status, int value) {
            // Statuses other than the progress ones keep this at 0, so the bar resets.
            int progress = NO_PROGRESS;

            // A null status skips all view changes; only the intent extras and the progress are
            // updated.
            if (status != null) {
                LOGGER.debug("Sync listener: {}, value: {}", status, value);

                // Every status first hides the error views and the bottom layout, so only the view
                // for the newest status stays shown.
                resetView();
                statusView.setVisibility(View.VISIBLE);
                skipText.setVisibility(View.GONE);
                setTitle(R.string.fitsmart_name);

                switch (status) {
                    case BatelliWrongUser:
                        findViewById(R.id.wrong_user_view).setVisibility(View.VISIBLE);
                        break;
                    // Failure statuses forget the paired sensor and stop and detach the manager,
                    // so no further statuses arrive.
                    case BatelliBatteryCritical:
                    case PairingOrSyncFailed:
                    case BatelliSyncingError:
                        unpairBatelli();
                        stopSyncManager();
                        break;
                    case BatelliFirmwareUpdateStarted:
                        ifFirmwareUpdate = true;
                        setTitle(R.string.activity_batelli_pairing_firmware_update);
                        break;
                    case BatellionFirmwareUpdateFinished:
                        setTitle(R.string.fitsmart_name);
                        finished = true;
                        break;
                    case BatelliSyncingFinished:
                        finished = true;
                        activityRecordSyncStorage.saveLastSynced(HomeSyncType.FitSmart, System.currentTimeMillis());
                        batelliSharedPreferencesHelper.setClean();
                        localSettingsService.setBatelliDualModeEnabledForWorkout(true);

                        break;
                    // There is no break here: firmware progress falls through, changes the title
                    // and also takes value as its progress, like the download cases.
                    case BatelliFirmwareProgressUpdate:
                        setTitle(R.string.activity_batelli_pairing_firmware_update);
                    case BatelliActivityDownloadProgress:
					case BatelliWorkoutDownloadProgress:
                        progress = value;
                        break;
                    case BatelliFirmwareUpdateFailed:
                        unpairBatelli();
                        stopSyncManager();
                        break;
                    // The pairing is cleared but the manager stays attached, and the retry view is
                    // shown.
                    case BatelliWorkoutInProgress:
                        unpairBatelli();
                        findViewById(R.id.batelli_workout_in_progress).setVisibility(View.VISIBLE);
                        break;
                    case BatelliFirmwareUploadSuccess:
                        setTitle(R.string.activity_batelli_pairing_firmware_update);
                        // A firmware upload success switches on activity tracking in the user
                        // profile and marks the device settings as changed.
                        ActivityTracking activityTracking = userProfileService.getUserProfile()
                                .getActivityTracking();
                        activityTracking.setEnableActivityTracking(true);
                        userProfileService.updateActivityTrackingSettings(activityTracking);
                        batelliSharedPreferencesHelper.setSettingsChanged();
                        finished = true;
                        break;
                    default:
                        break;
                }

                hideGetFitSmart();

                videoView.setStatus(status, value);
                statusView.setStatus(status, value);
            }

            // Mirrored into the launch intent for onResume. Example: download progress 40 with
            // Bluetooth on stores 40, but with Bluetooth off it stores -1.
            getIntent().putExtra(CURRENT_STATUS, status);
            currentProgress = checkBluetoothEnabled() ? progress : -1;
            getIntent().putExtra(CURRENT_PROGRESS, currentProgress);
            setState(currentProgress);
        }
    };

    @Override
    protected void onDestroy() {
        videoView.onActivityDestroy();
        super.onDestroy();
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.fitsmart_name);

        activityRecordSyncStorage = new HomeSyncStorage(this);

        skipText.setText(getString(R.string.activity_tracker_onboarding_skip));

        // Runs before onResume reads these fields; on first launch the bundle is null and the
        // defaults stay.
        restoreState(savedInstanceState);

        boolean showSkip = getIntent().getBooleanExtra(SHOW_SKIP, false);

        if (showSkip) {
            showSkipBtn();
        }

        statusView.setVideoButtonClickListener(onShowVideoListener);
        statusView.setDoneClickListner(doneClickListener);
        statusView.setCloseClickListener(closeClickListener);
        // The same retry listener is wired to all three retry points.
        statusView.setTryAgainClickListener(startPairClickListener);
        videoView.setWhatsNewClickListener(whatsNewClickListener);
        ((BatelliWrongUserView)findViewById(R.id.wrong_user_view)).setTryAgainClickListener(startPairClickListener);
        ((BatelliWorkoutInProgressView)findViewById(R.id.batelli_workout_in_progress)).setTryAgainClickListener(startPairClickListener);

    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentStatus = (BatelliSyncStatus)savedInstanceState.getSerializable(CURRENT_STATUS);
            currentProgress = savedInstanceState.getInt(CURRENT_PROGRESS, NO_PROGRESS);
            syncingInProgress = savedInstanceState.getBoolean(SYNCING_IN_PROGRESS, false);
        }
    }

    private void showSkipBtn() {
        skipText.setVisibility(View.VISIBLE);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the live values from the manager and the view, not the fields, so a sync that is
        // running survives recreation.
        outState.putSerializable(CURRENT_STATUS, batelliSyncManager.getStatus());
        outState.putInt(CURRENT_PROGRESS, statusView.getProgress());
        outState.putBoolean(SYNCING_IN_PROGRESS, batelliSyncManager.syncingInProgress());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once finished, resuming changes nothing; a pending permission request only clears its
        // flag for this one resume.
        if (!finished) {
            if (!requestPermissionInProgress) {
                if (PermissionHelper.hasBluetoothScanPermission(getApplicationContext())) {
                    boolean initDefaultState = true;

                    // Replays the status stored in the intent unless its progress is -1; a replay
                    // also suppresses the reset to the default screen.
                    if (getIntent().hasExtra(CURRENT_STATUS) && getIntent().getIntExtra(CURRENT_PROGRESS, 0) != -1) {
                        BatelliSyncStatus batelliSyncStatus = (BatelliSyncStatus)getIntent().getSerializableExtra(CURRENT_STATUS);
                        int progress = getIntent().getIntExtra(CURRENT_PROGRESS, NO_PROGRESS);
                        LOGGER.debug("---status change from onResume {}", progress);
                        batelliSyncListener.statusChanged(batelliSyncStatus, progress);

                        initDefaultState = false;
                    }

                    // When neither the manager nor the saved state reports a sync, pairing starts
                    // over.
                    if (!batelliSyncManager.syncingInProgress() && !syncingInProgress) {
                        resetView();
                        initialize(initDefaultState);
                    } else {
                        LOGGER.debug("---status change from onResume2 {}, {}", currentProgress, statusView.getProgress());
                        if (currentProgress != -1) {
                            // Prefers the manager's live status, reported as cancelled when the
                            // manager says so, over the saved status.
                            if (batelliSyncManager.syncingInProgress()) {
                                batelliSyncListener.statusChanged(
                                        batelliSyncManager.isSyncingCancelled() ? BatelliSyncStatus.BatelliSyncingCanceled : batelliSyncManager.getStatus(),
                                        currentProgress);
                            } else {
                                batelliSyncListener.statusChanged(currentStatus, currentProgress);
                            }
                        }
                    }

                    if (videoView != null) {
                        videoView.onResume();
                    }
                } else {
                    // Without scan permission the default screen is shown and initialize runs
                    // before the permission request.
                    resetView();
                    initialize(true);
                    requestPermissions();
                }
            } else {
                requestPermissionInProgress = false;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The intent is passed to super only when the window is missing or inactive; otherwise it
        // is ignored.
        Window window = getWindow();
        if (window == null || !window.isActive()) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // During a sync the pairing is cleared. If a firmware update is under way or has happened
        // the manager is stopped, otherwise it is cancelled; when idle it is simply stopped.
        if (batelliSyncManager != null) {
            videoView.setActivityGoingDown(true);
            statusView.setActivityGoingDown(true);
            if (batelliSyncManager.syncingInProgress()) {
                unpairBatelli();
                if (batelliSyncManager.getStatus() == BatelliSyncStatus.BatelliFirmwareProgressUpdate || ifFirmwareUpdate) {
                    stopSyncManager();
                } else {
                    cancelSyncManager();
                }
            } else {
                stopSyncManager();
            }
        }
        if (batelliSyncNotification != null) {
            batelliSyncNotification.dismissNotification();
        }

        // After success, back returns the result just as done does; otherwise it closes, and goes
        // home when the wake-up extra is present.
        if (finished) {
            processDone();
        } else {
            finish();

            if (showWakeUpFitSmartScreen()) {
                startActivity(intentFactory.createHomeScreen());
            }
        }
    }

    /**
     * Removing the listener after stopping means that later manager events no longer touch this
     * activity's views.
     */
    private void stopSyncManager() {
        batelliSyncManager.stop();
        batelliSyncManager.removeListener(batelliSyncListener);
    }

    private void cancelSyncManager() {
        batelliSyncManager.cancel();
        batelliSyncManager.removeListener(batelliSyncListener);
    }

    /**
     * Removes the stored sensor for the service, clears the shared preferences and turns off dual
     * mode for workouts.
     */
    private void unpairBatelli() {
        sensorDatabase.clearSensorForService(ProvidedService.BATELLI_SERVICE);
        batelliSharedPreferencesHelper.setClean();
        localSettingsService.setBatelliDualModeEnabledForWorkout(false);
    }

    /**
     * Example: the first call with Bluetooth off opens the enable dialog. A later call with
     * Bluetooth still off emits PairingOrSyncFailed, so currentProgress becomes -1 and the intent
     * replay is suppressed.
     */
    private void initialize(boolean initDefaultState) {
        if (initDefaultState) {
            initDefaultState();
        }

        boolean bluetoothEnabled = checkBluetoothEnabled();
        LOGGER.debug("Automatic pairing started by the user, Bluetooth was enabled: {}", bluetoothEnabled);

        if (checkedForBlueTooth && !bluetoothEnabled) {
            batelliSyncListener.statusChanged(BatelliSyncStatus.PairingOrSyncFailed, -1);
        } else {
            startPairing();
            checkedForBlueTooth = true;
        }
    }

    /**
     * onActivityResult ignores the result of the enable dialog, so the next onResume decides
     * whether pairing starts.
     */
    private void startPairing() {
        if (!checkBluetoothEnabled()) {
            showBluetoothEnableDialog(BLUETOOTH_ENABLE_REQUEST_CODE);
        } else {
            batelliSyncManager.pairAndSync(batelliSyncListener);
        }
    }

    private void showBluetoothEnableDialog(int requestCode) {
        startActivityForResult(PairDeviceBluetoothHelper.createBluetoothEnableDialogIntent(), requestCode);
    }

    /**
     * The wake-up extra brings the skip button and the wake-up screen, with the get-fit-smart
     * layout only in the non-paired variant. Otherwise the initial screen is shown; either way
     * progress is zeroed and the status view is hidden.
     */
    private void initDefaultState() {
        if (showWakeUpFitSmartScreen()) {
            showSkipBtn();
        }

        if (showWakeUpFitSmartScreen()) {
            boolean showWakeUpFitSmartPairedScreen = showWakeUpFitSmartPairedScreen();
            if (!showWakeUpFitSmartPairedScreen) {
                getFitSmartLayout.setVisibility(View.VISIBLE);
            }
            videoView.showWakeUpFitSmartScreen(showWakeUpFitSmartPairedScreen);
        } else {
            videoView.showInitScreen();
        }
        resetView();
        setState(NO_PROGRESS);
        statusView.setVisibility(View.GONE);
    }

    private void hideGetFitSmart() {
        if (getFitSmartLayout.getVisibility() != View.GONE) {
            getFitSmartLayout.setVisibility(View.GONE);
        }
    }

    private boolean checkBluetoothEnabled() {
        return PairDeviceBluetoothHelper.checkBluetoothEnabled(this);
    }

    private void setState(int progress) {

        updateProgress(progress);
    }

    private void updateProgress(int progress) {
        statusView.setProgress(progress);
    }



    private void startPlayingVideo() {
        Intent launchIntent = BatelliVideoUtil.getVideoIntent(this);

        startActivity(launchIntent);
    }

    @Override
    protected String getScreenFlurryId() {
        return "Setup Fitsmart Screen";
    }

    private void resetView() {
        statusView.hideBottomLayout();
        findViewById(R.id.wrong_user_view).setVisibility(View.GONE);
        findViewById(R.id.batelli_workout_in_progress).setVisibility(View.GONE);
    }

    /**
     * Without the wake-up extra, the activity uses the initial screen.
     */
    public static Intent navIntent(Context aContext, boolean showSkip) {
        return new Intent(aContext, BatelliPairingActivity.class).putExtra(SHOW_SKIP, showSkip);
    }

    /**
     * Adding the extra, even as false, switches to the wake-up screen, because its presence is
     * what is tested.
     */
    public static Intent createIntent(Context context, boolean showSkip, boolean showWakeUpPairedScreen) {
        Intent intent = navIntent(context, showSkip);
        intent.putExtra(SHOW_WAKE_UP_PAIRED_SCREEN, showWakeUpPairedScreen);
        return intent;
    }

    private boolean showWakeUpFitSmartScreen() {
        return getIntent().hasExtra(SHOW_WAKE_UP_PAIRED_SCREEN);
    }

    private boolean showWakeUpFitSmartPairedScreen() {
        return getIntent().getBooleanExtra(SHOW_WAKE_UP_PAIRED_SCREEN, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pauseVideo();
    }

    /**
     * A granted permission restarts pairing, while a refused one leaves as back does; the
     * Bluetooth result is not acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case BLUETOOTH_ENABLE_REQUEST_CODE:
            break;
		case REQUEST_CODE_PERMISSION:
            if (resultCode == RESULT_OK) {
                tryAgain();
            } else {
                onBackPressed();
            }
            break;
        default:
            break;
        }
    }

}
