/*
 * Holds one workout record for the third-party API layer, as both a request and a response type:
 * activity and device details, schedule, results, sensor and data-point lists, comments, rating
 * and fitness zones. Each value is read and written only through the plain getter and setter
 * pairs, with no checks or conversion, except the shoe id getter. List fields start as empty
 * lists. Getters hand out the stored list itself, so edits made by a caller change this entry.
 * Setters store the given reference without copying it.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DTO class for serialization
 */
public class WorkoutsResponseEntry extends OpenApiV3Request implements OpenApiV3Response {
	
	private String activityType;
	
	private String deviceType;
	
	private WorkoutTrainingDto training;
	
	private String workoutName;
	
	/**
	 * The scheduled date is a real Date, while the start and stop times further down are plain
	 * strings stored exactly as set.
	 */
	private Date scheduledDate;
	
	/**
	 * Starting every list field as an empty list means its getter returns a usable list until a
	 * setter replaces it, possibly with null.
	 */
	private List<GearResponseEntry> gears = new ArrayList<GearResponseEntry>();
	
	private String workoutId;
	
	/**
	 * Stays null until setSuccess is called. The setter takes an int, so it cannot set the value
	 * back to null.
	 */
	private Integer success;
	
	/**
	 * A primitive, so a new entry reads as not completed.
	 */
	private boolean isCompleted;
	
	private List<WorkoutSensorDto> sensors = new ArrayList<WorkoutSensorDto>();
	
	private List<WorkoutTrainingComponentDto> components = new ArrayList<WorkoutTrainingComponentDto>();
	
	private WorkoutStatsDto stats;
	
	private List<WorkoutEventDto> events = new ArrayList<WorkoutEventDto>();
	
	private List<WorkoutDataPointDto> dataPoints = new ArrayList<WorkoutDataPointDto>();
	
	private List<WorkoutMovementDto> movements = new ArrayList<WorkoutMovementDto>();
	
	/**
	 * No parsing is done on these strings. The UTC start time is kept in its own field, so a
	 * caller must set the two start values separately.
	 */
	private String startDateTime;
	
	private String startDateTimeUTC;
	
	private String stopDateTime;
	
	private String coachFeedback;
	
	private String userComment;
	
	/**
	 * Boxed so that "never set" can be told apart in the field, though the getter folds that case
	 * into 0.
	 */
	private Integer userShoeId;
	
	private String zoneType;
	
	/**
	 * A primitive that reads as 0 when no scheduled workout has been set.
	 */
	private long scheduledWorkoutId;
	
	private List<WorkoutTrainingIntervalDto> intervals = new ArrayList<WorkoutTrainingIntervalDto>();
	
	private String distanceDataSource;

	private String customWorkoutType;
	
	/**
	 * Defaults to 0 until setWorkoutRating is called.
	 */
	private int workoutRating;
	
	private String workoutType;
	
	private FitnessZoneDto fitnessZone;
	
	private List<FitnessZoneDto> fitnessZones = new ArrayList<FitnessZoneDto>();
	
	private ApplicationInfo applicationInfo;
	
	/**
	 * Returns the stored list itself, so adding to it changes this entry's gear.
	 */
	public List<GearResponseEntry> getGears()
	{
		return gears;
	}
	
	/**
	 * Stores the reference as is. Passing null makes getGears return null.
	 */
	public void setGears(List<GearResponseEntry> gears)
	{
		this.gears = gears;
	}
	
	public String getWorkoutId()
	{
		return workoutId;
	}
	
	public void setWorkoutId(String workoutId)
	{
		this.workoutId = workoutId;
	}
	
	public boolean isCompleted()
	{
		return isCompleted;
	}
	
	public void setCompleted(boolean isCompleted)
	{
		this.isCompleted = isCompleted;
	}
	
	public String getZoneType()
	{
		return zoneType;
	}
	
	public void setZoneType(String zoneType)
	{
		this.zoneType = zoneType;
	}
	
	public String getDistanceDataSource()
	{
		return distanceDataSource;
	}
	
	public void setDistanceDataSource(String distanceDataSource)
	{
		this.distanceDataSource = distanceDataSource;
	}
	
	public String getStartDateTime()
	{
		return startDateTime;
	}
	
	public void setStartDateTime(String startDateTime)
	{
		this.startDateTime = startDateTime;
	}
	
	public String getStopDateTime()
	{
		return stopDateTime;
	}
	
	public void setStopDateTime(String stopDateTime)
	{
		this.stopDateTime = stopDateTime;
	}
	
	public int getWorkoutRating()
	{
		return workoutRating;
	}
	
	public void setWorkoutRating(int workoutRating)
	{
		this.workoutRating = workoutRating;
	}
	
	public String getUserComment()
	{
		return userComment;
	}
	
