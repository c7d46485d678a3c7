/*
 * Holds the identity and details of a paired sensor and carries them through a Parcel.
 * writeToParcel writes the six fields in a fixed order, and CREATOR reads them back in that same
 * order, so both must change together. The connection type travels as its enum name, and null is
 * written when it is absent.
 */
package com.lorvidex.micoach.sensor.batelli.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.sensor.ConnectionType;

/**
 * The paired device shown on the FIT SMART settings screens; passed between them as an intent
 * extra.
 */
public class DeviceInfo implements Parcelable {

    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {

        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            String address = in.readString();
            String type = in.readString();
            // Fields are read in the order address, type, service id, name, serial number,
            // firmware version, because Java evaluates the constructor arguments left to right. A
            // type name that is not a ConnectionType constant makes valueOf throw
            // IllegalArgumentException.
            return new DeviceInfo(address, type != null ? ConnectionType.valueOf(type) : null, in.readInt(),
                    in.readString(), in.readString(), in.readString());
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    private final String address;
    private final ConnectionType connectionType;
    private final int serviceId;
    private final String name;
    private final String serialNumber;
    private final String firmwareVersion;

    public DeviceInfo(String address, ConnectionType connectionType, int serviceId, String name,
            String serialNumber, String firmwareVersion) {
        this.address = address;
        this.connectionType = connectionType;
        this.serviceId = serviceId;
        this.name = name;
        this.serialNumber = serialNumber;
        this.firmwareVersion = firmwareVersion;
    }

    public String getName() {
        return name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        // A null type is written as a null string, so createFromParcel maps it back to null.
        dest.writeString(connectionType != null ? connectionType.name() : null);
        dest.writeInt(serviceId);
        dest.writeString(name);
        dest.writeString(serialNumber);
        dest.writeString(firmwareVersion);
    }
}
