package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A dual mode command sent to the Batelli, or an event received from it. Subclasses carry the data
 * some commands need (metrics, laps, zone changes).
 */
public class BatelliEventData implements Parcelable {

    public static final Parcelable.Creator<BatelliEventData> CREATOR = new Parcelable.Creator<BatelliEventData>() {

        @Override
        public BatelliEventData createFromParcel(Parcel in) {
            return new BatelliEventData(in);
        }

        @Override
        public BatelliEventData[] newArray(int size) {
            return new BatelliEventData[size];
        }
    };

    private BatelliDualModeEvent command;

    public BatelliEventData(BatelliDualModeEvent command) {
        this.command = command;
    }

    /**
     * Reads the command written by {@link #writeToParcel}; subclasses read their own fields after it.
     */
    protected BatelliEventData(Parcel in) {
        String name = in.readString();
        command = name != null ? BatelliDualModeEvent.valueOf(name) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(command != null ? command.name() : null);
    }

    public BatelliDualModeEvent getCommand() {
        return command;
    }

    public void setCommand(BatelliDualModeEvent command) {
        this.command = command;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + command + "]";
    }
}
