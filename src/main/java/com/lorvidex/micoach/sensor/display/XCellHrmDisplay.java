/*
 * Heart-rate display that takes all behaviour from `HrmDisplay` and only sets its own device
 * image.
 */
package com.lorvidex.micoach.sensor.display;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensors.sensor.Sensor;

public class XCellHrmDisplay extends HrmDisplay {

    public XCellHrmDisplay(Context context, Sensor sensor) {
        super(context, sensor);
        this.deviceImageResource = R.drawable.device_select_xcell;
    }

}
