/*
 * Holds one marker of a downloaded session, a long value and its type, as a Parcelable; the type
 * travels as its enum name and is turned back with valueOf, so the BatelliSessionMarkerType names
 * must match on both ends.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.btle.dto.BaseSensorData;

/**
 * A marker of a session downloaded from the Batelli. The timestamp is in seconds from the start of
 * the workout.
 */
public class BatelliSensorSessionMarker extends BaseSensorData {

    public static final Parcelable.Creator<BatelliSensorSessionMarker> CREATOR =
            new Parcelable.Creator<BatelliSensorSessionMarker>() {

                @Override
                public BatelliSensorSessionMarker createFromParcel(Parcel in) {
                    return new BatelliSensorSessionMarker(in);
                }

                @Override
                public BatelliSensorSessionMarker[] newArray(int size) {
                    return new BatelliSensorSessionMarker[size];
                }
            };

    private long value;
    /**
     * Defaults to EMPTY so a marker written before setType is called still carries a readable
     * name.
     */
    private BatelliSessionMarkerType type = BatelliSessionMarkerType.EMPTY;

    public BatelliSensorSessionMarker() {
        super(0);
    }

    protected BatelliSensorSessionMarker(Parcel in) {
        super(in);
        // The value is read before the type because writeToParcel writes it first; both follow the
        // base fields read by super(in).
        value = in.readLong();
        type = BatelliSessionMarkerType.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(value);
        dest.writeString(type.name());
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public BatelliSessionMarkerType getType() {
        return type;
    }

    public void setType(BatelliSessionMarkerType type) {
        this.type = type;
    }
}
