package com.lorvidex.micoach.client.store.domain.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTracking;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.CoachingMethodBatelli;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.Units;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;

/**
 * The Class BatelliUserConfiguration.
 */
public class BatelliUserConfiguration {

	/** The user id. */
	private long userId;
	
	/** The weight. */
	private int weight;
	
	/** The height. */
	private int height;
	
	/** The age. */
	private int age;
	
	/** The gender. */
	private Gender gender;
	
	/** The zones. */
	private BatelliZones zones;
	
	/** The preferences. */
	private BatelliPreferences preferences;
	
	/** The units. */
	private Units units;
	
	/** The coaching method. */
	private CoachingMethodBatelli coachingMethod;
	
	/** The auto split mode. */
	private LapMarkerUnits autoSplitMode;
	
	/** The auto split value. */
	private int autoSplitValue;
	
	/** The activity tracking. */
	private ActivityTracking activityTracking;
	
	/** The aws enabled. */
	private boolean awsEnabled;

	/**
	 * Gets the user id.
	 *
	 * @return the userId
	 */
	public long getUserId() {
		// 0 until set.
		return this.userId;
	}

	/**
	 * Sets the user id.
	 *
	 * @param userId the userId to set
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * Gets the weight.
	 *
	 * @return the weight
	 */
	public int getWeight() {
		return this.weight;
	}

	/**
	 * Sets the weight.
	 *
	 * @param weight the weight to set
	 */
	public void setWeight(int weight) {
		// No range check; any int is kept as given.
		this.weight = weight;
	}

	/**
	 * Gets the height.
	 *
	 * @return the height
	 */
	public int getHeight() {
		return this.height;
	}

	/**
	 * Sets the height.
	 *
	 * @param height the height to set
	 */
	public void setHeight(int height) {
		// No range check; any int is kept as given.
		this.height = height;
	}

	/**
	 * Gets the age.
	 *
	 * @return the age
	 */
	public int getAge() {
		return this.age;
	}

	/**
	 * Sets the age.
	 *
	 * @param age the age to set
	 */
	public void setAge(int age) {
		// No range check; any int is kept as given.
		this.age = age;
	}

	/**
	 * Gets the gender.
	 *
	 * @return the gender
	 */
	public Gender getGender() {
		// Null until set.
		return this.gender;
	}

	/**
	 * Sets the gender.
	 *
	 * @param gender the gender to set
	 */
	public void setGender(Gender gender) {
		this.gender = gender;
	}

	/**
	 * Gets the zones.
	 *
	 * @return the zones
	 */
	public BatelliZones getZones() {
		// Null until set.
		return this.zones;
	}

	/**
	 * Sets the zones.
	 *
	 * @param zones the zones to set
	 */
	public void setZones(BatelliZones zones) {
		this.zones = zones;
	}

	/**
	 * Gets the preferences.
	 *
	 * @return the preferences
	 */
	public BatelliPreferences getPreferences() {
		// Returns the stored object itself. Changes made through it apply to this configuration.
		// Null until setPreferences is called, so chained calls need it set first.
		return this.preferences;
	}

	/**
	 * Sets the preferences.
	 *
	 * @param preferences the preferences to set
	 */
	public void setPreferences(BatelliPreferences preferences) {
		// Keeps the reference without copying the preferences.
		this.preferences = preferences;
	}

	/**
	 * Gets the units.
	 *
	 * @return the units
	 */
	public Units getUnits() {
		return this.units;
	}

	/**
	 * Sets the units.
	 *
	 * @param units the units to set
	 */
	public void setUnits(Units units) {
		this.units = units;
	}

	/**
	 * Gets the coaching method.
	 *
	 * @return the coachingMethod
	 */
	public CoachingMethodBatelli getCoachingMethod() {
		return this.coachingMethod;
	}

	/**
	 * Sets the coaching method.
	 *
	 * @param coachingMethod the coachingMethod to set
	 */
	public void setCoachingMethod(CoachingMethodBatelli coachingMethod) {
		this.coachingMethod = coachingMethod;
	}

	/**
	 * Gets the auto split mode.
	 *
	 * @return the autoSplitMode
	 */
	public LapMarkerUnits getAutoSplitMode() {
		// Set independently of autoSplitValue; nothing here keeps the mode and value consistent.
		return this.autoSplitMode;
	}

	/**
	 * Sets the auto split mode.
	 *
	 * @param autoSplitMode the autoSplitMode to set
	 */
	public void setAutoSplitMode(LapMarkerUnits autoSplitMode) {
		this.autoSplitMode = autoSplitMode;
	}

	/**
	 * Gets the auto split value.
	 *
	 * @return the autoSplitValue
	 */
	public int getAutoSplitValue() {
		// 0 until set; read together with autoSplitMode.
		return this.autoSplitValue;
	}

	/**
	 * Sets the auto split value.
	 *
	 * @param autoSplitValue the autoSplitValue to set
	 */
	public void setAutoSplitValue(int autoSplitValue) {
		this.autoSplitValue = autoSplitValue;
	}

	/**
	 * Gets the activity tracking.
	 *
	 * @return the activityTracking
	 */
	public ActivityTracking getActivityTracking() {
		return this.activityTracking;
	}

	/**
	 * Sets the activity tracking.
	 *
	 * @param activityTracking the activityTracking to set
	 */
	public void setActivityTracking(ActivityTracking activityTracking) {
		// This is an ActivityTracking value, separate from the boolean activityTracking flag in
		// BatelliPreferences.
		this.activityTracking = activityTracking;
	}

	/**
	 * Checks if is aws enabled.
	 *
	 * @return the awsEnabled
	 */
	public boolean isAwsEnabled() {
		// False until set.
		return this.awsEnabled;
	}

	/**
	 * Sets the aws enabled.
	 *
	 * @param awsEnabled the awsEnabled to set
	 */
	public void setAwsEnabled(boolean awsEnabled) {
		this.awsEnabled = awsEnabled;
	}
}
