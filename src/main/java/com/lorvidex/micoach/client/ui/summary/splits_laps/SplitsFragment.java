/*
 * Reuses the laps tab with its own empty-state text; on load it shows the manual laps with the
 * speed and distance flags, and hands null data to the parent.
 */
package com.lorvidex.micoach.client.ui.summary.splits_laps;

import com.lorvidex.micoach.R;

/**
 * Splits (laps) fragment
 */
public class SplitsFragment extends LapsFragment {

    @Override
    protected String getNoLapsDescriptionText() {
        return getString(R.string.workout_summary_no_splits_description);
    }

    /**
     * Data loaded
     * @param lapsAndSplitsData Data loaded
     */
    @Override
    public void onDataLoaded(SplitsAndLapsData lapsAndSplitsData) {
        if (lapsAndSplitsData != null) {
            showData(lapsAndSplitsData.getManualWorkoutLaps(), lapsAndSplitsData.isSpeedDisplay(), lapsAndSplitsData.isHasDistance());
        } else {
            // Null data has no getters to read, so the parent's handling takes it.
            super.onDataLoaded(null);
        }
    }
}
