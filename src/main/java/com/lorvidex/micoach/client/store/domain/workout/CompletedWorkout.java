package com.lorvidex.micoach.client.store.domain.workout;

import android.text.TextUtils;

import com.lorvidex.micoach.client.service.workout.runscore.RunScoreCalculation;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessoryType;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceType;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.FitnessZone;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.lorvidex.utils.UtilsString;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Workout that has been completed and saved to the database.
 */
@DatabaseTable(tableName = CompletedWorkout.TABLE_NAME)
public class CompletedWorkout implements IdentifiableEntity<Long>
{

    public static final int NULL_WORKOUT_ID = 0;

    /**
     * Minimum distance (10 meters, expressed in miles) for a workout to count as having a distance.
     */
    private static final float MIN_VALID_DISTANCE_IN_MILES = 0.00621371f;

    /**
     * SQL Table Name
     */
    public static final String TABLE_NAME = "CompletedWorkout";

    @DatabaseField(columnName = "deviceId", canBeNull = false)
    private int deviceId;
    
    @DatabaseField(columnName = "trainingId", canBeNull = false)
    private long trainingId;
    
    /**
     * Boxed Long so the nullable column can hold "no scheduled workout".
     */
    @DatabaseField(columnName = "scheduledWorkoutId", canBeNull = true)
    private Long scheduledWorkoutId;
    
    /**
     * Eager foreign collections are loaded together with the workout. This one stays null on
     * instances built in code until it is set.
     */
    @ForeignCollectionField(eager = true, foreignFieldName = "parentWorkout")
    private Collection<DeviceAccessory> deviceAccessories;

    @DatabaseField(columnName = "workoutType", canBeNull = false, dataType = DataType.ENUM_STRING)
    private WorkoutType workoutType = WorkoutType.UNKNOWN;

    /**
     * Still mapped as a nullable column. The status that the other checks use is workoutStatus.
     */
    @DatabaseField(columnName = "workoutState", canBeNull = true)
    @Deprecated
    private int workoutState;

    @DatabaseField(columnName = "workoutStatus", canBeNull = false)
    private WorkoutStatus workoutStatus = WorkoutStatus.IN_PROGRESS;

    @DatabaseField(columnName = "completedWorkoutId", canBeNull = false)
    private int completedWorkoutId;

    @DatabaseField(columnName = "micoachWorkoutId", canBeNull = false)
    private long miCoachWorkoutId;

    @DatabaseField(columnName = "activityTypeId", canBeNull = false)
    private int activityTypeId = ActivityTypeId.NONE.getId();

    @DatabaseField(columnName = "isAssessment", canBeNull = false)
    private boolean isAssessmentWorkout;

    @DatabaseField(columnName = "saveConfirmed", canBeNull = false)
    private boolean saveConfirmed = false;

    @DatabaseField(columnName = "workoutUsedGps", canBeNull = false)
    private boolean workoutUsedGps = true;
    
    /**
     * Workout name. It is stored as set and limited to 50 characters only when read.
     */
    @DatabaseField(columnName = "workoutName", canBeNull = false)
    private String workoutName = "";

    /**
     * The start timestamp is the primary key and also the value of getId. Two workouts starting at
     * the same stored timestamp map to the same row.
     */
    @DatabaseField(id = true, columnName = "workoutTs", dataType = DataType.LONG, canBeNull = false)
    private long workoutTs;

    @DatabaseField(columnName = "zonePreference", canBeNull = false)
    private int zonePreference = CoachingMethod.PACE.getValue();

    /**
     * The statistics row is created along with the workout and loaded with it. The column may not
     * be null.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = "id", columnName = "workoutStatistics", canBeNull = false)
    private WorkoutStatistics statistics;

    @DatabaseField(columnName = "userRating", canBeNull = false)
    private int userRating;

    @DatabaseField(columnName = "userNote", canBeNull = false)
    private String userNote = "";

    @DatabaseField(columnName = "workoutLatestTs", canBeNull = false)
    private long workoutLatestTs;

    @DatabaseField(columnName = "shoeId", canBeNull = false)
    private int shoeId;

    @DatabaseField(columnName = "coachFeedback", canBeNull = false)
    private String coachFeedback = "";

    @DatabaseField(columnName = "orderNumber", canBeNull = false)
    private int workoutOrderNumber;
    
    /**
     * Without canBeNull = false this column allows null, so workouts that are not interval based
     * can have no interval definition.
     */
    @DatabaseField(columnName = "intervalWorkout", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = "id")
    private IntervalDefinition intervalWorkout;

    @DatabaseField(columnName = "workoutLtSessionId", canBeNull = false)
    private String workoutLTSessionId = "";

    @DatabaseField(columnName = "usedHrm", canBeNull = false)
    private boolean workoutUsedHrm;

    @DatabaseField(columnName = "usedStride", canBeNull = false)
    private boolean workoutUsedSs;

    @DatabaseField(columnName = "avgStride", canBeNull = false)
    private int avgStrideRate;

    @DatabaseField(columnName = "avgHr", canBeNull = false)
    private int avgHeartRate;

    @DatabaseField(columnName = "hasRoute", canBeNull = false)
    private boolean hasAssociatedRoute;

