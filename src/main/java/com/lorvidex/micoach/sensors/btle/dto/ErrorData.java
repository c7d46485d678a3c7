package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error reported by a sensor or sensor service: a numeric code (e.g. 100 Bluetooth off, 101
 * pairing failed, or a Batelli error value) and a message for the log.
 */
public class ErrorData implements Parcelable {

    public static final Parcelable.Creator<ErrorData> CREATOR = new Parcelable.Creator<ErrorData>() {

        @Override
        public ErrorData createFromParcel(Parcel in) {
            return new ErrorData(in);
        }

        @Override
        public ErrorData[] newArray(int size) {
            return new ErrorData[size];
        }
    };

    private int errorCode;
    private String internalMessage;

    public ErrorData() {
    }

    public ErrorData(int errorCode, String internalMessage) {
        this.errorCode = errorCode;
        this.internalMessage = internalMessage;
    }

    private ErrorData(Parcel in) {
        errorCode = in.readInt();
        internalMessage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(internalMessage);
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * @return this, so the call can be chained onto the constructor
     */
    public ErrorData setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getInternalMessage() {
        return internalMessage;
    }

    public ErrorData setInternalMessage(String internalMessage) {
        this.internalMessage = internalMessage;
        return this;
    }

    @Override
    public String toString() {
        return "ErrorData[" + errorCode + ": " + internalMessage + "]";
    }
}
