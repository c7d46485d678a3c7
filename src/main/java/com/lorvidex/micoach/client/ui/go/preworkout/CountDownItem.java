/*
 * Pairs a countdown length in seconds with its display label and makes the pair Parcelable;
 * toString returns the label so list widgets show the text.
 */
package com.lorvidex.micoach.client.ui.go.preworkout;

import android.os.Parcel;
import android.os.Parcelable;

public class CountDownItem implements Parcelable {
    public int seconds;
    public String secondsString;

    public CountDownItem(int seconds, String secondsString) {
        this.seconds = seconds;
        this.secondsString = secondsString;
    }

    @Override
    public String toString() {
        return secondsString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as int then string; the Parcel constructor reads them in the same order, so the
        // two must change together.
        dest.writeInt(this.seconds);
        dest.writeString(this.secondsString);
    }

    protected CountDownItem(Parcel in) {
        this.seconds = in.readInt();
        this.secondsString = in.readString();
    }

    /**
     * Lets the platform rebuild items and arrays of items from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<CountDownItem> CREATOR = new Parcelable.Creator<CountDownItem>() {
        @Override
        public CountDownItem createFromParcel(Parcel source) {
            return new CountDownItem(source);
        }

        @Override
        public CountDownItem[] newArray(int size) {
            return new CountDownItem[size];
        }
    };
}
