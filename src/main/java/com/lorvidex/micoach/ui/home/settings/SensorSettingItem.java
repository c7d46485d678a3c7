/*
 * A settings row showing a sensor type's icon, name and an on/off switch. The constructor inflates
 * the row layout and looks up its three views. initialize must then be called to bind the type,
 * listener and starting state, because the switch listener is only attached there. User changes
 * are reported with the sensor type, while setChecked updates the switch silently.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.compat.AdidasSwitch;

public class SensorSettingItem extends FrameLayout {

	private SensorSettingsType sensorType;
	private ImageView sensorIcon;
	private TextView sensorName;
	private AdidasSwitch switchButton;
	private OnItemCheckedChangedListener onItemCheckedChangedListener;

	public SensorSettingItem(Context context) {
		this(context, null, 0);
	}

	public SensorSettingItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SensorSettingItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	private void init(Context context) {
		// Inflates into this FrameLayout itself, so the layout's views become children of the row.
		inflate(context, R.layout.sensor_list_item, this);
		sensorIcon = (ImageView) findViewById(R.id.sensor_icon);
		sensorName = (TextView) findViewById(R.id.sensor_name);
		switchButton = (AdidasSwitch) findViewById(R.id.enable_sensor_switch);

	}

	public void initialize(final SensorSettingsType sensorSettingsType, final OnItemCheckedChangedListener onItemCheckedChangedListener,
			boolean isChecked) {
		sensorType = sensorSettingsType;
		this.onItemCheckedChangedListener = onItemCheckedChangedListener;
		sensorName.setText(sensorSettingsType.getStringResId());
		sensorIcon.setImageResource(sensorSettingsType.getDrawableResId());
		// The starting state is set before the listener is attached, so the initial value is not
		// reported as a change.
		switchButton.setChecked(isChecked);
		setOnCheckedChangedListener();
	}

	private void setOnCheckedChangedListener() {
		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onItemCheckedChangedListener.onItemCheckedChanged(sensorType, isChecked);
			}
		});
	}

	public void setSwitchId(int id) {
		switchButton.setId(id);
	}

	public void setChecked(boolean checked) {
		// Detaches the listener around the change so programmatic updates, such as unchecking the
		// other exclusive sensor, are not reported back, then reattaches it.
		switchButton.setOnCheckedChangeListener(null);
		switchButton.setChecked(checked);
		setOnCheckedChangedListener();
	}

	public interface OnItemCheckedChangedListener {
		public void onItemCheckedChanged(SensorSettingsType type, boolean isChecked);
	}

}
