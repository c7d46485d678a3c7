/*
 * Wraps a lap event in a dual mode command so both travel in one parcel: the base class writes the
 * command name, this class appends the lap event, and the private parcel constructor reads them
 * back in that order.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A lap command for the Batelli (LAP_TIME or LAP_DISTANCE).
 */
public class BatelliLapEventData extends BatelliEventData {

    public static final Parcelable.Creator<BatelliLapEventData> CREATOR =
            new Parcelable.Creator<BatelliLapEventData>() {

                @Override
                public BatelliLapEventData createFromParcel(Parcel in) {
                    return new BatelliLapEventData(in);
                }

                @Override
                public BatelliLapEventData[] newArray(int size) {
                    return new BatelliLapEventData[size];
                }
            };

    private BatelliLapEvent lapEvent;

    public BatelliLapEventData(BatelliDualModeEvent command, BatelliLapEvent lapEvent) {
        super(command);
        this.lapEvent = lapEvent;
    }

    private BatelliLapEventData(Parcel in) {
        // super(in) must run first because it consumes the command string that writeToParcel wrote
        // ahead of the lap event.
        super(in);
        lapEvent = in.readParcelable(BatelliLapEvent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable also records the class of the lap event, which readParcelable resolves
        // with the class loader given in the parcel constructor.
        dest.writeParcelable(lapEvent, flags);
    }

    public BatelliLapEvent getLapEvent() {
        return lapEvent;
    }

    @Override
    public String toString() {
        return "BatelliLapEventData[" + getCommand() + ", " + lapEvent + "]";
    }
}
