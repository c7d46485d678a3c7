package com.lorvidex.micoach.client.data.achievements;

import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;

import java.util.List;

/**
 * Result of UserAchievementsDataProvider. The goal info is null when no goal is active, and
 * lifetimeWorkouts is 0 when no workouts were loaded. The weekly and monthly stats (per day and
 * totals of the current week and month) are null then too.
 */
public class UserAchievementsData {

	private GoalProgressInfo activeGoalProgressInfo;

	public GoalProgressInfo getActiveGoalProgressInfo() {
		return activeGoalProgressInfo;
	}

	public void setActiveGoalProgressInfo(GoalProgressInfo activeGoalProgressInfo) {
		this.activeGoalProgressInfo = activeGoalProgressInfo;
	}

	private long lifetimeWorkouts;

	public long getLifetimeWorkouts() {
		return lifetimeWorkouts;
	}

	public void setLifetimeWorkouts(long lifetimeWorkouts) {
		this.lifetimeWorkouts = lifetimeWorkouts;
	}

	private List<WorkoutHistoryStatsData> weeklyHistoryByDays;

	private WorkoutHistoryStatsData weeklyStatsData;

	private List<WorkoutHistoryStatsData> monthlyHistoryByWeeks;

	private WorkoutHistoryStatsData monthlyStatsData;

	public List<WorkoutHistoryStatsData> getWeeklyHistoryByDays() {
		return weeklyHistoryByDays;
	}

	public void setWeeklyHistoryByDays(List<WorkoutHistoryStatsData> weeklyHistoryByDays) {
		this.weeklyHistoryByDays = weeklyHistoryByDays;
	}

	public WorkoutHistoryStatsData getWeeklyStatsData() {
		return weeklyStatsData;
	}

	public void setWeeklyStatsData(WorkoutHistoryStatsData weeklyStatsData) {
		this.weeklyStatsData = weeklyStatsData;
	}

	/**
	 * @return this month's stats; entries are per day, the month view adds them up per week
	 */
	public List<WorkoutHistoryStatsData> getMonthlyHistoryByWeeks() {
		return monthlyHistoryByWeeks;
	}

	public void setMonthlyHistoryByWeeks(List<WorkoutHistoryStatsData> monthlyHistoryByWeeks) {
		this.monthlyHistoryByWeeks = monthlyHistoryByWeeks;
	}

	public WorkoutHistoryStatsData getMonthlyStatsData() {
		return monthlyStatsData;
	}

	public void setMonthlyStatsData(WorkoutHistoryStatsData monthlyStatsData) {
		this.monthlyStatsData = monthlyStatsData;
	}
}
