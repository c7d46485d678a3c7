/*
 * Carries one activity record: the base sensor data, a validity flag and optional lists of data
 * points and markers. writeToParcel writes the base fields, then a validity byte, then for each
 * list a presence byte (0 for null, 1 for present) followed by the list itself. The private parcel
 * constructor reads back in that same order, so the two must change together. empty builds a valid
 * record with only a timestamp and both lists null.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.btle.dto.BaseSensorData;

import java.util.ArrayList;
import java.util.List;

public class BatelliSensorActivityRecord extends BaseSensorData {

	private List<BatelliSensorActivityRecordDataPoint> dataPoints;
	private List<BatelliSensorActivityRecordMarkerData> markers;
	private boolean isRecordValid;

	/**
	 * Only reachable through CREATOR; the base fields come first because writeToParcel calls super
	 * before writing its own fields.
	 */
	private BatelliSensorActivityRecord(Parcel source) {
		super(source);
		// Any nonzero byte counts as valid, though writeToParcel only writes 0 or 1.
		this.isRecordValid = (0 != source.readByte());
		// A presence byte of 1 means a list follows; any other value leaves the list null, so a
		// null list and an empty list come back as distinct values.
		if(1 == source.readByte()) {
			dataPoints = new ArrayList<BatelliSensorActivityRecordDataPoint>();
			source.readList(dataPoints, BatelliSensorSessionDataPoint.class.getClassLoader());	
		} else {
			dataPoints = null;
		}
		
		if(1 == source.readByte()) {
			markers = new ArrayList<BatelliSensorActivityRecordMarkerData>();
			source.readList(markers, BatelliSensorSessionMarker.class.getClassLoader());	
		} else {
			markers = null;
		}		
	}
	
	public BatelliSensorActivityRecord(boolean isRecordValid) {
		this.isRecordValid = isRecordValid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeByte((byte)(isRecordValid ? 1 : 0));	
		if(null == dataPoints) {
			dest.writeByte((byte)0);
		} else {
			dest.writeByte((byte)1);		
			dest.writeList(dataPoints);
		}
		if(null == markers) {
			dest.writeByte((byte)0);
		} else {
			dest.writeByte((byte)1);
			dest.writeList(markers);				
		}
	}

	public List<BatelliSensorActivityRecordDataPoint> getDataPoints() {
		return dataPoints;
	}

	public void setDataPoints(
			List<BatelliSensorActivityRecordDataPoint> dataPoints) {
		this.dataPoints = dataPoints;
	}

	public List<BatelliSensorActivityRecordMarkerData> getMarkers() {
		return markers;
	}

	public void setMarkers(List<BatelliSensorActivityRecordMarkerData> markers) {
		this.markers = markers;
	}

	public boolean isRecordValid() {
		return isRecordValid;
	}

	public void setRecordValid(boolean isRecordValid) {
		this.isRecordValid = isRecordValid;
	}
	
	public static final Parcelable.Creator<BatelliSensorActivityRecord> CREATOR = new Parcelable.Creator<BatelliSensorActivityRecord>() {

		@Override
		public BatelliSensorActivityRecord[] newArray(int size) {
			return new BatelliSensorActivityRecord[size];
		}

		@Override
		public BatelliSensorActivityRecord createFromParcel(Parcel source) {
			return new BatelliSensorActivityRecord(source);
		}
	};

	/**
	 * Produces a record marked valid with only the timestamp set; both lists stay null, so callers
	 * of getDataPoints and getMarkers must handle null.
	 */
	public static BatelliSensorActivityRecord empty(long timestamp) {
		final BatelliSensorActivityRecord result = new BatelliSensorActivityRecord(true);
		result.setTimestamp(timestamp);
		return result;
	}



}
