package com.lorvidex.micoach.client.store.domain.workout.cardio;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.workout.TargetType;
import com.lorvidex.micoach.client.store.domain.workout.TargetZoneType;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The Class IntervalDefinition defines the intervals of a workout.
 */
@DatabaseTable(tableName = IntervalDefinition.TABLE_NAME)
public class IntervalDefinition implements LegacySerializable, IdentifiableEntity<Integer> {
	
	/** The constant for identification intervals without any duration. */
	public static final int DURATION_TYPE_NONE = 0;

	/** The constant for identification of time based intervals. */
	public static final int DURATION_TYPE_TIME = 1;
	
	/** The constant for identification of distance based intervals. */
	public static final int DURATION_TYPE_DISTANCE = 2;
	
	/** The constant for identification of calorie based intervals. */
	public static final int DURATION_TYPE_CALORIES = 3;

	/** The constant for identification of intervals without any intensity type. */
	public static final int INTENSITY_TYPE_NONE = 0;
	
	/** The constant for identification of zone based intervals. */
	public static final int INTENSITY_TYPE_ZONE = 1;
	
	/** The constant for identification of pace based intervals without interval information. */
	public static final int INTENSITY_TYPE_PACE_NO_INTERVALS = 2;

	/** Unknown Workout Type. */
	public static final int WORKOUT_TYPE_UNKNOWN = 0;

	/** Other Workout Type. */
	public static final int WORKOUT_TYPE_OTHER = 1;

	/** Workout Type for Time. (duration type is time) */
	public static final int WORKOUT_TYPE_FOR_TIME = 2;
	
	/** Workout Type for Distance. (duration type is distance) */
	public static final int WORKOUT_TYPE_FOR_DISTANCE = 3;
	
	/** Workout Type for Calories. (duration type is calories) */
	public static final int WORKOUT_TYPE_FOR_CALORIES = 4;
	
	/** Workout Type for Interval (Zone) Time Based. */
	public static final int WORKOUT_TYPE_INTERVAL_FOR_TIME = 5;
	
	/** Workout Type for Interval (Zone) Distance Based. */
	public static final int WORKOUT_TYPE_INTERVAL_FOR_DISTANCE = 6;
	
	/** Workout Type for Interval (Zone) Calorie Based. */
	public static final int WORKOUT_TYPE_INTERVAL_FOR_CALORIES = 7;
	
	/** Workout Type for Interval (Zone) Interval with no duration. */
	public static final int WORKOUT_TYPE_INTERVAL_NO_DURATION = 8;
	
	/** Workout Type (Pace) Time Based Intervals. */
	public static final int WORKOUT_TYPE_PACE_FOR_TIME = 9;
	
	/** Workout Type (Pace) Distance Based Intervals. */
	public static final int WORKOUT_TYPE_PACE_FOR_DISTANCE = 10;
	
	/** Workout Type (Pace) Calorie Based Intervals. */
	public static final int WORKOUT_TYPE_PACE_FOR_CALORIES = 11;
	
	/** Workout Type (Pace) Interval with no duration. */
	public static final int WORKOUT_TYPE_PACE_NO_DURATION = 12;

	/** The Constant INTERVAL_WORKOUT_FORMAT_VERSION is used for the serialization the Interval Workout. */
	private static final int INTERVAL_WORKOUT_FORMAT_VERSION = 1;
	
	/** Name of this table in database. */
	public static final String TABLE_NAME = "IntervalDefinition";
	
	/** Activity type field. Defined for use within <code>@DatabaseField</code> annotation. */
	public static final String COLUMN_ACTIVITY_TYPE = "activityTypeId";
	
	/** The Constant COLUMN_MIDDLE_INTERVAL_REPEATS is used a identification name for the persistency layer. */
	public static final String COLUMN_MIDDLE_INTERVAL_REPEATS = "numMiddleIntervalRepeats";
	
	/** The Constant COLUMN_ID is used a identification name for the persistency layer. */
	public static final String COLUMN_ID = "id";
	
	/** The Constant COLUMN_PREFERRED_INTESITY is used a identification name for the persistency layer. */
	public static final String COLUMN_PREFERRED_INTESITY = "preferredIntensityType";
	
	/** The Constant COLUMN_DURATION_TYPE is used a identification name for the persistency layer. */
	public static final String COLUMN_DURATION_TYPE = "durationType";
	
	
	/** The TARGET_TYPE. */
	public static final String TARGET_TYPE = "targetType";
	
