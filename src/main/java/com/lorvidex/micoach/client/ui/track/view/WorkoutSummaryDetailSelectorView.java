/*
 * Binds three selector items, run score, route and chart, found in an existing window or view, to
 * a completed workout; it is not itself a View. Both constructors inject services and look up the
 * same child ids; only the root they search differs. displayWorkout derives sensor and route flags
 * from the workout, then calls the three setup methods, which set text, images, visibility and
 * enabled flags. The flags and the run-score result are only recorded for callers to read through
 * the getters; this class adds no click handling.
 */
package com.lorvidex.micoach.client.ui.track.view;

import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.service.android.resources.FontLoaderService;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreCalculation;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreService;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.ui.common.ShrinkableTextView;
import com.google.inject.Inject;

import roboguice.RoboGuice;

/**
 * This class is control to allow for the user to select the different summary views
 */
@Deprecated
public class WorkoutSummaryDetailSelectorView {
    /**
     * Set by setupChartItem and read by callers via isChartEnabled; changing it does not touch the
     * chart views.
     */
    private boolean chartEnabled = false;

    private boolean isRunScoreEnabled = false;

    private boolean routeEnabled = false;

    private RelativeLayout routeLayout;

    private ImageView routeImage;

    private ShrinkableTextView routeText;

    @Inject
    private RunScoreService runscoreService;

    private ShrinkableTextView runScoreText;

    private TextView runScoreValue;

    /**
     * Result of the last runscoreService.calculate call, returned by getScoreCalulcation.
     */
    private RunScoreCalculation scoreCalulcation;

    private RelativeLayout chartLayout;

    private ImageView chartImage;

    private ShrinkableTextView chartText;

    private RelativeLayout runScoreLayout;

    @Inject
    private FontLoaderService fontLoaderService;

    @Inject
    private ConditionService conditionService;

    /**
     * Looks up the same ids as the View constructor, searching the window's content instead.
     */
    public WorkoutSummaryDetailSelectorView(Window window) {
        RoboGuice.getInjector(window.getContext())
            .injectMembers(this);
        
        runScoreLayout = (RelativeLayout) window.findViewById(R.id.runscore_layout);
        chartLayout = (RelativeLayout) window.findViewById(R.id.chart_layout);
        routeLayout = (RelativeLayout) window.findViewById(R.id.route_layout);

        setChartImage((ImageView) window.findViewById(R.id.chart_list_image));
        setChartText((ShrinkableTextView) window.findViewById(R.id.chart_list_text));

        routeImage = (ImageView) window.findViewById(R.id.route_list_image);
        routeText = (ShrinkableTextView) window.findViewById(R.id.route_list_text);

        runScoreValue = (TextView) window.findViewById(R.id.runscore_list_value);
        runScoreText = (ShrinkableTextView) window.findViewById(R.id.runscore_list_text);
    }
    
    public WorkoutSummaryDetailSelectorView(View view) {
        RoboGuice.getInjector(view.getContext())
            .injectMembers(this);
        
        chartLayout = (RelativeLayout) view.findViewById(R.id.chart_layout);
        routeLayout = (RelativeLayout) view.findViewById(R.id.route_layout);
        runScoreLayout = (RelativeLayout) view.findViewById(R.id.runscore_layout);

        setChartImage((ImageView) view.findViewById(R.id.chart_list_image));
        setChartText((ShrinkableTextView) view.findViewById(R.id.chart_list_text));

        routeImage = (ImageView) view.findViewById(R.id.route_list_image);
        routeText = (ShrinkableTextView) view.findViewById(R.id.route_list_text);

        runScoreValue = (TextView) view.findViewById(R.id.runscore_list_value);
        runScoreText = (ShrinkableTextView) view.findViewById(R.id.runscore_list_text);
    }

    public void displayWorkout(CompletedWorkout completedWorkout) {

        // Ignored means the workout is present but its status is not SYNCRONIZED; a null workout
        // is treated as not ignored.
        boolean isIgnored = completedWorkout != null
                && completedWorkout.getWorkoutStatus() != WorkoutStatus.SYNCRONIZED;
        boolean isWorkoutWithGPSData = false;
        boolean isRouteAvailable = false;
        if (completedWorkout != null) {
            // For SF workouts, only heart-rate data enables the chart; other workouts need GPS,
            // heart-rate or SS data.
            if (conditionService.isWorkoutSf(completedWorkout)){
                isWorkoutWithGPSData = completedWorkout.isWorkoutUsedHrm();
            } else {
                isWorkoutWithGPSData = completedWorkout.isWorkoutUsedGps() || completedWorkout.isWorkoutUsedHrm()
                        || completedWorkout.isWorkoutUsedSs();
            }
            
            // The route counts as available with GPS use or an associated route whatever the
            // workout type, but setupRouteItem hides the route item for SF workouts anyway.
            isRouteAvailable = completedWorkout.isWorkoutUsedGps() || completedWorkout.isHasAssociatedRoute();
        }

        // The three items are set independently; each setup method reads only its own arguments
        // and the injected services.
        setupScoreItem(completedWorkout);
        setupRouteItem(completedWorkout, isIgnored, isRouteAvailable);
        setupChartItem(completedWorkout, isIgnored, isWorkoutWithGPSData);
    }

