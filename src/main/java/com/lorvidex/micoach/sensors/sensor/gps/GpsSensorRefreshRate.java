package com.lorvidex.micoach.sensors.sensor.gps;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Supports GPS refresh rate properties  (time and distance between location updates)
 */
public class GpsSensorRefreshRate implements Parcelable {

    private final int locationUpdateMillis;
    private final float locationUpdateMeters;

    /**
     * Default allows at most one update per second; 0 meters sets no minimum distance, so only the
     * time limit applies.
     */
    private final static int DEFAULT_LOCATION_UPDATE_MILLIS = 1000;
    private final static float DEFAULT_LOCATION_UPDATE_METERS = 0;

    /**
     * Both fields are final, so this shared instance cannot be changed by callers.
     */
    public final static GpsSensorRefreshRate DEFAULT = createDefault();

    public static final Creator<GpsSensorRefreshRate> CREATOR = new Creator<GpsSensorRefreshRate>() {
        @Override
        public GpsSensorRefreshRate createFromParcel(Parcel parcel) {
            // Must read int then float, in the same order writeToParcel writes them.
            return new GpsSensorRefreshRate(parcel.readInt(),
                    parcel.readFloat());
        }

        @Override
        public GpsSensorRefreshRate[] newArray(int size) {
            return new GpsSensorRefreshRate[size];
        }
    };

    public GpsSensorRefreshRate(int locationUpdateMillis, float locationUpdateMeters) {
        this.locationUpdateMillis = locationUpdateMillis;
        this.locationUpdateMeters = locationUpdateMeters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must stay in step with CREATOR.createFromParcel.
        dest.writeInt(locationUpdateMillis);
        dest.writeFloat(locationUpdateMeters);
    }

    /**
     * Returns minimum distance between location updates
     *
     * @return minimum distance in meters.
     */
    public float getLocationUpdateMeters() {
        return locationUpdateMeters;
    }

    /**
     * Returns minimum time that must pass between location updates.
     *
     * @return minimum time between updates in milliseconds
     */
    public int getLocationUpdateMillis() {
        return locationUpdateMillis;
    }

    /**
     * Returns a new instance on every call, unlike the shared DEFAULT.
     */
    public static GpsSensorRefreshRate createDefault() {
        return new GpsSensorRefreshRate(DEFAULT_LOCATION_UPDATE_MILLIS, DEFAULT_LOCATION_UPDATE_METERS);
    }
}
