package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.lorvidex.sensors.mock.DeviceInformationMockServiceDataProvider;
import com.lorvidex.sensors.mock.MockServiceDataProvider;

import java.util.Collection;
import java.util.UUID;

@TargetApi(18)
/**
 * DeviceInformationService allows to retrieve information about a device
 * providing its software/hardware versions and manufacturer/model information
 * as established in the Bluetooth SIG standard
 */
public class DeviceInformationService extends SensorService {

    /**
     * Services and characteristics are addressed by these 16-bit numbers from the Bluetooth SIG
     * standard. Changing one makes its selector read a different characteristic, or none.
     */
    public static final UUID DEVICE_INFORMATION_SERVICE_UUID = createUUIDfrom16bit(0x180A);
    public static final UUID MANUFACTURER_NAME_UUID = createUUIDfrom16bit(0x2A29);
    public static final UUID MODEL_NUMBER_UUID = createUUIDfrom16bit(0x2A24);
    public static final UUID SERIAL_NUMBER_UUID = createUUIDfrom16bit(0x2A25);
    public static final UUID HARDWARE_REVISION_UUID = createUUIDfrom16bit(0x2A27);
    public static final UUID FIRMWARE_REVISION_UUID = createUUIDfrom16bit(0x2A26);
    public static final UUID SOFTWARE_REVISION_UUID = createUUIDfrom16bit(0x2A28);
    public static final UUID SYSTEM_ID_UUID = createUUIDfrom16bit(0x2A23);
    public static final UUID CERTIFICATION_DATA_LIST_UUID = createUUIDfrom16bit(0x2A2A);
    public static final UUID PNP_ID_UUID = createUUIDfrom16bit(0x2A50);

    /**
     * Package-private, so only classes in this package can create the service.
     */
    DeviceInformationService() {
    }

    @Override
    public UUID getServiceUUID() {
        return DEVICE_INFORMATION_SERVICE_UUID;
    }

    /**
     * Obtain the hardware, software, manufacturer/model etc... information
     * from the device connected
     *
     * @return builder object to continue filling the contents of the ReadOperation
     */
    public ReaderBuilder readBuilder() {
        // Each call returns a fresh builder, so characteristics chosen for one request never leak
        // into another.
        return new ReaderBuilder(this);
    }


    /**
     * Creates the corresponding mock object for the service in case of "mock mode"
     */
    @Override
    protected MockServiceDataProvider createMockService(Context context) {
        return new DeviceInformationMockServiceDataProvider(context);
    }

    /**
     * Collects the characteristics to read, in call order, and turns them into one ServiceReader
     * for the Device Information service.
     */
    public static class ReaderBuilder {
        private DeviceInformationService diService;
        private ServiceReaderBuilder builder;

        private ReaderBuilder(DeviceInformationService service) {
            this.diService = service;
            // The inner builder and the events built in build() both use the service that created
            // this builder.
            this.builder = new ServiceReaderBuilder(service);
        }

        /**
         * Every public selector goes through here and returns this builder so calls can be
         * chained. There is no duplicate check: calling a selector twice passes its UUID on twice.
         */
        private ReaderBuilder add(UUID uuid) {
            this.builder.addUUID(uuid);
            return this;
        }

        /**
         * Adds manufacturer model number string operation to read request
         * Return result at: {@link DeviceInformation#getModel()}
         */
        public ReaderBuilder model() {
            return add(MODEL_NUMBER_UUID);
        }

        /**
         * Adds manufacturer name string operation to read request.
         * Return result at: {@link DeviceInformation#getManufacturerName()}
         */
        public ReaderBuilder manufacturerName() {
            return add(MANUFACTURER_NAME_UUID);
        }

        /**
         * Adds serial number string operation to read request.
         * Return result at: {@link DeviceInformation#getSerialNumber()}
         */
        public ReaderBuilder serialNumber() {
            return add(SERIAL_NUMBER_UUID);
        }

        /**
         * Adds hardware revision string operation to read request.
         * Return result at: {@link DeviceInformation#getHardwareRevision()}
         */
        public ReaderBuilder hardwareRevision() {
            return add(HARDWARE_REVISION_UUID);
        }

        /**
         * Adds firmware revision string operation to read request.
         * Return result at: {@link DeviceInformation#getFirmwareRevision()}
         */
        public ReaderBuilder firmwareRevision() {
            return add(FIRMWARE_REVISION_UUID);
        }

        /**
         * Adds software revision string operation to read request.
         * Return result at: {@link DeviceInformation#getSoftwareRevision()}
         */
        public ReaderBuilder softwareRevision() {
            return add(SOFTWARE_REVISION_UUID);
        }

        /**
         * Adds system ID operation to read request.
         * Return result at: {@link DeviceInformation#getSystemID()}
         */
        public ReaderBuilder systemID() {
            return add(SYSTEM_ID_UUID);
        }

        /**
         * Adds certification data list operation to read request.
         * Return result at: {@link DeviceInformation#getCertificationDataList()}
         */
        public ReaderBuilder certificationDataList() {
            return add(CERTIFICATION_DATA_LIST_UUID);
        }

        /**
         * Adds PnP ID operation to read request
         * Return result at: {@link DeviceInformation#getPnPID()}
         */
        public ReaderBuilder pnpID() {
            return add(PNP_ID_UUID);
        }

        /**
         * Builds a service reader in order to perform the read operations
         * added before using builder methods
         *
         * @param listener listener object for the request to be satisfied
         * @return service reader object to execute the read command
         */
        public ServiceReader build(final ServiceReadListener listener) {
            // Both outcomes reach the caller through the same listener.onReadComplete. The event
            // carries either an error code or the parsed data.
            return builder.build(DEVICE_INFORMATION_SERVICE_UUID, new ReadOperationListener() {
                @Override
                public void onReadOperationFailed(int error) {
                    ServiceReadEvent e = ServiceReadEvent.createFromError(diService, error);
                    listener.onReadComplete(e);
                }

                @Override
                public void onReadOperationComplete(Collection<BluetoothGattCharacteristic> characteristics) {
                    // Every characteristic read in this request is parsed together into a single
                    // DeviceInformation.
                    DeviceInformation devInfo = DeviceInformation.fromReadResponse(characteristics);
                    ServiceReadEvent e = ServiceReadEvent.createFromData(diService, devInfo);
                    listener.onReadComplete(e);
                }
            });
        }
    }
}
