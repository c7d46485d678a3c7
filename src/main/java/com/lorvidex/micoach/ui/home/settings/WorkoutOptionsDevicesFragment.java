/*
 * Shows the workout sensor options as a list: a GPS row when the device supports GPS, and heart
 * rate, stride and FIT_SMART rows only when the sensor database holds a sensor for the matching
 * service. Checking a row saves the choice through sensorsDuringWorkoutHelper and restarts the
 * matching service in sensorsRunService. Enabling FIT_SMART also switches heart rate off and
 * disables its row. Between onResume and onPause the fragment is registered for sensor state maps,
 * and it adds a connecting-problems row while any tracked sensor is SENSOR_LOST. The add-devices
 * button opens the device search, and its result rebuilds the whole list.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.DisplayFragmentActivity;
import com.lorvidex.micoach.base.ViewPagerBaseFragment;
import com.lorvidex.micoach.client.util.DisableHrmHelper;
import com.lorvidex.micoach.feed.VerticalMarginRecyclerItem;
import com.lorvidex.micoach.sensor.search.AddDeviceActivity;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.service.gps.GpsHelper;
import com.lorvidex.micoach.ui.home.sensor.SensorStatesListener;
import com.lorvidex.micoach.ui.home.sensor.SensorsRunService;
import com.lorvidex.micoach.ui.inworkout.SensorState;
import com.lorvidex.micoach.ui.inworkout.SensorsDuringWorkoutHelper;
import com.lorvidex.micoach.ui.inworkout.sensors.help.SensorsHelpActivity;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.google.inject.Inject;

import java.util.Map;
import java.util.Set;

import roboguice.inject.InjectView;

public class WorkoutOptionsDevicesFragment extends ViewPagerBaseFragment
        implements OptionSensorItem.OnOptionSensorItemListener, SensorStatesListener {
    /**
     * Row ids passed to each option item and handed back in onWarningClicked and
     * onOptionSensorItemCheckedChanged to tell which sensor row the user touched.
     */
    private final static int ID_SENSOR_GPS = 0;
    private final static int ID_SENSOR_HEART_RATE = 1;
    private final static int ID_SENSOR_STRIDE = 2;
    private final static int ID_SENSOR_FIT_SMART = 3;
    /**
     * Matched in onActivityResult to recognise the result of the device search screen.
     */
    private static final int REQUEST_CODE_ADD_DEVICE = 323;
    @InjectView(R.id.recycler_view) private RecyclerView recyclerView;
    @InjectView(R.id.btn_add_devices) private View addButton;
    @Inject private DisableHrmHelper hrmHelper;
    /* List items */
    private BaseRecyclerViewAdapter adapter;
    /**
     * Each row reference is null whenever that row is not in the list, and toggleHR and the
     * warning and state handlers depend on these null checks.
     */
    private OptionSensorItem strideRateItem;
    private OptionSensorItem gpsItem;
    private OptionSensorItem heartRateItem;
    private OptionSensorItem fitSmartItem;
    private WrapTextRecyclerViewItem hrFromFsDescriptionItem;
    private ConnectingProblemsItem connectingProblemsItem;
    @Inject private SensorDatabase sensorDatabase;
    @Inject private SensorsDuringWorkoutHelper sensorsDuringWorkoutHelper;
    @Inject private SensorsRunService sensorsRunService;
    @Inject private GpsHelper gpsHelper;
    /**
     * Last state reported for each sensor, UNKNOWN until sensorStateChanged delivers one;
     * showOrHideConnectingProblemsItem and the help-page choice read these at the time they run.
     */
    private SensorState stateGps = SensorState.UNKNOWN;
    private SensorState stateHeartRate = SensorState.UNKNOWN;
    private SensorState stateStride = SensorState.UNKNOWN;
    private SensorState stateFitSmart = SensorState.UNKNOWN;

    public WorkoutOptionsDevicesFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.workout_settings_devices_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration here is paired with removeListener in onPause, so state updates are taken
        // only between resume and pause.
        sensorsRunService.start(true);
        sensorsRunService.addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The first argument is true when the activity is only being paused and false when it is
        // finishing.
        sensorsRunService.stop(!getActivity().isFinishing(), false);
        sensorsRunService.removeListener(this);
    }

    private void init() {
        addButton.setOnClickListener(addButtonClickListener);

        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new BaseRecyclerViewAdapter();

        // No notify here because the adapter is attached to the RecyclerView only afterwards, so
        // it picks up the items when it is set.
        addRecyclerViewItems(false);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Nulls every row reference before a rebuild so rows that are not added again read as absent;
     * connectingProblemsItem is reset too, so the next state update can add it back after
     * adapter.clear() removed it.
     */
    private void clearRecyclerViewItems() {
        gpsItem = null;
        heartRateItem = null;
        strideRateItem = null;
        fitSmartItem = null;
        hrFromFsDescriptionItem = null;
        connectingProblemsItem = null;
    }

    /**
     * Rebuilds the list from scratch in a fixed order: top margin, GPS, heart rate, stride,
     * FIT_SMART, then the optional notes. notify must be true when the adapter is already
     * attached, as after onActivityResult.
     */
    private void addRecyclerViewItems(boolean notify) {
        clearRecyclerViewItems();
        adapter.clear();

        adapter.add(new VerticalMarginRecyclerItem(getResources().getDimensionPixelSize(R.dimen.workout_settings_top_space)));

        //GPS
        gpsItem = addGpsIfPresent();

        // Heart Rate
        heartRateItem = addDeviceIfExists(ID_SENSOR_HEART_RATE, SensorSettingsType.HEART_RATE, ProvidedService.HEART_RATE);

        // Stride Rate
        strideRateItem = addDeviceIfExists(ID_SENSOR_STRIDE, SensorSettingsType.STRIDE_RATE, ProvidedService.STRIDE);

        // Fit Smart
        fitSmartItem = addDeviceIfExists(ID_SENSOR_FIT_SMART, SensorSettingsType.FIT_SMART, ProvidedService.BATELLI_SERVICE);

        /* Add HR from fit smart description. */
        if (heartRateItem != null && fitSmartItem != null && sensorsDuringWorkoutHelper.isSensorEnabled(SensorSettingsType.FIT_SMART)) {
            // Added only when both the heart rate and FIT_SMART rows exist and FIT_SMART is
            // enabled, which puts it directly after the FIT_SMART row, the same spot toggleHR uses
            // when it inserts this note later.
            hrFromFsDescriptionItem = new WrapTextRecyclerViewItem(getString(R.string.workout_settings_hr_from_fs_description));
            adapter.add(hrFromFsDescriptionItem);
        }

        /* Add message about not enabled sensors for this activity if necessary*/
        if ((gpsItem != null && !gpsItem.isEnabled()) || (strideRateItem != null && !strideRateItem.isEnabled())) {
            // Added when a GPS or stride row is shown but not enabled; a device that has neither
            // row adds nothing here.
            adapter.add(new WrapTextRecyclerViewItem(getString(R.string.workout_settings_sensors_disabled_for_activity_type)));
        }

        if (notify) {
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isFitSmartPresent() {
        return (sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE) != null);
    }

    //Add GPS sensor if device supports GPS.
    private OptionSensorItem addGpsIfPresent() {
        OptionSensorItem item = null;
        SensorSettingsType type = SensorSettingsType.GPS;

        if (GpsHelper.hasGpsSupport(getApplicationContext())) {
            // The warning text is computed once here; later changes reach the row only through
            // showOrHideGPSWarningText.
            item = new OptionSensorGpsItem(this, getString(type.getStringResId()), getGPSWarningText(), ID_SENSOR_GPS,
                    sensorsDuringWorkoutHelper.isSensorEnabled(type),
                    sensorsDuringWorkoutHelper.isSensorEnabledForActivityType(type));
            adapter.add(item);
        }
        else { //If device doesn't support elements that are in SensorSettingsType but are not added to recyclerView - make them disabled

            sensorsDuringWorkoutHelper.setSensorEnabledForWorkout(type, false);
        }

        return item;
    }

    /**
     * Returns null and adds nothing when no sensor is stored for service, or when type is not one
     * of the three handled cases; otherwise the new row is appended after the rows added before
     * it.
     */
    private OptionSensorItem addDeviceIfExists(int id, SensorSettingsType type, ProvidedService service) {
        OptionSensorItem item = null;
        Sensor sensor = sensorDatabase.getSensorForService(service);
        if (sensor != null) {

            switch (type) {
                case HEART_RATE:
                    // enished ends false when FIT_SMART is enabled, and heart rate is then saved
                    // as disabled before the row reads it. Example: FIT_SMART on and heart rate
                    // previously on gives a row built with false for both the checked and the
                    // enabled argument.
                    boolean enished = true;
                    if(sensorsDuringWorkoutHelper.isSensorEnabled(SensorSettingsType.FIT_SMART)){ /* Reset heart rate if HR from FS is ON*/
                        sensorsDuringWorkoutHelper.setSensorEnabledForWorkout(SensorSettingsType.HEART_RATE, false);
                        enished = false;
                    }
                    item = new OptionSensorHeartRateItem(this, getString(type.getStringResId()), null, id,
                            sensorsDuringWorkoutHelper.isSensorEnabled(type),
                            enished && sensorsDuringWorkoutHelper.isSensorEnabledForActivityType(type));
                    break;
                case STRIDE_RATE:
                    item = new OptionSensorStrideRateItem(this, getString(type.getStringResId()), null, id,
                            sensorsDuringWorkoutHelper.isSensorEnabled(type),
                            sensorsDuringWorkoutHelper.isSensorEnabledForActivityType(type));
                    break;
                case FIT_SMART:
                    item = new OptionSensorFitSmartItem(this, getString(type.getStringResId()), null, id,
                            sensorsDuringWorkoutHelper.isSensorEnabled(type),
                            sensorsDuringWorkoutHelper.isSensorEnabledForActivityType(type));
                    break;
            }

            if(item != null){
                adapter.add(item);
            }
        }

        return item;
    }

    /**
     * Only the GPS row is given a warning text, so other ids are ignored; the settings intent
     * comes from gpsHelper.
     */
    @Override
    public void onWarningClicked(int id) {
        if (id == ID_SENSOR_GPS) {
            startActivity(gpsHelper.createEnableGpsIntent());
        }
    }

    /**
     * Each case saves the new checked state and then restarts the matching sensor service; ids
     * outside the four constants do nothing.
     */
    @Override
    public void onOptionSensorItemCheckedChanged(int id, boolean isChecked) {
        switch (id) {
            case ID_SENSOR_GPS:
                sensorsDuringWorkoutHelper.setSensorEnabledForWorkout(SensorSettingsType.GPS, isChecked);
                sensorsRunService.restart(ProvidedService.LOCATION);
                break;
            case ID_SENSOR_HEART_RATE:
                sensorsDuringWorkoutHelper.setSensorEnabledForWorkout(SensorSettingsType.HEART_RATE, isChecked);
                sensorsRunService.restart(ProvidedService.HEART_RATE);
                break;
            case ID_SENSOR_STRIDE:
                sensorsDuringWorkoutHelper.setSensorEnabledForWorkout(SensorSettingsType.STRIDE_RATE, isChecked);
                sensorsRunService.restart(ProvidedService.STRIDE);
                break;
            case ID_SENSOR_FIT_SMART:
                sensorsDuringWorkoutHelper.setSensorEnabledForWorkout(SensorSettingsType.FIT_SMART, isChecked);
                // toggleHR runs after the FIT_SMART setting is saved because it reads that setting
                // back. Heart rate is restarted as well because toggleHR may have just switched it
                // off.
                toggleHR();
                sensorsRunService.restart(ProvidedService.BATELLI_DUAL_MODE_SERVICE, ProvidedService.HEART_RATE);
                break;
        }
    }

    //Add "Get Heart Rate From Fit Smart" description if necessary
    private void toggleHR() {
        // When FIT_SMART is enabled, heart rate is saved off, its row unchecked and disabled, and
        // the note inserted. When FIT_SMART is disabled, the row is enabled again but left
        // unchecked, and the note is removed.
        boolean isFitSmartEnabled = sensorsDuringWorkoutHelper.isSensorEnabled(SensorSettingsType.FIT_SMART);

        if(isFitSmartEnabled){
            sensorsDuringWorkoutHelper.setSensorEnabledForWorkout(SensorSettingsType.HEART_RATE, false);

            if(heartRateItem != null){
                heartRateItem.setChecked(false);
                heartRateItem.setEnabled(false);
                adapter.notifyItemChanged(heartRateItem);
                hrFromFsDescriptionItem = new WrapTextRecyclerViewItem(getString(R.string.workout_settings_hr_from_fs_description));
                // Inserts right after the FIT_SMART row, which is in the list because only its
                // checkbox leads here. Example: margin 0, GPS 1, heart rate 2, FIT_SMART 3 gives
                // the note position 4.
                adapter.add(adapter.getItemPosition(fitSmartItem)+1 ,hrFromFsDescriptionItem,true);
            }
        } else{
            if(heartRateItem != null){
                heartRateItem.setEnabled(true);
                adapter.notifyItemChanged(heartRateItem);
            }
            if(hrFromFsDescriptionItem != null){
                adapter.removeItem(hrFromFsDescriptionItem, true);
                hrFromFsDescriptionItem = null;
            }
        }
    }

    /**
     * Returns the warning only when GPS use is switched on in sensorsRunService but GPS is off on
     * the device or the permission is missing; null means no warning.
     */
    private String getGPSWarningText() {
        String text = null;
        if (sensorsRunService.isGPSEnabled()) {
            if (!sensorsRunService.isGPSEnabledOnDevice() || !sensorsRunService.hasGPSPermission()) {
                text = getString(R.string.enable_gps_in_settings_text);
            }
        }

        return text;
    }

    private void showOrHideGPSWarningText(){
        if (gpsItem != null) {
            String oldWarningText = gpsItem.getOptionWarning();
            String newWarningText = getGPSWarningText();
            // Updates the row only when the warning appears or disappears. Comparing null-ness is
            // enough because the only non-null text is the one string resource.
            if ((oldWarningText == null && newWarningText != null) || (oldWarningText != null && newWarningText == null)) {
                gpsItem.setOptionWarning(newWarningText);
                adapter.notifyItemChanged(gpsItem);
            }
        }
    }

    /**
     * Without BLE the device search is skipped and the screen for the NoBtleFragment tag is opened
     * instead, with no result expected.
     */
    public void startAddDeviceActivity() {
        if (hrmHelper.isBleAvailable()) {
            startActivityForResult(new Intent(getActivity(), AddDeviceActivity.class), REQUEST_CODE_ADD_DEVICE);
        } else {
            startActivity(DisplayFragmentActivity.createIntent(getActivity(), R.string.devices, "NoBtleFragment"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, so the list is rebuilt even when the search screen returns no
        // sensor.
        if (requestCode == REQUEST_CODE_ADD_DEVICE) {
            Sensor sensor = null;
            if (data != null) {
                sensor = data.getParcelableExtra("extra_sensor");
            }
            Set<ProvidedService> providedServices = null;

            if (sensor != null) {
                providedServices = sensor.getProvidedServices();
            }


            // Only the first match is restarted, checked in the order BATELLI_SERVICE, HEART_RATE,
            // STRIDE. A sensor offering both BATELLI_SERVICE and HEART_RATE restarts only
            // BATELLI_SERVICE.
            if (providedServices != null) {
                if (providedServices.contains(ProvidedService.BATELLI_SERVICE)) {
                    sensorsRunService.restart(ProvidedService.BATELLI_SERVICE);
                } else if (providedServices.contains(ProvidedService.HEART_RATE)) {
                    sensorsRunService.restart(ProvidedService.HEART_RATE);
                } else if (providedServices.contains(ProvidedService.STRIDE)) {
                    sensorsRunService.restart(ProvidedService.STRIDE);
                }
            }

            // notify is true since the adapter is already attached; the rebuild picks up any newly
            // stored sensor.
            addRecyclerViewItems(true);
        }
    }

    private final View.OnClickListener addButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startAddDeviceActivity();
        }
    };


    /**
     * Only services present as keys are updated, and the others keep their last state; any other
     * service key falls through the switch. The problems row is checked again after every update.
     */
    @Override
    public void sensorStateChanged(Map<ProvidedService, SensorState> sensorStates) {
        for (ProvidedService providedService : sensorStates.keySet()) {
            switch (providedService) {
                case LOCATION:
                    // When GPS is off on the device the location state is stored as UNKNOWN, so it
                    // cannot count as SENSOR_LOST.
                    stateGps = sensorsRunService.isGPSEnabledOnDevice()
                            ? sensorStates.get(ProvidedService.LOCATION) : SensorState.UNKNOWN;
                    showOrHideGPSWarningText();
                    break;
                case HEART_RATE:
                    stateHeartRate = sensorStates.get(ProvidedService.HEART_RATE);
                    break;
                case BATELLI_SERVICE:
                    stateFitSmart = sensorStates.get(ProvidedService.BATELLI_SERVICE);
                    break;
                case STRIDE:
                    stateStride = sensorStates.get(ProvidedService.STRIDE);
                    break;
            }
        }
        showOrHideConnectingProblemsItem();
    }

    private void showOrHideConnectingProblemsItem() {
        // The row is shown while at least one of the four stored states is SENSOR_LOST, added once
        // at the end of the list, and removed as soon as none is.
        boolean shouldShow = false;
        if (stateGps == SensorState.SENSOR_LOST || stateHeartRate == SensorState.SENSOR_LOST
                || stateFitSmart == SensorState.SENSOR_LOST || stateStride == SensorState.SENSOR_LOST) {
            shouldShow = true;
        }

        if (shouldShow) {
            if (connectingProblemsItem == null) {
                connectingProblemsItem = new ConnectingProblemsItem(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Later checks override earlier ones, so GPS (page 2) wins over heart rate
                        // (page 0), which wins over stride (page 1). Example: stride and GPS lost
                        // gives 2, stride and heart rate lost gives 0, and nothing lost gives 0.
                        int page = 0;
                        if (stateStride == SensorState.SENSOR_LOST) {
                            page = 1;
                        }
                        if (stateHeartRate == SensorState.SENSOR_LOST) {
                            page = 0;
                        }
                        if (stateGps == SensorState.SENSOR_LOST) {
                            page = 2;
                        }
                        Intent intent = new Intent(getContext(), SensorsHelpActivity.class);
                        intent.putExtra("page", page);
                        startActivity(intent);
                    }
                });
                adapter.add(connectingProblemsItem);
                adapter.notifyItemChanged(connectingProblemsItem);
            }
        } else if (connectingProblemsItem != null) {
            adapter.removeItem(connectingProblemsItem, true);
            connectingProblemsItem = null;
        }
    }
}