    @DatabaseField(columnName = "planType", canBeNull = false)
    private int planType = 1;

    /**
     * Also null on new instances until set or loaded. isSfWorkout handles null, but toString just
     * prints it.
     */
    @ForeignCollectionField(eager = true, foreignFieldName = "parentCompletedWorkout")
    private Collection<TrainingComponent> sfTrainingComponents;
    
    @DatabaseField(columnName = "weightUnits", canBeNull = false, dataType = DataType.ENUM_STRING)
    private UnitsOfMeasurement sfWorkoutWeightUnits = UnitsOfMeasurement.METRIC;

    @DatabaseField(columnName = "runScore", canBeNull = false)
    private int runScore = 0;
    
    /**
     * Unlike the other two collections, this one starts as an empty list, so it is non-null on new
     * instances.
     */
    @ForeignCollectionField(eager = true, foreignFieldName = "parentCompletedWorkout")
    private Collection<FitnessZone> fitnessZones = new ArrayList<FitnessZone>();
    
    /**
     * -1 marks "no score". showScore treats any value from 0 upward as present.
     */
    @DatabaseField(columnName = "workoutScore", canBeNull = false)
    private int success = -1;
    
    /**
     * -1 is the same marker as WEIGHT_EMPTY_VALUE and means no weight was recorded.
     */
    @DatabaseField(columnName = "totalWeightLifted", canBeNull = false)
    private int totalWeightLifted = -1;

    @DatabaseField(columnName = "isValid", canBeNull = false)
    private boolean isValid = true;
    
    @DatabaseField(columnName = "isDetailsDataSaved", canBeNull = false)
    private boolean isDetailsDataSaved = false;
    
    @DatabaseField(columnName = "workoutUploadInProgress", canBeNull = false)
    private boolean workoutUploadInProgress = false;
    
    /**
     * Same string as the totalWeightLifted column name.
     */
    public static final String TOTAL_WEIGHT_LIFTED = "totalWeightLifted";
    
    // Column names
    public static final String COLUMN_COMPLETED_WORKOUT_ID = "completedWorkoutId";
    public static final String COLUMN_MICOACH_WORKOUT_ID = "micoachWorkoutId";
    public static final String COLUMN_ACTIVITY_TYPE_ID = "activityTypeId";
    public static final String COLUMN_IS_ASSESSMENT = "isAssessment";
    public static final String COLUMN_SAVE_CONFIRMED = "saveConfirmed";
    public static final String COLUMN_WORKOUT_USED_GPS = "workoutUsedGps";
    public static final String COLUMN_WORKOUT_NAME = "workoutName";
    public static final String COLUMN_WORKOUT_TIMESTAMP = "workoutTs";
    public static final String COLUMN_ZONE_PREFERENCE = "zonePreference";
    public static final String COLUMN_WORKOUT_STATISTICS = "workoutStatistics";
    public static final String COLUMN_USER_RATING = "userRating";
    public static final String COLUMN_USER_NOTE = "userNote";
    public static final String COLUMN_WORKOUT_LATEST_TIMESTAMP = "workoutLatestTs";
    public static final String COLUMN_SHOE_ID = "shoeId";
    public static final String COLUMN_COACH_FEEDBACK = "coachFeedback";
    public static final String COLUMN_WOROUT_ORDER_NUMBER = "orderNumber";
    public static final String COLUMN_SOURCE_INTERVAL_WORKOUT = "intervalWorkout";
    public static final String COLUMN_WORKOUT_LT_SESSION_ID = "workoutLtSessionId";
    public static final String COLUMN_WORKOUT_USED_HRM = "usedHrm";
    public static final String COLUMN_WORKOUT_USED_STRIDE = "usedStride";
    public static final String COLUMN_AVG_STRIDE = "avgStride";
    public static final String COLUMN_AVG_HR = "avgHr";
    public static final String COLUMN_HAS_ROUTE = "hasRoute";
    public static final String COLUMN_DEVICE_ID = "deviceId";
    public static final String COLUMN_PLAN_TYPE = "planType";
    public static final String COLUMN_TRAINING_ID = "trainingId";
    public static final String COLUMN_SCHEDULED_WORKOUT_ID = "scheduledWorkoutId";
    public static final String COLUMN_WORKOUT_STATE = "workoutState";
    public static final String COLUMN_WORKOUT_STATUS = "workoutStatus";
    public static final String COLUMN_WORKOUT_TYPE = "workoutType";
    public static final String COLUMN_SF_WEIGHT_UNITS = "weightUnits";
    public static final String COLUMN_RUN_SCORE = "runScore";
    public static final String COLUMN_SCORE = "workoutScore";
    public static final String COLUMN_IS_VALID = "isValid";
    public static final String COLUMN_IS_DETAILS_DATA_SAVED = "isDetailsDataSaved";
    public static final String COLUMN_WORKOUT_UPLOAD_IN_PROGRESS = "workoutUploadInProgress";

    public static final int MAX_WORKOUT_NAME_LENGTH = 50;

    /**
     * Workout flush timeout name
     */
    public static final String FLUSH_TIMEOUT_NAME = "workoutFlushTimeout";

    public static final String INTENT_EXTRA_WORKOUT_TS = "workout_ts";

