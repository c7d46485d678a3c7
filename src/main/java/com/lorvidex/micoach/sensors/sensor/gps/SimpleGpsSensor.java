package com.lorvidex.micoach.sensors.sensor.gps;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;

import java.util.EnumSet;

/**
 * GPS sensor built into the phone. Its address is the id of the location source.
 */
public class SimpleGpsSensor extends SensorImpl implements GpsSensor {

    public static final String NAME = "GPS";

    public static final Parcelable.Creator<SimpleGpsSensor> CREATOR = new Parcelable.Creator<SimpleGpsSensor>() {

        @Override
        public SimpleGpsSensor createFromParcel(Parcel in) {
            return new SimpleGpsSensor(in);
        }

        @Override
        public SimpleGpsSensor[] newArray(int size) {
            return new SimpleGpsSensor[size];
        }
    };

    /**
     * @param uuid the id of the location source
     * @param serviceId the id of the GPS service
     */
    public SimpleGpsSensor(String uuid, int serviceId) {
        super(uuid, ConnectionType.INTERNAL, EnumSet.of(ProvidedService.LOCATION), serviceId, NAME);
    }

    protected SimpleGpsSensor(Parcel in) {
        super(in);
    }
}
