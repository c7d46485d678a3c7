/*
 * Stores workout totals for one interval as an ORMLite row that Gson can also read and write,
 * using shared constants as both column names and JSON keys. completedWorkoutToHistoryStats turns
 * one finished workout into a single-workout record, and add and subtract fold such records into
 * or out of a running total in place. Cardio time and distance are merged only from records that
 * count workouts with pace, and pace is then recomputed from those totals. Activities are kept as
 * one comma-separated string, and per-zone times live in a linked PerZoneStatistics row.
 */
package com.lorvidex.micoach.client.store.domain.achievements;

import android.text.TextUtils;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.utils.UtilsMath;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = WorkoutHistoryStatsData.TABLE_NAME)
public class WorkoutHistoryStatsData
{
	/**
	 * A float, so that kilometres times this keeps its fraction until the cast to long truncates
	 * it.
	 */
	private static final float KM_TO_METERS = 1000;
	/**
	 * Separator inside userActivities; a text value containing it would split into extra entries
	 * when parsed.
	 */
	private static final String ACTIVITY_TYPE_DELIMITER = ",";
	public static final String TABLE_NAME = "WorkoutHistoryStatsData";
	public static final String ID_FIELD = "id";
	public static final String TIME_FIELD = "Time";
	public static final String NUM_WORKOUTS_FIELD = "NumWorkouts";
	public static final String PACE_FIELD = "Pace";
	public static final String DISTANCE_FIELD = "Distance";
	public static final String DISTANCE_CARDIO_FIELD = "DistanceCardio";
	public static final String CALORIES_FIELD = "Calories";
	public static final String GROUPING_FIELD = "grouping";
	public static final String INTERVAL_START = "intervalStart";
	public static final String ACTIVITY_TYPE_ID_FIELD = "activityTypeId";
	public static final String USER_ACTIVITIES = "UserActivities";
	public static final String PER_ZONE_FIELD = "PerZone";
	public static final String TIME_CARDIO_FIELD = "TimeCardio";
	public static final String WEIGHT_FIELD = "Weight";
	public static final String NUM_WORKOUTS_WITH_PACE_FIELD = "NumOfWorkoutsWithPace";

	/**
	 * Local generated key only; Gson neither writes nor reads it.
	 */
	@Expose(serialize = false, deserialize = false)
	@DatabaseField(generatedId = true, columnName = ID_FIELD, index = true)
	private Integer id;

	/**
	 * Start of the interval this record covers; the factory derives it from the workout timestamp
	 * through DateUtils, and add and subtract never change it.
	 */
	@DatabaseField(canBeNull = false, columnName = INTERVAL_START)
	private long intervalStart;

	/**
	 * Indexed for lookups; the factory does not set it and add and subtract leave it alone, so
	 * callers must assign it.
	 */
	@DatabaseField(canBeNull = false, columnName = GROUPING_FIELD, index = true)
	private Grouping grouping;

	/**
	 * Total duration in seconds, as filled from getTotalWorkoutDurationSecs.
	 */
	@SerializedName(TIME_FIELD)
	@DatabaseField(columnName = TIME_FIELD, canBeNull = false)
	private long time;

	@SerializedName(NUM_WORKOUTS_FIELD)
	@DatabaseField(columnName = NUM_WORKOUTS_FIELD, canBeNull = false)
	private long numWorkouts;

	@SerializedName(PACE_FIELD)
	@DatabaseField(columnName = PACE_FIELD, canBeNull = false)
	private float pace;

	/**
	 * Distance in metres across all workouts, truncated to a whole number on conversion from
	 * kilometres.
	 */
	@SerializedName(DISTANCE_FIELD)
	@DatabaseField(columnName = DISTANCE_FIELD, canBeNull = false)
	private long distance;

	/**
	 * Nullable; the factory sets it to the workout's activity, and add and subtract leave it as it
	 * was.
	 */
	@DatabaseField(columnName = ACTIVITY_TYPE_ID_FIELD, canBeNull = true, index = true)
	private ActivityTypeId activityTypeId;

