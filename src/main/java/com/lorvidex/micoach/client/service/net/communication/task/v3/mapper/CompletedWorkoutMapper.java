/*
 * Converts completed workouts between the local domain model and the v3 network DTO, in both
 * directions. createResponseEntity builds a WorkoutsResponseEntry from a CompletedWorkout: it
 * copies statistics, pulls status events, lap markers and per-reading data points from
 * WorkoutDataService, looks up gear through GearDescriptionService, and resolves workout and
 * training ids from the plan and custom workout lists. Event and data-point times are shifted so
 * that paused time is left out. createDao goes the other way, turning a received entry into a
 * CompletedWorkout with statistics, intervals, sensors and flags. All members are static and share
 * only the constant filter sets and numbers declared here.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.mapper;

import android.text.TextUtils;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.ApplicationInfo;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.GearResponseEntry;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutDataPointDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutEventDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutSensorDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutStatsDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingIntervalDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutsResponseEntry;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessoryType;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceType;
import com.lorvidex.micoach.client.store.domain.data.DistanceDataSource;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.DurationType;
import com.lorvidex.micoach.client.store.domain.workout.TargetZoneType;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.GearDescriptionService;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.utils.UtilsMath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The completed workout mapper.
 */
public class CompletedWorkoutMapper {
	
	/**
	 * Number of decimal places kept when latitude and longitude are rounded for outgoing data
	 * points.
	 */
	private static final int MAX_DECIMAL_PLACES = 8;

	private static Logger logger = LoggerFactory.getLogger(CompletedWorkoutMapper.class);
	
	/**
	 * Used with THOUSAND_INT to round a millisecond duration to whole seconds and back to
	 * milliseconds.
	 */
	private static final float THOUSAND_FLOAT = 1000f;

	private static final int THOUSAND_INT = 1000;

	/** constant 'empty' location coordinate */
	public static final double EMPTY_COORDINATE = 0.0d;
	
	private static final int KM_TO_METERS = 1000;
	
	private static final int POWER_BASE_NUMBER = 10;
	
	/**
	 * Equals 10^10 (10,000,000,000), the multiplier that puts a type prefix in front of a workout
	 * id in generateIdFromTypeAndWorkoutId.
	 */
	private static final long BIG_LONG_VALUE = Math.round(Math.pow(POWER_BASE_NUMBER, 10));
	
	/**
	 * Upper bound for a reading's speed; higher values are overwritten with this one before data
	 * points are built.
	 */
	private static final int MAX_SPEED = 85000;
	
	/**
	 * Type prefixes passed to generateIdFromTypeAndWorkoutId: this one builds training ids for
	 * custom and assessment workouts, the next two build workout ids for planned cardio and
	 * planned S&F workouts.
	 */
	private static final int CUSTOM_TRAINING_CONTENT_TYPE = 5;
	
	private static final int PLAN_WORKOUT_TYPE = 1;
	
	private static final int PACK_WORKOUT_TYPE = 3;
	
	/**
	 * Gear type given to a gear entry whose shoe id is not found by the gear description service.
	 */
	private static final String SHOE_TYPE = "shoe";
	/**
	 * Filtered and allowed reading events.
	 */
	private static Set<Byte> allEventCodeFilter = new HashSet<Byte>(Arrays.asList(
            WorkoutEventConstants.GPS_EVENT,
            WorkoutEventConstants.INVALID_GPS_EVENT,
            WorkoutEventConstants.PAUSE_EVENT,
            WorkoutEventConstants.RESUMED_EVENT,
            WorkoutEventConstants.GPS_LOST_EVENT,
            WorkoutEventConstants.GPS_FOUND_EVENT,
            WorkoutEventConstants.NARRATION_EVENT,
            WorkoutEventConstants.SONG_START_EVENT,
            WorkoutEventConstants.HRM_SDM_EVENT,
            WorkoutEventConstants.HRM_FOUND_EVENT,
            WorkoutEventConstants.HRM_LOST_EVENT,
            WorkoutEventConstants.SDM_FOUND_EVENT,
            WorkoutEventConstants.SDM_LOST_EVENT,
            WorkoutEventConstants.SF_PROGRESS_EVENT,
            WorkoutEventConstants.LAP_MARKER_AUTO_STATUS_CODE,
            WorkoutEventConstants.LAP_MARKER_MANUAL_STATUS_CODE,
            WorkoutEventConstants.LAP_MARKER_AUTO_SPLIT_MILE,
            WorkoutEventConstants.LAP_MARKER_AUTO_SPLIT_KM
            ));

