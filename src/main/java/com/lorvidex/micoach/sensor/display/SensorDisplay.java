/*
 * Abstract base that turns a `Sensor` into text for the UI. Each subclass supplies option ids
 * (string resource ids) through `getOptions`, which the constructor reads once and caches.
 * `getOptionValue` then maps a row position to battery, serial or reading text. Battery, reading
 * and image start at -1 until set, and unset or empty values render as `NO_VALUE`.
 */
package com.lorvidex.micoach.sensor.display;

import android.content.Context;
import android.text.TextUtils;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

public abstract class SensorDisplay {

    public static final String NO_VALUE = "-";

    public static final int EMPTY_BATTERY_VALUE = -1;

    public static final int OPTION_BATTERY = R.string.battery;

    public static final int OPTION_SERIAL_NUMBER = R.string.serial_number;

    protected Context context;

    protected Sensor sensor;

    protected String serial;

    protected int battery = -1;

    protected float value = -1;

    protected int deviceImageResource = -1;

    private int[] options;

    public SensorDisplay(Context context, Sensor sensor) {
        this.context = context;
        this.sensor = sensor;
        // `getOptions` runs here, before any subclass field initializer or constructor body. An
        // override must not rely on subclass instance state, and later changes to what it returns
        // are not seen.
        this.options = getOptions();
    }

    public abstract int[] getOptions();

    /**
     * `position` must be from 0 to `getOptionCount()`-1, or an `ArrayIndexOutOfBoundsException` is
     * thrown.
     */
    public int getOption(int position) {
        return options[position];
    }
    
    public String getOptionValue(int position) {
        String result;
        // Any option other than battery or serial falls through to `getValue`, as
        // `SpeedCellDisplay`'s pace row does.
        switch (getOption(position)) {
        case OPTION_BATTERY:
            result = getBattery();
            break;
        case OPTION_SERIAL_NUMBER:
            result = getSerialNumber();
            break;
        default:
            result = getValue();
            break;
        }
        return result;
    }  

    public int getOptionCount() {
        return options.length;
    }

    public Sensor getSensor() {
        return sensor;
    }

    public void setSensor(Sensor sensor) {
        this.sensor = sensor;
    }

    public String getBattery() {
        String result = NO_VALUE;
        // A battery of 80 gives "80%", and -1 gives "-".
        if (battery != EMPTY_BATTERY_VALUE) {
            result = String.valueOf(battery) + "%";
        }
        return result;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getBatteryLevel() {
        return battery;
    }

    public String getValue() {
        String result = NO_VALUE;
        // A reading of zero or below shows "-". Stride sensors keep the float text (3.5 gives
        // "3.5"), while others are truncated (72.9 gives "72").
        if (value > 0) {
            if (sensor.getProvidedServices().contains(ProvidedService.STRIDE)) {
                result = String.valueOf(value);
            } else {
                result = String.valueOf((int) value);
            }
        }
        return result;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getDeviceImageResource() {
        return deviceImageResource;
    }

    public void setDeviceImageResource(int deviceImageResource) {
        this.deviceImageResource = deviceImageResource;
    }

    public String getName() {
        return sensor.getName();
    }

    public String getSerialNumber() {
        String result;
        // A serial set through `setSerial` takes precedence over the sensor's own. An empty result
        // from either source becomes "-".
        if (serial != null) {
            result = serial;
        } else {
            result = sensor.getSerialNumber();
        }
        if (TextUtils.isEmpty(result)) {
            result = NO_VALUE;
        }
        return result;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

}
