/*
 * Carries a yes/no outcome of an operation next to the inherited timestamp; success() and failed()
 * are shorthand for the two possible values. Parceling appends one byte after the base timestamp,
 * and the Parcel constructor reads it back in that same order.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Outcome of a Batelli (FIT SMART) operation such as pairing, an upload or a delete.
 */
public class BatelliData extends BaseSensorData {

    public static final Parcelable.Creator<BatelliData> CREATOR = new Parcelable.Creator<BatelliData>() {

        @Override
        public BatelliData createFromParcel(Parcel in) {
            return new BatelliData(in);
        }

        @Override
        public BatelliData[] newArray(int size) {
            return new BatelliData[size];
        }
    };

    private boolean success;

    /**
     * The implicit super() call stamps the object with the current clock time.
     */
    public BatelliData(boolean success) {
        this.success = success;
    }

    protected BatelliData(Parcel in) {
        super(in);
        // Any nonzero byte reads as true; writeToParcel only ever writes 0 or 1.
        success = in.readByte() != 0;
    }

    public static BatelliData success() {
        return new BatelliData(true);
    }

    public static BatelliData failed() {
        return new BatelliData(false);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base timestamp must go first, because the Parcel constructor calls super(in) before
        // reading the flag.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (success ? 1 : 0));
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "BatelliData[success=" + success + "]";
    }
}