	/** The TARGET. */
	public static final String TARGET = "target";
	
	
	
	/** The TARGET_ZONE_TYPE. */
	public static final String TARGET_ZONE_TYPE = "targetZoneType";
	
	
	
	/** The id. */
	@Expose(serialize = false)
	@DatabaseField(canBeNull = false, columnName = COLUMN_ID, generatedId = true)
	private int id;
	
	/** Activity Type for this Group of Intervals. */
	@SerializedName("atype")
	@DatabaseField(canBeNull = false, columnName = IntervalDefinition.COLUMN_ACTIVITY_TYPE)
	private int activityTypeId;
	
	/** Number of repeats for middle intervals. */
	@SerializedName("repeats")
	@DatabaseField(canBeNull = false, columnName = IntervalDefinition.COLUMN_MIDDLE_INTERVAL_REPEATS)
	private int numMiddleIntervalRepeats;
	
	/** The preferred intensity type of this interval workout. */
	@Expose(serialize = false)
	@DatabaseField(canBeNull = false, columnName = COLUMN_PREFERRED_INTESITY)
	private int preferredIntensityType;
	
	/** The duration type of this interval workout. */
	@DatabaseField(canBeNull = false, columnName = COLUMN_DURATION_TYPE)
	private int durationType;
	
	/** The list of intervals. */
	@ForeignCollectionField(eager = true, foreignFieldName = "parentIntervalDefinition")
	private Collection<Interval> intervals;
	
	/** The target zone type. */
	@DatabaseField(canBeNull = false, columnName = TARGET_ZONE_TYPE)
	private String targetZoneType;
	
	/** The target type. */
	@DatabaseField(canBeNull = false, columnName = TARGET_TYPE)
	private String targetType;
	
	/** The target. */
	@DatabaseField(canBeNull = true, columnName = TARGET)
	private int target;
	
	

	/**
	 * Instantiates a new interval workout.
	 */
	public IntervalDefinition() {
		
		// numMiddleIntervalRepeats and target stay 0. intervals starts as an empty list so that
		// unserialize can append to it.
		this.activityTypeId = ActivityTypeId.NONE.getId();
		this.preferredIntensityType = INTENSITY_TYPE_NONE;
		this.durationType = DURATION_TYPE_NONE;
		this.targetZoneType = TargetZoneType.NONE.getTextValue();
		this.targetType = TargetType.NONE.getTextValue();
		this.intervals = new ArrayList<Interval>();
	}

	/**
	 * Instantiates a new interval workout as a clone.
	 * The target zone type and target type are not copied and keep their defaults.
	 * 
	 * @param prototype the prototype
	 */
	public IntervalDefinition(IntervalDefinition prototype) {
		// The two target type strings are reset to NONE, but target itself is copied.
		// prototype.getIntervals() must not be null, or the loop throws a NullPointerException.
		this.targetZoneType = TargetZoneType.NONE.getTextValue();
		this.targetType = TargetType.NONE.getTextValue();
		this.activityTypeId = prototype.activityTypeId;
		this.numMiddleIntervalRepeats = prototype.numMiddleIntervalRepeats;
		this.preferredIntensityType = prototype.preferredIntensityType;
		this.durationType = prototype.durationType;
		this.intervals = new ArrayList<Interval>();
		this.target = prototype.getTarget();
		for (Interval nextInterval : prototype.getIntervals()) {
			// Each interval is copied with Interval's copy constructor, so later edits to the
			// clone's intervals do not reach the prototype's interval objects.
			this.intervals.add(new Interval(nextInterval));
		}
	}

	/**
	 * Gets the activity type id.
	 * 
	 * @return the activity type id
	 */
	public int getActivityTypeId() {
		return activityTypeId;
	}

	/**
	 * Gets the number of middle interval repeats.
	 * 
	 * @return the number of middle interval repeats
	 */
	public int getNumMiddleIntervalRepeats() {
		return numMiddleIntervalRepeats;
	}
	
	/**
	 * Gets the preferred intensity type.
	 * 
	 * @return the preferred intensity type
	 */
	public int getPreferredIntensityType() {
		return preferredIntensityType;
	}

	/**
	 * Gets the duration type of this interval workout.
	 * 
	 * @return the duration type
	 */
	public int getDurationType() {
		return durationType;
	}

	/**
	 * Gets the list of intervals.
	 * 
	 * @return the list of intervals. Can be null.
	 */
	public Collection<Interval> getIntervals() {
		// The stored collection itself is returned, not a copy, so changes made by the caller
		// change this definition.
		return this.intervals;
	}

