/*
 * Holds one or two screen metrics and parcels them as enum names. metricA never holds null: it
 * starts at EMPTY and its setter ignores null. A missing metricB is written as the text "null" and
 * read back as null, and isSimple is true exactly in that case.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.batelli.controller.BatelliScreenMetric;

public class BatelliPrefMetrics implements Parcelable {
	
	private BatelliScreenMetric metricA = BatelliScreenMetric.EMPTY;
	private BatelliScreenMetric metricB;

	public BatelliPrefMetrics() {
		super();
	}
	
	/**
	 * Reads in the same order writeToParcel writes; valueOf throws if a parcelled name is not a
	 * constant of BatelliScreenMetric.
	 */
	public BatelliPrefMetrics(Parcel source) {
		super();
		metricA = BatelliScreenMetric.valueOf(source.readString());
		String metric = source.readString();
		metricB = metric.equals("null") ? null : BatelliScreenMetric.valueOf(metric);
	}

	public BatelliScreenMetric getMetricA() {
		return metricA;
	}

	/**
	 * A null argument leaves the current value in place, which keeps metricA.name() in
	 * writeToParcel from failing.
	 */
	public void setMetricA(BatelliScreenMetric metricA) {
		if (metricA != null) {
			this.metricA = metricA;
		}
	}

	public BatelliScreenMetric getMetricB() {
		return metricB;
	}

	public void setMetricB(BatelliScreenMetric metricB) {
		this.metricB = metricB;
	}

	public boolean isSimple() {
		return metricB == null;
	}
	
	public static final Parcelable.Creator<BatelliPrefMetrics> CREATOR = new Parcelable.Creator<BatelliPrefMetrics>() {
		
		@Override
		public BatelliPrefMetrics[] newArray(int size) {
			return new BatelliPrefMetrics[size];
		}
		
		@Override
		public BatelliPrefMetrics createFromParcel(Parcel source) {
			return new BatelliPrefMetrics(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(metricA.name());
		dest.writeString(metricB == null ? "null" :  metricB.name());
	}
}