	/**
	 * Subset of allEventCodeFilter used for the outgoing event list; it leaves out GPS_EVENT,
	 * INVALID_GPS_EVENT, SONG_START_EVENT, HRM_SDM_EVENT and SF_PROGRESS_EVENT, which appear only
	 * in the data-point pass.
	 */
	private static Set<Byte> statusEventCodesFilter = new HashSet<Byte>(Arrays.asList(
			WorkoutEventConstants.PAUSE_EVENT,
            WorkoutEventConstants.RESUMED_EVENT,
            WorkoutEventConstants.GPS_LOST_EVENT,
            WorkoutEventConstants.GPS_FOUND_EVENT,
            WorkoutEventConstants.NARRATION_EVENT,
            WorkoutEventConstants.HRM_FOUND_EVENT,
            WorkoutEventConstants.HRM_LOST_EVENT,
            WorkoutEventConstants.SDM_FOUND_EVENT,
            WorkoutEventConstants.SDM_LOST_EVENT,
            WorkoutEventConstants.LAP_MARKER_AUTO_STATUS_CODE,
            WorkoutEventConstants.LAP_MARKER_MANUAL_STATUS_CODE,
            WorkoutEventConstants.LAP_MARKER_AUTO_SPLIT_MILE,
            WorkoutEventConstants.LAP_MARKER_AUTO_SPLIT_KM
	));
	/**
	 * Creates the response entity.
	 *
	 * @param workout
	 *            workout
	 * @param dataService
	 *            dataService
	 * @param gearDescriptionService
	 *            the gear description service
	 * @param timeOffset
	 *            the time zone offset
	 * @param planService
	 *            the plan service
	 * @param coachingMethod
	 *            the coaching method
	 * @param isWeightMetric
	 *            whether weights are metric
	 * @return the workouts response entry			  
	 * @throws DataAccessException
	 *             the data access exception
	 */
	public static WorkoutsResponseEntry createResponseEntity(CompletedWorkout workout, WorkoutDataService dataService,
			GearDescriptionService gearDescriptionService, int timeOffset, PlanService planService, 
			CustomWorkoutListService customWorkoutListService, CoachingMethod coachingMethod, 
			ApplicationInfo applicationInfo, boolean isWeightMetric) throws DataAccessException {

		
		// Every field of the entry is filled in here; the helper methods below write into this
		// same object, so later calls can overwrite values set by earlier ones.
		WorkoutsResponseEntry request = new WorkoutsResponseEntry();
		
		long workoutLocalTimeStamp = workout.getWorkoutTs();
		// The stored timestamp is local time; subtracting the offset gives the UTC instant. For
		// example, a local value of 7,200,000 ms with an offset of 3,600,000 ms gives 3,600,000
		// ms. Both values are then formatted with the same UTC formatter.
		long workoutTs = workoutLocalTimeStamp - timeOffset;
		
		String startDateTimeLocal = DateUtils.formatDateToUTCString(new Date(workoutLocalTimeStamp));
		String startDateTimeUTC = DateUtils.formatDateToUTCString(new Date(workoutTs));
		
		request.setStartDateTime(startDateTimeLocal);
		request.setStartDateTimeUTC(startDateTimeUTC);	
		
		if (workout.getStatistics() != null) {
			WorkoutStatistics wStats = workout.getStatistics();

			// The duration is rounded to whole seconds before it is added. For example, 65,432 ms
			// becomes 65.432, rounds to 65 and adds 65,000 ms.
			long stopDateLocalTimeStamp = workoutLocalTimeStamp + Math.round(wStats.getTotalWorkoutDuration() 
					/ THOUSAND_FLOAT) * THOUSAND_INT;
			
			request.setStopDateTime(DateUtils.formatDateToUTCString(new Date(stopDateLocalTimeStamp)));
			
			WorkoutStatsDto stats = new WorkoutStatsDto();
			stats.setCalories(wStats.getTotalCaloriesInt());
			stats.setMinStrideRate(wStats.getMinStrideRate());
			stats.setMaxStrideRate(wStats.getMaxStrideRate());
			stats.setMinHeartRate(wStats.getMinHeartRate());
			stats.setMaxHeartRate(wStats.getMaxHeartRate());
			stats.setAvgHeartRate(wStats.getTotalAvgHeartRate());		
			stats.setCadence(wStats.getTotalAvgStrideRate());
			stats.setAvgStrideRate(wStats.getTotalAvgStrideRate());
			stats.setTotalWeightLifted(workout.getTotalWeightLifted());
			float calibrationFactor = workout.getStatistics().getCalibrationFactor();
			// Distance and max speed are both multiplied by the workout's calibration factor. The
			// distance is also scaled by 1000 and rounded, so 5.2 with a factor of 1.0 becomes
			// 5200.
			int distance = Math.round(wStats.getTotalDistance(true) * calibrationFactor * THOUSAND_FLOAT);
			stats.setDistance(distance);		
			stats.setMaxSpeed(wStats.getMaxSpeed(true) * calibrationFactor);
			stats.setTime((int) wStats.getTotalWorkoutDurationSecs());
			request.setStats(stats);	
		}
		
		// Values 1 and 2 select HR and PACE zones. Any other value leaves the zone type unset,
		// although setZoneType may still set it later for custom, plan, S&F and assessment
		// workouts.
		int coachingValue = coachingMethod.getValue();
		if (coachingValue == 1) {
			request.setZoneType(TargetZoneType.HR.getTextValue());
		} else if (coachingValue == 2) {
			request.setZoneType(TargetZoneType.PACE.getTextValue());
		}
		
		request.setWorkoutName(workout.getWorkoutName());
		request.setUserComment(workout.getUserNote());
		
		// A copy of the status filter is passed to the data service, so the static set is not
		// handed out directly.
		Set<Byte> eventsCode = new HashSet<Byte>(statusEventCodesFilter);
		request.setEvents(WorkoutEventMapper.getEvents(dataService.getReadingEventsIterator(eventsCode), 
				workout.isSfWorkout(), workout.getWorkoutTs()));
		
		// Lap markers are appended unsorted to the reading events; calculateEvents then orders the
		// combined list and removes paused time from it.
		request.getEvents().addAll(
				WorkoutEventMapper.getLapMarkerEvents(
						dataService.getLapMarkerIterator(eventsCode),
						workout.getWorkoutTs()));
		request.setEvents(calculateEvents(request.getEvents()));

		// The gear list is always set, and it is empty when the workout has no shoe id.
		setGearsData(request, workout.getShoeId(), gearDescriptionService);
		
		request.setCompleted(true);
		request.setWorkoutRating(workout.getUserRating());
		
		// An unknown or unset device id that maps to NONE is reported as MOBILE.
		DeviceType deviceType = DeviceType.fromId(workout.getDeviceId());
		if (deviceType == DeviceType.NONE) {
			deviceType = DeviceType.MOBILE;
		}
		
		request.setDeviceType(deviceType.getTextValue());
		request.setSensors(BaseWorkoutMapperHelper.createWorkoutSensors(workout.getDeviceAccessories(), workout.isSfWorkout()));
		
		Collection<DeviceAccessory> devices = workout.getDeviceAccessories();
		boolean workoutUseSpeedCell = false;
		boolean workoutUseBatelli = false;
		boolean workoutUseSS = false;
		// A BTLE stride sensor recorded as the SDM accessory marks the workout as using a stride
		// sensor, even when the accessory list below has no such device.
		DeviceAccessory deviceAccessory = workout.getSdmDeviceAccessory();
		if (deviceAccessory != null && deviceAccessory.getType() == DeviceAccessoryType.SS_BTLE.getIntValue()) {
			workoutUseSS = true;
		} 
		
		// HRM devices are skipped. Speed-cell types set both the stride-sensor flag and the
		// speed-cell flag, and the wrist Batelli type sets the stride-sensor flag and the Batelli
		// flag.
		for (DeviceAccessory device : devices) {
			if (device != null && !DeviceAccessoryType.HRM_DEVICES.contains(Integer.valueOf(device.getType()))) {
				if ((device.getType() == DeviceAccessoryType.SS_V1.getIntValue()
						|| device.getType() == DeviceAccessoryType.SS_V2.getIntValue()
                        || device.getType() == DeviceAccessoryType.SS_BTLE.getIntValue())) {
                    workoutUseSS = true;
                    workoutUseSpeedCell = true;
				} else if (device.getType() == DeviceAccessoryType.WRIST_BATELLI.getIntValue()) {
                    workoutUseSS = true;
                    workoutUseBatelli = true;
				}
			}	
		}
		
		
		// Priority of the distance source is speed cell first, then GPS, then Batelli as a stride
		// sensor, else NONE. A workout with both a speed cell and GPS therefore reports the speed
		// cell.
		if (workoutUseSpeedCell) {
			request.setDistanceDataSource(DistanceDataSource.V5_SPEED_CELL.getType());
		} else if (workout.isWorkoutUsedGps()) {
			request.setDistanceDataSource(DistanceDataSource.GPS.getType());
		} else if (workoutUseBatelli) {
			request.setDistanceDataSource(DistanceDataSource.STRIDE_SENSOR.getType());
		} else {
			request.setDistanceDataSource(DistanceDataSource.NONE.getType());
		}
		
		// workoutUseSS is passed on to setDataPoints.
		setDataPoints(request, workout, dataService, workoutUseSS);
		
		if (workout.getSfTrainingComponents() != null) {
			request.setComponents(BaseWorkoutMapperHelper.createComponents(isWeightMetric, workout.getSfTrainingComponents()));
		}
		
		request.setWorkoutType(workout.getWorkoutType().getTextValue());
		
		// Only these workout types get training and workout ids and the zone preference from the
		// workout. The helpers may also replace the workout type and activity type set above.
		WorkoutType type = workout.getWorkoutType();
		if (type == WorkoutType.CUSTOM || type == WorkoutType.PLAN || type == WorkoutType.STRENGTH_AND_FLEX 
				|| type == WorkoutType.ASSESSMENT_WORKOUT || type == WorkoutType.V3_ASSESSMENT) {
			setWorkoutAndTrainingId(request, planService, customWorkoutListService, workout);
			setZoneType(request, workout);
		}
		
		// The activity type is set here only when no helper set it, and an activity id that maps
		// to NONE defaults to RUN.
		if (request.getActivityType() == null) {
			ActivityTypeId activityTypeId = ActivityTypeId.fromInt(workout.getActivityTypeId());
			if (activityTypeId == ActivityTypeId.NONE) {
				activityTypeId = ActivityTypeId.RUN;
			}
			
			request.setActivityType(activityTypeId.getTextValue());
		}
		
		request.setApplicationInfo(applicationInfo);

		return request;
	}
	
