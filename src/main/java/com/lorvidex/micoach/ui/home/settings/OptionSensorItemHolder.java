/*
 * Builds the view holder for a sensor option row in the workout settings list, plus one creator
 * per sensor kind. Every creator follows the same steps: inflate the shared row layout, build that
 * sensor's status icon with its drawable, add the icon to the layout's placeholder FrameLayout,
 * then wrap the row in a holder. The holder keeps references only to the name, the warning and the
 * switch. The icon lives only in the view hierarchy, so code that uses the holder can reach the
 * icon only through that hierarchy.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.compat.AdidasSwitch;
import com.lorvidex.micoach.ui.home.sensor.SensorStatusIconFitSmart;
import com.lorvidex.micoach.ui.home.sensor.SensorStatusIconGps;
import com.lorvidex.micoach.ui.home.sensor.SensorStatusIconHeartRate;
import com.lorvidex.micoach.ui.home.sensor.SensorStatusIconStrideRate;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class OptionSensorItemHolder extends BaseRecyclerViewHolder {

    /**
     * These public views are looked up once per inflated row, so binding code can set text and
     * switch state without calling findViewById each time.
     */
    public TextView tvOptionName;
    public TextView tvOptionWarning;
    public AdidasSwitch adidasSwitchButton;

    /**
     * The lookups assume the layout has views with these ids and that their types match the casts.
     * Each creator meets this by inflating workout_settings_option_sensor_item.
     */
    public OptionSensorItemHolder(View itemView) {
        super(itemView);
        
        tvOptionName = (TextView) itemView.findViewById(R.id.tv_option_name);
        tvOptionWarning = (TextView) itemView.findViewById(R.id.tv_option_warning);
        adidasSwitchButton = (AdidasSwitch) itemView.findViewById(R.id.switch_btn);
    }

    public static class CreatorFitSmart implements RecyclerViewItemHolderCreator<OptionSensorItemHolder> {

        @Override
        public OptionSensorItemHolder create(ViewGroup parent) {
            // Each call inflates a new row into parent's context, so one creator instance can
            // serve any number of rows.
            View view = UIUtils.inflateView(parent, R.layout.workout_settings_option_sensor_item);
            SensorStatusIconFitSmart fitSmartSensorStatusIcon = new SensorStatusIconFitSmart(parent.getContext());

            fitSmartSensorStatusIcon.setImageResource(R.drawable.ic_sensors_fitsmart);

            // The placeholder must be a FrameLayout, or this cast throws ClassCastException. The
            // icon is added before the holder exists because the holder never touches it.
            FrameLayout statusIconContainer = (FrameLayout) view.findViewById(R.id.sensor_status_icon_placeholder);
            statusIconContainer.addView(fitSmartSensorStatusIcon);

            return new OptionSensorItemHolder(view);
        }
    }

    /**
     * Same steps as CreatorFitSmart, using the stride-rate icon class and ic_sensors_stride.
     */
    public static class CreatorStrideRate implements RecyclerViewItemHolderCreator<OptionSensorItemHolder> {

        @Override
        public OptionSensorItemHolder create(ViewGroup parent) {
            View view = UIUtils.inflateView(parent, R.layout.workout_settings_option_sensor_item);

            SensorStatusIconStrideRate strideRateSensorStatusIcon = new SensorStatusIconStrideRate(parent.getContext());

            strideRateSensorStatusIcon.setImageResource(R.drawable.ic_sensors_stride);

            FrameLayout statusIconContainer = (FrameLayout) view.findViewById(R.id.sensor_status_icon_placeholder);
            statusIconContainer.addView(strideRateSensorStatusIcon);

            return new OptionSensorItemHolder(view);

        }
    }

    /**
     * Same steps as CreatorFitSmart, using the heart-rate icon class and ic_sensors_hr.
     */
    public static class CreatorHeartRate implements RecyclerViewItemHolderCreator<OptionSensorItemHolder> {

        @Override
        public OptionSensorItemHolder create(ViewGroup parent) {
            View view = UIUtils.inflateView(parent, R.layout.workout_settings_option_sensor_item);

            SensorStatusIconHeartRate heartRateSensorStatusIcon = new SensorStatusIconHeartRate(parent.getContext());

            heartRateSensorStatusIcon.setImageResource(R.drawable.ic_sensors_hr);

            FrameLayout statusIconContainer = (FrameLayout) view.findViewById(R.id.sensor_status_icon_placeholder);
            statusIconContainer.addView(heartRateSensorStatusIcon);

            return new OptionSensorItemHolder(view);
        }
    }

    /**
     * Same steps as CreatorFitSmart, using the GPS icon class and ic_sensors_gps.
     */
    public static class CreatorGps implements RecyclerViewItemHolderCreator<OptionSensorItemHolder> {

        @Override
        public OptionSensorItemHolder create(ViewGroup parent) {
            View view = UIUtils.inflateView(parent, R.layout.workout_settings_option_sensor_item);

            SensorStatusIconGps gpsSensorStatusIcon = new SensorStatusIconGps(parent.getContext());

            gpsSensorStatusIcon.setImageResource(R.drawable.ic_sensors_gps);

            FrameLayout statusIconContainer = (FrameLayout) view.findViewById(R.id.sensor_status_icon_placeholder);
            statusIconContainer.addView(gpsSensorStatusIcon);

            return new OptionSensorItemHolder(view);
        }
    }
}
