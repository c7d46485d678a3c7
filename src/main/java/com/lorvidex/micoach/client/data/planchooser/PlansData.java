/*
 * Plain holder for one snapshot of the user's cardio and SF plans, filled by
 * PlansDataProvider.getDataFromService and read back through getters. No setter validates or
 * copies its argument, so the caller's list instances are stored as given.
 */
package com.lorvidex.micoach.client.data.planchooser;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;

import java.util.List;

public class PlansData {
	/**
	 * Null when no cardio plan exists or when loading plans failed before this plan was read.
	 */
	private CardioPlan cardioPlan;
	private SfPlan sfPlan;
	/**
	 * Set by the provider to a copy of the plan's planned workouts, or an empty list, so it is not
	 * null after provider loading.
	 */
	private List<BaseIntervalWorkout> cardioWorkouts;
	private List<BaseSfWorkout> sfWorkouts;
	private int missedCardioWorkoutsCount;
	private int missedSfWorkoutsCount;
	/**
	 * Stays null unless at least one plan is active and the scheduled workouts lookup succeeded.
	 */
	private List<ScheduledWorkout> scheduledWorkouts;

	public List<BaseIntervalWorkout> getCardioWorkouts() {
		return cardioWorkouts;
	}

	public void setCardioWorkouts(List<BaseIntervalWorkout> cardioWorkouts) {
		this.cardioWorkouts = cardioWorkouts;
	}

	/**
	 * @return the sfWorkouts
	 */
	public List<BaseSfWorkout> getSfWorkouts() {
		return sfWorkouts;
	}

	/**
	 * @param sfWorkouts the sfWorkouts to set
	 */
	public void setSfWorkouts(List<BaseSfWorkout> sfWorkouts) {
		this.sfWorkouts = sfWorkouts;
	}

	/**
	 * @return the sfPlan
	 */
	public SfPlan getSfPlan() {
		return sfPlan;
	}

	/**
	 * @param sfPlan the sfPlan to set
	 */
	public void setSfPlan(SfPlan sfPlan) {
		this.sfPlan = sfPlan;
	}

	/**
	 * @return the cardioPlan
	 */
	public CardioPlan getCardioPlan() {
		return cardioPlan;
	}

	/**
	 * @param cardioPlan the cardioPlan to set
	 */
	public void setCardioPlan(CardioPlan cardioPlan) {
		this.cardioPlan = cardioPlan;
	}

	public int getMissedCardioWorkoutsCount() {
		return missedCardioWorkoutsCount;
	}

	public void setMissedCardioWorkoutsCount(int missedCardioWorkoutsCount) {
		this.missedCardioWorkoutsCount = missedCardioWorkoutsCount;
	}

	public int getMissedSfWorkoutsCount() {
		return missedSfWorkoutsCount;
	}

	public void setMissedSfWorkoutsCount(int missedSfWorkoutsCount) {
		this.missedSfWorkoutsCount = missedSfWorkoutsCount;
	}

	public List<ScheduledWorkout> getScheduledWorkouts() {
		return scheduledWorkouts;
	}

	public void setScheduledWorkouts(List<ScheduledWorkout> scheduledWorkouts) {
		this.scheduledWorkouts = scheduledWorkouts;
	}
}