	/**
	 * Calculate events.
	 *
	 * @param events
	 *            the events
	 * @return the list
	 */
	protected static List<WorkoutEventDto> calculateEvents(List<WorkoutEventDto> events) {
		
		// Sorts the caller's list in place by time from start, then rewrites each event's time so
		// that paused intervals are removed, and returns a new list holding the same event
		// objects.
		List<WorkoutEventDto> result = new ArrayList<WorkoutEventDto>();
		
		 //sort by timeFromStart
		Collections.sort(events, new Comparator<WorkoutEventDto>() {
	        @Override
	        public int compare(WorkoutEventDto emp1, WorkoutEventDto emp2) {
	            return Float.compare(emp1.getTimeFromStart(), emp2.getTimeFromStart());
	        }
	    });
		
		// pauseTimeStart holds the raw time of the open pause, or 0 when none is open.
		// pauseTimeSum is the total paused time before the current event.
		float pauseTimeStart = 0f;
		float pauseTimeSum = 0f;
		result.clear();

		for (WorkoutEventDto event : events) {
			float timeFromStart = event.getTimeFromStart();
			switch (event.getType()) {
				// A pause event is shifted by earlier pauses only and opens a new pause at its raw
				// time.
				case "pause":
					pauseTimeStart = timeFromStart;
					event.setTimeFromStart(timeFromStart - pauseTimeSum);
					break;
				// A resume is shifted by earlier pauses, not by the pause it ends; that pause is
				// added to the sum afterwards. Example: pause at 100, resume at 160, other event
				// at 200 gives 100, 160 and 140.
				case "resume":
					event.setTimeFromStart(timeFromStart - pauseTimeSum);
					// A pause recorded at time 0 leaves pauseTimeStart at 0, so the following
					// resume adds nothing to the paused total.
					if (pauseTimeStart != 0) {
						pauseTimeSum += (timeFromStart - pauseTimeStart);
						pauseTimeStart = 0f;
					}
					break;
				// Every other event type, lap markers included, is shifted by the paused time
				// accumulated so far.
				default:
					event.setTimeFromStart(timeFromStart - pauseTimeSum);
					break;
			}
			
			result.add(event);
				
		}

		return result;	
	}
	
