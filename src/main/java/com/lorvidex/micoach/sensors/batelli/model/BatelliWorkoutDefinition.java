/*
 * Holds one scheduled workout (id, index, day/month/year, duration, description and a list of
 * interval definitions) and carries it across Android Parcel boundaries. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them. A one-byte flag before the
 * interval list lets a null list come back as null rather than empty. CREATOR is the hook Android
 * uses to rebuild instances, while the public no-argument constructor starts with an empty
 * interval list.
 */
package com.lorvidex.micoach.sensors.batelli.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BatelliWorkoutDefinition implements Parcelable {

	private long id;
	
	private int index;

	private int scheduledDateDay;

	private int scheduledDateMonth;

	private int scheduledDateYear;

	private int duration;

	private String description;
	
	private List<BatelliIntervalDefinition> intervals;
	
	/**
	 * Every read must match writeToParcel in order and type. Reordering or adding a field on only
	 * one side shifts and corrupts every later value.
	 */
	protected BatelliWorkoutDefinition(Parcel in) {
        id = in.readLong();
        index = in.readInt();
        scheduledDateDay = in.readInt();
        scheduledDateMonth = in.readInt();
        scheduledDateYear = in.readInt();
        duration = in.readInt();
        description = in.readString();
        // A flag of 0x01 means a list follows. Any other byte restores intervals as null, which is
        // not the same as the empty list that the no-argument constructor creates.
        if (in.readByte() == 0x01) {
            intervals = new ArrayList<BatelliIntervalDefinition>();
            // writeList records each element's class, so reading it back needs a class loader that
            // can load BatelliIntervalDefinition.
            in.readList(intervals, BatelliIntervalDefinition.class.getClassLoader());
        } else {
            intervals = null;
        }
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(index);
        dest.writeInt(scheduledDateDay);
        dest.writeInt(scheduledDateMonth);
        dest.writeInt(scheduledDateYear);
        dest.writeInt(duration);
        dest.writeString(description);
        if (intervals == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(intervals);
        }
    }

    public static final Parcelable.Creator<BatelliWorkoutDefinition> CREATOR = new Parcelable.Creator<BatelliWorkoutDefinition>() {
        @Override
        public BatelliWorkoutDefinition createFromParcel(Parcel in) {
            return new BatelliWorkoutDefinition(in);
        }

        @Override
        public BatelliWorkoutDefinition[] newArray(int size) {
            return new BatelliWorkoutDefinition[size];
        }
    };

	public BatelliWorkoutDefinition() {
		intervals = new ArrayList<BatelliIntervalDefinition>();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getScheduledDateDay() {
		return scheduledDateDay;
	}

	public void setScheduledDateDay(int i) {
		this.scheduledDateDay = i;
	}

	public int getScheduledDateMonth() {
		return scheduledDateMonth;
	}

	public void setScheduledDateMonth(int scheduledDateMonth) {
		this.scheduledDateMonth = scheduledDateMonth;
	}

	public int getScheduledDateYear() {
		return scheduledDateYear;
	}

	public void setScheduledDateYear(int scheduledDateYear) {
		this.scheduledDateYear = scheduledDateYear;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Returns the field itself, so changes made through it alter this workout. The value can be
	 * null after unparceling a null list or after setIntervals(null).
	 */
	public List<BatelliIntervalDefinition> getIntervals() {
		return intervals;
	}

	public void setIntervals(List<BatelliIntervalDefinition> intervals) {
		this.intervals = intervals;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
