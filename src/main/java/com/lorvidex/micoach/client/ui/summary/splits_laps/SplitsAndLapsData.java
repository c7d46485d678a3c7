/*
 * Groups a workout's manual laps, automatic laps and splits with flags for distance and speed
 * display. Each group starts as an empty LapsData, and isDataValid reports whether any group has
 * anything to show.
 */
package com.lorvidex.micoach.client.ui.summary.splits_laps;

public class SplitsAndLapsData {
    private static final int MINIMAL_SPLITS_AND_LAPS_TO_SHOW = 1;
    private LapsData manualWorkoutLaps = new LapsData();
    private LapsData autoWorkoutLaps = new LapsData();
    private LapsData splits = new LapsData();
    private boolean hasDistance;
    private boolean isSpeedDisplay;

    public LapsData getManualWorkoutLaps() {
        return manualWorkoutLaps;
    }

    public void setManualWorkoutLaps(LapsData manualLaps) {
        this.manualWorkoutLaps = manualLaps;
    }

    public LapsData getSplits() {
        return splits;
    }

    public void setSplits(LapsData splits) {
        this.splits = splits;
    }

    public LapsData getAutoWorkoutLaps() {
        return autoWorkoutLaps;
    }

    public void setAutoWorkoutLaps(LapsData autoWorkoutLaps) {
        this.autoWorkoutLaps = autoWorkoutLaps;
    }

    public boolean isHasDistance() {
        return hasDistance;
    }

    public void setHasDistance(boolean hasDistance) {
        this.hasDistance = hasDistance;
    }

    public boolean isSpeedDisplay() {
        return isSpeedDisplay;
    }

    public void setSpeedDisplay(boolean speedDisplay) {
        isSpeedDisplay = speedDisplay;
    }

    /**
     * Counts entries across all three groups, treating a null group or null list as 0. Example:
     * auto 0, manual 2 and splits 0 give 2, which meets the minimum of 1.
     */
    public boolean isDataValid() {
        int count = getLapsCount(autoWorkoutLaps) + getLapsCount(manualWorkoutLaps) + getLapsCount(splits);
        return count >= MINIMAL_SPLITS_AND_LAPS_TO_SHOW;
    }

    private int getLapsCount(LapsData lapData) {
        return lapData != null && lapData.getLapsOrSplits() != null ? lapData.getLapsOrSplits().size() : 0;
    }
}