	/**
	 * Sets the data points.
	 *
	 * @param request
	 *            request
	 * @param workout
	 *            the workout
	 * @param dataService
	 *            dataService
	 * @param workoutUseSS
	 *            workoutUseSS
	 * @throws DataAccessException
	 *             the data access exception
	 */
	private static void setDataPoints(WorkoutsResponseEntry request, CompletedWorkout workout, 
			WorkoutDataService dataService, boolean workoutUseSS) throws DataAccessException {
		
        // The list is attached to the request first and then filled in place, one data point per
        // reading returned for allEventCodeFilter.
        List<WorkoutDataPointDto> dataPoints = new ArrayList<WorkoutDataPointDto>();
        request.setDataPoints(dataPoints);
        boolean isSfWorkout = workout.isSfWorkout();

        float calibrationFactor = workout.getStatistics().getCalibrationFactor();

		Set<Byte> dataPointCode = new HashSet<Byte>(allEventCodeFilter);
        ReadingEvent beforeEvent = null;
        long pauseTimeStart = 0;
        long pauseTimeSum = 0;
        Iterator<? extends ReadingEvent> mapPoints = dataService.getReadingEventsIterator(dataPointCode);
        while (mapPoints.hasNext()) {
           WorkoutDataPointDto dataPoint =  new WorkoutDataPointDto();
           ReadingEvent event = mapPoints.next();
           // Integer division is used on both terms: the event timestamp is divided by 100 and the
           // workout start by 1000. For example, 12,345 and 100,000 give 123 - 100 = 23.
           long timeFromStart = ((event.getTimestamp() / 100) - (workout.getWorkoutTs() / 1000));
           
           // Unlike calculateEvents, any non-pause reading closes an open pause. So a GPS reading
           // right after a pause ends it, and the gap is added to pauseTimeSum.
           if (WorkoutEventConstants.PAUSE_EVENT == event.getEventCode()) {
               pauseTimeStart = timeFromStart;
               if (beforeEvent != null) {
                 // Zero fields of a pause reading are filled in from the reading just before it,
                 // so the pause point does not drop to zero speed, heart rate or position.
                 overridePauseEventValues(event, beforeEvent);
               }
           } else if (pauseTimeStart != 0) {
               pauseTimeSum += (timeFromStart - pauseTimeStart);
               pauseTimeStart = 0;
           }
           
           // The clamp writes back into the reading event itself, so the later speed and pace
           // values both use the clamped speed.
           if (event.getSpeed() > MAX_SPEED) {
               // clamp speed to MAX_SPEED
               event.setSpeed(MAX_SPEED);
           }
           
           // Speed, distance, stride rate, pace and steps are filled only for non-S&F workouts;
           // S&F points carry time, heart rate, position, calories and interval number.
           if (!isSfWorkout) {
               dataPoint.setSpeed(event.getSpeed() * calibrationFactor);
               dataPoint.setDistance(Math.round(event.getDistance() * calibrationFactor));
               dataPoint.setStrideRate(event.getStrideRate());
               // Pace is derived from the calibrated speed and is 0 when speed is 0, which keeps
               // speedToPace from being called with zero.
               dataPoint.setPace(dataPoint.getSpeed() > 0.0f ? UtilsMath.speedToPace(
            		   UtilsMath.thousandthMetersPerSecToKph(event.getSpeed() * calibrationFactor)) : 0.0f);
               dataPoint.setSteps(event.getTotalSteps());
           }
           
           // Each point's time excludes all pauses that closed before it; a point inside an open
           // pause is shifted only by earlier pauses.
           dataPoint.setTimeFromStart(timeFromStart - pauseTimeSum);
           dataPoint.setHeartRate(event.getHrm());
           double lat = event.getLatitude();
           double lon = event.getLongitude();
           
           // A point gets coordinates unless both are exactly 0.0, so a reading with only one zero
           // coordinate is still sent.
           if (lat != EMPTY_COORDINATE || lon != EMPTY_COORDINATE) {
               dataPoint.setLatitude(cutDecimalsFromLocation(lat));
               dataPoint.setLongitude(cutDecimalsFromLocation(lon));           
           }
           
           dataPoint.setCalories(event.getCalories());
           dataPoint.setIntervalOrderNumber(event.getIntervalOrderNumber());
           dataPoints.add(dataPoint);
           beforeEvent = event; 
        }
	}
	
	/**
	 * Override values on pause event if it's needed
	 * @param pauseReading - pause event (code 2)
	 * @param beforeReading - reading event which is before pause event
	 */
	private static void overridePauseEventValues(ReadingEvent pauseReading, ReadingEvent beforeReading) {
		// Each field is replaced only when it is exactly zero, so a real non-zero value on the
		// pause reading is kept.
		pauseReading.setCalories(pauseReading.getCalories() == 0 ? beforeReading.getCalories() : pauseReading.getCalories());
		pauseReading.setHrm(pauseReading.getHrm() == 0 ? beforeReading.getHrm() : pauseReading.getHrm());
		pauseReading.setSpeed(pauseReading.getSpeed() == 0 ? beforeReading.getSpeed() : pauseReading.getSpeed());
		pauseReading.setStrideRate(pauseReading.getStrideRate() == 0 ? beforeReading.getStrideRate() : pauseReading.getStrideRate());
		pauseReading.setLatitude(pauseReading.getLatitude() == 0.0 ? beforeReading.getLatitude() : pauseReading.getLatitude());
		pauseReading.setLongitude(pauseReading.getLongitude() == 0.0 ? beforeReading.getLongitude() : pauseReading.getLongitude());
		pauseReading.setDistance(pauseReading.getDistance() == 0 ? beforeReading.getDistance() : pauseReading.getDistance());
	}
	
	/**
	 * Rounds a coordinate to MAX_DECIMAL_PLACES decimals through UtilsMath.round.
	 */
	private static double cutDecimalsFromLocation(double location) {
		return UtilsMath.round(location, MAX_DECIMAL_PLACES);
	}
	
