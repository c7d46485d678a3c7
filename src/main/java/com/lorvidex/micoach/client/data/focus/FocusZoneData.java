package com.lorvidex.micoach.client.data.focus;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;

import java.util.Locale;

/**
 * The Class FocusZoneData.
 */
public class FocusZoneData implements Parcelable {

    /** The Constant CREATOR. */
    public static final Parcelable.Creator<FocusZoneData> CREATOR = new Parcelable.Creator<FocusZoneData>() {
        // Delegates to the Parcel constructor, so the field order is fixed by writeToParcel.
        @Override
        public FocusZoneData createFromParcel(Parcel source) {
            return new FocusZoneData(source);
        }

        @Override
        public FocusZoneData[] newArray(int size) {
            return new FocusZoneData[size];
        }
    };

    /** The zone type. */
    private MiCoachZoneType zoneType;

    /** The low hr. */
    private int lowHR;

    /** The upper hr. */
    private int upperHR;

    /** The low speed. */
    private float lowSpeed;

    /** The upper speed. */
    private float upperSpeed;

    /**
     * Instantiates a new focus zone data.
     */
    public FocusZoneData() {
    }

    /**
     * Instantiates a new focus zone data.
     * 
     * @param source
     *            the source
     */
    protected FocusZoneData(Parcel source) {
        // The read order must match writeToParcel exactly: lowHR, upperHR, lowSpeed, upperSpeed,
        // then the zone id. Reordering either side corrupts every field.
        this.lowHR = source.readInt();
        this.upperHR = source.readInt();
        this.lowSpeed = source.readFloat();
        this.upperSpeed = source.readFloat();
        // The zone travels as its int id and is rebuilt here with fromValue. This pairs with
        // getId() in writeToParcel.
        this.zoneType = MiCoachZoneType.fromValue(source.readInt());
    }

    /**
     * Gets the zone.
     * 
     * @return the zone
     */
    public MiCoachZoneType getZoneType() {
        return zoneType;
    }

    /**
     * Sets the zone.
     * 
     * @param zoneType
     *            the new zone
     */
    public void setZoneType(MiCoachZoneType zoneType) {
        this.zoneType = zoneType;
    }

    /**
     * Gets the low hr.
     * 
     * @return the low hr
     */
    public int getLowHR() {
        return lowHR;
    }

    /**
     * Sets the low hr.
     * 
     * @param lowHR
     *            the new low hr
     */
    public void setLowHR(int lowHR) {
        this.lowHR = lowHR;
    }

    /**
     * Gets the upper hr.
     * 
     * @return the upper hr
     */
    public int getUpperHR() {
        return upperHR;
    }

    /**
     * Sets the upper hr.
     * 
     * @param upperHR
     *            the new upper hr
     */
    public void setUpperHR(int upperHR) {
        this.upperHR = upperHR;
    }

    /**
     * Gets the low speed.
     * 
     * @return the low speed
     */
    public float getLowSpeed() {
        return lowSpeed;
    }

    /**
     * Sets the low speed.
     * 
     * @param lowSpeed
     *            the new low speed
     */
    public void setLowSpeed(float lowSpeed) {
        this.lowSpeed = lowSpeed;
    }

    /**
     * Gets the upper speed.
     * 
     * @return the upper speed
     */
    public float getUpperSpeed() {
        return upperSpeed;
    }

    /**
     * Sets the upper speed.
     * 
     * @param upperSpeed
     *            the new upper speed
     */
    public void setUpperSpeed(float upperSpeed) {
        this.upperSpeed = upperSpeed;
    }

    /**
     * Format zone.
     * 
     * @param context
     *            the context
     * @param metric
     *            the metric
     * @return the string
     */
    public String formatZone(Context context, boolean metric) {
        // Speeds go through the thousandths-of-m/s converters. The metric flag picks per-km or
        // per-mile pace, and the unit label chosen below must agree with it.
        float lowPaceMetersPerSecond;
        if (metric) {
            lowPaceMetersPerSecond = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(lowSpeed));
        } else {
            lowPaceMetersPerSecond = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(lowSpeed));
        }

        float highPaceMetersPerSecond;
        if (metric) {
            highPaceMetersPerSecond = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(upperSpeed));
        } else {
            highPaceMetersPerSecond = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(upperSpeed));
        }

        String beats = context.getString(R.string.kBeatsPerMinuteAbbrevStr);
        String distanceDimmension = (metric) ? context.getString(R.string.kMinPerKilometerAbbrevStr) : context
                .getString(R.string.kMinPerMileAbbrevStr);
        // Uses the default locale, so the numbers follow the device settings. The output reads
        // "low - upper <bpm>    |    lowPace - highPace <unit>", with the spacing kept exactly as
        // written.
        return String.format(Locale.getDefault(), "%d  -  %d %s    |    %s  -  %s %s", lowHR, upperHR, beats,
                UnitFormatter.formatPace(lowPaceMetersPerSecond), UnitFormatter.formatPace(highPaceMetersPerSecond),
                distanceDimmension);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor. zoneType must be set before
        // parcelling because getId() is called on it.
        dest.writeInt(this.lowHR);
        dest.writeInt(this.upperHR);
        dest.writeFloat(this.lowSpeed);
        dest.writeFloat(this.upperSpeed);
        dest.writeInt(this.zoneType.getId());
    }

}
