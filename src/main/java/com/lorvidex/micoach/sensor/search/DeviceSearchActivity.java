/*
 * Lists the sensors found by a search for one device type and pairs the one the user taps. The
 * requested type arrives as the "extraDeviceType" intent extra; the injected factory turns it into
 * a search model and a pairing strategy, and a DeviceSearchLifecycleReceiver fills the shared
 * adapter with matching sensors. Searching starts in onStart and stops in onStop, and it also
 * stops or restarts as Bluetooth turns off or on. A tap stops the search, shows a progress dialog
 * and hands the sensor to the strategy. The strategy's callbacks either return the sensor to the
 * caller and finish, or show an error that restarts the search when tapped.
 */
package com.lorvidex.micoach.sensor.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensor.batelli.models.NotificationItem;
import com.lorvidex.micoach.sensor.batelli.models.NotificationType;
import com.lorvidex.micoach.sensor.batelli.ui.NotificationBar;
import com.lorvidex.micoach.sensor.search.batelli.PairDeviceBluetoothHelper;
import com.lorvidex.micoach.sensor.search.controller.DevicePairingStrategy;
import com.lorvidex.micoach.sensor.search.controller.DeviceSearchFooterController;
import com.lorvidex.micoach.sensor.search.controller.DeviceSearchHeaderController;
import com.lorvidex.micoach.sensor.search.controller.DeviceSearchLifecycleReceiver;
import com.lorvidex.micoach.sensor.search.controller.DeviceSearchModelFactory;
import com.lorvidex.micoach.sensor.search.controller.SensorFilter;
import com.lorvidex.micoach.sensor.search.model.DeviceSearchModel;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.ui.lib.app.AdidasDialogBuilder;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.util.Set;

import roboguice.inject.InjectView;

/**
 * Activity with content list of all found devices
 */

public class DeviceSearchActivity extends AdidasToolbarActivity {

    /**
     * Request code for the permission request made by startSearch; onActivityResult restarts the
     * search on RESULT_OK and finishes otherwise.
     */
    private static final int REQ_CODE_BLUETOOTH_PERMISSIONS = 6653;

    @InjectView(R.id.device_search_found_devices)
    private ListView deviceListView;

    @Inject
    private DeviceSearchHeaderController headerController;

    @Inject
    private LocalSettingsService localSettingsService;

    /**
     * Created in onCreateEx before initHeaderFooter, because searchReceiver is built around it and
     * adds found sensors to it; startSearch empties it on every restart.
     */
    private SensorAdapter deviceListAdapter;

    /**
     * Null whenever no pairing dialog is up: showProgress creates it lazily and closeProgress
     * dismisses it and sets it back to null.
     */
    private AlertDialog progressDialog;

    @Inject
    private DeviceSearchModelFactory searchModelFactory;

    private DeviceSearchModel deviceType;

    private DevicePairingStrategy devicePairingStrategy;

    @InjectView(R.id.DeviceSearch_NotificationBar_notificationBar)
    private NotificationBar notificationBar;

    private BTStateReceiver btStateReceiver;