	/**
	 * Sets the gears data.
	 *
	 * @param request
	 *            workout response request entity
	 * @param shoeId
	 *            shoe id
	 * @throws DataAccessException
	 *             data access exception
	 */
	private static void setGearsData(WorkoutsResponseEntry request, int shoeId, GearDescriptionService gearDescriptionService) 
			throws DataAccessException {
		
		// The list is attached before any lookup, so a DataAccessException thrown by findByGearId
		// leaves the request with an empty gear list.
		List<GearResponseEntry> gearsDto = new ArrayList<GearResponseEntry>(); 
		request.setGears(gearsDto);
		
		// Only a positive shoe id adds a gear entry, so at most one entry is sent.
		if (shoeId > 0) {
			GearDescription item = gearDescriptionService.findByGearId(shoeId);

			GearResponseEntry gear = new GearResponseEntry();
			if (item != null) {
				gear.setDistance(item.getDistance());
				gear.setBrandName(item.getBrandName());
				gear.setName(item.getName());
				gear.setType(item.getType());
				gear.setId(item.getId() != null ? item.getId().intValue() : 0);
			} else {
				// When the shoe is not found, the entry carries the shoe id and the "shoe" type
				// only, with no name, brand or distance.
				gear.setId(shoeId);
				gear.setType(SHOE_TYPE);
			}

			gearsDto.add(gear);
		}
	}
	
/**
 * Sets the training and workout ids according to the workout kind.
 */
	private static void setWorkoutAndTrainingId(WorkoutsResponseEntry request, PlanService planService, 
								CustomWorkoutListService customWorkoutListService,
								CompletedWorkout workout) throws DataAccessException {
		
		// An empty training object is attached first; the branch helpers below set its id through
		// request.getTraining().
		WorkoutTrainingDto training = new WorkoutTrainingDto();
		request.setTraining(training);
		
		WorkoutType type = workout.getWorkoutType();
		boolean isCustomWorkout = (type == WorkoutType.CUSTOM);
		boolean isAssessment = isAssessment(workout);
		boolean isPlanned = workout.isPlannedWorkout();
		boolean isSfWorkout = workout.isSfWorkout();
		Long scheduledWorkoutId = workout.getScheduledWorkoutId();
	
		// The base workout is looked up only when there is no positive scheduled id, and it is
		// used only by the assessment and custom branches.
		BaseWorkout baseWorkout = findBaseWorkout(scheduledWorkoutId, workout,
				planService, customWorkoutListService);
			
		// A scheduled id of null, zero or a negative value counts as not scheduled.
		boolean isWorkoutScheduled = scheduledWorkoutId != null 
				&& scheduledWorkoutId > 0;
		
		// Branch order matters: assessments come first even when they are custom, then custom
		// cardio, custom S&F, planned S&F and planned cardio. A workout matching none of these
		// keeps the empty training object and gets no workout id.
		if (isAssessment) {
			setWorkoutIdsForAssessmentWorkout(request, workout, baseWorkout,
					isWorkoutScheduled);
		} else if (isCustomWorkout && !isSfWorkout) {
			setWorkoutIdsForCustomCardioWorkout(request, workout, baseWorkout,
					isWorkoutScheduled);
		} else if (isCustomWorkout) {
			setWorkoutIdsForCustomSFWorkout(request, workout, baseWorkout,
					isWorkoutScheduled);
		} else if (isPlanned && isSfWorkout) {
			setWorkoutIdsForPlannedSFWorkout(request, workout);
		} else if(isPlanned) {
			setWorkoutIdsForPlannedCardioWorkout(request, workout);
		}
	}

	/**
	 * Uses the scheduled id when present; otherwise it generates a workout id with
	 * PLAN_WORKOUT_TYPE, e.g. workout id 42 gives 10,000,000,042.
	 */
	private static void setWorkoutIdsForPlannedCardioWorkout(
			WorkoutsResponseEntry request, CompletedWorkout workout) {
		if(workout.getScheduledWorkoutId() != null) {
			request.setWorkoutId(String.valueOf(workout.getScheduledWorkoutId()));
		} else {
			request.setWorkoutId(String.valueOf(generateIdFromTypeAndWorkoutId(PLAN_WORKOUT_TYPE, 
					workout.getMiCoachWorkoutId())));
		}
		
		// A training id of zero or less leaves the training object without an id.
		if (workout.getTrainingId() > 0) {
			request.getTraining().setId(workout.getTrainingId());
		} 
		
		request.setWorkoutType(WorkoutType.PLAN.getTextValue());
	}


	/**
	 * Same id rules as planned cardio, but uses the PACK_WORKOUT_TYPE prefix (id 42 gives
	 * 30,000,000,042) and forces the S&F activity and workout types.
	 */
	private static void setWorkoutIdsForPlannedSFWorkout(
			WorkoutsResponseEntry request, CompletedWorkout workout) {
		if (workout.getScheduledWorkoutId() != null) {
			request.setWorkoutId(String.valueOf(workout.getScheduledWorkoutId()));
		} else {
			request.setWorkoutId(String.valueOf(generateIdFromTypeAndWorkoutId(PACK_WORKOUT_TYPE, workout.getMiCoachWorkoutId())));
		}
		
		if (workout.getTrainingId() > 0) {
			request.getTraining().setId(workout.getTrainingId());
		} 
		
		request.setActivityType(ActivityTypeId.STRENGTH_AND_FLEXIBILITY.getTextValue());
		request.setWorkoutType(WorkoutType.STRENGTH_AND_FLEX.getTextValue());
	}


