/*
 * Pushes one set of live sensor readings to the device. It treats the next characteristic-write
 * callback as completion, unlike the other dual-mode operations here, which wait for a
 * control-command or screen callback.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;

import com.lorvidex.micoach.batelli.controller.BatelliSensorReadings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FitSmartDualModeUpdateInstantMetricsOperation extends FitSmartOperation {

    private static final Logger LOGGER = LoggerFactory.getLogger(FitSmartDualModeUpdateInstantMetricsOperation.class);

    private final BatelliSensorReadings sensorReadings;

    public FitSmartDualModeUpdateInstantMetricsOperation(final BatelliSensorReadings sensorReadings,
            final FitSmartService service) {
        super(service);

        this.sensorReadings = sensorReadings;
    }

    @Override
    protected void doExecute(final Gatt gatt) {
        super.doExecute(gatt);

        getBatelliController().dualModeUpdateInstantMetrics(sensorReadings);
    }

    @Override
    public void onCharacteristicWrite(final Gatt gatt, final BluetoothGattCharacteristic characteristic,
            final int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);

        // done() follows any write callback whatever its status, so the operation completes
        // without setting an error code here.
        done();
    }

}
