/*
 * Mock running speed and cadence service with one notifying measurement characteristic. Each
 * data-changed broadcast entry for this service is encoded and pushed to the client while
 * notifications are enabled.
 */
package com.lorvidex.sensors.mock;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;

import com.lorvidex.sensors.api.RunningSpeedAndCadenceMeasurementData;
import com.lorvidex.sensors.api.RunningSpeedAndCadenceService;

import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class RunningSpeedAndCadenceMockServiceDataProvider extends AbstractMockServiceDataProvider {


    /**
     * Shared by the service definition and each push, so every notification carries its latest
     * value.
     */
    private final BluetoothGattCharacteristic rscChanged;

    public RunningSpeedAndCadenceMockServiceDataProvider(Context context) {
        super(context);

        BluetoothGattService rscService = new BluetoothGattService(RunningSpeedAndCadenceService.RUNNING_SPEED_CADENCE_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);

        this.rscChanged = addNotificationCharacteristics(RunningSpeedAndCadenceService.RUNNING_SPEED_CADENCE_MEASUREMENT_UUID);
        rscService.addCharacteristic(rscChanged);

        addService(rscService);
    }


    @Override
    void onDataChanged(UUID serviceUuid, Parcelable sensorData) {
        // The cast assumes the entry under this service's UUID is
        // RunningSpeedAndCadenceMeasurementData; another type would throw ClassCastException.
        if(serviceUuid.equals(RunningSpeedAndCadenceService.RUNNING_SPEED_CADENCE_SERVICE_UUID)) {
            notifyCharacteristicsChanged((RunningSpeedAndCadenceMeasurementData) sensorData);
        }
    }

    private void notifyCharacteristicsChanged(RunningSpeedAndCadenceMeasurementData rscData) {
        // The value is set even when no server is present, in which case
        // notifyCharacteristicChanged sends nothing. Notifications go out without confirmation.
        rscChanged.setValue(rscData.createByteArrayData());
        notifyCharacteristicChanged(rscChanged, false);
    }
}