	/**
	 * A workout id is set only for scheduled workouts. The training id always ends up set, either
	 * from the workout or generated.
	 */
	private static void setWorkoutIdsForCustomSFWorkout(
			WorkoutsResponseEntry request, CompletedWorkout workout,
			BaseWorkout baseWorkout, boolean isWorkoutScheduled) {
		
		if (isWorkoutScheduled) {
			setWorkoutIdFromScheduled(request, workout, baseWorkout);
		}
		
		// Without a positive training id, one is generated with CUSTOM_TRAINING_CONTENT_TYPE, e.g.
		// 42 becomes 50,000,000,042.
		if (workout.getTrainingId() > 0) {
			request.getTraining().setId(workout.getTrainingId());
		} else {
			request.getTraining().setId(generateIdFromTypeAndWorkoutId(CUSTOM_TRAINING_CONTENT_TYPE, workout.getMiCoachWorkoutId()));
		}
		
		request.setActivityType(ActivityTypeId.STRENGTH_AND_FLEXIBILITY.getTextValue());
		request.setWorkoutType(WorkoutType.CUSTOM.getTextValue());
	}


	/**
	 * Same id rules as the custom S&F case, but the activity type is left for the default handling
	 * in createResponseEntity.
	 */
	private static void setWorkoutIdsForCustomCardioWorkout(
			WorkoutsResponseEntry request, CompletedWorkout workout,
			BaseWorkout baseWorkout, boolean isWorkoutScheduled) {
		if (isWorkoutScheduled) {
			setWorkoutIdFromScheduled(request, workout, baseWorkout);
		}
		
		if (workout.getTrainingId() > 0) {
			request.getTraining().setId(workout.getTrainingId());
		} else {
			request.getTraining().setId(generateIdFromTypeAndWorkoutId(CUSTOM_TRAINING_CONTENT_TYPE, 
					workout.getMiCoachWorkoutId()));
		}
		
		request.setWorkoutType(WorkoutType.CUSTOM.getTextValue());
	}


	/**
	 * For assessments, the training id is always generated from the workout id, and the workout
	 * type and activity type are forced to V3_ASSESSMENT and RUN.
	 */
	private static void setWorkoutIdsForAssessmentWorkout(
			WorkoutsResponseEntry request, CompletedWorkout workout,
			BaseWorkout baseWorkout, boolean isWorkoutScheduled) {
		
		if (isWorkoutScheduled) {
			setWorkoutIdFromScheduled(request, workout, baseWorkout);
		} 
			
		request.getTraining().setId(generateIdFromTypeAndWorkoutId(CUSTOM_TRAINING_CONTENT_TYPE, 
				workout.getMiCoachWorkoutId()));
		request.setWorkoutType(WorkoutType.V3_ASSESSMENT.getTextValue());
		request.setActivityType(ActivityTypeId.RUN.getTextValue());
	}

	/**
	 * Prefers the completed workout's scheduled id and falls back to the base workout's scheduled
	 * id only when that is null.
	 */
	private static void setWorkoutIdFromScheduled(WorkoutsResponseEntry request,
			CompletedWorkout workout, BaseWorkout baseWorkout) {
		if (workout.getScheduledWorkoutId() != null) {
			request.setWorkoutId(String.valueOf(workout.getScheduledWorkoutId()));
		} else if (baseWorkout != null) {
			request.setWorkoutId(String.valueOf(baseWorkout.getScheduledWorkoutId()));
		}
	}
	
	/**
	 * Prefixes an id with a type digit by adding type × 10^10; ids of 10^10 or more would run into
	 * the prefix.
	 */
	private static long generateIdFromTypeAndWorkoutId(int type, long trainingId) {
		return (type*BIG_LONG_VALUE) + trainingId;
	}
	
	/**
	 * Both the legacy and the V3 assessment types count as assessments.
	 */
	private static boolean isAssessment(CompletedWorkout workout) {
		WorkoutType type = workout.getWorkoutType();
		return (type == WorkoutType.ASSESSMENT_WORKOUT || type == WorkoutType.V3_ASSESSMENT);
	}
	
	/**
	 * Returns null when a positive scheduled id exists or when the type is neither planned, custom
	 * nor assessment.
	 */
	private static BaseWorkout findBaseWorkout(Long scheduledWorkoutId, CompletedWorkout workout, 
			PlanService planService, CustomWorkoutListService customWorkoutListService) throws DataAccessException {
		BaseWorkout baseWorkout = null;
		boolean isSfWorkout = workout.isSfWorkout();
		WorkoutType type = workout.getWorkoutType();
		boolean isCustomWorkout = (type == WorkoutType.CUSTOM);
		boolean isPlannedWorkout = (type == WorkoutType.PLAN || type == WorkoutType.STRENGTH_AND_FLEX);
		boolean isAssessment = isAssessment(workout);
			
		// Planned cardio and S&F workouts are searched in the current plans; custom and assessment
		// workouts are searched in the custom workout lists.
		if (scheduledWorkoutId == null || scheduledWorkoutId <= 0) {
			if (isPlannedWorkout) {
				if (isSfWorkout) {
					baseWorkout = findSfWorkout(planService.getSfPlan().getPlannedWorkouts(), workout);
				} else {
					baseWorkout = findCardioWorkout(planService.getCardioPlan().getPlannedWorkouts(), workout);
				}
			} else if (isCustomWorkout || isAssessment) {
				if (workout.isSfWorkout()) {
					baseWorkout = findSfWorkout(customWorkoutListService.getSfWorkouts(), 
							workout);
				} else {
					baseWorkout = findCardioWorkout(customWorkoutListService.getIntervalWorkouts(), 
							workout);
				}
			} 
		}
		
		return baseWorkout;
	}
    
	/**
	 * Sets the zone type only for an HR or PACE preference, so any other value keeps the zone type
	 * chosen earlier from the coaching method.
	 */
	private static void setZoneType(WorkoutsResponseEntry request, CompletedWorkout workout) {
		CoachingMethod method = CoachingMethod.fromValue(workout.getZonePreference());
		String zoneType = null;
		
		switch (method) {
	        case HR:
	        	zoneType = TargetZoneType.HR.getTextValue();
	            break;
	        case PACE:
	        	zoneType = TargetZoneType.PACE.getTextValue();
	            break;
	
			default:
				break;
        }
		
		if (!TextUtils.isEmpty(zoneType)) {
			request.setZoneType(zoneType);
		}
	}
	