    public static final int WEIGHT_EMPTY_VALUE = -1;
	
	public static final float DEFAULT_CALIBRATION_FACTOR = 1.0f;
	
	/**
	 * This field has no DatabaseField annotation, so it is never stored and is false on every
	 * freshly loaded row.
	 */
	private boolean initalizedCalibrationFactor;

    /**
     * Default constructor
     */
    public CompletedWorkout()
    {
    }
    
    /* (non-Javadoc)
     * @see com.lorvidex.micoach.persistency.IdentifiableEntity#getId()
     */
    @Override
    public Long getId()
    {
        return getWorkoutTs();
    }

    /**
     * true if and only if the activity type and the workout type allow for the RunScore calculation.
     * 
     * @return true if and only if the activity type and the workout type allow for the RunScore calculation.
     */
    public static boolean isRunScoreApplicable(WorkoutType workoutType, int activityTypeId)
    {
        // Only FREE workouts with a running activity type qualify. Plan and assessment runs never
        // get a run score.
        return (workoutType == WorkoutType.FREE && ActivityTypeId.isRunningActivityType(activityTypeId));
    }

    /**
     * Returns the workout type.
     * 
     * @return the workout type
     */
    public WorkoutType getWorkoutType()
    {
        return workoutType;
    }

    /**
     * Sets the workout type.
     * 
     * @param workoutType
     *            workout type.
     */
    public void setWorkoutType(WorkoutType workoutType)
    {
        this.workoutType = workoutType;
    }

    /**
     * Returns the current state of the workout.
     * 
     * @return the current state of the workout
     */
    public int getWorkoutState()
    {
        return workoutState;
    }

    /**
     * Set the current state of the workout.
     * 
     * @param workoutState
     *            the Workout's state
     */
    @Deprecated
    public void setWorkoutState(int workoutState)
    {
        this.workoutState = workoutState;
    }

	public WorkoutStatus getWorkoutStatus() {
		return workoutStatus;
	}
	
	public boolean isDownloadedFromNetOrEdited() {
		return workoutStatus == WorkoutStatus.DOWNLOADED_FROM_NET || workoutStatus == WorkoutStatus.EDITED;
	}

	public void setWorkoutStatus(WorkoutStatus workoutStatus) {
		this.workoutStatus = workoutStatus;
	}
	
    /**
     * Returns completed workout ID for the miCoach server.
     * 
     * @return completed workout ID for the miCoach server
     */
    public int getCompletedWorkoutId()
    {
        return completedWorkoutId;
    }

    /**
     * Sets completed workout ID for the miCoach server.
     * 
     * @param completedWorkoutId
     *            completed workout ID for the miCoach server
     */
    public void setCompletedWorkoutId(int completedWorkoutId)
    {
        this.completedWorkoutId = completedWorkoutId;
    }

    /**
     * Returns workout ID for the miCoach server.
     * 
     * @return workout ID for the miCoach server
     */
    public long getMiCoachWorkoutId()
    {
        return miCoachWorkoutId;
    }

    /**
     * Sets workout ID for the miCoach server.
     * 
     * @param miCoachWorkoutId
     *            workout ID for the miCoach server
     */
    public void setMiCoachWorkoutId(long miCoachWorkoutId)
    {
        this.miCoachWorkoutId = miCoachWorkoutId;
    }

    /**
     * Returns a boolean indicating whether the user confirmed that the workout should be saved.
     * 
     * @return true if the user confirmed that the workout should be saved
     */
    public boolean isSaveConfirmed()
    {
        return saveConfirmed;
    }

    /**
     * Sets a boolean indicating whether the user confirmed that the workout should be saved.
     * 
     * @param saveConfirmed
     *            boolean indicating whether the user confirmed that the workout should be saved
     */
    public void setSaveConfirmed(boolean saveConfirmed)
    {
        this.saveConfirmed = saveConfirmed;
    }

    /**
     * ID of the activity type.
     * 
     * @return activity type ID
     */
    public int getActivityTypeId()
    {
        return activityTypeId;
    }

    /**
     * Sets ID of the activity type.
     * 
     * @param activityTypeId
     *            activity type ID
     */
    public void setActivityTypeId(int activityTypeId)
    {
        this.activityTypeId = activityTypeId;
    }

    /**
     * Flag indicating if the workout is an assessment workout.
     * 
     * @return is an assessment
     */
    public boolean isAssessmentWorkout()
    {
        return isAssessmentWorkout;
    }

    /**
     * Sets flag indicating if the workout is an assessment workout.
     * 
     * @param isAssessmentWorkout
     *            is an assessment
     */
    public void setAssessmentWorkout(boolean isAssessmentWorkout)
    {
        this.isAssessmentWorkout = isAssessmentWorkout;
    }

    /**
     * Flag indicating if the workout used GPS.
     * 
     * @return is gps used
     */
    public boolean isWorkoutUsedGps()
    {
        return workoutUsedGps;
    }

    /**
     * Sets flag indicating if the workout used GPS.
     * 
     * @param workoutUsedGPS
     *            is gps used
     */
    public void setWorkoutUsedGps(boolean workoutUsedGPS)
    {
        this.workoutUsedGps = workoutUsedGPS;
    }

