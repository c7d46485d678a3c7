package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

/**
 * Workout exercise data transfer object
 */
public class WorkoutTrainingComponentCircuitSetExerciseDto {

	private int order;
	
	private WorkoutMovementDto movement;
	
	/**
	 * Kept apart from the target's prescribed repetitions. This is 0 when unset and is never
	 * copied from the target.
	 */
	private int numberOfRepetitions;
	
	private int time;
	
	private int load;
	
	/**
	 * Stays null until setTarget is called.
	 */
	private WorkoutTargetDto target;

	/**
	 * A primitive, so it reads false until set.
	 */
	private boolean isCompleted;

	/**
	 * @return the order
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * @param order the order to set
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * @return the movement
	 */
	public WorkoutMovementDto getMovement() {
		return movement;
	}

	/**
	 * @param movement the movement to set
	 */
	public void setMovement(WorkoutMovementDto movement) {
		this.movement = movement;
	}

	/**
	 * @return the numberOfRepetitions
	 */
	public int getNumberOfRepetitions() {
		return numberOfRepetitions;
	}

	/**
	 * @param numberOfRepetitions the numberOfRepetitions to set
	 */
	public void setNumberOfRepetitions(int numberOfRepetitions) {
		this.numberOfRepetitions = numberOfRepetitions;
	}

	/**
	 * @return the time
	 */
	public int getTime() {
		return time;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * @return the load
	 */
	public int getLoad() {
		return load;
	}

	/**
	 * @param load the load to set
	 */
	public void setLoad(int load) {
		this.load = load;
	}

    /**
     * @param isCompleted - true/false
     */
	public void setIsCompleted(boolean isCompleted) {
		this.isCompleted = isCompleted;
	}

    /**
     * @return true if set was completed
     */
	public boolean isCompleted() {
		return isCompleted;
	}

    /**
     * Sets Target data - wrapper object
     *
     * @param prescribedReps number of repetitions prescribed to user for single set
     */
    public void setTarget(int prescribedReps) {
        // Each call builds a fresh target holding only the repetition count. Any earlier load or
        // time is dropped, and those stay null.
        target = new WorkoutTargetDto();
        target.setNumberOfRepetitions(prescribedReps);
    }

    /**
     * @return number of repetitions prescribed to user for single set
     */
    public WorkoutTargetDto getTarget() {
        return target;
    }
}