	public void setUserComment(String userComment)
	{
		this.userComment = userComment;
	}
	
	/**
	 * May return null if setSuccess was never called.
	 */
	public Integer getSuccess()
	{
		return success;
	}
	
	/**
	 * The int argument is autoboxed into the Integer field.
	 */
	public void setSuccess(int success)
	{
		this.success = success;
	}
	
	/**
	 * Unboxes with a null guard. Never set gives 0, and after setUserShoeId(7) it gives 7, so "no
	 * shoe" and id 0 read the same.
	 */
	public int getUserShoeId()
	{
		return userShoeId == null ? 0 : userShoeId;
	}
	
	public void setUserShoeId(int userShoeId)
	{
		this.userShoeId = userShoeId;
	}
	
	public FitnessZoneDto getFitnessZone()
	{
		return fitnessZone;
	}
	
	public void setFitnessZone(FitnessZoneDto fitnessZone)
	{
		this.fitnessZone = fitnessZone;
	}
	
	public List<FitnessZoneDto> getFitnessZones()
	{
		return fitnessZones;
	}
	
	public void setFitnessZones(List<FitnessZoneDto> fitnessZones)
	{
		this.fitnessZones = fitnessZones;
	}
	
	public String getDeviceType()
	{
		return deviceType;
	}
	
	public void setDeviceType(String deviceType)
	{
		this.deviceType = deviceType;
	}
	
	public List<WorkoutSensorDto> getSensors()
	{
		return sensors;
	}
	
	public void setSensors(List<WorkoutSensorDto> sensors)
	{
		this.sensors = sensors;
	}
	
	public WorkoutStatsDto getStats()
	{
		return stats;
	}
	
	public void setStats(WorkoutStatsDto stats)
	{
		this.stats = stats;
	}
	
	public List<WorkoutEventDto> getEvents()
	{
		return events;
	}
	
	public void setEvents(List<WorkoutEventDto> events)
	{
		this.events = events;
	}
	
	public List<WorkoutDataPointDto> getDataPoints()
	{
		return dataPoints;
	}
	
	public void setDataPoints(List<WorkoutDataPointDto> dataPoints)
	{
		this.dataPoints = dataPoints;
	}
	
	public String getCoachFeedback()
	{
		return coachFeedback;
	}
	
	public void setCoachFeedback(String coachFeedback)
	{
		this.coachFeedback = coachFeedback;
	}
	
	public String getWorkoutType()
	{
		return workoutType;
	}
	
	public void setWorkoutType(String workoutType)
	{
		this.workoutType = workoutType;
	}
	
	public Date getScheduledDate()
	{
		return scheduledDate;
	}
	
	public void setScheduledDate(Date scheduledDate)
	{
		this.scheduledDate = scheduledDate;
	}
	
	public String getWorkoutName()
	{
		return workoutName;
	}
	
	public void setWorkoutName(String workoutName)
	{
		this.workoutName = workoutName;
	}
	
	public WorkoutTrainingDto getTraining()
	{
		return training;
	}
	
	public void setTraining(WorkoutTrainingDto training)
	{
		this.training = training;
	}
	
	public String getActivityType()
	{
		return activityType;
	}
	
	public void setActivityType(String activityType)
	{
		this.activityType = activityType;
	}
	
	public List<WorkoutTrainingComponentDto> getComponents()
	{
		return components;
	}
	
	public void setComponents(List<WorkoutTrainingComponentDto> components)
	{
		this.components = components;
	}
	
	public void setCustomWorkoutType(String customWorkoutType)
	{
		this.customWorkoutType = customWorkoutType;
	}
	
	public List<WorkoutMovementDto> getMovements()
	{
		return movements;
	}
	
	public void setMovements(List<WorkoutMovementDto> movements)
	{
		this.movements = movements;
	}
	
	public List<WorkoutTrainingIntervalDto> getIntervals()
	{
		return intervals;
	}
	
	public void setIntervals(List<WorkoutTrainingIntervalDto> intervals)
	{
		this.intervals = intervals;
	}
	
	public ApplicationInfo getApplicationInfo()
	{
		return applicationInfo;
	}
	
	public void setApplicationInfo(ApplicationInfo applicationInfo)
	{
		this.applicationInfo = applicationInfo;
	}
	
	public void setStartDateTimeUTC(String startDateTimeUTC)
	{
		this.startDateTimeUTC = startDateTimeUTC;
	}
	
	public String getStartDateTimeUTC()
	{
		return startDateTimeUTC;
	}
	
	public long getScheduledWorkoutId()
	{
		return scheduledWorkoutId;
	}
	
	public void setScheduledWorkoutId(long scheduledWorkoutId)
	{
		this.scheduledWorkoutId = scheduledWorkoutId;
	}
}