    /**
     * Name of the workout. Limited to {@value #MAX_WORKOUT_NAME_LENGTH} characters, the rest of the name will be
     * truncated.
     * 
     * @return workout name
     */
    public String getWorkoutName()
    {
        // The stored name may be longer than the limit. Only this getter trims it, while toString
        // prints the raw stored value.
        return getLimitedWorkoutName(workoutName);
    }

    /**
     * Sets name of the workout.
     * 
     * @param workoutName
     *            workout name
     */
    public void setWorkoutName(String workoutName)
    {
        this.workoutName = workoutName;
    }

    /**
     * Start of the workout timestamp.
     * 
     * @return start workout timestamp
     */
    public long getWorkoutTs()
    {
        return workoutTs;
    }

    /**
     * Sets start of the workout timestamp.
     * 
     * @param workoutTs
     *            start workout timestamp
     */
    public void setWorkoutTs(long workoutTs)
    {
        this.workoutTs = workoutTs;
    }

    /**
     * Gets zone preference.
     * 
     * @return zone preference
     */
    public int getZonePreference()
    {
        return zonePreference;
    }

    /**
     * Sets zone preference.
     * 
     * @param zonePreference
     *            zone preference
     */
    public void setZonePreference(int zonePreference)
    {
        this.zonePreference = zonePreference;
    }

    /**
     * Reference to workout statistics.
     * 
     * @return workout statistics
     */
    public WorkoutStatistics getStatistics()
    {
    	// Calibration is applied lazily, on the first call only, and straight into the statistics
    	// object. Workouts with status DOWNLOADED_FROM_NET or DOWNLOADED_FROM_BATELLI keep
    	// whatever factor their statistics already carry. A statistics object passed to
    	// setStatistics after the first call is never calibrated here, because the flag is not
    	// reset.
    	if(!initalizedCalibrationFactor && statistics != null)
    	{
    		if (getWorkoutStatus() != WorkoutStatus.DOWNLOADED_FROM_NET && getWorkoutStatus() != WorkoutStatus.DOWNLOADED_FROM_BATELLI)
    		{
	    		float calibrationFactor = getWorkoutDistanceCalibrationFactor();
	    		statistics.setCalibrationFactor(calibrationFactor);
    		}
    		// The flag is set on both paths, so the status check and factor lookup run at most
    		// once per instance. The flag is not a database column, so every instance loaded from
    		// the table starts unset and recomputes.
    		initalizedCalibrationFactor = true;
    	}
        return statistics;
    }

    /**
     * Sets reference to workout statistics.
     * 
     * @param statistics
     *            workout statistics
     */
    public void setStatistics(WorkoutStatistics statistics)
    {
        this.statistics = statistics;
    }

    /**
     * Workout user rating.
     * 
     * @return rating
     */
    public int getUserRating()
    {
        return userRating;
    }

    /**
     * Sets workout user rating.
     * 
     * @param userRating
     *            user rating
     */
    public void setUserRating(int userRating)
    {
        this.userRating = userRating;
    }

    /**
     * Workout user note.
     * 
     * @return user note
     */
    public String getUserNote()
    {
        return userNote;
    }
    
    /**
     * Gets latest workout timestamp.
     * 
     * @return latest workout timestamp
     */
    public long getWorkoutLatestTs()
    {
        return workoutLatestTs;
    }

    /**
     * Sets latest workout timestamp.
     * 
     * @param workoutLatestTs
     *            latest workout timestamp
     */
    public void setWorkoutLatestTs(long workoutLatestTs)
    {
        this.workoutLatestTs = workoutLatestTs;
    }

    /**
     * Sets workout user note.
     * 
     * @param userNote
     *            user note
     */
    public void setUserNote(String userNote)
    {
        this.userNote = userNote;
    }

    /**
     * Shoe id used during the workout.
     * 
     * @return shoe id
     */
    public int getShoeId()
    {
        return shoeId;
    }

    /**
     * Sets shoe id used during the workout.
     * 
     * @param shoeId
     *            shoe id
     */
    public void setShoeId(int shoeId)
    {
        this.shoeId = shoeId;
    }

    /**
     * Gets coach feedback.
     * 
     * @return coach feedback
     */
    public String getCoachFeedback()
    {
        return coachFeedback;
    }

    /**
     * Sets coach feedback during the workout.
     * 
     * @param coachFeedback
     *            coach feedback
     */
    public void setCoachFeedback(String coachFeedback)
    {
        this.coachFeedback = coachFeedback;
    }

    /**
     * Order number of the workout.
     * 
     * @return order number
     */
    public int getWorkoutOrderNumber()
    {
        return workoutOrderNumber;
    }

    /**
     * Sets order number of the workout.
     * 
     * @param workoutOrderNumber
     *            order number
     */
    public void setWorkoutOrderNumber(int workoutOrderNumber)
    {
        this.workoutOrderNumber = workoutOrderNumber;
    }

	public IntervalDefinition getIntervalWorkout() {
		return intervalWorkout;
	}

	public void setIntervalWorkout(IntervalDefinition intervalWorkout) {
		this.intervalWorkout = intervalWorkout;
	}

