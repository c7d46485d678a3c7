/*
 * Horizontal row of three SearchingSensorItem indicators, for location, heart rate and stride,
 * each given its own icon. setSensorStates routes each SensorItem by its ProvidedService to a
 * per-sensor setter. That setter hides the indicator for UNKNOWN and otherwise forwards the state.
 * In the layout editor, fixed sample states are shown instead.
 */
package com.lorvidex.micoach.ui.inworkout.sensors;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.inworkout.SensorState;

import java.util.List;

public class SensorsLayout extends LinearLayout {

	private SearchingSensorItem gpsSensorView;
	private SearchingSensorItem hrmSensorView;
	private SearchingSensorItem strideSensorView;

	public SensorsLayout(Context context) {
		this(context, null);
	}

	public SensorsLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SensorsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init(){
		setOrientation(HORIZONTAL);
		inflate(getContext(), R.layout.sensors_layout, this);
		gpsSensorView = (SearchingSensorItem) findViewById(R.id.sensor_item_gps);
		hrmSensorView = (SearchingSensorItem) findViewById(R.id.sensor_item_hrm);
		strideSensorView = (SearchingSensorItem) findViewById(R.id.sensor_item_stride);

		gpsSensorView.setImageResId(R.drawable.ic_gps_white);
		hrmSensorView.setImageResId(R.drawable.ic_heart_white);
		strideSensorView.setImageResId(R.drawable.ic_stride_white);

		// isInEditMode is true only in the layout editor preview, so real use starts with no state
		// applied.
		if (isInEditMode()){
			gpsSensorView.setState(SensorState.SENSOR_DISABLED);
			hrmSensorView.setState(SensorState.SENSOR_LOST);
			strideSensorView.setState(SensorState.SENSOR_SEARCHING);
		}
	}

	public void setSensorStates(InWorkoutSensorsDataHolder sensorStates){
		// Requires a non-null list whose items have non-null services, since switching on a null
		// enum throws. If a service appears twice, the later entry is applied last and wins.
		List<SensorItem> sensorStateList = sensorStates.getSensorItemList();

		for(SensorItem sensorItem : sensorStateList){
			switch (sensorItem.getProvidedService()) {
				case LOCATION:
                    setGpsSensorState(sensorItem.getSensorState());
                    break;
				case STRIDE:
                    setStrideSensorState(sensorItem.getSensorState());
                    break;
				case HEART_RATE:
                    setHRMSensorState(sensorItem.getSensorState());
                    break;
				// Other services are ignored, and their indicators keep their previous state.
				default:
					break;
			}
		}
	}

	public void setHRMSensorState(SensorState sensorState) {
		// UNKNOWN hides the view without changing the item's stored state. No method here sets an
		// indicator VISIBLE again.
		if (sensorState == SensorState.UNKNOWN) {
			hrmSensorView.setVisibility(GONE);
		} else {
            hrmSensorView.setState(sensorState);
        }
	}

	public void setStrideSensorState(SensorState sensorState) {
		if (sensorState == SensorState.UNKNOWN) {
			strideSensorView.setVisibility(GONE);
		} else {
            strideSensorView.setState(sensorState);
        }
	}

	public void setGpsSensorState(SensorState sensorState) {
		if (sensorState == SensorState.UNKNOWN) {
			gpsSensorView.setVisibility(GONE);
		} else {
            gpsSensorView.setState(sensorState);
        }
	}
}
