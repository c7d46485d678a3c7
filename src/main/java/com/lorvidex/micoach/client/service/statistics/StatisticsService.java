package com.lorvidex.micoach.client.service.statistics;

/**
 * The user's statistics service, bound to {@link OverallStatisticsService}.
 */
public interface StatisticsService {
}