    /**
     * LT session Id of the workout.
     * 
     * @return LT session Id of the workout
     */
    public String getWorkoutLTSessionId()
    {
        return workoutLTSessionId;
    }

    /**
     * Sets LT session Id of the workout.
     * 
     * @param workoutLTSessionId
     *            LT session Id of the workout
     */
    public void setWorkoutLTSessionId(String workoutLTSessionId)
    {
        this.workoutLTSessionId = workoutLTSessionId;
    }

    /**
     * Flag indicating if heart rate monitor was used during workout.
     * 
     * @return true if heart rate was measured
     */
    public boolean isWorkoutUsedHrm()
    {
        return workoutUsedHrm;
    }

    /**
     * Sets if heart rate monitor was used during workout.
     * 
     * @param workoutUsedHRM
     *            true if heart rate was measured
     */
    public void setWorkoutUsedHrm(boolean workoutUsedHRM)
    {
        this.workoutUsedHrm = workoutUsedHRM;
    }

    /**
     * Flag indicating if speedsensor was used in workout.
     * 
     * @return true if speedsensor was used
     */
    public boolean isWorkoutUsedSs()
    {
        return workoutUsedSs;
    }

    /**
     * Sets if speedsensor was used during workout.
     * 
     * @param workoutUsedSS
     *            true if speedsensor was used
     */
    public void setWorkoutUsedSs(boolean workoutUsedSS)
    {
        this.workoutUsedSs = workoutUsedSS;
    }

    /**
     * Average stride rate if applicable.
     * 
     * @return average stride rate
     */
    public int getAvgStrideRate()
    {
        return avgStrideRate;
    }

    /**
     * Sets average stride rate if applicable.
     * 
     * @param avgStrideRate
     *            average stride rate
     */
    public void setAvgStrideRate(int avgStrideRate)
    {
        this.avgStrideRate = avgStrideRate;
    }

    /**
     * Average heart rate if available.
     * 
     * @return average heart rate
     */
    public int getAvgHeartRate()
    {
        return avgHeartRate;
    }

    /**
     * Sets average heart rate if available.
     * 
     * @param avgHeartRate
     *            average heart rate
     */
    public void setAvgHeartRate(int avgHeartRate)
    {
        this.avgHeartRate = avgHeartRate;
    }

    /**
     * Flag indicating if workout had a route.
     * 
     * @return true if workout had a route
     */
    public boolean isHasAssociatedRoute()
    {
        return hasAssociatedRoute;
    }

    /**
     * Sets flag indicating if workout had a route.
     * 
     * @param hasAssociatedRoute
     *            true if workout had a route
     */
    public void setHasAssociatedRoute(boolean hasAssociatedRoute)
    {
        this.hasAssociatedRoute = hasAssociatedRoute;
    }

    /**
     * ID of the used device.
     * 
     * @return device ID
     */
    public int getDeviceId()
    {
        return deviceId;
    }

    /**
     * Sets ID of the used device.
     * 
     * @param deviceId
     *            device ID
     */
    public void setDeviceId(int deviceId)
    {
        this.deviceId = deviceId;
    }

    /**
     * Collection of external device used during the workout.
     * 
     * @return collection of {@link DeviceAccessory}
     */
    public Collection<DeviceAccessory> getDeviceAccessories()
    {
        return deviceAccessories;
    }

    /**
     * Sets collection of external device used during the workout.
     * 
     * @param deviceAccessories
     *            collection of {@link DeviceAccessory}
     */
    public void setDeviceAccessories(Collection<DeviceAccessory> deviceAccessories)
    {
        this.deviceAccessories = deviceAccessories;
    }

    /**
     * Collection of fitness zones.
     *
     * @return collection of {@link FitnessZone}
     */
    public Collection<FitnessZone> getFitnessZones() {
        return fitnessZones;
    }

    /**
     * Sets collection of fitness zones.
     *
     * @param fitnessZones collection of {@link FitnessZone}
     */
    public void setFitnessZones(Collection<FitnessZone> fitnessZones) {
        this.fitnessZones = fitnessZones;
    }

    /**
     * Gets Program Type.
     *
     * @return program type
     */
    public int getPlanType() {
		return planType;
	}

    /**
     * Sets Program Type.
     * 
     * @param planType program type
     */
	public void setPlanType(int planType) {
		this.planType = planType;
	}

	/**
	 * Gets collection of {@link TrainingComponent}.
	 * 
	 * @return collection of {@link TrainingComponent}
	 */
	public Collection<TrainingComponent> getSfTrainingComponents() {
		return sfTrainingComponents;
	}

	/**
	 * Sets collection of {@link TrainingComponent}.
	 * 
	 * @param sfTrainingComponents
	 *            collection of {@link TrainingComponent}
	 */
	public void setSfTrainingComponents(Collection<TrainingComponent> sfTrainingComponents) {
		this.sfTrainingComponents = sfTrainingComponents;
	}
	
	  /**
     * Gets SF workout weight units of measurements.
     * 
     * @return weight unit of measurement
     */
    public UnitsOfMeasurement getSfWorkoutWeightUnits()
    {
        return sfWorkoutWeightUnits;
    }

