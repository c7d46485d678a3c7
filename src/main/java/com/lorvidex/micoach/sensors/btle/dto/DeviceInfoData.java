/*
 * Collects serial number, firmware version and manufacturer strings, set one by one through
 * setters, next to the inherited timestamp. Parceling writes the three strings after the timestamp
 * in a fixed order that the private constructor mirrors.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Device information read from a sensor.
 */
public class DeviceInfoData extends BaseSensorData {

    public static final Parcelable.Creator<DeviceInfoData> CREATOR = new Parcelable.Creator<DeviceInfoData>() {

        @Override
        public DeviceInfoData createFromParcel(Parcel in) {
            return new DeviceInfoData(in);
        }

        @Override
        public DeviceInfoData[] newArray(int size) {
            return new DeviceInfoData[size];
        }
    };

    private String serialNumber;
    private String firmwareVersion;
    private String manufacturer;

    /**
     * All three strings start as null and stay null until their setter runs; Parcel.writeString
     * and readString carry null through unchanged.
     */
    public DeviceInfoData() {
    }

    /**
     * The read order serial, firmware, manufacturer must match the write order below, or the
     * values land in the wrong fields.
     */
    private DeviceInfoData(Parcel in) {
        super(in);
        serialNumber = in.readString();
        firmwareVersion = in.readString();
        manufacturer = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(serialNumber);
        dest.writeString(firmwareVersion);
        dest.writeString(manufacturer);
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
}
