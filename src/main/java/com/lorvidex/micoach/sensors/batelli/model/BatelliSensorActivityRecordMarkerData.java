/*
 * Holds the type of one activity record marker as sensor data; the base class writes its own
 * fields first, this class appends the type as its enum name, and the parcel constructor turns it
 * back with valueOf.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.btle.dto.BaseSensorData;

/**
 * A marker of an activity record downloaded from the Batelli.
 */
public class BatelliSensorActivityRecordMarkerData extends BaseSensorData {

    public static final Parcelable.Creator<BatelliSensorActivityRecordMarkerData> CREATOR =
            new Parcelable.Creator<BatelliSensorActivityRecordMarkerData>() {

                @Override
                public BatelliSensorActivityRecordMarkerData createFromParcel(Parcel in) {
                    return new BatelliSensorActivityRecordMarkerData(in);
                }

                @Override
                public BatelliSensorActivityRecordMarkerData[] newArray(int size) {
                    return new BatelliSensorActivityRecordMarkerData[size];
                }
            };

    /**
     * Starts as Empty so a marker whose type was never set still writes a name that valueOf can
     * read back.
     */
    private BatelliSensorActivityRecordMarkerType type = BatelliSensorActivityRecordMarkerType.Empty;

    public BatelliSensorActivityRecordMarkerData() {
        super(0);
    }

    protected BatelliSensorActivityRecordMarkerData(Parcel in) {
        super(in);
        // Read after the base fields, so it has to stay in step with the order writeToParcel uses
        // below.
        type = BatelliSensorActivityRecordMarkerType.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type.name());
    }

    public BatelliSensorActivityRecordMarkerType getType() {
        return type;
    }

    public void setType(BatelliSensorActivityRecordMarkerType type) {
        this.type = type;
    }
}
