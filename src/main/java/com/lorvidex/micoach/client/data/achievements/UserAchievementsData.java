package com.lorvidex.micoach.client.data.achievements;

import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;

/**
 * Result of UserAchievementsDataProvider. The goal info is null when no goal is active, and
 * lifetimeWorkouts is 0 when no workouts were loaded.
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
}