	/**
	 * Sets the activity type id.
	 * 
	 * @param activityTypeId the new activity type id
	 */
	public void setActivityTypeId(int activityTypeId) {
		this.activityTypeId = activityTypeId;
	}

	/**
	 * Sets the number of middle interval repeats.
	 * 
	 * @param numMiddleIntervalRepeats the new number of middle interval repeats
	 */
	public void setNumMiddleIntervalRepeats(int numMiddleIntervalRepeats) {
		this.numMiddleIntervalRepeats = numMiddleIntervalRepeats;
	}

	/**
	 * Sets the preferred intensity type.
	 * 
	 * @param preferredIntensityType the new preferred intensity type
	 */
	public void setPreferredIntensityType(int preferredIntensityType) {
		this.preferredIntensityType = preferredIntensityType;
	}

	/**
	 * Sets the duration type for this inverval definition.
	 * 
	 * @param durationType the new duration type
	 */
	public void setDurationType(int durationType) {
		this.durationType = durationType;
	}

	/**
	 * Sets the intervals.
	 * 
	 * @param intervals the new intervals
	 */
	public void setIntervals(Collection<Interval> intervals) {
		// Null is accepted. The lookup methods treat null as no intervals, but serialize and
		// unserialize need a non-null collection.
		this.intervals = intervals;
	}

	/**
	 * Gets the index of the interval which is defined for a given duration.
	 * 
	 * @param duration the duration
	 * 
	 * @return the interval index the duration found in the interval for the given duration.
	 *  (-1 if the duration is not in the intervall)
	 */
	public int getIntervalIndexAtDuration(int duration) {
		// Returns the first interval whose cumulative end is at or past the duration, so a
		// boundary belongs to the earlier interval. For example, with durations 60, 120 and 60
		// (ends 60, 180, 240), 60 gives 0, 61 gives 1, 240 gives 2 and 241 gives -1. A duration of
		// 0 or less gives 0 when any interval exists.
		int idx = -1;
		if (this.intervals != null) {
			int totalDuration = 0;
			// The copy is made only because Collection has no indexed access. The order is the
			// collection's iteration order.
			List<Interval> intervals = new ArrayList<Interval>(this.intervals);
			for (int i = 0; i < intervals.size(); i++) {
				Interval nextIntv = intervals.get(i);
				totalDuration += nextIntv.getDuration();
				if (totalDuration >= duration) {
					idx = i;
					break;
				}
			}
		}
		return idx;
	}
	
	/**
	 * Gets the interval for a given duration.
	 * 
	 * @param duration the duration
	 * 
	 * @return the interval
	 */
	public Interval getIntervalAtDuration(int duration) {
		Interval intv = null;
		if (this.intervals != null) {
			int idx = this.getIntervalIndexAtDuration(duration);
			// An index of -1 (past the end or no intervals) leaves the result null.
			if ((idx >= 0) && (idx < this.intervals.size())) {
				List<Interval> intervals = new ArrayList<Interval>(this.intervals);
				intv = intervals.get(idx);
			}
		}
		return intv;
	}

	/**
	 * Gets the interval with time of start for a given duration.
	 *
	 * @param duration the duration
	 * @return the interval with time of start
	 */
	public IntervalWithTimeOfStart getIntervalWithTimeOfStart(int duration) {
		// timeOfStart is the sum of the durations before the matching interval. For example, with
		// durations 60, 120 and 60, a duration of 100 gives the second interval starting at 60,
		// and 60 gives the first starting at 0.
		Interval interval = null;
		int timeOfStart = 0;
		if (this.intervals != null) {
			int totalDuration = 0;
			List<Interval> intervals = new ArrayList<Interval>(this.intervals);
			int i = 0;
			for (; i < intervals.size(); i++) {
				interval = intervals.get(i);
				totalDuration += interval.getDuration();
				if (totalDuration >= duration) {
					break;
				}
				// This runs only when the loop goes on, so it always holds the end of the previous
				// interval.
				timeOfStart = totalDuration;
			}
			// Without a break, interval still holds the last element, and this drops it when the
			// duration is past the total. A duration exactly equal to the total breaks and keeps
			// the last interval.
			if (duration > totalDuration) {
				interval = null;
			}
		}
		if (interval != null) {
			return new IntervalWithTimeOfStart(interval, timeOfStart);
		} else {
			return null;
		}
	}
	
	
	/**
	 * Gets the last interval.
	 * 
	 * @return the last interval
	 */
	public Interval getLastInterval() {
		Interval ret = null;
		if ((this.intervals != null) && (!this.intervals.isEmpty())) {
			List<Interval> intervals = new ArrayList<Interval>(this.intervals);
			ret = intervals.get(intervals.size() - 1);
		}
		return ret;
	}

