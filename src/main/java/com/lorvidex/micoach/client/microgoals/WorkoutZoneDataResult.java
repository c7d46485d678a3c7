package com.lorvidex.micoach.client.microgoals;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;

/**
 * Result of downloading the zone data of a goal's workouts: the goal progress and the per-zone
 * statistics summed over all workouts.
 */
public class WorkoutZoneDataResult implements ServerCommunicationTaskResult {

    private final GoalProgressInfo progressInfo;

    private final PerZoneStatistics statistics;

    public WorkoutZoneDataResult(GoalProgressInfo progressInfo, PerZoneStatistics statistics) {
        this.progressInfo = progressInfo;
        this.statistics = statistics;
    }

    public GoalProgressInfo getProgressInfo() {
        return progressInfo;
    }

    public PerZoneStatistics getStatistics() {
        return statistics;
    }
}
