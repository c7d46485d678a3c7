package com.lorvidex.micoach.client.ui.common;

import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;

import java.util.Collection;

/**
 * Helpers for the workout bubble.
 */
public final class WorkoutBubble {

    private WorkoutBubble() {
    }

    /**
     * Recommended duration, in seconds, of all the training components together.
     */
    public static int getTotalTCDuration(Collection<TrainingComponent> trainingComponents) {
        int total = 0;
        if (trainingComponents != null) {
            for (TrainingComponent trainingComponent : trainingComponents) {
                total += trainingComponent.getRecommendedTime();
            }
        }
        return total;
    }
}
