/*
 * Battery service using UUID 0x180F, with the battery level characteristic 0x2A19. readBuilder
 * returns a ReaderBuilder that collects characteristic UUIDs into a ServiceReaderBuilder. Its
 * build wraps the caller's ServiceReadListener in a ReadOperationListener. That wrapper turns the
 * bulk read outcome into a ServiceReadEvent: an error event on failure, or a
 * BatteryMeasurementData event on success. createMockService supplies a
 * BatteryMockServiceDataProvider.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;

import com.lorvidex.sensors.mock.BatteryMockServiceDataProvider;
import com.lorvidex.sensors.mock.MockServiceDataProvider;

import java.util.Collection;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BatteryService extends SensorService {

    public static final UUID BATTERY_SERVICE_UUID = SensorService.createUUIDfrom16bit(0x180F);

    public static final UUID BATTERY_LEVEL_UUID = SensorService.createUUIDfrom16bit(0x2A19);

    BatteryService() {}

    @Override
    public UUID getServiceUUID() {
        return BATTERY_SERVICE_UUID;
    }

    public ReaderBuilder readBuilder() {
        return new ReaderBuilder(this);
    }

    @Override
    protected MockServiceDataProvider createMockService(Context context) {
        return new BatteryMockServiceDataProvider(context);
    }


    public static class ReaderBuilder {

        /**
         * impl collects the UUIDs and builds the reader; service is the source recorded in each
         * ServiceReadEvent.
         */
        private ServiceReaderBuilder impl;
        private SensorService service;


        private ReaderBuilder(BatteryService batteryService) {
            this.service = batteryService;
            impl = new ServiceReaderBuilder(batteryService);
        }

        /**
         * Private, so callers can request only the characteristics exposed by named methods such
         * as batteryLevel.
         */
        private ReaderBuilder add(UUID uuid) {
            impl.addUUID(uuid);
            return this;
        }

        public ReaderBuilder batteryLevel() {
            return add(BatteryService.BATTERY_LEVEL_UUID);
        }

        public ServiceReader build(final ServiceReadListener listener) {
            ReadOperationListener readOperationListener = new ReadOperationListener() {


	        	@Override
                public void onReadOperationFailed(int error) {
                    // The failure code from the read operation is passed through unchanged.
                    ServiceReadEvent e = ServiceReadEvent.createFromError(service, error);
                    listener.onReadComplete(e);
                }

                @Override
                public void onReadOperationComplete(Collection<BluetoothGattCharacteristic> characteristics) {
                    // batteryData is null when the level characteristic was not among the results,
                    // and the event is still delivered.
                    BatteryMeasurementData batteryData = BatteryMeasurementData.fromReadResponse(characteristics);
                    ServiceReadEvent e = ServiceReadEvent.createFromData(service, batteryData);
                    listener.onReadComplete(e);
                }
            };
            // The read targets the battery service UUID, whichever UUIDs were added.
            return impl.build(BATTERY_SERVICE_UUID, readOperationListener);
        }

    }

}
