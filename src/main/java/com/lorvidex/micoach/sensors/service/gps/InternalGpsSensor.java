package com.lorvidex.micoach.sensors.service.gps;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.sensor.gps.SimpleGpsSensor;

/**
 * The phone's own GPS receiver, used by the GPS services before a search has found a sensor.
 */
public class InternalGpsSensor extends SimpleGpsSensor {

    public static final String ADDRESS = "internal";

    public static final Parcelable.Creator<InternalGpsSensor> CREATOR = new Parcelable.Creator<InternalGpsSensor>() {

        @Override
        public InternalGpsSensor createFromParcel(Parcel in) {
            return new InternalGpsSensor(in);
        }

        @Override
        public InternalGpsSensor[] newArray(int size) {
            return new InternalGpsSensor[size];
        }
    };

    public InternalGpsSensor(int serviceId) {
        super(ADDRESS, serviceId);
    }

    private InternalGpsSensor(Parcel in) {
        super(in);
    }
}