    private void setupScoreItem(CompletedWorkout completedWorkout) {
        // set the score item in the selector
        scoreCalulcation = runscoreService.calculate(completedWorkout, true);

        // An applicable but invalid score hides the layout, yet still applies the font and sets
        // isRunScoreEnabled to true. This method only ever hides the layout and sets the flag to
        // true; it never shows the layout or clears the flag.
        if (completedWorkout.isRunScoreApplicable()) {
            getRunScoreText().setText(R.string.runScore);
            if (completedWorkout.isRunScoreValid()) {
                getRunScoreValue()
                    .setText(String.valueOf(completedWorkout.getRunScore()));
            }
            else {
                runScoreLayout.setVisibility(View.GONE);
            }
            getRunScoreValue().setTypeface(fontLoaderService.getHdbFont());
            isRunScoreEnabled = true;
        }
        else {
            runScoreLayout.setVisibility(View.GONE);
        }
    }

    private void setupChartItem(CompletedWorkout completedWorkout, boolean isIgnored, boolean isWorkoutWithGPSData) {
        // set the chart item in the selector
        int imageID = R.drawable.charts_thumbnail;
        int strID;

        // The chart starts enabled and stays enabled for unsynced workouts. Only a synced workout
        // without sensor data turns it off: an unsynced workout with no sensors gets the need-sync
        // image yet remains enabled.
        setChartEnabled(true);

        if (isIgnored) {
            imageID = R.drawable.charts_thumbnail_need_sync;
            strID = R.string.kDetailsNeedToSyncPickerItemStr;
        }
        else {
            if (!isWorkoutWithGPSData) {
                // Disable chart item
                setChartEnabled(false);
                imageID = R.drawable.charts_thumbnail_unavailable;
                strID = R.string.kDetailsNoGPSDataPickerItemStr;
            }
            else {
                strID = R.string.kDetailsPickerItemStr;
            }
        }

        getChartText().setText(strID);
        getChartImage().setImageResource(imageID);
    }

    private void setupRouteItem(CompletedWorkout completedWorkout, boolean isIgnored, boolean isRouteAvailable) {
        // set the route item in the selector
        int imageID;
        int strID;
        // SF workouts only hide the route layout; routeEnabled, the text and the image keep
        // whatever earlier calls set. Other workouts make it visible and choose the available or
        // unavailable text and image.
        if (conditionService.isWorkoutSf(completedWorkout)){
            getRouteLayout().setVisibility(View.GONE);
        } else {
            getRouteLayout().setVisibility(View.VISIBLE);
            imageID = R.drawable.route_thumbnail;
            strID = R.string.kRoutePickerItemStr;
            if (isRouteAvailable) {
                setRouteEnabled(true);
            }
            else {
                // Disable route item
                setRouteEnabled(false);
                imageID = R.drawable.route_thumbnail_unavailable;
                strID = R.string.kRouteNoGPSDataPickerItemStr;
            }

            getRouteText().setText(strID);
            getRouteImage().setImageResource(imageID);
        }
    }

    /**
     * Null until displayWorkout has run.
     */
    public RunScoreCalculation getScoreCalulcation() {
        return scoreCalulcation;
    }

    public boolean isRunScoreEnabled() {
        return isRunScoreEnabled;
    }

    /**
     * Setters let callers override the state and views that the constructors and setup methods
     * chose.
     */
    public void setRunScoreEnabled(boolean isRunScoreEnabled) {
        this.isRunScoreEnabled = isRunScoreEnabled;
    }

    public RelativeLayout getRunScoreLayout() {
        return runScoreLayout;
    }

    public void setRunScoreLayout(RelativeLayout runScoreLayout) {
        this.runScoreLayout = runScoreLayout;
    }

    public ShrinkableTextView getRunScoreText() {
        return runScoreText;
    }

    public void setRunScoreText(ShrinkableTextView runScoreText) {
        this.runScoreText = runScoreText;
    }

    public TextView getRunScoreValue() {
        return runScoreValue;
    }

    public void setRunScoreValue(ShrinkableTextView runScoreValue) {
        this.runScoreValue = runScoreValue;
    }

    public void setRouteImage(ImageView routeImage) {
        this.routeImage = routeImage;
    }

    public ImageView getRouteImage() {
        return routeImage;
    }

    public void setRouteText(ShrinkableTextView routeText) {
        this.routeText = routeText;
    }

    public ShrinkableTextView getRouteText() {
        return routeText;
    }

    public void setChartLayout(RelativeLayout chartLayout) {
        this.chartLayout = chartLayout;
    }

    public RelativeLayout getChartLayout() {
        return chartLayout;
    }

    public void setRouteLayout(RelativeLayout routeLayout) {
        this.routeLayout = routeLayout;
    }

    public RelativeLayout getRouteLayout() {
        return routeLayout;
    }

    public void setChartEnabled(boolean chartEnabled) {
        this.chartEnabled = chartEnabled;
    }

    public boolean isChartEnabled() {
        return chartEnabled;
    }

    public void setChartImage(ImageView chartImage) {
        this.chartImage = chartImage;
    }

    public ImageView getChartImage() {
        return chartImage;
    }

    public void setChartText(ShrinkableTextView chartText) {
        this.chartText = chartText;
    }

    public ShrinkableTextView getChartText() {
        return chartText;
    }

    public void setRouteEnabled(boolean routeEnabled) {
        this.routeEnabled = routeEnabled;
    }

    public boolean isRouteEnabled() {
        return routeEnabled;
    }
}