	/**
	 * Each comma-separated entry is the text value of an ActivityTypeId; getUserActivityIds parses
	 * it back.
	 */
	@DatabaseField(columnName = USER_ACTIVITIES)
	@SerializedName(USER_ACTIVITIES)
	private String userActivities;

	/**
	 * Foreign row that is created along with this one and reloaded when this one is read; it must
	 * not be null when stored, and add and subtract create an empty one if it is missing.
	 */
	@DatabaseField(foreign = true, columnName = PER_ZONE_FIELD, canBeNull = false, foreignAutoRefresh = true, foreignAutoCreate = true)
	@SerializedName(PER_ZONE_FIELD)
	private PerZoneStatistics perZoneStatistics;

	/**
	 * Together with timeCardio, this covers only workouts with distance and feeds pace, so
	 * workouts without distance do not dilute it.
	 */
	@SerializedName(DISTANCE_CARDIO_FIELD)
	@DatabaseField(columnName = DISTANCE_CARDIO_FIELD, canBeNull = false)
	private long distanceCardio;

	@SerializedName(TIME_CARDIO_FIELD)
	@DatabaseField(columnName = TIME_CARDIO_FIELD, canBeNull = false)
	private long timeCardio;

	@SerializedName(CALORIES_FIELD)
	@DatabaseField(columnName = CALORIES_FIELD, canBeNull = false)
	private long calories;

	@SerializedName(WEIGHT_FIELD)
	@DatabaseField(columnName = WEIGHT_FIELD, canBeNull = false)
	private long weight;

	/**
	 * Count of workouts that contributed cardio time and distance; add and subtract check it to
	 * decide whether to merge those fields.
	 */
	@SerializedName(NUM_WORKOUTS_WITH_PACE_FIELD)
	@DatabaseField(columnName = NUM_WORKOUTS_WITH_PACE_FIELD, canBeNull = false)
	private long numOfWorkoutsWithPace;

