/*
 * Extends a session data point with a step count and a heart-rate quality value. The parcel
 * constructor lets the parent read its fields first, then reads steps as a long and
 * heartRateQuality as an int, the same order writeToParcel writes them after calling super.
 * CREATOR rebuilds instances through that constructor.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BatelliSensorActivityRecordDataPoint extends
		BatelliSensorSessionDataPoint {

	private long steps;
	private int heartRateQuality;
	
	/**
	 * Protected so subclasses can chain their own parcel reading after these two fields.
	 */
	protected BatelliSensorActivityRecordDataPoint(Parcel source) {
		super(source);
		steps = source.readLong();
		heartRateQuality = source.readInt();
	}
	
	
	public BatelliSensorActivityRecordDataPoint(){
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(steps);
		dest.writeInt(heartRateQuality);
	}

	public int getHeartRateQuality() {
		return heartRateQuality;
	}

	public void setHeartRateQuality(int heartRateQuality) {
		this.heartRateQuality = heartRateQuality;
	}

	public long getSteps() {
		return steps;
	}

	public void setSteps(long steps) {
		this.steps = steps;
	}
	
	public static final Parcelable.Creator<BatelliSensorActivityRecordDataPoint> CREATOR = new Parcelable.Creator<BatelliSensorActivityRecordDataPoint>() {

		@Override
		public BatelliSensorActivityRecordDataPoint[] newArray(int size) {
			return new BatelliSensorActivityRecordDataPoint[size];
		}

		@Override
		public BatelliSensorActivityRecordDataPoint createFromParcel(
				Parcel source) {
			return new BatelliSensorActivityRecordDataPoint(source);
		}
	};
}
