/*
 * Mock device information service with four read-only characteristics whose values are fixed
 * constants. Every read request resets all four values. If a server is given and the requested
 * UUID matches one of them, it replies through onCharacteristicsRead with the matching stored
 * characteristic. Pushed sensor data is ignored.
 */
package com.lorvidex.sensors.mock;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;

import com.lorvidex.sensors.api.DeviceInformationService;
import com.lorvidex.sensors.api.GattServer;

import java.util.UUID;

/**
 * Implementation which mocks device information service data.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DeviceInformationMockServiceDataProvider extends AbstractMockServiceDataProvider {

    /**
     * setValue(String) stores these strings as their UTF-8 bytes, while the manufacturer value
     * below is stored as raw bytes.
     */
    private static final String DEFAULT_SERIAL_NUMBER = "112233";
    private static final String DEFAULT_MODEL = "m0012345";
    private static final String DEFAULT_FIRMWARE_VERSION = "1.2.3";
    private final static byte[] DEFAULT_MANUFACTURER = new byte[]{0, -61};

    private final BluetoothGattCharacteristic serialNumberCharacteristics;
    private final BluetoothGattCharacteristic modelCharacteristics;
    private final BluetoothGattCharacteristic firmwareCharacteristics;
    private final BluetoothGattCharacteristic manufacturerCharacteristics;

    public DeviceInformationMockServiceDataProvider(Context context) {
        super(context);

        BluetoothGattService deviceInfoService = new BluetoothGattService(DeviceInformationService.DEVICE_INFORMATION_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);

        // Each characteristic is only created here and attached below. The attach order sets their
        // order within the service.
        serialNumberCharacteristics = addReadCharacteristics(DeviceInformationService.SERIAL_NUMBER_UUID);
        modelCharacteristics = addReadCharacteristics(DeviceInformationService.MODEL_NUMBER_UUID);
        manufacturerCharacteristics = addReadCharacteristics(DeviceInformationService.MANUFACTURER_NAME_UUID);
        firmwareCharacteristics = addReadCharacteristics(DeviceInformationService.FIRMWARE_REVISION_UUID);

        deviceInfoService.addCharacteristic(serialNumberCharacteristics);
        deviceInfoService.addCharacteristic(modelCharacteristics);
        deviceInfoService.addCharacteristic(manufacturerCharacteristics);
        deviceInfoService.addCharacteristic(firmwareCharacteristics);

        addService(deviceInfoService);
    }

    @Override
    public boolean onReadCharacteristic(GattServer server, BluetoothGattCharacteristic characteristic) {
        boolean result = false;
        UUID uuid = characteristic.getUuid();
        // All four values are rewritten on every read, even when server is null or the UUID
        // matches none of them.
        serialNumberCharacteristics.setValue(DEFAULT_SERIAL_NUMBER);
        modelCharacteristics.setValue(DEFAULT_MODEL);
        firmwareCharacteristics.setValue(DEFAULT_FIRMWARE_VERSION);
        manufacturerCharacteristics.setValue(DEFAULT_MANUFACTURER);
        if (server != null) {
            result = true;
            // Replies with this provider's own characteristic, not the one passed in. The passed
            // object is only the fallback, and it is never sent, because an unmatched UUID clears
            // result.
            BluetoothGattCharacteristic characteristics = characteristic;
            if (uuid.equals(serialNumberCharacteristics.getUuid())) {
                characteristics = serialNumberCharacteristics;
            } else if (uuid.equals(modelCharacteristics.getUuid())) {
                characteristics = modelCharacteristics;
            } else if (uuid.equals(firmwareCharacteristics.getUuid())) {
                characteristics = firmwareCharacteristics;
            } else if (uuid.equals(manufacturerCharacteristics.getUuid())) {
                characteristics = manufacturerCharacteristics;
            } else {
                result = false;
            }
            // Example: a read of the model UUID selects modelCharacteristics, keeps result true
            // and sends it carrying DEFAULT_MODEL.
            if (result) {
                server.onCharacteristicsRead(characteristics);
            }
        }
        return result;
    }

    /**
     * No broadcast input affects these values.
     */
    @Override
    void onDataChanged(UUID serviceUuid, Parcelable sensorData) {

    }
}
