package com.lorvidex.micoach.client.service.workout.runscore;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;

/**
 * RunScoreService interface. Service responsible for RunScore and race time predictions calculation.
 */
public interface RunScoreService {
  /**
   * Checks if RunScore applies for given CompletedWorkout.
   * 
   * @param completedWorkout
   *          CompletedWorkout
   * @return true if RunScore is applicable, false otherwise
   */
  boolean isRunScoreApplicable(CompletedWorkout completedWorkout);

  /**
   * Calculates run score. If calculation was successful race time prediction (if existed) for other distances will be
   * calculated too.
   * 
   * @param completedWorkout
   *          completed workout from which statistics the run score will be calculated
   * @param distanceInMeters
   *          distanceInMeters
   * @param withPredictions
   *          true to calculate predictions
   * @return calculation results, see {@link RunScoreCalculation} for details
   */
  RunScoreCalculation calculate(final CompletedWorkout completedWorkout, final int distanceInMeters,
      final boolean withPredictions);

  /**
   * Calculates run score. If calculation was successful race time prediction (if existed) for other distances will be
   * calculated too.
   * 
   * @param completedWorkout
   *          completed workout from which statistics the run score will be calculated
   * @param withPredictions
   *          true to calculate predictions
   * @return calculation results, see {@link RunScoreCalculation} for details
   */
  RunScoreCalculation calculate(final CompletedWorkout completedWorkout, final boolean withPredictions);

  /**
   * Get recommended plan name.
   * 
   * @param workout
   *          CompletedWorkout
   * @return name of recommended workout
   */
  String getRecommendedPlan(CompletedWorkout workout);
}
