package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;

import java.util.Collection;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each string or byte array comes from one Device Information characteristic and stays null if
 * that characteristic was not read.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DeviceInformation extends ServiceData {

    /**
     * Model as a string
     */
    private String model;

    /**
     * Manufacturers name as a string
     */
    private String manufacturerName;

    /**
     * model number of the device
     */
    private String modelNumber;

    /**
     * serial number of the device as a string
     */
    private String serialNumber;

    /**
     * hardware revision of the device as a string
     */
    private String hardwareRevision;

    /**
     * firmware revision of the device as a string
     */
    private String firmwareRevision;

    /**
     * software revision of the device as a string
     */
    private String softwareRevesion;

    /**
     * system ID, certification data list and PnP ID of the device as the raw bytes read
     */
    private byte[] systemID;
    private byte[] certificationDataList;
    private byte[] pnpID;

    public String getModel() {
        return model;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getHardwareRevision() {
        return hardwareRevision;
    }

    public String getFirmwareRevision() {
        return firmwareRevision;
    }

    public String getSoftwareRevesion() {
        return softwareRevesion;
    }

    public byte[] getSystemID() {
        return systemID;
    }

    public byte[] getCertificationDataList() {
        return certificationDataList;
    }

    public byte[] getPnPID() {
        return pnpID;
    }



    /**
     * Each known UUID fills one field, and a repeated UUID overwrites it. model is never set here.
     * Unknown UUIDs are only logged. getStringValue(0) reads the whole value as a string, starting
     * at offset 0.
     */
    public static DeviceInformation fromReadResponse(Collection<BluetoothGattCharacteristic> characteristics) {
        DeviceInformation devInfo = new DeviceInformation();
        for (BluetoothGattCharacteristic ch : characteristics) {
            UUID uuid = ch.getUuid();
            if (uuid.equals(DeviceInformationService.MANUFACTURER_NAME_UUID)) {
                devInfo.manufacturerName = ch.getStringValue(0);
            } else if (uuid.equals(DeviceInformationService.MODEL_NUMBER_UUID)) {
                devInfo.modelNumber = ch.getStringValue(0);
            } else if (uuid.equals(DeviceInformationService.SERIAL_NUMBER_UUID)) {
                devInfo.serialNumber = ch.getStringValue(0);
            } else if (uuid.equals(DeviceInformationService.HARDWARE_REVISION_UUID)) {
                devInfo.hardwareRevision = ch.getStringValue(0);
            } else if (uuid.equals(DeviceInformationService.FIRMWARE_REVISION_UUID)) {
                devInfo.firmwareRevision = ch.getStringValue(0);
            } else if (uuid.equals(DeviceInformationService.SOFTWARE_REVISION_UUID)) {
                devInfo.softwareRevesion = ch.getStringValue(0);
            } else if (uuid.equals(DeviceInformationService.SYSTEM_ID_UUID)) {
                devInfo.systemID = ch.getValue();
            } else if (uuid.equals(DeviceInformationService.CERTIFICATION_DATA_LIST_UUID)) {
                devInfo.certificationDataList = ch.getValue();
            } else if (uuid.equals(DeviceInformationService.PNP_ID_UUID)) {
                devInfo.pnpID = ch.getValue();
            } else {
                Logger logger = LoggerFactory.getLogger(DeviceInformation.class);
                logger.debug("Unrecognized {} with value {}", uuid, ch.getStringValue(0));
            }
        }
        return devInfo;
    }

}
