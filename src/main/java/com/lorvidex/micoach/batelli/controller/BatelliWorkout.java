package com.lorvidex.micoach.batelli.controller;

public class BatelliWorkout {

	private int workoutIndex;

	private long workoutId;

	private int dayOfDate;
	private int monthOfDate;
	private int yearOfDate;

	private BatelliWorkoutIntervall[] workoutInterval;

	private String description;

	/**
	 * @return the workoutIndex
	 */
	public int getWorkoutIndex() {
		return workoutIndex;
	}

	/**
	 * @param workoutIndex
	 *            the workoutIndex to set
	 */
	public void setWorkoutIndex(int workoutIndex) {
		this.workoutIndex = workoutIndex;
	}

	/**
	 * @return the workoutId
	 */
	public long getWorkoutId() {
		return workoutId;
	}

	/**
	 * @param workoutId
	 *            the workoutId to set
	 */
	public void setWorkoutId(long workoutId) {
		this.workoutId = workoutId;
	}

	/**
	 * @return the dayOfDate
	 */
	public int getDayOfDate() {
		return dayOfDate;
	}

	/**
	 * @return the monthOfDate
	 */
	public int getMonthOfDate() {
		return monthOfDate;
	}

	/**
	 * @return the yearOfDate
	 */
	public int getYearOfDate() {
		return yearOfDate;
	}

	/**
	 * Arguments come in year, month, day order. They are stored as given, with no range check.
	 */
	public void setDate(int year, int month, int day) {
		this.dayOfDate = day;
		this.monthOfDate = month;
		this.yearOfDate = year;
	}

	/**
	 * @return the workoutInterval
	 */
	public BatelliWorkoutIntervall[] getWorkoutInterval() {
		return workoutInterval;
	}

	/**
	 * @param workoutInterval
	 *            the workoutInterval to set
	 */
	public void setWorkoutInterval(BatelliWorkoutIntervall[] workoutInterval) {
		this.workoutInterval = workoutInterval;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set, truncated to at most 49 characters
	 */
	public void setDescription(String description) {
		// Keeps at most the first 49 characters; a 60-character text becomes its first 49, shorter
		// text is kept whole. A null description throws NullPointerException.
		this.description = description.substring(0,
				Math.min(description.length(), 49));
	}

}
