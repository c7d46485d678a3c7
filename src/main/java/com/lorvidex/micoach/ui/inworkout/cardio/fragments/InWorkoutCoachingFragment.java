/*
 * Coaching page of the in-workout pager: it inflates the coaching layout, wires its widgets and
 * redraws them from the model's InWorkoutCoachingData each time updateData runs. The runner image
 * moves between the interval holder's left margin and the screen width minus that margin,
 * following the coaching progress. The interval chart, or the assessment image in assessment mode,
 * is filled once, on the first pass that finds coaching data, and intervalViewCreated records
 * that. Pause and resume events are passed only to the zone control.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.inworkout.ZoneState;
import com.lorvidex.micoach.ui.inworkout.cardio.CoachingRunningImageHandler;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.CoachingZoneControl;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.InWorkoutHeader;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.IntervalWorkoutView;
import com.lorvidex.micoach.ui.inworkout.model.CoachingDataItem;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutCoachingData;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutDataContainer;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutModel;

/**
 * The fragment with coaching data for the in-workout view pager
 * 
 */
public class InWorkoutCoachingFragment extends InWorkoutBaseFragment {

    /** The coaching zone control. */
    private CoachingZoneControl coachingZoneControl;

    private ImageView ivAssessmentZones;

    private ImageView ivRunner;

    private InWorkoutHeader header;

    private TextView tvCoachingStatus;

    private CoachingRunningImageHandler runningHandler;

    private IntervalWorkoutView intervalView;

    /**
     * Stays false while no coaching data has been seen, so updateData keeps retrying
     * initIntervalView until the data arrives and then never rebuilds it.
     */
    private boolean intervalViewCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The top margin is applied before the view is returned, which needs a rootLayout view
        // inside this layout.
        View v = inflater.inflate(R.layout.inworkout_coaching_fragment, container, false);
        addTopMargin(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init already ends with updateData, so the view is refreshed twice on creation with the
        // same data.
        init(view);
        updateData();
    }

    private void init(View v) {
        Resources resources = getResources();
        setWidgetConnections(v);

        int screenWidth = resources.getDisplayMetrics().widthPixels;
        float margin = getRectanglesSideMargin(v);
        // The runner's range is margin to screenWidth - margin; for example, a 1080 px wide screen
        // with a 48 px margin gives 48 to 1032 px.
        runningHandler = new CoachingRunningImageHandler(ivRunner, margin, screenWidth - margin);

        initHeaderView();
        initIntervalView();

        // Puts the runner at the start of its track so it has a defined position before any
        // coaching progress is known.
        runningHandler.setProgress(0);
        updateData();
    }

    private void initHeaderView() {

        // Any null link in the model, container, coaching data chain leaves the header as it was
        // inflated; updateData sets it later once data exists.
        InWorkoutModel inWorkoutModel = getInWorkoutModel();
        InWorkoutDataContainer inWorkoutDataContainer = null;

        if (inWorkoutModel != null) {
            inWorkoutDataContainer = inWorkoutModel.getInWorkoutDataContainer();
        }

        InWorkoutCoachingData coachingData = null;

        if (inWorkoutDataContainer != null) {
            coachingData = inWorkoutDataContainer.getCoachingData();
        }

        setHeaderView(coachingData);
    }

    private void setHeaderView(InWorkoutCoachingData coachingData) {
        if (coachingData != null) {
            header.setHeaderTitle(coachingData.getCoachingHeader());
            // The description is a string resource id resolved here, while the title is passed
            // through as the model gives it.
            header.setHeaderSubTitle(getString(coachingData.getCoachingDescription()));
            header.setHeaderIconResId(coachingData.getCoachingHeaderResIcon());
        }
    }

    private void setWidgetConnections(View v) {
        coachingZoneControl = (CoachingZoneControl) v.findViewById(R.id.coachingZoneControl);
        intervalView = (IntervalWorkoutView) v.findViewById(R.id.zonesChartView);
        ivRunner = (ImageView) v.findViewById(R.id.ivRunner);
        header = (InWorkoutHeader) v.findViewById(R.id.header);
        tvCoachingStatus = (TextView) v.findViewById(R.id.tvCoachingStatus);
        ivAssessmentZones = (ImageView) v.findViewById(R.id.assasmentWorkoutIntervals);
    }

    private void initIntervalView() {
        InWorkoutModel model = getInWorkoutModel();
        if (model != null) {
            InWorkoutDataContainer dataContainer = model.getInWorkoutDataContainer();
            if (dataContainer != null) {
                InWorkoutCoachingData coachingData = dataContainer.getCoachingData();
                if (coachingData != null) {
                    // Assessment mode shows a fixed bottom image instead of interval data; both
                    // branches mark the view as created.
                    if (coachingData.isDisplayModeAssessment()) {
                        ivAssessmentZones.setImageResource(R.drawable.assesment_bottom_image);
                    } else {
                        intervalView.setIntervalsData(coachingData.getCoachingIntervalDefinition());
                    }
                    intervalViewCreated = true;
                }
            }
        }
    }

    /**
     * Only the left margin is read; the runner's right bound in init reuses the same value for the
     * right side.
     */
    private float getRectanglesSideMargin(View root) {
        View intervalZonesHolder = root.findViewById(R.id.intervalZonesHolder);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) intervalZonesHolder.getLayoutParams();
        return layoutParams.leftMargin;
    }

    @Override
    public void updateData() {
        // Skips the refresh until the view exists, because the widget fields and runningHandler
        // are only set in init.
        if (getView() != null) {
            InWorkoutModel inWorkoutModel = getInWorkoutModel();

            InWorkoutDataContainer inWorkoutDataContainer = null;

            if (inWorkoutModel != null) {
                inWorkoutDataContainer = inWorkoutModel.getInWorkoutDataContainer();
            }

            InWorkoutCoachingData coachingData = null;

            if (inWorkoutDataContainer != null) {
                coachingData = inWorkoutDataContainer.getCoachingData();
            }

            if (coachingData != null) {
                // Covers the case where coaching data was missing when init ran and appears later.
                if (!intervalViewCreated) {
                    initIntervalView();
                }
                // The whole header is refreshed here, since coaching data may first appear after
                // initHeaderView ran.
                setHeaderView(coachingData);

                ZoneState zoneState = coachingData.getZoneState();

                CoachingDataItem coachingDataItem = coachingData.getCoachingItem();

                // Zone state, values and colors are only updated when a coaching item exists;
                // otherwise the control keeps what it last showed.
                if (coachingDataItem != null) {
                    coachingZoneControl.setZoneState(zoneState);
                    coachingZoneControl.setValues(coachingDataItem.getMinFormattedValue(),
                            coachingDataItem.getActualFormattedValue(), coachingDataItem.getMaxFormattedValue());
                    coachingZoneControl.setColors(coachingData.getTargetColorResId(), coachingData.getActualColorResId());
                }

                runningHandler.setProgress(coachingData.getCoachingProgress());

                tvCoachingStatus.setText(coachingData.getZoneStateText());

                // In assessment mode the zone control and status text are hidden, though they are
                // still filled above.
                int visibility = coachingData.isDisplayModeAssessment() ? View.GONE : View.VISIBLE;
                coachingZoneControl.setVisibility(visibility);
                tvCoachingStatus.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onWorkoutPaused() {
        // Null until the view has been created, so pause or resume events that arrive earlier are
        // ignored.
        if (coachingZoneControl != null) {
            coachingZoneControl.pause();
        }
    }

    @Override
    public void onWorkoutResumed() {
        if (coachingZoneControl != null) {
            coachingZoneControl.resume();
        }
    }
}
