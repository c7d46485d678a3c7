package com.lorvidex.micoach.client.service.workout.runscore;

/**
 * Result of a run score calculation: the score and, when asked for, the race time predictions.
 */
public class RunScoreCalculation {

    private int runScore;

    private RaceTimePrediction raceTimePrediction;

    /**
     * A run score counts only when it is above 0; 0 means no score could be calculated.
     */
    public static boolean isValid(int runScore) {
        return runScore > 0;
    }

    public boolean isValid() {
        return isValid(runScore);
    }

    public int getRunScore() {
        return runScore;
    }

    public void setRunScore(int runScore) {
        this.runScore = runScore;
    }

    /**
     * @return the predictions, or null when they were not calculated
     */
    public RaceTimePrediction getRaceTimePrediction() {
        return raceTimePrediction;
    }

    public void setRaceTimePrediction(RaceTimePrediction raceTimePrediction) {
        this.raceTimePrediction = raceTimePrediction;
    }
}
