package com.lorvidex.micoach.client.data.completed_workout;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.ui.summary.splits_laps.SplitsAndLapsData;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartData;

import java.util.List;

/**
 * Result of CompletedWorkoutDetailsDataProvider. Every field stays null or false until that
 * provider sets it.
 */
public class CompletedWorkoutDetailsData {
	private CompletedWorkout completedWorkout;
	/**
	 * Derived from the workout and the chart zone data. When chart data is null, it is loaded
	 * without zones.
	 */
	private SplitsAndLapsData splitsAndLapsData;
	/**
	 * Stays null when the map points could not be loaded.
	 */
	private List<MapPoint> mapData;
	private boolean speedWorkout;
	/**
	 * May be null when the chart loader finds nothing for the workout.
	 */
	private WorkoutChartData workoutChartData;

	/**
	 * @return the completedWorkout
	 */
	public CompletedWorkout getCompletedWorkout() {
		return completedWorkout;
	}

	/**
	 * @return the splitsAndLapsData
	 */
	public SplitsAndLapsData getSplitsAndLapsData() {
		return splitsAndLapsData;
	}

	/**
	 * @param splitsAndLapsData the splitsAndLapsData to set
	 */
	public void setSplitsAndLapsData(SplitsAndLapsData splitsAndLapsData) {
		this.splitsAndLapsData = splitsAndLapsData;
	}

	/**
	 * @param completedWorkout the completedWorkout to set
	 */
	public void setCompletedWorkout(CompletedWorkout completedWorkout) {
		this.completedWorkout = completedWorkout;
	}

	/**
	 * @return the mapData
	 */
	public List<MapPoint> getMapData() {
		return mapData;
	}

	/**
	 * @param mapData the mapData to set
	 */
	public void setMapData(List<MapPoint> mapData) {
		this.mapData = mapData;
	}

	/**
	 * @return the speedWorkout
	 */
	public boolean isSpeedWorkout() {
		return speedWorkout;
	}

	/**
	 * @param speedWorkout the speedWorkout to set
	 */
	public void setSpeedWorkout(boolean speedWorkout) {
		this.speedWorkout = speedWorkout;
	}

	/**
	 * @return the workoutChartData
	 */
	public WorkoutChartData getWorkoutChartData() {
		return workoutChartData;
	}

	/**
	 * @param workoutChartData
	 *            the workoutChartData to set
	 */
	public void setWorkoutChartData(WorkoutChartData workoutChartData) {
		this.workoutChartData = workoutChartData;
	}

}