	/**
	 * Gets the color id at a given duration.
	 * 
	 * @param duration the duration in the training
	 * 
	 * @return the color id at the duration (0 means not found)
	 */
	public int getColorIdAtDuration(int duration) {
		// A null interval (duration out of range or no intervals) gives 0.
		int colorId = 0;
		Interval intv = this.getIntervalAtDuration(duration);
		if (intv != null) {
			colorId = intv.getZoneColorId();
		}
		return colorId;
	}

	/**
	 * Gets the duration of an interval with a given index.
	 * 
	 * @param index the index
	 * @return the duration of the interval (-1 if no interval was found)
	 */
	public int getDurationOfIntervalAtIndex(int index) {
		int duration = -1;
		// A null entry in the list also gives -1.
		if ((intervals != null) && (index >= 0) && (index < this.intervals.size())) {
			List<Interval> intervals = new ArrayList<Interval>(this.intervals);
			Interval intv = intervals.get(index);
			if (intv != null) {
				duration = intv.getDuration();
			}
		}
		return duration;
	}

	/**
	 * Checks if is there is no zone associated with this interval definition.
	 * 
	 * @return true, if is no zone interval definition
	 */
	public boolean isNoZoneIntervalDefinition() {
		// True for null, for an empty list, or for exactly one interval with zone NONE. Two or
		// more intervals always give false, even when every zone is NONE.
		boolean ret = false;
		if (intervals != null) {
			List<Interval> intervalList = new ArrayList<Interval>(intervals);
			if (intervalList.isEmpty() || ((intervalList.size() == 1) 
					&& (intervalList.get(0).getZoneColorId() == MiCoachZoneType.NONE.getId()))) {
				ret = true;
			}
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * Gets the workout type from this interval workout rep.
	 * 
	 * @return the workout type
	 * 
	 * @see IntervalDefinition#WORKOUT_TYPE_OTHER
	 * @see IntervalDefinition#WORKOUT_TYPE_FOR_TIME
	 * @see IntervalDefinition#WORKOUT_TYPE_FOR_CALORIES
	 * @see IntervalDefinition#WORKOUT_TYPE_INTERVAL_FOR_TIME
	 * @see IntervalDefinition#WORKOUT_TYPE_INTERVAL_FOR_CALORIES
	 * @see IntervalDefinition#WORKOUT_TYPE_INTERVAL_NO_DURATION
	 * @see IntervalDefinition#WORKOUT_TYPE_PACE_FOR_TIME
	 * @see IntervalDefinition#WORKOUT_TYPE_PACE_FOR_DISTANCE
	 * @see IntervalDefinition#WORKOUT_TYPE_PACE_FOR_CALORIES
	 * @see IntervalDefinition#WORKOUT_TYPE_PACE_NO_DURATION
	 */
	public int getWorkoutType() {
		// The NONE and ZONE branches key off the targetType string, and the pace branch keys off
		// durationType. Any other intensity type stays OTHER. The distance-based types and UNKNOWN
		// are never returned here.
		int workoutType = WORKOUT_TYPE_OTHER;
		TargetType targetTypeEnum =  TargetType.fromValue(targetType);
		if(this.preferredIntensityType == INTENSITY_TYPE_NONE){
			switch(targetTypeEnum) {
			case TIME:
				workoutType = WORKOUT_TYPE_FOR_TIME;
				break;
			case CALORIES:
				workoutType = WORKOUT_TYPE_FOR_CALORIES;
				break;
			default:
				workoutType = WORKOUT_TYPE_OTHER;
				break;
			}
		}else if(this.preferredIntensityType == INTENSITY_TYPE_ZONE){
			switch(targetTypeEnum) {
			case TIME:
			case V3_ASSESSMENT:
			case USER_DEFINED_INTERVAL:
			case PRE_DEFINED_INTERVAL:
				// Zone workouts without real zones are reported as plain for-time. The assessment
				// and interval target types count as time-based.
				if (this.isNoZoneIntervalDefinition()) {
					workoutType = WORKOUT_TYPE_FOR_TIME;
				} else {
					workoutType = WORKOUT_TYPE_INTERVAL_FOR_TIME;
				}
				break;
			case CALORIES:
				if (this.isNoZoneIntervalDefinition()) {
					workoutType = WORKOUT_TYPE_FOR_CALORIES;
				} else {
					workoutType = WORKOUT_TYPE_INTERVAL_FOR_CALORIES;
				}
				break;
			default:
				workoutType = WORKOUT_TYPE_INTERVAL_NO_DURATION;
				break;
			}

		}else if(this.preferredIntensityType == INTENSITY_TYPE_PACE_NO_INTERVALS){
			switch(this.durationType){
			case DURATION_TYPE_TIME:
				workoutType = WORKOUT_TYPE_PACE_FOR_TIME;
				break;
			case DURATION_TYPE_DISTANCE:
				workoutType = WORKOUT_TYPE_PACE_FOR_DISTANCE;
				break;
			case DURATION_TYPE_CALORIES:
				workoutType = WORKOUT_TYPE_PACE_FOR_CALORIES;
				break;
			default:
				workoutType = WORKOUT_TYPE_PACE_NO_DURATION;
				break;
			}
		}
		return workoutType;
	}
	
	/**
	 * Gets the accumulated duration of all intervals defining the whole workout.
	 * 
	 * @return the duration
	 */
	public int getWorkoutDuration() {
		// This is the same running sum the duration lookups use, so any duration above it finds no
		// interval.
		int duration = 0;
		if (this.intervals != null) {
			for (Interval nextInterval : this.intervals) {
				duration += nextInterval.getDuration();
			}
		}
		return duration;
	}
	
	/**
	 * @see com.lorvidex.micoach.client.store.domain.LegacySerializable#serialize(java.io.DataOutputStream)
	 */
	@Override
	public void serialize(DataOutputStream dos) throws IOException {
		// The write order is version, activity type, repeats, intensity type, duration type,
		// interval count, then each interval, and it must match unserialize. The id, target,
		// targetType and targetZoneType are not written.
		dos.writeInt(INTERVAL_WORKOUT_FORMAT_VERSION);
		dos.writeInt(this.activityTypeId);
		dos.writeInt(this.numMiddleIntervalRepeats);
		dos.writeInt(this.preferredIntensityType);
		dos.writeInt(this.durationType);
		dos.writeInt(this.intervals.size());
		for (Interval nextInterval : this.intervals) {
			nextInterval.serialize(dos);
		}
	}
	
	/**
	 * @see com.lorvidex.micoach.client.store.domain.LegacySerializable#unserialize(java.io.DataInputStream)
	 */
	@Override
	public void unserialize(DataInputStream dis) throws IOException {
		// format version, not used
		dis.readInt();
		// Fields are read in the order serialize writes them. target, targetType and
		// targetZoneType keep their current values.
		this.activityTypeId = dis.readInt();
		this.numMiddleIntervalRepeats = dis.readInt();
		this.preferredIntensityType = dis.readInt();
		this.durationType = dis.readInt();
		// Intervals are appended to the existing collection, not put in place of it, so
		// unserializing into a non-empty definition keeps the old intervals. A count of 0 or less
		// reads no intervals.
		int numItems = dis.readInt();
		for (int i = 0; i < numItems; i++) {
			Interval nextInterval = new Interval();
			nextInterval.unserialize(dis);
			this.intervals.add(nextInterval);
		}
	}

	/**
	 * @see com.lorvidex.micoach.persistency.IdentifiableEntity#getId()
	 */
	@Override
	public Integer getId() {
		return this.id;
	}

	/**
	 * Sets the id.
	 * 
	 * @param id the new id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Gets the target.
	 *
	 * @return the target
	 */
	public int getTarget() {
		return target;
	}

	/**
	 * Sets the target.
	 *
	 * @param target the new target
	 */
	public void setTarget(int target) {
		this.target = target;
	}
	
	/**
	 * Gets the target zone type.
	 *
	 * @return the target zone type
	 */
	public String getTargetZoneType() {
		return targetZoneType;
	}

	/**
	 * Sets the target zone type.
	 *
	 * @param targetZoneType the new target zone type
	 */
	public void setTargetZoneType(String targetZoneType) {
		this.targetZoneType = targetZoneType;
	}

	/**
	 * Gets the target type.
	 *
	 * @return the target type
	 */
	public String getTargetType() {
		return targetType;
	}

	/**
	 * Sets the target type.
	 *
	 * @param targetType the new target type
	 */
	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}
	
}
