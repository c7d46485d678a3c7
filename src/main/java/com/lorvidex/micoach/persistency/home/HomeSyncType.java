/*
 * Kinds of home data that are synced, each tracked with its own last-sync timestamp.
 */
package com.lorvidex.micoach.persistency.home;

public enum HomeSyncType {
	UserTrainings, PlansData, LatestWorkout, StatsHistory, ActivityTracking, UserProfileData, FitSmart, UserAchievements
}
