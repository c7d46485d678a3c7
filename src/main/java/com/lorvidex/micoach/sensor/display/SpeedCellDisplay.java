/*
 * Display for a stride sensor showing pace, serial number and battery. Pace appears in minutes per
 * mile or per kilometre according to the stored distance preference. The constructor injects
 * resources and the settings service through RoboGuice, then reads the unit preference once. A
 * later preference change affects only displays built afterwards.
 */
package com.lorvidex.micoach.sensor.display;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorUtils;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import roboguice.RoboGuice;
import roboguice.inject.InjectResource;

public class SpeedCellDisplay extends SensorDisplay {

    public static final int OPTION_PACE = R.string.pace;

    @InjectResource(R.string.kMinPerMileAbbrevStr)
    private String minPerMi;

    @InjectResource(R.string.kMinPerKilometerAbbrevStr)
    private String minPerKm;

    @Inject
    private LocalSettingsService localSettingsService;

    private boolean useEnglishDistUnits;
    
    public SpeedCellDisplay(Context context, Sensor sensor) {
        super(context, sensor);
        // Must run before `localSettingsService` is used on the next lines, because that field is
        // null until injection.
        RoboGuice.getInjector(context).injectMembers(this);
        this.deviceImageResource = R.drawable.device_select_speedcell;
        useEnglishDistUnits = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL;
    }

    private String getUnit() {
        return useEnglishDistUnits ? minPerMi : minPerKm;
    }

    @Override
    public int[] getOptions() {
        return new int[] {OPTION_PACE, OPTION_SERIAL_NUMBER, OPTION_BATTERY};
    }
    
    @Override
    public String getValue() {
        String result = super.getValue();
        // The reading is treated as a speed in mph. For metric units it is converted to kph before
        // `speedToPace`, so the pace and the unit label agree.
        if (!NO_VALUE.equals(result) && value > 0) {
            float pace = value;
            if (!useEnglishDistUnits) {
                pace = UtilsMath.mphToKph(pace);
            }
            result = UnitFormatter.formatPace(UtilsMath.speedToPace(pace)) + " " + getUnit();
        }
        return result;        
    }

    @Override
    public void setSerial(String serial) {
        // The serial is parsed as hex into a long and truncated to its low 32 bits. It is then
        // written little-endian, so "0A0B0C0D" becomes the bytes 0D 0C 0B 0A before extraction.
        // Text that is null or not hex throws `NumberFormatException`.
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putInt((int) Long.parseLong(serial, 16));
        super.setSerial(BluetoothLESensorUtils.extractSerialNumberForSpeedCellBtle(byteBuffer.array()));
    }

}
