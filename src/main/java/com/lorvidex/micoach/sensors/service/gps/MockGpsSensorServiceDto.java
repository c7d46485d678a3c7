package com.lorvidex.micoach.sensors.service.gps;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings sent to {@link MockGpsSensorService}: the speed the mock sensor moves at, in km/h.
 */
public class MockGpsSensorServiceDto implements Parcelable {

    /** Speed used when none is given, in km/h. */
    public static final double DEFAULT_SPEED = 10.0;

    public static final Parcelable.Creator<MockGpsSensorServiceDto> CREATOR =
            new Parcelable.Creator<MockGpsSensorServiceDto>() {

                @Override
                public MockGpsSensorServiceDto createFromParcel(Parcel in) {
                    return new MockGpsSensorServiceDto(in.readDouble());
                }

                @Override
                public MockGpsSensorServiceDto[] newArray(int size) {
                    return new MockGpsSensorServiceDto[size];
                }
            };

    private final double speed;

    public MockGpsSensorServiceDto() {
        this(DEFAULT_SPEED);
    }

    /**
     * @param speed speed in km/h
     */
    public MockGpsSensorServiceDto(double speed) {
        this.speed = speed;
    }

    /** @return speed in km/h */
    public double getSpeed() {
        return speed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(speed);
    }

    @Override
    public String toString() {
        return "MockGpsSensorServiceDto[speed=" + speed + "]";
    }
}