    /**
     * Sets SF workout weight unit of measurement.
     * 
     * @param unitsOfMeasurement
     *            weight unit of measurement
     */
    public void setSfWorkoutWeightUnits(UnitsOfMeasurement unitsOfMeasurement)
    {
        this.sfWorkoutWeightUnits = unitsOfMeasurement;
    }

    /**
	 * Gets the run score.
	 * 
	 * @return the run score
	 */
	public int getRunScore() {
		return runScore;
	}

	/**
	 * Sets the run score.
	 * 
	 * @param runScore
	 *            the new run score
	 */
	public void setRunScore(int runScore) {
		this.runScore = runScore;
	}

	 /**
	 * Sets start of the workout timestamp truncated to seconds.
	 * 
	 * @param workoutTs
	 *            start workout timestamp
	 */
   public void setWorkoutTsInSec(long workoutTs) {
	    // Truncating to whole seconds keeps the key stable when the same start time comes from
	    // sources with different millisecond precision.
	    setWorkoutTs(DateUtils.truncateTimestampToNearestSecond(workoutTs));
   }
   
	/**
	 * Check if the data for this workout includes a valid
	 * distance.
	 * @return true when a valid distance is detected
	 */
	public boolean hasDistance()
	{
		// This goes through getStatistics, so it triggers the one-time calibration. It also
		// requires statistics to be set.
		return getStatistics().getTotalDistance() >= MIN_VALID_DISTANCE_IN_MILES;
	}

	/**
	 * Check if the data for this workout includes any calories burned.
	 * @return true when calories burned includes a valid value
	 */
	public boolean hasCalories()
	{
		return getStatistics().getTotalCaloriesInt() >= 1;
	}

	/**
	 * Check if the data for this workout contains a valid average pace.
	 * @return true when a valid average pace is detected
	 */
	public boolean hasAvgPace()
	{
		float pace = getStatistics().getAvgPace(true);
		return UtilsString.isPaceValid(pace);
	}

	/**
	 * Check if the data for this workout contains a valid best pace.
	 * @return true when a valid best pace is detected
	 */
	public boolean hasBestPace()
	{
		// The calibration factor read here is the one the first getStatistics call may have just
		// written, so the pace reflects the stride sensor calibration.
		float bestPaceMin = getStatistics().getBestPace(true, getStatistics().getCalibrationFactor());
		return UtilsString.isPaceValid(bestPaceMin);
	}

	/**
	 * Check to see if the workout includes any valid max speed data.
	 * @return true when valid max speed has been detected
	 */
	public boolean hasMaxSpeed()
	{
		return UtilsString.isSpeedValid(getStatistics().getAvgSpeed(true));
	}

	/**
	 * Check to see if the workout includes any valid avg speed data.
	 * @return true when valid avg speed has been detected
	 */
	public boolean hasAvgSpeed()
	{
		return UtilsString.isSpeedValid(getStatistics().getAvgSpeed(true));
	}

	/**
	 * Check to see if the workout includes any valid average stride rate data
	 * Also checks to make sure that the workout was an activity type that
	 *   ought to have stride data.
	 * @return true when valid avg stride rate has been detected
	 */
	public boolean hasAvgStride()
	{
		// A positive stride rate is ignored for activities other than walking and running.
		return (this.avgStrideRate > 0) && ActivityTypeId.isWalkingOrRunningActivityType(this.activityTypeId);
	}

	/**
	 * Check to see if the workout includes any valid average monitored heart rate data
	 * @return true when valid avg heart rate has been detected
	 */
	public boolean hasAvgHeartRate()
	{
		// 0, the default, means no heart rate was recorded.
		return this.avgHeartRate > 0;
	}

	/**
	 * Check to see if the workout includes any altitude gain/loss
	 * @return true if altitude gain could be determined from the workout
	 */
	public boolean hasAltitudeGain()
	{
		// this is currently solely based on if GPS was used for this activity
		return this.isWorkoutUsedGps();
	}

	/**
	 * Determines the alteration to the calculated distance required to make
	 * it match the calibration done with the stride sensor. Only applies to
	 * mobile and BOB devices that used a stride sensor.
	 * @return the calibration factor of the stride sensor if it is positive,
	 *         {@link #DEFAULT_CALIBRATION_FACTOR} otherwise
	 */
	public float getWorkoutDistanceCalibrationFactor() {
		float calibration = DEFAULT_CALIBRATION_FACTOR;
		// A factor other than the default needs all of these: the stride sensor flag is set, the
		// device is MOBILE or BOB, and a stride accessory marked as used is attached.
		if (this.isWorkoutUsedSs() && this.deviceId != DeviceType.BATELLI.getId()
				&& (this.deviceId == DeviceType.MOBILE.getId() || this.deviceId == DeviceType.BOB.getId()))
		{
			DeviceAccessory sdm = getSdmDeviceAccessory();
			if(sdm != null)
			{
				if(sdm.isUsedInWorkout())
				{
					float value = sdm.getCalibrationFactor();
					// A zero or negative stored factor is ignored, so an unset value of 0 never
					// replaces the default of 1.0.
					if (value > 0)
					{
						calibration = value;
					}
				}
			}
		}
		return calibration;
	}

