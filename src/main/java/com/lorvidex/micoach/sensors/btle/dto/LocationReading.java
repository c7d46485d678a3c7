/*
 * Wraps an Android Location and uses its fix time as the inherited timestamp. It is parceled as
 * the timestamp followed by the Location as a nested parcelable.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A location fix from a GPS sensor. The timestamp is the fix time.
 */
public class LocationReading extends BaseSensorData {

    public static final Parcelable.Creator<LocationReading> CREATOR = new Parcelable.Creator<LocationReading>() {

        @Override
        public LocationReading createFromParcel(Parcel in) {
            return new LocationReading(in);
        }

        @Override
        public LocationReading[] newArray(int size) {
            return new LocationReading[size];
        }
    };

    private Location location;

    public LocationReading(Location location) {
        // With a null location the timestamp falls back to the current clock time, and the null
        // location is still stored.
        super(location != null ? location.getTime() : System.currentTimeMillis());
        this.location = location;
    }

    private LocationReading(Parcel in) {
        super(in);
        // Location's own class loader is used so the nested parcelable can be rebuilt; a null
        // written by writeParcelable comes back as null.
        location = in.readParcelable(Location.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(location, flags);
    }

    public Location getLocation() {
        return location;
    }
}
