/*
 * Lets the user turn sensors on or off for workouts. The screen builds a vertical holder of
 * SensorSettingItem rows. GPS gets a row when the device supports it, and heart rate, stride and
 * FIT_SMART each get one when the sensor database has a sensor for that service. The holder is
 * rebuilt after returning from the add-device flow. Each switch change is written to the injected
 * workout helper, and heart rate and FIT_SMART are kept mutually exclusive in both the stored
 * state and the visible switches.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.DisplayFragmentActivity;
import com.lorvidex.micoach.client.util.DisableHrmHelper;
import com.lorvidex.micoach.sensor.search.AddDeviceActivity;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.service.gps.GpsHelper;
import com.lorvidex.micoach.ui.inworkout.SensorsDuringWorkoutHelper;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class SelectSensorsActivity extends AdidasToolbarActivity implements SensorSettingItem.OnItemCheckedChangedListener {

	/**
	 * Request code matched in onActivityResult to rebuild the list after the add-device screen
	 * closes.
	 */
	private static final int REQUEST_CODE_ADD_DEVICE = 323;

	@Inject
	private SensorsDuringWorkoutHelper sensorsDuringWorkoutHelper;

	@Inject
	private SensorDatabase sensorDatabase;

	@Inject
	private DisableHrmHelper hrmHelper;

	/**
	 * References to the two mutually exclusive rows, null while that row is not shown;
	 * toggleHRorFS uses them to uncheck the other switch.
	 */
	private SensorSettingItem heartRateSettingItem;
	private SensorSettingItem fitSmartSettingItem;

	@InjectView(R.id.root)
	private FrameLayout root;

	private final View.OnClickListener addButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SelectSensorsActivity.this.startAddDeviceActivity();
		}
	};

	@Override
	protected void onCreateEx(final Bundle savedInstanceState) {
		setTitle(R.string.kSettingsSensors);

		findViewById(R.id.btn_add_devices).setOnClickListener(addButtonClickListener);

		addPairedDevices();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.select_sensors_activity;
	}

	/**
	 * Rebuilds the sensor list from scratch, so it serves both creation and the return from
	 * pairing. An earlier holder is found by its fixed id and removed. The row references are
	 * cleared so they never point at detached views, and addSensorItem sets them again for rows
	 * that reappear.
	 */
	private void addPairedDevices() {
		View tmp = root.findViewById(R.id.sensor_item_holder_id);
		if (tmp != null) {
			fitSmartSettingItem = null;
			heartRateSettingItem = null;
			root.removeView(tmp);
		}

		LinearLayout sensorItemHolder = new LinearLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		sensorItemHolder.setLayoutParams(params);
		sensorItemHolder.setOrientation(LinearLayout.VERTICAL);
		sensorItemHolder.setId(R.id.sensor_item_holder_id);

		// Rows are added in this order, so the screen lists GPS, heart rate, stride, then
		// FIT_SMART, skipping any that are absent.
		addGpsIfPresent(sensorItemHolder);
		addDeviceIfExists(sensorItemHolder, SensorSettingsType.HEART_RATE, ProvidedService.HEART_RATE);
		addDeviceIfExists(sensorItemHolder, SensorSettingsType.STRIDE_RATE, ProvidedService.STRIDE);
		addDeviceIfExists(sensorItemHolder, SensorSettingsType.FIT_SMART, ProvidedService.BATELLI_SERVICE);

		root.addView(sensorItemHolder);
	}

	private void addGpsIfPresent(ViewGroup sensorItemHolder) {
		if (GpsHelper.hasGpsSupport(getApplicationContext())) {
			addSensorItem(sensorItemHolder, SensorSettingsType.GPS);
		} else {
			// Without GPS support the GPS option is also stored as disabled, not just left without
			// a row.
			sensorsDuringWorkoutHelper.setSensorEnabledForWorkout(SensorSettingsType.GPS, false);
		}
	}

	private void addDeviceIfExists(ViewGroup parent, SensorSettingsType type, ProvidedService service) {
		Sensor sensor = sensorDatabase.getSensorForService(service);
		if (sensor != null) {
			addSensorItem(parent, type);
		}
	}

	private void addSensorItem(ViewGroup parent, SensorSettingsType type) {
		SensorSettingItem item = new SensorSettingItem(this);
		if (type == SensorSettingsType.FIT_SMART) {
			fitSmartSettingItem = item;
		} else if (type == SensorSettingsType.HEART_RATE) {
			// If FIT_SMART is already enabled, heart rate is stored as disabled before initialize
			// reads its state below. The heart-rate row therefore starts unchecked, keeping the
			// two exclusive from the first draw.
			if (sensorsDuringWorkoutHelper.isSensorEnabled(SensorSettingsType.FIT_SMART)) {
				sensorsDuringWorkoutHelper.setSensorEnabledForWorkout(SensorSettingsType.HEART_RATE, false);
			}
			heartRateSettingItem = item;
		}
		item.initialize(type, this, sensorsDuringWorkoutHelper.isSensorEnabled(type));
		// Gives each switch a fixed view id per type; a type without a mapping in
		// sensorItemTypeToId gets 0.
		item.setSwitchId(sensorItemTypeToId(type));

		parent.addView(item);
	}

	private int sensorItemTypeToId(SensorSettingsType type) {
		int ret = 0;
		switch (type) {
		case GPS:
			ret = R.id.sensor_type_gps;
			break;
		case HEART_RATE:
			ret = R.id.sensor_type_heart_rate;
			break;
		case FIT_SMART:
			ret = R.id.sensor_type_fit_smart;
			break;
		case STRIDE_RATE:
			ret = R.id.sensor_type_speed_cell;
			break;
		default:
			break;
		}
		return ret;
	}

	public void startAddDeviceActivity() {
		// Only the add-device path is started for a result; without Bluetooth LE a generic
		// fragment host shows NoBtleFragment under the devices title instead.
		if (hrmHelper.isBleAvailable()) {
			startActivityForResult(new Intent(this, AddDeviceActivity.class), REQUEST_CODE_ADD_DEVICE);
		} else {
			startActivity(DisplayFragmentActivity.createIntent(this, R.string.devices, "NoBtleFragment"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is rebuilt whatever the result code, so cancelling pairing just redraws the
		// same rows.
		switch (requestCode) {
		case REQUEST_CODE_ADD_DEVICE:
			addPairedDevices();
			break;
		default:
			break;
		}
	}

	/**
	 * Only a switch turning on has an effect. Turning FIT_SMART on stores heart rate as disabled
	 * and unchecks its row, and turning heart rate on does the reverse. Turning either off leaves
	 * the other untouched. SensorSettingItem.setChecked does not call back into
	 * onItemCheckedChanged, so this cannot loop.
	 */
	private void toggleHRorFS(SensorSettingsType type, boolean checked) {
		if (checked) {
			if (type == SensorSettingsType.FIT_SMART) {
				sensorsDuringWorkoutHelper.setSensorEnabledForWorkout(SensorSettingsType.HEART_RATE, false);

				if (heartRateSettingItem != null) {
					heartRateSettingItem.setChecked(false);
				}
			} else if (type == SensorSettingsType.HEART_RATE) {
				sensorsDuringWorkoutHelper.setSensorEnabledForWorkout(SensorSettingsType.FIT_SMART, false);

				if (fitSmartSettingItem != null) {
					fitSmartSettingItem.setChecked(false);
				}
			}
		}
	}

	@Override
	public void onItemCheckedChanged(SensorSettingsType type, boolean value) {
		// Stores the changed sensor first, then applies the exclusivity rule, so both stored
		// values agree before returning.
		sensorsDuringWorkoutHelper.setSensorEnabledForWorkout(type, value);
		toggleHRorFS(type, value);
	}

	@Override
	protected String getScreenFlurryId() {
		return "Run Sensors Screen";
	}
}