	@Override
    public String toString() {
        return "WorkOut [workoutType=" + this.workoutType + ", workoutState=" + this.workoutState + ", completedWorkoutID=" + this.completedWorkoutId + ", miCoachWorkoutID=" + this.miCoachWorkoutId + ", activityTypeID=" + this.activityTypeId
                + ", isAssessmentWorkout=" + this.isAssessmentWorkout + ", workoutUsedGPS=" + this.workoutUsedGps + ", workoutName=" + this.workoutName + ", workoutTS=" + this.workoutTs + ", zonePreference="
                + this.zonePreference + ", statistics=" + this.statistics + ", userRating=" + this.userRating + ", userNote=" + this.userNote + ", shoeID=" + this.shoeId + ", coachFeedback=" + this.coachFeedback
                + ", workoutOrderNumber=" + this.workoutOrderNumber + ", intervalWorkout=" + this.intervalWorkout + ", workoutLTSessionID=" + this.workoutLTSessionId + ", workoutUsedHRM=" + this.workoutUsedHrm
                + ", workoutUsedSS=" + this.workoutUsedSs + ", avgStrideRate=" + this.avgStrideRate + ", avgHeartRate=" + this.avgHeartRate + ", hasAssociatedRoute=" + this.hasAssociatedRoute + ", deviceID=" + this.deviceId
                + ", deviceAccessories=" + this.deviceAccessories + ", planType=" + this.planType + ", sFTrainingComponents=" + this.sfTrainingComponents + ", sFWorkoutWeightUnits=" + this.sfWorkoutWeightUnits + "]";

    }


    /**
     * Determine if this workout was a Strength and Flexibility Fit Test.
     *
     * @return true if this was a Fit Test
     */
    public boolean isFitTest() {
        // Both conditions are needed: an assessment with another activity type, or a strength and
        // flexibility workout without the assessment flag, is not a fit test.
        return isAssessmentWorkout && getActivityTypeId() == ActivityTypeId.STRENGTH_AND_FLEXIBILITY.getId();
    }
    
    /**
     * Returns if workout is saved to the DB locally to be synchronized with mi.coach
     * @return true if the workout is pending synchronization
     */
    public boolean isPending(){
    	// Pending and uploaded use disjoint status sets. IN_PROGRESS is neither, and
    	// DOWNLOADED_FROM_BATELLI counts as pending, not uploaded.
    	return (getWorkoutStatus() == WorkoutStatus.SAVED || getWorkoutStatus() == WorkoutStatus.DOWNLOADED_FROM_BATELLI);
    }
    
    /**
     * Returns if workout is synchronized with mi.coach (and the process is not pending)
     * @return true if the workout is synchronized
     */
    public boolean isUploaded(){
    	// DOWNLOADED_FROM_NET and EDITED count as uploaded along with SYNCRONIZED. This matches
    	// the set tested by isDownloadedFromNetOrEdited.
    	return (getWorkoutStatus() ==  WorkoutStatus.SYNCRONIZED || workoutStatus == WorkoutStatus.DOWNLOADED_FROM_NET || workoutStatus == WorkoutStatus.EDITED);
    }

    public boolean isRunScoreApplicable()
    {
        // Instance form of the static check, using this workout's type and activity.
        return isRunScoreApplicable(getWorkoutType(), this.activityTypeId);
    }
    
    /**
     * Checks if by all the relevant rules, the RunScore should be displayed as a part of the report screen(s).
     * 
     * @return true if the RunScore should be displayed
     */
    public boolean showRunScore()
    {
        // hasDistance is checked last. Thanks to short-circuiting, statistics are only read for
        // run-score-eligible workouts with a valid score.
        return (isRunScoreApplicable() && isRunScoreValid() && hasDistance());
    }
    
    public boolean showScore()
    {
        // A score is shown only when one was recorded, since the default -1 means none. It is also
        // never shown for strength and flex workouts or for any of the three assessment types.
        return (success >= 0 && !isSfWorkout() && 
        		workoutType != WorkoutType.ASSESSMENT_WORKOUT && 
        		workoutType != WorkoutType.V3_ASSESSMENT && 
        		workoutType != WorkoutType.PACE_ASSESSMENT);
    }
    
    /**
     * True if the Run Score is valid.
     * 
     * @return true if the Run Score is valid, false otherwise
     */
    public boolean isRunScoreValid()
    {
        return RunScoreCalculation.isValid(runScore);
    }
    
    public boolean isCyclingActivityType(){
    	
    	return ActivityTypeId.isCyclingActivityType(activityTypeId);
    }
    
    public DeviceAccessory getSdmDeviceAccessory()
    {
        DeviceAccessory retval = null;
        // The ArrayList copy gives index access, and it requires the accessory collection to be
        // non-null. The first stride-type accessory in iteration order wins, even if a later one
        // was the one used in the workout.
        List<DeviceAccessory> deviceAccessories = new ArrayList<DeviceAccessory>(getDeviceAccessories());
        for(int i = 0; i < deviceAccessories.size(); i++)
        {
        	DeviceAccessory dev = deviceAccessories.get(i);
            if(DeviceAccessoryType.STRIDE_DEVICES.contains(dev.getType()))
            {
                retval = dev;
                break;
            }
        }
        return retval;
    }
    