    private final AdapterView.OnItemClickListener itemSelectedListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List view positions run one ahead of adapter indexes, so position 1 maps to the
            // adapter's first sensor.
            Sensor sensor = deviceListAdapter.getItem(position - 1);
            pairDevice(sensor);
        }
    };

    /**
     * Only the first matching service, in the order batelli, heart rate, stride, has its workout
     * setting changed, even if the sensor provides several. A sensor with none of the three
     * changes nothing. Batelli preferences are reset only when enabling.
     */
    private void enableSensors(Sensor sensor, boolean isEnabled) {
        Set<ProvidedService> providedServices = sensor.getProvidedServices();

        if (providedServices.contains(ProvidedService.BATELLI_SERVICE)) {

            if (isEnabled) {
                batelliSharedPreferencesHelper.setClean();
            }
            localSettingsService.setBatelliDualModeEnabledForWorkout(isEnabled);
        } else if (providedServices.contains(ProvidedService.HEART_RATE)) {

            localSettingsService.setHRMEnabledForWorkout(isEnabled);
        } else if (providedServices.contains(ProvidedService.STRIDE)) {

            localSettingsService.setSDMEnabledForWorkout(isEnabled);
        }
    }

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    private final DevicePairingStrategy.OnPairListener pairListener = new DevicePairingStrategy.OnPairListener() {

        @Override
        public void onPairFinished(Sensor sensor) {
            // finish() only schedules the activity's end, so enableSensors below still runs.
            closeProgress();
            Intent data = new Intent();
            data.putExtra("extra_sensor", sensor);
            setResult(RESULT_OK, data);
            finish();
            enableSensors(sensor, true);
        }

        @Override
        public void onPairFailed(Sensor sensor) {
            closeProgress();
            // Tapping this error runs onErrorNotificationClickListener, which hides the bar and
            // searches again.
            NotificationItem item = new NotificationItem(NotificationType.ERROR, getString(R.string.cannot_pair_device));
            notificationBar.setNotificationItem(item);
            enableSensors(sensor, false);
        }
    };
    private NotificationBar.OnNotificationClickListener onErrorNotificationClickListener =
            new NotificationBar.OnNotificationClickListener() {
        @Override
        public void onNotificationClick(Context context, NotificationItem item) {
            notificationBar.hide();
            startSearch();
        }
    };

    @Override
    protected void onCreateEx(Bundle aSavedInstanceState) {
        setTitle(R.string.add_device);
        notificationBar.setOnNotificationClickListener(onErrorNotificationClickListener);
        deviceListAdapter = new SensorAdapter(this);
        deviceListView.setOnItemClickListener(itemSelectedListener);
        initHeaderFooter();
        // The header and footer controllers receive the list view before its adapter is set.
        deviceListView.setAdapter(deviceListAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_device_search;
    }

    private void initHeaderFooter() {
        deviceType = searchModelFactory.getRequestedDeviceType(
                getIntent().getIntExtra("extraDeviceType", -1));
        // The strategy reports back through pairListener, so both callbacks close the progress
        // dialog.
        devicePairingStrategy = searchModelFactory.getPairingStrategy(deviceType.getMainService(), pairListener);
        headerController.initializeDeviceHeader(deviceListView, deviceType);

        // Initialize footer
        DeviceSearchFooterController footerController = new DeviceSearchFooterController(
                getLayoutInflater(), deviceListView);

        searchReceiver = new DeviceSearchLifecycleReceiver(deviceListAdapter, footerController, new SensorFilter(
                deviceType));
    }

    private DeviceSearchLifecycleReceiver searchReceiver;

    /** {@inheritDoc} */
    @Override
    protected void onStart() {
        super.onStart();
        // A fresh receiver on each start, matched by the unregister in onStop.
        btStateReceiver = new BTStateReceiver();
        btStateReceiver.registerForAllEvent(getApplicationContext());
        startSearch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed only when the activity is ending. A plain pause, such as one
        // caused by a permission or Bluetooth prompt, leaves it showing, and onDestroy closes it
        // again as a fallback.
        if (isFinishing()) {
            closeProgress();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onStop() {
        super.onStop();
        btStateReceiver.unregister();
        // Searching runs only between onStart and onStop; returning to the screen restarts it with
        // an emptied list.
        searchReceiver.stopSearch();
    }

    private class BTStateReceiver extends SensorServiceBroadcastReceiver {

        @Override
        public void onBluetoothOff(int previousState) {
            super.onBluetoothOff(previousState);
            if (searchReceiver != null) {
                searchReceiver.stopSearch();
            }
            // The Bluetooth prompt is not started for a result; if the user turns Bluetooth on,
            // onBluetoothOn restarts the search.
            requestForBT();
        }

        @Override
        public void onBluetoothOn(int previousState) {
            super.onBluetoothOn(previousState);
            startSearch();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeProgress();
    }

    private void startSearch() {
        // The location permission is checked here, but the Bluetooth permission request is what
        // gets made. Its answer comes back through REQ_CODE_BLUETOOTH_PERMISSIONS.
        if (PermissionHelper.hasGPSPermission(getApplicationContext())) {
            // Hiding the bar clears any earlier pairing error before the new scan.
            notificationBar.hide();
            deviceListAdapter.clear();
            searchReceiver.startSearch(getApplicationContext(), deviceType);
        } else {
            PermissionHelper.requestBluetoothPermissionForResult(this, REQ_CODE_BLUETOOTH_PERMISSIONS, R.string.cannot_add_devices_without_permission);
        }
    }

    private void pairDevice(final Sensor sensor) {
        showProgress();

        // Scanning stops before pairing starts and is not resumed here. Only a failed pairing,
        // through its error notification, or a Bluetooth or lifecycle restart starts it again.
        searchReceiver.stopSearch();
        devicePairingStrategy.pair(sensor, deviceType.getMainService());

        // Stop the sensor once the pairing dialog is dismissed
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SensorHelper.stopSensor(DeviceSearchActivity.this, sensor);
                }
            });
        }
    }

    private void showProgress() {
        // One dialog is reused across repeated show calls until closeProgress drops it.
        if (progressDialog == null) {
            progressDialog = new AdidasDialogBuilder(this).createAdidasDialog(R.layout.dialog_device_pairing,
                    getString(R.string.pairing_device_inprogress_title));
        }
        progressDialog.show();
    }

    private void closeProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_BLUETOOTH_PERMISSIONS: {
                if (resultCode == RESULT_OK) {
                    startSearch();
                } else {
                    // Any result other than RESULT_OK ends the screen, since no search can run
                    // without the permission.
                    finish();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected String getScreenFlurryId() {
        return "Search Device Screen";
    }

    private void requestForBT() {
        startActivity(PairDeviceBluetoothHelper.createBluetoothEnableDialogIntent());
    }
}
