/*
 * Mock heart rate service with one notifying measurement characteristic. Each data-changed
 * broadcast entry for the heart rate service is encoded and pushed to the client while
 * notifications are enabled.
 */
package com.lorvidex.sensors.mock;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;

import com.lorvidex.sensors.api.HeartRateMeasurementData;
import com.lorvidex.sensors.api.HeartRateService;

import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class HeartRateMockServiceDataProvider extends AbstractMockServiceDataProvider {

    private final BluetoothGattCharacteristic hrmChanged;


    public HeartRateMockServiceDataProvider(Context context) {
        super(context);

        BluetoothGattService hrmService = new BluetoothGattService(HeartRateService.HEART_RATE_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);

        hrmChanged = addNotificationCharacteristics(HeartRateService.HEART_RATE_MEASUREMENT_UUID);

        hrmService.addCharacteristic(hrmChanged);
        addService(hrmService);
    }

    @Override
    void onDataChanged(UUID serviceUuid, Parcelable sensorData) {
        // The cast assumes the entry stored under this service's UUID is HeartRateMeasurementData;
        // another type would throw ClassCastException.
        if(serviceUuid.equals(HeartRateService.HEART_RATE_SERVICE_UUID)) {
            notifyCharacteristicsChanged((HeartRateMeasurementData) sensorData);
        }
    }

    private void notifyCharacteristicsChanged(HeartRateMeasurementData hrmData) {
        // The value is set even when no server is present, in which case
        // notifyCharacteristicChanged sends nothing. Notifications go out without confirmation.
        hrmChanged.setValue(hrmData.createByteArrayData());
        notifyCharacteristicChanged(hrmChanged, false);
    }


}
