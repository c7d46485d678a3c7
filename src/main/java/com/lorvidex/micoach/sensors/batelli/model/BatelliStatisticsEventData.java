/*
 * Pairs a dual mode command with a statistics event so both cross between components as one
 * parcel. The two factory methods fix the command, so callers choose between a running update and
 * the final one by method rather than by passing the enum. Writing puts the command name first
 * through the base class and then the event; the private parcel constructor reads them in that
 * order.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Workout metrics exchanged with the Batelli in dual mode: UPDATE_METRICS while the workout runs,
 * STOP_WORKOUT with the final metrics.
 */
public class BatelliStatisticsEventData extends BatelliEventData {

    public static final Parcelable.Creator<BatelliStatisticsEventData> CREATOR =
            new Parcelable.Creator<BatelliStatisticsEventData>() {

                @Override
                public BatelliStatisticsEventData createFromParcel(Parcel in) {
                    return new BatelliStatisticsEventData(in);
                }

                @Override
                public BatelliStatisticsEventData[] newArray(int size) {
                    return new BatelliStatisticsEventData[size];
                }
            };

    private BatelliStatisticsEvent batelliStatisticsEvent;

    /**
     * The public constructor accepts any command, so an instance made with it is not limited to
     * the two commands the factory methods use.
     */
    public BatelliStatisticsEventData(BatelliDualModeEvent command, BatelliStatisticsEvent batelliStatisticsEvent) {
        super(command);
        this.batelliStatisticsEvent = batelliStatisticsEvent;
    }

    private BatelliStatisticsEventData(Parcel in) {
        super(in);
        // readParcelable uses the class loader of BatelliStatisticsEvent to find the class
        // recorded by writeParcelable; a null event written there comes back as null.
        batelliStatisticsEvent = in.readParcelable(BatelliStatisticsEvent.class.getClassLoader());
    }

    /**
     * @return metrics of the running workout (UPDATE_METRICS)
     */
    public static BatelliStatisticsEventData createForMetrics(BatelliStatisticsEvent event) {
        return new BatelliStatisticsEventData(BatelliDualModeEvent.UPDATE_METRICS, event);
    }

    /**
     * @return the final metrics of a workout, sent when it stops (STOP_WORKOUT)
     */
    public static BatelliStatisticsEventData createForFinalMetrics(BatelliStatisticsEvent event) {
        return new BatelliStatisticsEventData(BatelliDualModeEvent.STOP_WORKOUT, event);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(batelliStatisticsEvent, flags);
    }

    public BatelliStatisticsEvent getBatelliStatisticsEvent() {
        return batelliStatisticsEvent;
    }

    @Override
    public String toString() {
        return "BatelliStatisticsEventData[" + getCommand() + ", " + batelliStatisticsEvent + "]";
    }
}
