package com.lorvidex.micoach.client.service.statistics;

/**
 * Statistics over all of the user's workouts.
 */
public class OverallStatisticsService implements StatisticsService {
}