	public long getTime()
	{
		return this.time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public long getDistance()
	{
		return this.distance;
	}

	public void setDistance(long distance)
	{
		this.distance = distance;
	}

	public long getCalories()
	{
		return this.calories;
	}

	public void setCalories(long calories)
	{
		this.calories = calories;
	}

	public long getWeight()
	{
		return weight;
	}

	public void setWeight(int weight)
	{
		this.weight = weight;
	}

	public Integer getId()
	{
		return this.id;
	}

	public long getNumOfWorkoutsWithPace()
	{
		return numOfWorkoutsWithPace;
	}

	public void setNumOfWorkoutsWithPace(long numOfWorkoutsWithPace)
	{
		this.numOfWorkoutsWithPace = numOfWorkoutsWithPace;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public long getIntervalStart()
	{
		return this.intervalStart;
	}

	public void setIntervalStart(long intervalStart)
	{
		this.intervalStart = intervalStart;
	}

	public Grouping getGrouping()
	{
		return this.grouping;
	}

	public void setGrouping(Grouping grouping)
	{
		this.grouping = grouping;
	}

	public PerZoneStatistics getPerZoneStatistics()
	{
		return this.perZoneStatistics;
	}

	public void setPerZoneStatistics(PerZoneStatistics perZoneStatistics)
	{
		this.perZoneStatistics = perZoneStatistics;
	}
	
	public ActivityTypeId getActivityTypeId()
	{
		return this.activityTypeId;
	}

	public void setActivityTypeId(ActivityTypeId activityTypeId)
	{
		this.activityTypeId = activityTypeId;
	}
	
	public long getDistanceCardio()
	{
		return this.distanceCardio;
	}

	public void setDistanceCardio(long distanceCardio)
	{
		this.distanceCardio = distanceCardio;
	}
	
	public long getTimeCardio()
	{
		return this.timeCardio;
	}

	public void setTimeCardio(long timeCardio)
	{
		this.timeCardio = timeCardio;
	}
	
	public long getNumWorkouts()
	{
		return this.numWorkouts;
	}

	public void setNumWorkouts(long numWorkouts)
	{
		this.numWorkouts = numWorkouts;
	}
	
	public float getPace()
	{
		return this.pace;
	}

	public void setPace(float pace)
	{
		this.pace = pace;
	}
	
	/**
	 * Returns a new list on each call, and a null or empty string gives an empty list. Only the
	 * whole string is trimmed, so spaces beside a delimiter stay part of the name passed to
	 * fromValue.
	 */
	public List<ActivityTypeId> getUserActivityIds()
	{
		List<ActivityTypeId> types = new ArrayList<ActivityTypeId>();
		if (!TextUtils.isEmpty(this.userActivities))
		{
			String[] splitActivities = this.userActivities.trim().split(ACTIVITY_TYPE_DELIMITER);
			for (String activityName : splitActivities)
			{
				ActivityTypeId typeId = ActivityTypeId.fromValue(activityName);
				types.add(typeId);
			}
		}
		return types;
	}
	
	public void setUserActivities(String userActivities)
	{
		this.userActivities = userActivities;
	}
	
	/**
	 * Converts the int id to its text value and appends it after a comma only if the parsed list
	 * lacks that type; an empty string is replaced by the value alone, which avoids a leading
	 * comma. E.g. existing "X" plus a new type Y becomes "X,Y", and adding X again changes
	 * nothing.
	 */
	public void addActivityTypeIdIfNotPresent(int activityTypeId)
	{
		String newActivityTypeId = ActivityTypeId.fromInt(activityTypeId).getTextValue();
		if (!TextUtils.isEmpty(this.userActivities))
		{
			List<ActivityTypeId> activities = this.getUserActivityIds();
			if (!activities.contains(ActivityTypeId.fromInt(activityTypeId)))
			{
				StringBuilder stringBuilder = new StringBuilder(this.userActivities);
				stringBuilder.append(ACTIVITY_TYPE_DELIMITER);
				stringBuilder.append(newActivityTypeId);
				this.setUserActivities(stringBuilder.toString());
			}
		}
		else
		{
			this.setUserActivities(newActivityTypeId);
		}
	}
	
	/**
	 * Pace is recomputed from the summed cardio distance and time rather than by averaging the
	 * paces of each record.
	 */
	private void calculateAvgPace()
	{
		long totalDistance =  this.distanceCardio;
		long totalTime = this.timeCardio;
		this.pace = UtilsMath.getPaceFromDistanceAndTime(totalDistance, totalTime); 
	}
	
	/**
	 * Adds another record's totals into this one and returns this. Cardio fields merge only when
	 * the other record counts at least one workout with pace; e.g. adding a 600 s record without
	 * distance raises time by 600 but leaves timeCardio and pace unchanged. Activities are merged
	 * without duplicates, while grouping, intervalStart, activityTypeId and weight stay as they
	 * were.
	 */
	public WorkoutHistoryStatsData add(WorkoutHistoryStatsData statsData)
	{
		this.time += statsData.getTime();
		this.numWorkouts += statsData.getNumWorkouts();
		this.calories += statsData.getCalories();
		this.distance += statsData.getDistance();
		if(statsData.getNumOfWorkoutsWithPace() > 0){
			this.timeCardio += statsData.getTimeCardio();
			this.distanceCardio += statsData.getDistanceCardio();
			this.numOfWorkoutsWithPace += statsData.getNumOfWorkoutsWithPace();
			this.calculateAvgPace();
		}

		List<ActivityTypeId> otherActivities = statsData.getUserActivityIds();
		for (ActivityTypeId id : otherActivities)
		{
			this.addActivityTypeIdIfNotPresent(id.getId());
		}

		// Creates the zone totals on demand so that a record built without them can still
		// accumulate; a null zone object in statsData is ignored by PerZoneStatistics.add.
		if (this.perZoneStatistics == null)
		{
			this.perZoneStatistics = new PerZoneStatistics();
		}

		this.perZoneStatistics.add(statsData.getPerZoneStatistics());
		return this;
	}

	/**
	 * Reverses add for the counters, cardio fields and zone times; userActivities is not reduced,
	 * so activity types stay listed after their workouts are taken out.
	 */
	public WorkoutHistoryStatsData subtract(WorkoutHistoryStatsData statsData)
	{
		this.time -= statsData.getTime();
		this.numWorkouts -= statsData.getNumWorkouts();
		this.calories -= statsData.getCalories();
		this.distance -= statsData.getDistance();
		// Same gate as add, so cardio values come back out only under the same
		// numOfWorkoutsWithPace check they went in under.
		if(statsData.getNumOfWorkoutsWithPace() > 0){
			this.timeCardio -= statsData.getTimeCardio();
			this.distanceCardio -= statsData.getDistanceCardio();
			this.numOfWorkoutsWithPace -= statsData.getNumOfWorkoutsWithPace();
			this.calculateAvgPace();
		}
		
		
		if (this.perZoneStatistics == null)
		{
			this.perZoneStatistics = new PerZoneStatistics();
		}

		this.perZoneStatistics.subtract(statsData.getPerZoneStatistics());
		return this;
	}
	
	/**
	 * Builds a record for a single workout. Cardio time, distance and pace are filled only when the
	 * workout has distance.
	 */
	public static WorkoutHistoryStatsData completedWorkoutToHistoryStats(CompletedWorkout workout)
	{
		WorkoutHistoryStatsData historyStatsData = new WorkoutHistoryStatsData();
		WorkoutStatistics stats = workout.getStatistics();
		// A single workout counts as one; the pace count and the cardio fields are set only for
		// workouts with distance, so otherwise pace, timeCardio and distanceCardio stay zero.
		historyStatsData.setNumWorkouts(1);
		if(workout.hasDistance()){
			historyStatsData.setNumOfWorkoutsWithPace(1);
			historyStatsData.setPace(stats.getTotalAvgPace(true));
			historyStatsData.setTimeCardio(stats.getTotalWorkoutDurationSecs());
			// Calibrated distance in kilometres, scaled to metres and truncated; e.g. 5.4321 km
			// becomes 5432.
			historyStatsData.setDistanceCardio((long) (stats.getTotalDistanceCalibrated(true, getCalibrationFactor(workout)) * KM_TO_METERS));
		}
		historyStatsData.setCalories(stats.getTotalCaloriesInt());
		historyStatsData.setTime(stats.getTotalWorkoutDurationSecs());
		// Same conversion as distanceCardio, but applied to every workout whether or not it has
		// distance.
		historyStatsData.setDistance((long) (stats.getTotalDistanceCalibrated(true, getCalibrationFactor(workout)) * KM_TO_METERS));
		historyStatsData.setIntervalStart(DateUtils.getTimeStampOfDateMidnight(workout.getWorkoutTs()));
		historyStatsData.setActivityTypeId(ActivityTypeId.fromInt(workout.getActivityTypeId()));
		// userActivities starts null here, so this stores the workout's own activity value alone.
		historyStatsData.addActivityTypeIdIfNotPresent(workout.getActivityTypeId());
		// Empty zone row with every bucket at zero; records built here carry no per-zone times.
		historyStatsData.setPerZoneStatistics(new PerZoneStatistics());
		
		return historyStatsData;
	}
	
	/**
	 * Calibration factor from the workout's own statistics, passed to getTotalDistanceCalibrated
	 * for both distance fields.
	 */
	private static float getCalibrationFactor(CompletedWorkout workout)
	{
		return workout.getStatistics().getCalibrationFactor();
	}

}
