/*
 * Mock battery service with one readable level characteristic. Reads are always answered with the
 * same fixed one-byte value, and pushed sensor data is ignored.
 */
package com.lorvidex.sensors.mock;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;

import com.lorvidex.sensors.api.BatteryService;
import com.lorvidex.sensors.api.GattServer;

import java.util.UUID;

/**
 * Implementation which mocks battery service data.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BatteryMockServiceDataProvider extends AbstractMockServiceDataProvider {

    /**
     * Kept so that reads can set its value and hand it to the server.
     */
    private final BluetoothGattCharacteristic batteryLevelCharacteristic;

    public BatteryMockServiceDataProvider(Context context) {
        super(context);


        BluetoothGattService batteryService = new BluetoothGattService(BatteryService.BATTERY_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);

        this.batteryLevelCharacteristic = addReadCharacteristics(BatteryService.BATTERY_LEVEL_UUID);
        batteryService.addCharacteristic(batteryLevelCharacteristic);

        addService(batteryService);

    }

    /**
     * Battery entries from broadcasts are ignored; only reads produce a value.
     */
    @Override
    void onDataChanged(UUID serviceUuid, Parcelable sensorData) {
    }

    @Override
    public boolean onReadCharacteristic(GattServer server, BluetoothGattCharacteristic characteristic) {
        boolean result = false;
        UUID uuid = characteristic.getUuid();
        // A null server or any other characteristic UUID returns false without touching the value.
        // The value is set just before each read reply rather than once in the constructor.
        if (server != null && uuid.equals(batteryLevelCharacteristic.getUuid())) {
            batteryLevelCharacteristic.setValue(new byte[]{70});
            server.onCharacteristicsRead(batteryLevelCharacteristic);
            result = true;
        }
        return result;
    }
}
