/*
 * Battery level value with conversion to and from its one-byte wire form. createFromRawData wraps
 * the received bytes and reads the level through BluetoothLESensorUtils.getUint8.
 * createByteArrayData writes the level back as a single byte. fromReadResponse picks the battery
 * level characteristic out of bulk read results and parses its value.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;

import com.lorvidex.sensors.api.btle.BluetoothLESensorUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatteryMeasurementData extends ServiceData {

    private static final Logger LOGGER = LoggerFactory.getLogger(BatteryMeasurementData.class);

    /**
     * One byte is enough for the level.
     */
    private static int DEFAULT_DATA_LENGTH = 0x01;

    /**
     * uint8: battery level
     */
    private short batteryLevel;

    private BatteryMeasurementData(short batteryLevel) {
        super();
        this.batteryLevel = batteryLevel;
    }

    /**
     * Parses battery data: one little-endian uint8 battery level.
     */
    public static BatteryMeasurementData createFromRawData(final byte[] data) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // Only the start of the buffer is read; any further bytes are ignored.
        BatteryMeasurementData batteryMeasurementData = new BatteryMeasurementData(BluetoothLESensorUtils.getUint8(byteBuffer));

        return batteryMeasurementData;
    }

    public byte[] createByteArrayData() {
        int defaultLength = DEFAULT_DATA_LENGTH;

        ByteBuffer byteBuffer = ByteBuffer.allocate(defaultLength);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // Keeps the low 8 bits. For example, level 100 becomes 0x64, while 300 wraps to 44 (300 −
        // 256).
        byteBuffer.put((byte) (getBatteryLevel() & 0xff));

        return byteBuffer.array();
    }

    public short getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(short batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static BatteryMeasurementData fromReadResponse(Collection<BluetoothGattCharacteristic> characteristics) {
        // Stays null when the results hold no battery level characteristic; if several match, the
        // last one wins.
        BatteryMeasurementData batteryData = null;
        for (BluetoothGattCharacteristic ch : characteristics) {
            UUID uuid = ch.getUuid();
            if (uuid.equals(BatteryService.BATTERY_LEVEL_UUID)) {
                batteryData = BatteryMeasurementData.createFromRawData(ch.getValue());
            } else {
                // Other characteristics are only logged.
                LOGGER.debug("Unrecognized {} with value {}", uuid, ch.getStringValue(0));
            }
        }
        return batteryData;
    }
}
