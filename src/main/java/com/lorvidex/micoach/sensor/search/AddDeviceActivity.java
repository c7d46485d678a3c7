package com.lorvidex.micoach.sensor.search;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.permissions.PermissionHelper;
import com.lorvidex.micoach.sensor.paired.PairedDeviceFragment;
import com.lorvidex.micoach.sensor.search.adapter.IconViewPagerAdapter;
import com.lorvidex.micoach.sensor.search.batelli.BatelliPairingActivity;
import com.lorvidex.micoach.sensor.search.batelli.PairDeviceBluetoothHelper;
import com.lorvidex.micoach.sensor.search.model.DevicePickModel;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.views.TouchForwardLinearLayout;
import com.lorvidex.micoach.ui.home.settings.SensorSettingsType;
import com.lorvidex.micoach.ui.inworkout.SensorsDuringWorkoutHelper;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * The activity is responsible of displaying list of possible devices that can
 * be paired. When one of the devices is selected a dedicated activity will show
 * up for a device specific pairing.
 * After that, there will be a separate activity for device search depends on type of device selected
 * : DeviceSearchActivity or BatelliPairingActivity whatever is more suitable.
 */
public class AddDeviceActivity extends AdidasToolbarActivity {

    /** request code for the bluetooth enabling dialog shown on start */
    private static final int BLUETOOTH_ENABLE_REQUEST_CODE_ON_START = 1;

    /** request code for the bluetooth enabling dialog shown after the pair button was clicked */
    private static final int BLUETOOTH_ENABLE_REQUEST_CODE_ON_PAIR_CLICK = 2;

    /** request code for the bluetooth permission request */
    private static final int REQUEST_BLUETOOTH_PERMISSON = 1235;

    /** Request code to unpair presently paired batelli device */
    private static final int REQUEST_CODE_UNPAIR_BATELLI = 3214;

    /** Shop url used for all devices */
    private static final String DEFAULT_URL = "http://m.lorvidex.com";
    private static final int    FIT_SMART_POSITION = 0;
    private static final int    THRICE = 3;

    @InjectView(R.id.bottom_holder)
    private TouchForwardLinearLayout bottomTouchForwardLinearLayout;

    @InjectView(R.id.touch_forward_layout)
    private TouchForwardLinearLayout touchForwardLinearLayout;

    @InjectView(R.id.circuled_pager)
    private ViewPager                pager;

    @InjectView(R.id.circuled_indicator)
    private IconPageIndicator        indicator;

    @InjectView(R.id.add_device_name)
    private AdidasNewTextView        deviceName;

    @InjectView(R.id.add_device_details)
    private AdidasNewTextView        deviceDetails;

    private boolean                  isPageChanged;
    private int                      selectedPosition = 2; //SetDefault Position as Third image in the list
    private List<DevicePickModel>    devices;
    @Inject
    private IntentFactory            intentFactory;
    @Inject
    private SensorsDuringWorkoutHelper        sensorsDuringWorkoutHelper;
    @Inject
    private SensorDatabase sensorDatabase;