    /**
     * True if workout is done for fitsmart.
     * 
     * @return true if workout is for fitsmart
     */
    public boolean isFitSmartWorkout() {

        boolean isFitSmart = false;

        // Same copy as in getSdmDeviceAccessory: a null accessory collection makes the ArrayList
        // constructor throw.
        List<DeviceAccessory> deviceAccessories = new ArrayList<DeviceAccessory>(getDeviceAccessories());
        for (int i = 0; i < deviceAccessories.size(); i++) {
            DeviceAccessory dev = deviceAccessories.get(i);
            // Raw types are mapped to the enum before comparing. A match on either wrist or heart
            // rate accessory type is enough.
            DeviceAccessoryType type = DeviceAccessoryType.fromValue(dev.getType());

            if (type == DeviceAccessoryType.HRM_BATELLI || type == DeviceAccessoryType.WRIST_BATELLI) {
                isFitSmart = true;
                break;
            }
        }
        return isFitSmart;
    }

    /**
	 * @return the success
	 */
	public int getSuccess() {
		return success;
	}

	/**
	 * @param success the success to set
	 */
	public void setSuccess(int success) {
		this.success = success;
	}

	/**
	 * @return the totalWeightLifted
	 */
	public int getTotalWeightLifted() {
		return totalWeightLifted;
	}

	/**
	 * @param totalWeightLifted the totalWeightLifted to set
	 */
	public void setTotalWeightLifted(int totalWeightLifted) {
		this.totalWeightLifted = totalWeightLifted;
	}
	
	public void setTrainingId(long trainingId) {
		this.trainingId = trainingId;
	}

	/**
	 * Returns the Micoach ID of the training of which this workout is a part.
	 * 
	 * @return training id
	 */
	public long getTrainingId() {
		return trainingId;
	}
    
	public void setScheduledWorkoutId(Long scheduledWorkoutId) {
		this.scheduledWorkoutId = scheduledWorkoutId;
	}

	/**
	 * Returns the Micoach ID of the scheduled workout into which this workout
	 * has been fitted.
	 * 
	 * @return scheduled workout id
	 */
	public Long getScheduledWorkoutId() {
		return scheduledWorkoutId;
	}

	/**
	 * @return the isValid
	 */
	public boolean isValid() {
		return isValid;
	}

	/**
	 * @param isValid the isValid to set
	 */
	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}
	
	/**
	 * True if this workout is a part of the strength and flex plan.
	 * 
	 * @return true if the workout is a part of the strength and flex plan
	 */
	public boolean isSfWorkout() {
		// The type is decided by attached training components, not by workoutType. A null or empty
		// collection means not strength and flex.
		return getSfTrainingComponents() != null && !getSfTrainingComponents().isEmpty();
	}
	
	/**
	 * True if workout is a part of either strength and flex planned workout, or a cardio planned workout.
	 * 
	 * @return true if workout is a part of a a SF or cardio planned workout, or false otherwise.
	 */
	public boolean isPlannedWorkout() {
		// Unlike isSfWorkout, this relies only on workoutType, so the two checks can disagree for
		// the same workout.
		return workoutType == WorkoutType.PLAN || workoutType == WorkoutType.STRENGTH_AND_FLEX;
	}
	
	public boolean isCardioPlannedWorkout() {
		return workoutType == WorkoutType.PLAN;
	}
	
	/**
	 * Returns a flag indicating whether a given instance of {@link CompletedWorkout} is filled with details data.
	 * 
	 * @return a flag indicating whether a given instance of {@link CompletedWorkout} is filled with details data
	 */
	public boolean isDetailsDataSaved()
	{
		return isDetailsDataSaved;
	}


	/**
	 * Sets flag indicating whether a given instance of {@link CompletedWorkout} is filled with details data.
	 * 
	 * @param isDetailsDataSaved
	 *            flag indicating whether a given instance of {@link CompletedWorkout} is filled with details data
	 */
	public void setDetailsDataSaved(boolean isDetailsDataSaved)
	{
		this.isDetailsDataSaved = isDetailsDataSaved;
	}
    
	/**
	 * Returns true if workout upload is in progress.
	 * 
	 * @return true if workout upload is in progress
	 */
	public boolean isWorkoutUploadInProgress() {
		return workoutUploadInProgress;
	}

	/**
	 * Sets whether workout upload is in progress.
	 * 
	 * @param workoutUploadInProgress
	 *            true if workout upload is in progress
	 */
	public void setWorkoutUploadInProgress(boolean workoutUploadInProgress) {
		this.workoutUploadInProgress = workoutUploadInProgress;
	}
	
    /**
     * Null or empty input returns "". Longer input keeps the first 50 chars, so a 60-char name
     * loses its last 10. Shorter input is returned unchanged.
     */
    public static String getLimitedWorkoutName(String workoutName)
    {
        if (!TextUtils.isEmpty(workoutName))
        {
            if (workoutName.length() > MAX_WORKOUT_NAME_LENGTH)
            {
                workoutName = workoutName.substring(0, MAX_WORKOUT_NAME_LENGTH);
            }
        }
        else
        {
            workoutName = "";
        }

        return workoutName;
    }
}
