package com.lorvidex.micoach.client.store.domain.workout.sf;

/**
 * Planned strength and flexibility workout serializer for legacy serialization: planned and
 * custom strength and flexibility workouts share one byte layout.
 */
public class PlannedSfWorkoutLegacySerializer extends CustomSfWorkoutLegacySerializer {
}
