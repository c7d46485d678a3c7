/*
 * Holds the two duration sums compared by the duration chart and carries them through a Parcel.
 * The setters return the same instance, so calls can be chained.
 */
package com.lorvidex.micoach.ui.home.me.insights;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data used for {@link com.lorvidex.micoach.ui.home.me.insights.InsightDurationComparingChart}
 */
public class InsightDurationComparisonData implements Parcelable {

    public static final Creator<InsightDurationComparisonData> CREATOR = new Creator<InsightDurationComparisonData>() {
        @Override
        public InsightDurationComparisonData createFromParcel(Parcel in) {
            return new InsightDurationComparisonData(in);
        }

        @Override
        public InsightDurationComparisonData[] newArray(int size) {
            return new InsightDurationComparisonData[size];
        }
    };
    private long durationSumThis30Days;
    private long durationSumPrevious30Days;

    /**
     * Arguments come previous sum first, then current sum, which is the reverse of the field and
     * parcel order.
     */
    public InsightDurationComparisonData(long durationSumPrevious30Days, long durationSumThis30Days) {
        this.durationSumThis30Days = durationSumThis30Days;
        this.durationSumPrevious30Days = durationSumPrevious30Days;
    }

    /**
     * Reads must follow the order in writeToParcel, current sum then previous sum, or the two
     * values swap when restored.
     */
    protected InsightDurationComparisonData(Parcel in) {
        this.durationSumThis30Days = in.readLong();
        this.durationSumPrevious30Days = in.readLong();
    }

    public long getDurationSumThis30Days() {
        return this.durationSumThis30Days;
    }

    public InsightDurationComparisonData setDurationSumThis30Days(long durationSumThis30Days) {
        this.durationSumThis30Days = durationSumThis30Days;
        return this;
    }

    public long getDurationSumPrevious30Days() {
        return this.durationSumPrevious30Days;
    }

    public InsightDurationComparisonData setDurationSumPrevious30Days(long durationSumPrevious30Days) {
        this.durationSumPrevious30Days = durationSumPrevious30Days;
        return this;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the current sum first; the Parcel constructor depends on this order.
        dest.writeLong(this.durationSumThis30Days);
        dest.writeLong(this.durationSumPrevious30Days);
    }
}