    /**
     * Finds proper workout for cardio type
     * @param cardioWorkouts
     * @param workout
     * @return
     */
    private static BaseWorkout findCardioWorkout(Collection<BaseIntervalWorkout> cardioWorkouts, CompletedWorkout workout) {
    	BaseWorkout baseWorkout = null;
		
		// Returns the first workout whose id, compared as an int, equals the completed workout's
		// id or whose mapped scheduled id equals it; null if none matches or the collection is
		// empty.
		for (BaseIntervalWorkout baseIntervalWorkout : cardioWorkouts) {
			if (baseIntervalWorkout.getId().intValue() == workout.getMiCoachWorkoutId() || 
					isWorkoutIdSameAsScheduledId(baseIntervalWorkout, workout)) {
				baseWorkout = baseIntervalWorkout;
				break;
			}
		}
        return baseWorkout;
	}
	
    /**
     * Finds proper workout for S&F type
     * @param sfWorkouts
     * @param completedWorkout
     * @return
     */
    private static BaseWorkout findSfWorkout (Collection<BaseSfWorkout> sfWorkouts, 
    		CompletedWorkout completedWorkout){
    	BaseWorkout baseWorkout = null;
    	
		// Same matching as findCardioWorkout, applied to S&F workouts.
		for (BaseSfWorkout wo : sfWorkouts) {
			if (wo.getId().intValue() == completedWorkout.getMiCoachWorkoutId() || 
					isWorkoutIdSameAsScheduledId(wo, completedWorkout)) {
				baseWorkout = wo;
				break;
			}
		}
		return baseWorkout;
	}
    
    /**
	 * Method checks if mapped workout id is same as scheduled workout id
	 * @param wo Workout interface
	 * @param completedWorkout CompletedWorkout entity
	 * @return
	 */
    private static boolean isWorkoutIdSameAsScheduledId(BaseWorkout wo, CompletedWorkout completedWorkout) {
    	boolean isSame = false;
    	// A workout without a scheduled id never matches. Otherwise its id is turned into a
    	// string, mapped by BaseWorkoutMapperHelper.mapV3ToId and compared with the completed
    	// workout's id.
    	if(wo.getScheduledWorkoutId() != null) {
        	String mappedId = String.valueOf(wo.getScheduledWorkoutId());
        	if(mappedId != null) {
        		isSame = BaseWorkoutMapperHelper.mapV3ToId(mappedId) == completedWorkout.getMiCoachWorkoutId();
        	}
        }
    	
    	return isSame;
    }

