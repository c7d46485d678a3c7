/*
 * Shows one tab of the splits and laps screen as a list: a header row, then one row per lap or
 * split, each with a bar width scaled between the group's minimum and maximum. Data can arrive
 * through onDataLoaded before the view exists, and then showData only caches it. onViewCreated
 * runs init and replays the cached data, or shows the progress bar until data comes. Once
 * initialized, showData switches between the list and the no-laps layout and rebuilds the
 * adapter's items.
 */
package com.lorvidex.micoach.client.ui.summary.splits_laps;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.tabs.TabsBaseFragment;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class LapsFragment extends TabsBaseFragment<SplitsAndLapsData> {
    /**
     * Every bar gets at least this fraction of the full width. The remaining 0.8125 is spread
     * linearly by where the lap's value lies between the group's extremes.
     */
    private static final float BAR_WIDTH_MIN_PERCENTAGE = 0.1875f;
    private static final float BAR_WIDTH_REST_PERCENTAGE = 1 - BAR_WIDTH_MIN_PERCENTAGE;

    @Inject
    private LocalSettingsService localSettingsService;
    @InjectView(R.id.recycler_view)
    protected RecyclerView recyclerView;
    @InjectView(R.id.progress_bar)
    private AdidasProgressBar progressBar;
    @InjectView(R.id.no_laps_layout)
    private RelativeLayout noLapsLayout;
    @InjectView(R.id.tv_no_laps_description)
    private TextView tvNoLapsDescription;
    private BaseRecyclerViewAdapter adapter;
    private String durationHeader;
    private String paceUnit;
    private String distanceUnit;
    private String heartRateUnit;
    private String speedUnit;
    private boolean initialized;
    private LapsData lapsData;
    private boolean hasDistance = false;
    private boolean isSpeedDisplay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.laps_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();

        if (lapsData != null) {
            showData(lapsData, isSpeedDisplay, hasDistance);
        } else {
            progressBar.show();
        }
    }

    /**
     * Protected so subclasses can extend setup. initialized is set last, after the adapter exists,
     * because showData only builds rows when it is true.
     */
    protected void init() {
        initUnits();
        initRecyclerView();
        initNoLapsDescriptionText();
        initialized = true;
    }

    private void initNoLapsDescriptionText() {
        tvNoLapsDescription.setText(getNoLapsDescriptionText());
    }

    /**
     * Overridable so a subclass can show a different empty-state message.
     */
    protected String getNoLapsDescriptionText() {
        return getString(R.string.workout_summary_no_laps_description);
    }

    private void initUnits() {
        Resources resources = this.getResources();
        boolean isMetric = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        // unit types: 5 = distance, 3 = pace, 4 = speed
        distanceUnit = UnitFormatter.getUnitAsString(5, isMetric);
        paceUnit = UnitFormatter.getUnitAsString(3, isMetric);
        speedUnit = UnitFormatter.getUnitAsString(4, isMetric);
        heartRateUnit = resources.getString(R.string.unit_uppercase_beats_per_minute);
        durationHeader = resources.getString(R.string.settings_metrics_duration);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new BaseRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * The display flags are stored even before initialization so onViewCreated can replay them
     * together with the cached data.
     */
    public void showData(LapsData lapsData, boolean isSpeedDisplay, boolean hasDistance) {
        this.isSpeedDisplay = isSpeedDisplay;
        this.hasDistance = hasDistance;
        if (!initialized) {
            this.lapsData = lapsData;
            return;
        }

        // Null data, a null list or an empty list all count as no data: the list is hidden and the
        // no-laps layout is shown instead.
        boolean isDataValid = lapsData != null &&
                (lapsData.getLapsOrSplits() != null) &&
                (lapsData.getLapsOrSplits().size() > 0);

        progressBar.hide();
        UIHelper.setViewVisibility(recyclerView, isDataValid);
        setNoDataLayoutVisibility(!isDataValid);

        if (isDataValid) {
            addRecyclerViewItems(lapsData, hasDistance);
        }
    }

    private void setNoDataLayoutVisibility(boolean visible) {
        UIHelper.setViewVisibility(noLapsLayout, visible);
    }

    private void addRecyclerViewItems(LapsData lapsData, boolean hasDistance) {
        boolean hasHeartRate = lapsData.hasHeartRate();
        boolean isBigScreen = !getResources().getBoolean(R.bool.is_small_screen);
        float maxValue;
        float minValue;
        // With distance the bars scale by speed or by pace, depending on the display mode. Without
        // distance they scale by lap duration.
        if (hasDistance) {
            if (isSpeedDisplay) {
                maxValue = lapsData.getMaxSpeed();
                minValue = lapsData.getMinSpeed();
            } else {
                maxValue = lapsData.getMaxPace();
                minValue = lapsData.getMinPace();
            }
        } else {
            maxValue = lapsData.getMaxLapTime();
            minValue = lapsData.getMinLapTime();
        }

        float diff = maxValue - minValue;
        // For speed the difference is negated, so a valid range gives a negative diff. getBarWidth
        // checks diff < 0 in that case and diff > 0 otherwise.
        if (isSpeedDisplay && hasDistance) {
            diff *= -1;
        }

        // Clearing first makes a repeated showData rebuild the list instead of appending a second
        // copy.
        adapter.clear();
        adapter.add(new SplitsAndLapsHeaderItem(distanceUnit, isSpeedDisplay ? speedUnit : paceUnit,
                heartRateUnit, durationHeader, hasHeartRate, isBigScreen, hasDistance));

        int lapIndex = 1;
        for (WorkoutLapV2 lap : lapsData.getLapsOrSplits()) {
            float barWidth = getBarWidth(lap, minValue, maxValue, diff, hasDistance);
            // Rows get a running lap number from 1 only when there is no distance; with distance
            // they get -1.
            adapter.add(new SplitsAndLapsItem(lap, barWidth, isSpeedDisplay, hasHeartRate, isBigScreen,
                    hasDistance ? -1 : lapIndex++));
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Pace example: min 300, max 400 and lap 350 give 0.1875 + 50/100 × 0.8125 = 0.59375, so the
     * highest pace gets width 1. Speed example: max 12, min 8 (diff −4) and lap 10 give 0.1875 +
     * (0.8125 − (−2/−4) × 0.8125) = 0.59375, so the highest speed gets 1. If all values are equal,
     * diff is 0 and the width stays 1.
     */
    private float getBarWidth(WorkoutLapV2 lap, float minValue, float maxValue, float diff,
                              boolean hasDistance) {
        float barWidth = 1f;
        if (hasDistance) {
            if (isSpeedDisplay) {
                if (diff < 0) {
                    barWidth = BAR_WIDTH_MIN_PERCENTAGE + (BAR_WIDTH_REST_PERCENTAGE - (lap.getSpeed() - maxValue)
                            / diff * BAR_WIDTH_REST_PERCENTAGE);
                }
            } else {
                if (diff > 0) {
                    barWidth = BAR_WIDTH_MIN_PERCENTAGE + (lap.getPace() - minValue) / diff * BAR_WIDTH_REST_PERCENTAGE;
                }
            }
        } else {
            if (diff > 0) {
                barWidth = BAR_WIDTH_MIN_PERCENTAGE + (lap.getLapTime() - minValue) / diff *
                        BAR_WIDTH_REST_PERCENTAGE;
            }
        }

        return barWidth;
    }

    /**
     * Auto laps are shown when present, and an empty auto-lap list falls back to splits. Null data
     * shows the no-laps state with both flags false.
     */
    @Override
    public void onDataLoaded(SplitsAndLapsData data) {
        if (data != null) {
            LapsData lapsData = (data.getAutoWorkoutLaps().getLapsOrSplits().isEmpty()) ?
                    data.getSplits() : data.getAutoWorkoutLaps();

            showData(lapsData, data.isSpeedDisplay(), data.isHasDistance());
        } else {
            showData(null, false, false);
        }
    }
}
