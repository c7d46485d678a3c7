package com.lorvidex.micoach.client.store.domain.workout.event;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Contains data about statistics calculated from the most recent GPS and HRM
 * readings together with the information taken directly from them.
 * 
 */
@DatabaseTable(tableName = "WorkoutData_Readings")
public class ReadingEvent extends WorkoutEvent {
	public static final String SPEED_FIELD = "speed";
	public static final String HRM_FIELD = "hrm";

	@DatabaseField(canBeNull = false)
	private double latitude;

	@DatabaseField(canBeNull = false)
	private double longitude;

	/**
	 * Whole meters. The factory rounds GPS altitude and accuracy before storing them.
	 */
	@DatabaseField(canBeNull = false)
	private int altitude;

	@DatabaseField(canBeNull = false)
	private int latLonAccuracy;

	@DatabaseField(canBeNull = false)
	private int calories;

	@DatabaseField(canBeNull = false)
	private int intervalOrderNumber;

	// Instant speed at the given moment in mm/s
	@DatabaseField(canBeNull = false, columnName = SPEED_FIELD)
	private int speed;

	/**
	 * Raw total distance in meters. getCalibratedDistance returns the scaled value.
	 */
	@DatabaseField(canBeNull = false)
	private int distance;

	/**
	 * Set only from a valid GPS fix, kept strictly increasing, or else from the HRM reading.
	 */
	@DatabaseField(canBeNull = false)
	private long phoneTimestamp;

	// Heart rate monitor
	@DatabaseField(canBeNull = false, columnName = HRM_FIELD)
	private int hrm;

	/**
	 * Filled only from stride data. Readings without stride data keep 0.
	 */
	@DatabaseField(canBeNull = true, columnName = "strideRate")
	private int strideRate;

	@DatabaseField(canBeNull = true, columnName = "totalSteps")
	private int totalSteps;

	/**
	 * Marks this as a reading row, as opposed to markers and narration events.
	 */
	@Override
	public boolean hasReading() {
		return true;
	}

	@Override
	public boolean hasNarrationData() {
		return false;
	}

	@Override
	public boolean isMarker() {
		return false;	
	}

	/**
	 * Gets the latitude of the current location in degrees.
	 * 
	 * @return latitude of the current location in degrees
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * Gets the longitude of the current location in degrees.
	 * 
	 * @return longitude of the current location in degrees
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * Gets the estimated altitude above the sea level in meters.
	 * 
	 * @return estimated altitude above the sea level in meters
	 */
	public int getAltitude() {
		return altitude;
	}

	/**
	 * Gets the estimated accuracy in meters.
	 * 
	 * @return estimated accuracy in meters
	 */
	public int getLatLonAccuracy() {
		return latLonAccuracy;
	}

	/**
	 * Gets the total calories burned.
	 * 
	 * @return total calories burned
	 */
	public int getCalories() {
		return calories;
	}

	/**
	 * Gets the ordering number of the active interval. This is a non-negative
	 * number (zero represents no active interval).
	 * 
	 * @return ordering number of the active interval
	 */
	public int getIntervalOrderNumber() {
		return intervalOrderNumber;
	}

	/**
	 * Gets the instant speed at the given time instant in mm/s.
	 * 
	 * @return instant speed at the given time instant in mm/s
	 */
	public int getSpeed() {
		return speed;
	}

	/**
	 * Gets the total distance in meters.
	 * 
	 * @return total distance in meters
	 */
	public int getDistance() {
		return distance;
	}
	
	/**
	 * Get total calibrated distance in meters.
	 * @param calibrationFactor
	 * @return total distance in meters
	 */
	public int getCalibratedDistance(float calibrationFactor) {
		// Truncated toward zero. For example, 1234 m at factor 1.05 gives 1295, from 1295.7.
		return (int) (distance*calibrationFactor); 
	}

	/**
	 * Gets the timestamp returned with the most recent location in UNIX time.
	 * 
	 * @return timestamp returned with the most recent location in UNIX time
	 */
	public long getPhoneTimestamp() {
		return phoneTimestamp;
	}



	/**
	 * Gets the heart rate in beats per minute.
	 * 
	 * @return heart rate in beats per minute
	 */
	public int getHrm() {
		return hrm;
	}

	// Setters

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setAltitude(int altitude) {
		this.altitude = altitude;
	}

	public void setLatLonAccuracy(int latLonAccuracy) {
		this.latLonAccuracy = latLonAccuracy;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public void setIntervalOrderNumber(int intervalOrderNumber) {
		this.intervalOrderNumber = intervalOrderNumber;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setPhoneTimestamp(long phoneTimestamp) {
		this.phoneTimestamp = phoneTimestamp;
	}

	public void setHrm(int hrm) {
		this.hrm = hrm;
	}

	public int getStrideRate() {
		return strideRate;
	}

	public void setStrideRate(int strideRate) {
		this.strideRate = strideRate;
	}

	public int getTotalSteps() {
		return totalSteps;
	}

	public void setTotalSteps(int totalSteps) {
		this.totalSteps = totalSteps;
	}

}