	/**
	 * Creates the dao.
	 *
	 * @param dto the dto
	 * @param gender the gender
	 * @return the completed workout
	 */
	public static CompletedWorkout createDao(WorkoutsResponseEntry dto, Gender gender) {
        // The start date must parse, because its time is later read without a null check; a
        // missing or unparsable stop date only leaves the duration at 0.
        Date stopDate = DateUtils.formatStringToUTCDate(dto.getStopDateTime());
        Date startDate = DateUtils.formatStringToUTCDate(dto.getStartDateTime());
        
        long duration = 0;
        
        // The same duration is stored as both GPS duration and total workout duration.
        if (startDate != null && stopDate != null) {
        	duration = stopDate.getTime() - startDate.getTime();
        }
        WorkoutStatistics stats = new WorkoutStatistics();
        stats.setTotalGPSDuration(duration);
       
        stats.setTotalWorkoutDuration(duration);
        
        // The DTO distance is converted from meters to feet and then to miles.
        stats.setTotalDistance(UtilsMath.feetToMiles(UtilsMath.metersToFeet(dto.getStats().getDistance())));
        stats.setTotalCalories(dto.getStats().getCalories());
        stats.setMinStrideRate(dto.getStats().getMinStrideRate());
        stats.setMaxStrideRate(dto.getStats().getMaxStrideRate());
        stats.setMinHeartRate(dto.getStats().getMinHeartRate());
        stats.setMaxHeartRate(dto.getStats().getMaxHeartRate());
        stats.setTotalHeartRate(dto.getStats().getAvgHeartRate());
        // Max speed is converted from meters per second to kph and then to mph.
        float maxSpeedKph = UtilsMath.metersPerSecToKph(dto.getStats().getMaxSpeed());
        stats.setMaxSpeed(UtilsMath.kphToMph(maxSpeedKph));
        stats.setNumHeartRateReadings(1);
        stats.setAvgPace(dto.getStats().getAvgPace());
        stats.setTotalAltitudeGain(dto.getStats().getTotalAltitudeGain());

        IntervalDefinition intervalDef = new IntervalDefinition();
        
        WorkoutType workoutType = WorkoutType.fromValue(dto.getWorkoutType());
        
        List<WorkoutTrainingIntervalDto> intervals = dto.getIntervals();
		// Intervals from the DTO take priority. A custom workout without intervals or movements
		// gets the no-zone defaults instead, and any other workout keeps an empty definition.
		if (intervals != null && !intervals.isEmpty()) {
			intervalDef.setIntervals(BaseWorkoutMapperHelper.createIntervals(intervals));
		} else if (workoutType == WorkoutType.CUSTOM && dto.getMovements().isEmpty()) {
			intervalDef.setIntervals(BaseWorkoutMapperHelper.createIntervalsForNoZones());
		}
		
        CompletedWorkout workout = new CompletedWorkout();
        workout.setWorkoutType(workoutType);
        workout.setWorkoutStatus(WorkoutStatus.SYNCRONIZED);
        workout.setCompletedWorkoutId(BaseWorkoutMapperHelper.mapV3ToId(dto.getWorkoutId()));
        workout.setTotalWeightLifted(dto.getStats().getTotalWeightLifted());
        
        WorkoutTrainingDto training = dto.getTraining();
        if (training != null) {
        	workout.setTrainingId(training.getId());
        	intervalDef.setTarget(training.getTarget());
        	intervalDef.setDurationType(DurationType.fromValue(training.getWorkoutDurationType()).getIntValue());
        }
        	
        // The local workout id is reset to 0, and the server id is kept as the completed workout
        // id.
        workout.setMiCoachWorkoutId(0L);
        workout.setActivityTypeId(ActivityTypeId.fromValue(dto.getActivityType()).getId());
        workout.setWorkoutName(dto.getWorkoutName() != null ? dto.getWorkoutName() : "");
        // The workout timestamp is taken from the parsed start date in milliseconds.
        workout.setWorkoutTsInSec(startDate.getTime());
        workout.setStatistics(stats);
        workout.setUserRating(dto.getWorkoutRating());
        workout.setUserNote(dto.getUserComment() != null ? dto.getUserComment() : "");
        workout.setShoeId(dto.getUserShoeId());
        workout.setCoachFeedback(dto.getCoachFeedback() != null ? dto.getCoachFeedback() : "");
        workout.setIntervalWorkout(intervalDef);
        workout.setWorkoutLTSessionId("");
        workout.setAssessmentWorkout(BaseWorkoutMapperHelper.isWorkoutAssesment(dto.getWorkoutType()));
        workout.setHasAssociatedRoute(hasAssociatedRoute(dto));
        workout.setAvgStrideRate(dto.getStats().getAvgStrideRate());
        workout.setAvgHeartRate(dto.getStats().getAvgHeartRate());
        workout.setDeviceId(DeviceType.fromTextValue(dto.getDeviceType()).getId());
        workout.setDeviceAccessories(BaseWorkoutMapperHelper.createDeviceAccessories(dto.getSensors()));
        workout.setSfTrainingComponents(BaseWorkoutMapperHelper.createTrainingComponentsList(dto.getComponents(),
				dto.getMovements(), true, gender));
        workout.setRunScore(dto.getStats().getRunScore());
        
        workout.setWorkoutUsedGps(hasWorkoutGPS(dto));
        workout.setWorkoutUsedHrm(hasWorkoutHRM(dto));
        // isSfWorkout is read from the workout after the S&F components are set, so the
        // stride-sensor check sees the parsed components.
        workout.setWorkoutUsedSs(hasWorkoutSS(dto, workout.isSfWorkout()));
        logger.debug("Workout parsed Success {} ", dto.getSuccess());
        // Success is copied only when present, so a missing value keeps the workout's default.
        if (dto.getSuccess() != null) {
        	workout.setSuccess(dto.getSuccess());
        }
        
        workout.setScheduledWorkoutId(dto.getScheduledWorkoutId());
        
   
        // An empty or missing zone type keeps the default preference; otherwise the text is mapped
        // to 1, 2 or 0 by getZoneType.
        if(dto.getZoneType() != null && dto.getZoneType().length() > 0) {
        	workout.setZonePreference(getZoneType(dto.getZoneType()));
        }

        // FREE workouts get plan type 1 and every other type gets 2.
        workout.setPlanType((workout.getWorkoutType() == WorkoutType.FREE) ? 1 : 2);
        
		return workout;
	}
	
	/**
	 * Reverse of the coaching mapping in createResponseEntity: the HR text gives 1, the PACE text
	 * gives 2 and anything else gives 0.
	 */
	private static int getZoneType(String zoneType) {
		int zoneTypeInt = 0;
		if(zoneType.equals(TargetZoneType.HR.getTextValue())) {
			zoneTypeInt = 1;
		} else if (zoneType.equals(TargetZoneType.PACE.getTextValue())) {
			zoneTypeInt = 2;
		}
		return zoneTypeInt;
	}

	/**
	 * GPS counts as used when the distance source is "gps", compared ignoring case, or when any
	 * sensor maps to a GPS device type.
	 */
	private static boolean hasWorkoutGPS(WorkoutsResponseEntry dto) {
		if (!"gps".equalsIgnoreCase(dto.getDistanceDataSource())) {
			for (WorkoutSensorDto sensor : dto.getSensors()) {
				int type = DeviceAccessoryType.fromValue(sensor.getType()).getIntValue();
				if (DeviceAccessoryType.GPS_DEVICES.contains(type)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}
	
	private static boolean hasWorkoutHRM(WorkoutsResponseEntry dto) {
		for (WorkoutSensorDto sensor : dto.getSensors()) {
			int type = DeviceAccessoryType.fromValue(sensor.getType()).getIntValue();
			if (DeviceAccessoryType.HRM_DEVICES.contains(type)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A stride device always counts; the HRM Batelli type counts as a stride sensor only for
	 * non-S&F workouts.
	 */
	private static boolean hasWorkoutSS(WorkoutsResponseEntry dto, boolean isSFWorkout) {
		for (WorkoutSensorDto sensor : dto.getSensors()) {
			int type = DeviceAccessoryType.fromValue(sensor.getType()).getIntValue();
			if (DeviceAccessoryType.STRIDE_DEVICES.contains(type) 
					|| ((DeviceAccessoryType.HRM_BATELLI.getIntValue() == type) && !isSFWorkout)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A route exists when any data point has a latitude or longitude that is non-null and not
	 * exactly 0.0; a DTO with no data points yields false.
	 */
	private static boolean hasAssociatedRoute(WorkoutsResponseEntry dto) {
        for (WorkoutDataPointDto dataPoint : dto.getDataPoints()) {
            Double lat = dataPoint.getLatitude();
            Double lon = dataPoint.getLongitude();

            if ((lat != null && lat != EMPTY_COORDINATE) || (lon != null && lon != EMPTY_COORDINATE)) {
                return true;
            }
        }
        
        return false;
    }
}
