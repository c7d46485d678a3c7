/*
 * Wraps a zone change event in a dual mode command for one parcel; the base class writes the
 * command name first, this class appends the event, and the private parcel constructor reads them
 * back in that order.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A zone change command for the Batelli (ZONE_CHANGE, or ASSESSMENT_EVENT when set so).
 */
public class BatelliZoneChangeEventData extends BatelliEventData {

    public static final Parcelable.Creator<BatelliZoneChangeEventData> CREATOR =
            new Parcelable.Creator<BatelliZoneChangeEventData>() {

                @Override
                public BatelliZoneChangeEventData createFromParcel(Parcel in) {
                    return new BatelliZoneChangeEventData(in);
                }

                @Override
                public BatelliZoneChangeEventData[] newArray(int size) {
                    return new BatelliZoneChangeEventData[size];
                }
            };

    private BatelliZoneChangeEvent zoneChangeEvent;

    public BatelliZoneChangeEventData(BatelliZoneChangeEvent zoneChangeEvent) {
        // The command starts as ZONE_CHANGE; the inherited setCommand can replace it afterwards,
        // and the replaced name is what gets written.
        super(BatelliDualModeEvent.ZONE_CHANGE);
        this.zoneChangeEvent = zoneChangeEvent;
    }

    private BatelliZoneChangeEventData(Parcel in) {
        super(in);
        // Must follow super(in), which consumes the command string written ahead of the event.
        zoneChangeEvent = in.readParcelable(BatelliZoneChangeEvent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(zoneChangeEvent, flags);
    }

    public BatelliZoneChangeEvent getZoneChangeEvent() {
        return zoneChangeEvent;
    }

    @Override
    public String toString() {
        return "BatelliZoneChangeEventData[" + getCommand() + ", " + zoneChangeEvent + "]";
    }
}
