/*
 * Persists a lap marker event in the WorkoutData_LapMarkers table through ORMLite. Each marker
 * stores the lap distance, average speed, average heart rate, time from start and cumulative
 * pause. The constructor picks the auto or manual event code, while isAuto also counts the km and
 * mile split codes as automatic. getDistanceCalibrated and getSpeedCalibrated turn the stored raw
 * values into rounded display figures in km or miles. The recording-service flag lives only in
 * memory.
 */
package com.lorvidex.micoach.client.store.domain.workout.event;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.utils.UtilsMath;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "WorkoutData_LapMarkers")
public class LapMarker extends WorkoutEvent {
	public static final String DISTANCE_FIELD = "distance";
	public static final String AVERAGE_SPEED_FIELD = "avgspeed";
	public static final String AVERAGE_HEART_RATE_FIELD = "avgheartrate";
	public static final String TIME_FROM_START_FIELD = "timeFromStart";

	@DatabaseField(canBeNull = false)
	private long cumulativePause;

	@DatabaseField(canBeNull = false, columnName = DISTANCE_FIELD)
	private float distance;

	@DatabaseField(canBeNull = false, columnName = AVERAGE_SPEED_FIELD)
	private float avgSpeed;

	@DatabaseField(canBeNull = false, columnName = AVERAGE_HEART_RATE_FIELD)
	private float avgHeartRate;

	@DatabaseField(canBeNull = false, columnName = TIME_FROM_START_FIELD)
	private float timeFromStart;

	/**
	 * No DatabaseField annotation, so this flag is not stored in the table.
	 */
	private boolean isUsedInRecordingService;



	public LapMarker(long ts, boolean auto, long cumulativePause) {
		// isAuto also treats the split codes as auto.
		super(ts,auto ? WorkoutEventConstants.LAP_MARKER_AUTO_STATUS_CODE : WorkoutEventConstants.LAP_MARKER_MANUAL_STATUS_CODE);
		this.cumulativePause = cumulativePause;
	}

	// ORMLite needs the empty constructor
	public LapMarker() {
	}


	/**
	 * True for the auto code and both auto split codes, although the constructor itself only
	 * assigns the plain auto or manual code.
	 */
	public boolean isAuto() {
		return (getEventCode()==WorkoutEventConstants.LAP_MARKER_AUTO_STATUS_CODE || getEventCode()==WorkoutEventConstants.LAP_MARKER_AUTO_SPLIT_KM  || getEventCode()==WorkoutEventConstants.LAP_MARKER_AUTO_SPLIT_MILE);
	}

	
	@Override
	public boolean hasReading() {
		return false;
	}

	@Override
	public boolean hasNarrationData() {
		return false;
	}

	@Override
	public boolean isMarker() {
		return true;	
	}
	
	/*
	 * Fields handling
	 */

	public long getCumulativePause() {
		return cumulativePause;
	}

	public void setCumulativePause(long cumulativePause) {
		this.cumulativePause = cumulativePause;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public float getAvgSpeed() {
		return avgSpeed;
	}

	public void setAvgSpeed(float avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public float getAvgHeartRate() {
		return avgHeartRate;
	}

	public void setAvgHeartRate(float avgHeartRate) {
		this.avgHeartRate = avgHeartRate;
	}

	public float getTimeFromStart() {
		return timeFromStart;
	}

	public void setTimeFromStart(float timeFromStart) {
		this.timeFromStart = timeFromStart;
	}

	/*
	 * Other
	 */


	@Override
	public String toString() {
		String str = "LapMarker: {";
		str += "time: " + getTimestamp();
		str += ", auto: " + isAuto();
		str += ", pause: " + cumulativePause;
		str += "}";
		return str;
	}
	
	/**
	 * Scales by the calibration factor and divides by 1000, which treats the stored distance as
	 * meters. It then optionally converts to miles and formats to two decimals, so 2500 with
	 * factor 1.0 gives 2.5 km.
	 */
	public float getDistanceCalibrated(boolean useSI, float calibrationFactor, boolean round) {
		float dist = this.distance * calibrationFactor / 1000;

		if (!useSI) {
			dist = UtilsMath.kmToMiles(dist);
		}

		return UtilsMath.formatNumber(dist, 2, round);
	}

	public float getSpeedCalibrated(boolean useSI, Float calibrationFactor, boolean round) {
		
		// This local shadows the field, so the stored average speed is never changed by the
		// calibration.
		float avgSpeed = this.getAvgSpeed();
		// A null factor leaves the speed uncalibrated, unlike getDistanceCalibrated, whose
		// primitive factor is always applied.
		if (calibrationFactor != null) {
			avgSpeed = avgSpeed * calibrationFactor;
		}
		// Multiplying by 3600/1000 treats the stored value as m/s, so 2.5 m/s becomes 9.0 km/h.
		avgSpeed = ((avgSpeed * 3600) / 1000); // convert to km/h

		if (!useSI) {
			avgSpeed = UtilsMath.kphToMph(avgSpeed);
		}

		// Speed keeps three decimals, where distance keeps two.
		return UtilsMath.formatNumber(avgSpeed, 3, round);
	}


	public boolean isUsedInRecordingService() {
		return isUsedInRecordingService;
	}


	public void setUsedInRecordingService(boolean isUsedInRecordingService) {
		this.isUsedInRecordingService = isUsedInRecordingService;
	}

}
