package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

/**
 * Target DTO
 */
public class WorkoutTargetDto {

	/**
	 * The fields are Integer, so any target never set stays null. The setters take int, so a value
	 * cannot be reset to null through them. Unboxing a null getter result into an int throws
	 * NullPointerException.
	 */
	private Integer numberOfRepetitions;
	
	private Integer load;
	
	private Integer time;

	/**
	 * @return the numberOfRepetitions
	 */
	public Integer getNumberOfRepetitions() {
		return numberOfRepetitions;
	}

	/**
	 * @param numberOfRepetitions the numberOfRepetitions to set
	 */
	public void setNumberOfRepetitions(int numberOfRepetitions) {
		this.numberOfRepetitions = numberOfRepetitions;
	}

	/**
	 * @return the load
	 */
	public Integer getLoad() {
		return load;
	}

	/**
	 * @param load the load to set
	 */
	public void setLoad(int load) {
		this.load = load;
	}

	/**
	 * @return the time
	 */
	public Integer getTime() {
		return time;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(int time) {
		this.time = time;
	}
}
