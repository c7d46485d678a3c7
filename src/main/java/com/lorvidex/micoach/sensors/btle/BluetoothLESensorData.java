/*
 * Bundles a target sensor, the provided service it is meant for, and a parcelable payload into one
 * immutable value that can be sent across process or intent boundaries. The public constructor
 * fills the three final fields, and the getters only hand them back. writeToParcel and the private
 * Parcel constructor must stay in step: both go sensor, then service name, then payload. The
 * service travels as its enum constant name, with null passed through as null.
 */
package com.lorvidex.micoach.sensors.btle;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * Data waiting to be sent to a sensor: the sensor, the service it is meant for, and the data.
 */
public class BluetoothLESensorData implements Parcelable {

    public static final Parcelable.Creator<BluetoothLESensorData> CREATOR =
            new Parcelable.Creator<BluetoothLESensorData>() {

                @Override
                public BluetoothLESensorData createFromParcel(Parcel in) {
                    return new BluetoothLESensorData(in);
                }

                @Override
                public BluetoothLESensorData[] newArray(int size) {
                    return new BluetoothLESensorData[size];
                }
            };

    private final Sensor sensor;
    private final ProvidedService service;
    private final Parcelable data;

    public BluetoothLESensorData(Sensor sensor, ProvidedService service, Parcelable data) {
        this.sensor = sensor;
        this.service = service;
        this.data = data;
    }

    /**
     * Reached only through CREATOR; reads the fields back in exactly the order writeToParcel wrote
     * them.
     */
    private BluetoothLESensorData(Parcel in) {
        // This class's loader is passed so the concrete Sensor class named in the parcel can be
        // found when it is rebuilt.
        sensor = in.readParcelable(BluetoothLESensorData.class.getClassLoader());
        String serviceName = in.readString();
        // valueOf throws IllegalArgumentException if the written name is not a constant of
        // ProvidedService here, so renaming a constant breaks reading parcels that hold the old
        // name.
        service = serviceName != null ? ProvidedService.valueOf(serviceName) : null;
        data = in.readParcelable(BluetoothLESensorData.class.getClassLoader());
    }

    public Sensor getSensor() {
        return sensor;
    }

    public ProvidedService getService() {
        return service;
    }

    public Parcelable getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sensor, flags);
        // Storing the name rather than the ordinal keeps parcels readable if constants are
        // reordered.
        dest.writeString(service != null ? service.name() : null);
        dest.writeParcelable(data, flags);
    }

    @Override
    public String toString() {
        return "BluetoothLESensorData[" + service + ", " + sensor + ", " + data + "]";
    }
}