    @Inject
    private LanguageCodeProvider                languageCodeProvider;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_device;
    }

    @Override
    protected void onCreateEx(Bundle aSavedInstanceState) {
        setTitle(R.string.devices);

        findViewById(R.id.pair_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is checked before Bluetooth; once granted, onActivityResult
                // resumes at the same Bluetooth check, so both paths meet in
                // startSearchingActivityIfBluetoothOn.
                if (!isMockLocationEnabled() && "micoachMain".equals("sensorMock")) {
                    startActivity(intentFactory.createPopUpDialogIntent(R.string.kOKCmndStr, R.string.enable_mock_locations));
                } else {
                    if (PermissionHelper.hasBluetoothScanPermission(getApplicationContext())) {
                        startSearchingActivityIfBluetoothOn();
                    } else {
                        requestBluetoothPermission();
                    }
                }
            }
        });
        initPager();
    }

    /**
     * Returns true unless the check finds mock locations off. From API 23 this is the per-app
     * mock-location op; below that it is the global secure setting, where "0" means off.
     */
    private boolean isMockLocationEnabled() {
        boolean isMockEnabled = true;
        if (Build.VERSION.SDK_INT >= 23) {
            AppOpsManager opsManager = (AppOpsManager)this.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
            if (opsManager.checkOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION, android.os.Process.myUid(), "com.lorvidex.micoach") != AppOpsManager.MODE_ALLOWED) {
                isMockEnabled = false;
            }
        } else {
            if (android.provider.Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0")) {
                isMockEnabled = false;
            }
        }
        return isMockEnabled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes a fixed entry into the state bundle before the superclass saves its own state;
        // the value is never read back in this class.
        outState.putInt("DO_NOT_CARE_KEY", 123);
        super.onSaveInstanceState(outState);
    }

    /**
     * Asks to switch on the bluetooth if needed, otherwise continues to the device search.
     */
    private void startSearchingActivityIfBluetoothOn() {
        // When Bluetooth is off, the search continues only from onActivityResult, and only if the
        // user enables it (RESULT_OK).
        if (!checkBluetoothEnabled()) {
            showBluetoothEnableDialog(BLUETOOTH_ENABLE_REQUEST_CODE_ON_PAIR_CLICK);
        } else {
            prepareSensorSearchingActivity();
        }
    }

    private void requestBluetoothPermission() {
        PermissionHelper.requestBluetoothPermissionForResult(this, REQUEST_BLUETOOTH_PERMISSON, R.string.cannot_add_devices_without_permission);
    }

    /**
     * Some sensors, like batelli, must be unique, so initial checks are had to be launched
     */
    private boolean sensorExists(ProvidedService service) {
        // A non-null sensor for the service counts as already paired.
        Sensor candidate = sensorDatabase.getSensorForService(service);
        return candidate != null;
    }

    /**
     * if batelli is already paired, alert has to be shown, which says that
     * when searching for new sensor, old should be forgotten
     */
    private void prepareSensorSearchingActivity() {
        // Search id 2 is the first entry built in initDevices. Because only one such device may be
        // stored, an existing one must be confirmed for removal first; the removal happens in
        // onActivityResult.
        if (getSelectedDevice().getSearchId() == 2
                && sensorExists(ProvidedService.BATELLI_SERVICE)) {
            final Intent intent = intentFactory.createPopUpDialogIntent(
                R.string.kOKCmndStr, R.string.kCancelStr,
                R.string.dialog_unpair_current_device, R.string.confirm_clicking_ok_will_unpair
            );
            startActivityForResult(intent, REQUEST_CODE_UNPAIR_BATELLI);
        } else {
            startSensorSearchingActivity();
        }
    }

    /**
     * start finding newly attached sensor
     * there's two program paths, one would be for common
     * devices that uses DeviceSearchActivity, another one is for
     * batelli which uses its own pairing activity
     */
    private void startSensorSearchingActivity() {
        if(getSelectedDevice().getSearchId() == 2) {
            // Both search paths use request code ADD_NEW_DEVICE, so onActivityResult handles their results
            // the same way.
            startActivityForResult(BatelliPairingActivity.navIntent(this, false), PairedDeviceFragment.ADD_NEW_DEVICE);
        } else {
            Intent   intent = new Intent(this, DeviceSearchActivity.class);
            // DeviceSearchActivity reads this extra with -1 as the default when it is absent.
            intent.putExtra("extraDeviceType", getSelectedDevice().getSearchId());

            startActivityForResult(intent, PairedDeviceFragment.ADD_NEW_DEVICE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not only the first. The answer to this prompt is ignored; only
        // the prompt raised by the pair button continues the flow.
        if (!checkBluetoothEnabled()) {
            showBluetoothEnableDialog(BLUETOOTH_ENABLE_REQUEST_CODE_ON_START);
        }
    }

    /**
     * Asks the user to enable BT
     */
    private void showBluetoothEnableDialog(int requestId) {
        startActivityForResult(PairDeviceBluetoothHelper.createBluetoothEnableDialogIntent(), requestId);
    }

    /** Check whether BT is enabled. */
    private boolean checkBluetoothEnabled() {
        return PairDeviceBluetoothHelper.checkBluetoothEnabled(this);
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED is set first, so if super throws IllegalStateException, finish still
        // returns a cancelled result.
        try {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        } catch (IllegalStateException e){
            finish();
        }
    }

    /**
     * display selected device name and details
     */
    private void displaySelectedDeviceInfo() {
        deviceName.setText(getSelectedDevice().getNameResId());
        deviceDetails.setText(getSelectedDevice().getDetailResId());
    }

    /**
     * get model data for currently visible device
     */
    private DevicePickModel getSelectedDevice() {
        // Converts the pager page into an index in devices.
        return devices.get(getDisplayedItemPosition());
    }

    /**
     * get index of currently visible item in model data list
     */
    private int getDisplayedItemPosition() {
        // The pager is read as having devices.size() + 4 pages: two copies of the last two devices
        // come before the real run, and the run is followed by copies of the first two. With 3
        // devices, pages 0..6 map to 1, 2, 0, 1, 2, 0, 1. Pages 0 and 1 need at least 2 devices;
        // with fewer, the result is negative and devices.get fails.
        int diff;
        if(selectedPosition == 0) {
            diff = devices.size() - 2;
        } else if (selectedPosition == 1) {
            diff = devices.size() - 1;
        } else {
            diff = selectedPosition - 2;
        }
        // The modulo folds pages size+2 and size+3 back to indices 0 and 1.
        return diff % devices.size();
    }

    /**
     * Initial setup for pager
     */
    private void initPager() {
        initDevices();
        PagerAdapter adapter = new IconViewPagerAdapter(devices);
        pager.setAdapter(adapter);
        // Keeping every page alive means the unanimated jumps in the page listener land on pages
        // that already exist.
        pager.setOffscreenPageLimit(adapter.getCount());
        // With clipping off and a page margin set, the neighbouring pages show beside the current
        // one.
        pager.setClipChildren(false);
        pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin));
        // The page must be set before initIndicator, which passes the same selectedPosition to the
        // indicator.
        pager.setCurrentItem(selectedPosition);
        initIndicator();
        allowSwipeOutsideViewPager();
    }

    /**
     * initializes space on the left and right edges of horizontal view pager, so the whole
     * add devices activity can react onto a swipe (and not only pager itself)
     */
    private void allowSwipeOutsideViewPager() {
        // Both side layouts forward touches to the pager, so a swipe outside the pager still turns
        // pages.
        touchForwardLinearLayout.setTouchEventTarget(pager);
        bottomTouchForwardLinearLayout.setTouchEventTarget(pager);
    }

    /**
     * create list of supported devices,
     * which are displayed on viewpager
     */
    private void initDevices() {
        // Every device gets the same shop URL.
        String shopUrl = DEFAULT_URL;
        devices = new ArrayList<>();
        // The order of this list is part of the pager mapping: the default selectedPosition 2
        // shows index 0 (this entry). The search id set here is what
        // prepareSensorSearchingActivity and startSensorSearchingActivity compare against.
        devices.add(new DevicePickModel(2, R.string.fitsmart_name,
                R.string.add_device_BATELLI_description, R.drawable.device_select_fitsmart, shopUrl));
        devices.add(new DevicePickModel(1, R.string.add_heart_rate_sensor_title,
                R.string.add_device_hr_sensor_description, R.drawable.device_select_hrm_adidas, shopUrl));
        devices.add(new DevicePickModel(3, R.string.add_device_speed_cell_title,
                R.string.add_device_stride_sensor_description, R.drawable.device_select_speedcell, shopUrl));
    }

    /**
     * helper for indicator initialization
     */
    private void initIndicator() {
        indicator.setViewPager(pager, selectedPosition);
        indicator.setSmoothScrollingEnabled(true);
        indicator.setOnPageChangeListener(createPageChangeListener());
        // devices must already be filled by initDevices, which initPager calls first.
        displaySelectedDeviceInfo();
    }

    /**
     * initialize listener for viewpage,
     * the listener updates the indicator and, once scrolling stops,
     * jumps from the edge pages to the matching inner page
     */
    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The flag makes only a finished page change trigger the jump on idle, not an idle
                // state after a scroll with no page change.
                isPageChanged = true;
                selectedPosition = position;
                indicator.setCurrentItem(position);
                displaySelectedDeviceInfo();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { /* IGNORE */ }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Jump without animation to emulate an endless pager
                        if (isPageChanged) {
                            int size = devices.size();
                            // Each jump goes to the page with the same device index, so the
                            // displayed device does not change. With 3 devices: 0 goes to 3, 1
                            // goes to 4, 5 goes to 2, 6 goes to 3.
                            if (selectedPosition == 0) {
                                pager.setCurrentItem(size, false);
                            } else if (selectedPosition == 1) {
                                pager.setCurrentItem(size + 1, false);
                            } else if (selectedPosition == size + 2) {
                                pager.setCurrentItem(2, false);
                            } else if (selectedPosition == size + 3) {
                                pager.setCurrentItem(3, false);
                            }
                            // The unanimated jump calls onPageSelected again, which sets the flag
                            // back to true. Clearing it afterwards stops the next idle state from
                            // jumping a second time.
                            isPageChanged = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BLUETOOTH_ENABLE_REQUEST_CODE_ON_START:
                //  Nothing to do here
                break;

            case BLUETOOTH_ENABLE_REQUEST_CODE_ON_PAIR_CLICK:
                if (resultCode == RESULT_OK) {
                    prepareSensorSearchingActivity();
                }
                break;
            // Only RESULT_OK from a search or pairing screen is passed on to this activity's
            // caller, along with its data. Any other result leaves the device picker open.
            case PairedDeviceFragment.ADD_NEW_DEVICE:
            case 10:
                if(resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            case REQUEST_CODE_UNPAIR_BATELLI:
                if (resultCode == RESULT_OK) {
                    // The old device is removed and turned off for workouts before the new pairing
                    // starts, so the uniqueness check does not fire again.
                    sensorDatabase.clearSensorForService(ProvidedService.BATELLI_SERVICE);
                    sensorsDuringWorkoutHelper.setSensorEnabledForWorkout(SensorSettingsType.FIT_SMART, false);
                    startSensorSearchingActivity();
                }
                break;
            case REQUEST_BLUETOOTH_PERMISSON:
                if (resultCode == RESULT_OK) {
                    startSearchingActivityIfBluetoothOn();
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected String getScreenFlurryId() {
        return "Add Device Screen";
    }

}
