/*
 * Shows the current coaching goal during a cardio workout with a header (title, subtitle and
 * icon), a goal progress drawable and a zone control with min, actual and max values.
 * onViewCreated binds the views, sizes a spacer, chooses once between the zone layout and the
 * plain progress bar, then calls updateData. updateData is also the entry point for later
 * refreshes. Each refresh reads the coaching data from the workout model through its data
 * container and rewrites the header and progress views from it. Workout pause and resume are
 * passed on to the zone control.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.DrawableProgressBarWithText;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.GoalZoneControl;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.InWorkoutHeader;
import com.lorvidex.micoach.ui.inworkout.model.CoachingDataItem;
import com.lorvidex.micoach.ui.inworkout.model.CoachingType;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutCoachingData;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutDataContainer;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutModel;

public class InWorkoutGoalFragment extends InWorkoutBaseFragment {

    private InWorkoutHeader workoutHeaderView;

    /**
     * Round progress bar that is shown when the goal has no zones to display.
     */
    private DrawableProgressBarWithText progressImageAndText;

    /**
     * Second progress bar, laid out with the zone control; it always gets the same image, mask,
     * color, progress and text as progressImageAndText.
     */
    private DrawableProgressBarWithText rectProgressImageAndText;

    private TextView coachingStatus;

    private GoalZoneControl goalZoneControl;

    /**
     * Spacer whose height setDummyPlaceHolderSize sets from a dimension plus an icon height.
     */
    private View dummyPlaceHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.in_workout_goal_fragment, container, false);
        addTopMargin(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init must run first, because it binds the view fields that updateData writes into.
        init(view);
        updateData();
    }

    /**
     * Chooses the starting layout once: the zone control and the goal drawable holder for coached
     * intervals, otherwise the round progress bar. If the model or its data container is null, no
     * visibility is changed here, and only the header is set up.
     */
    private void init(View v) {
        setWidgetConnections(v);
        setDummyPlaceHolderSize();

        InWorkoutModel inWorkoutModel = getInWorkoutModel();
        InWorkoutDataContainer inWorkoutDataContainer = inWorkoutModel != null ? inWorkoutModel
                .getInWorkoutDataContainer() : null;
        if (inWorkoutDataContainer != null) {
            InWorkoutCoachingData coachingData = inWorkoutDataContainer.getCoachingData();
            if (coachingData != null && isCoaching(coachingData)) {
                goalZoneControl.setVisibility(View.VISIBLE);
                v.findViewById(R.id.goalProgressDrawableHolder).setVisibility(View.VISIBLE);
            } else {
                progressImageAndText.setVisibility(View.VISIBLE);
            }
        }

        initHeaderView();
    }

    /**
     * Counts as coaching only when there is a coaching item and an interval definition with at
     * least one interval; an empty interval list falls back to the plain progress bar.
     */
    private boolean isCoaching(InWorkoutCoachingData coachingData) {
        IntervalDefinition coachingIntervalDefinition = coachingData.getCoachingIntervalDefinition();

        return coachingData.getCoachingItem() != null &&
                coachingIntervalDefinition != null && !coachingIntervalDefinition.getIntervals().isEmpty();
    }

    private void initHeaderView() {
        InWorkoutModel inWorkoutModel = getInWorkoutModel();
        InWorkoutDataContainer inWorkoutDataContainer = inWorkoutModel != null ? inWorkoutModel
                .getInWorkoutDataContainer() : null;
        InWorkoutCoachingData coachingData = inWorkoutDataContainer != null ? inWorkoutDataContainer
                .getCoachingData() : null;

        setHeaderView(coachingData);
    }

    private void setHeaderView(InWorkoutCoachingData coachingData) {
        // A target of zero or less, or no data at all, hides the header completely instead of
        // leaving stale text in it.
        if (coachingData != null && coachingData.getCoachingTarget() > 0) {
            workoutHeaderView.setHeaderTitle(coachingData.getCoachingHeader());
            workoutHeaderView.setHeaderSubTitle(getString(coachingData.getCoachingDescription()));
            workoutHeaderView.setHeaderIconResId(coachingData.getCoachingHeaderResIcon());

            workoutHeaderView.setVisibility(View.VISIBLE);
        } else {
            workoutHeaderView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the images, mask and color for the goal type, then shows the zone control or the
     * progress bar. Progress values are written only when there is a positive target. With neither
     * a target nor a coaching item, all three views are hidden.
     */
    private void setProgressBarView(InWorkoutCoachingData coachingData) {
        CoachingDataItem coachingDataItem = coachingData != null ? coachingData.getCoachingItem() : null;

        if (coachingData != null && (coachingData.getCoachingTarget() > 0 || coachingDataItem != null)) {

            // These defaults apply to CoachingType.Other, to any type with no case below, and to a
            // null type: the large time image and the theme accent color.
            int bgImageResId = R.drawable.goal_time_big;
            int bgMaskResId = R.drawable.goal_time_big_mask;
            int progressColor = AdidasTheme.accentColor;

            InWorkoutModel inWorkoutModel = getInWorkoutModel();
            boolean isCoached = inWorkoutModel != null && inWorkoutModel.isCoached();
            Context context = getContext();

            CoachingType coachingType = coachingData.getCoachingType();
            if (coachingType != null) {
                switch (coachingType) {

                case GoalTime:
                    bgImageResId = R.drawable.goal_time_big;
                    bgMaskResId = R.drawable.goal_time_big_mask;

                    break;

                // Example: for GoalTimeInterval in a coached model, the small time image and mask
                // are used; when not coached, the large ones. In both cases the color comes from
                // the target color resource.
                case GoalTimeInterval:
                    bgImageResId = isCoached ? R.drawable.goal_time_small : R.drawable.goal_time_big;
                    bgMaskResId = isCoached ? R.drawable.goal_time_small_mask : R.drawable.goal_time_big_mask;
                    progressColor = UIHelper.getColor(context, coachingData.getTargetColorResId());
                    break;

                case GoalCalories:
                    bgImageResId = R.drawable.goal_cals_big;
                    bgMaskResId = R.drawable.goal_cals_big_mask;

                    break;

                case GoalCaloriesInterval:
                    bgImageResId = R.drawable.goal_cals_small;
                    bgMaskResId = R.drawable.goal_cals_small_mask;
                    progressColor = UIHelper.getColor(context, coachingData.getTargetColorResId());

                    break;

                default:
                    break;
                }
            }
            // Zones need a coaching item as well as zone data. The zone control shows formatted
            // min, actual and max values, using the target and actual colors.
            if (coachingDataItem != null && coachingData.hasZones()) {
                goalZoneControl.setZoneState(coachingData.getZoneState());
                goalZoneControl.setValues(coachingDataItem.getMinFormattedValue(),
                        coachingDataItem.getActualFormattedValue(), coachingDataItem.getMaxFormattedValue());
                goalZoneControl.setColors(coachingData.getTargetColorResId(), coachingData.getActualColorResId());
                goalZoneControl.setVisibility(View.VISIBLE);

                // Only the Other type shows the zone state as text in the status view.
                if (coachingType == CoachingType.Other) {
                    if (coachingStatus.getVisibility() != View.VISIBLE) {
                        coachingStatus.setVisibility(View.VISIBLE);
                    }
                    coachingStatus.setText(coachingData.getZoneStateText());
                }
            } else {
                goalZoneControl.setVisibility(View.GONE);
                // With a coaching item, or outside coached mode, the round bar is shown and the
                // zone bar hidden. For a coached model with no item, visibility is left as it was.
                if (coachingDataItem != null || !isCoached) {
                    progressImageAndText.setVisibility(View.VISIBLE);
                    rectProgressImageAndText.setVisibility(View.GONE);
                }
            }

            // Both bars get the same values, so either can be visible without being updated again.
            if (coachingData.getCoachingTarget() > 0) {
                progressImageAndText.setBackgroundImageResId(bgImageResId);
                progressImageAndText.setProgressDrawableResId(bgMaskResId);
                progressImageAndText.setProgressColor(progressColor);
                progressImageAndText.setProgress(coachingData.getCoachingProgress());
                progressImageAndText.setPrimaryText(coachingData.getCoachingProgressText());


                rectProgressImageAndText.setBackgroundImageResId(bgImageResId);
                rectProgressImageAndText.setProgressDrawableResId(bgMaskResId);
                rectProgressImageAndText.setProgressColor(progressColor);
                rectProgressImageAndText.setProgress(coachingData.getCoachingProgress());
                rectProgressImageAndText.setPrimaryText(coachingData.getCoachingProgressText());
            } else {
                // A coaching item with no positive target shows no progress bar, even if the zone
                // control stays visible.
                progressImageAndText.setVisibility(View.GONE);
                rectProgressImageAndText.setVisibility(View.GONE);
            }

        } else {
            progressImageAndText.setVisibility(View.GONE);
            rectProgressImageAndText.setVisibility(View.GONE);
            goalZoneControl.setVisibility(View.GONE);
        }
    }

    private void setWidgetConnections(View view) {
        workoutHeaderView = (InWorkoutHeader) view.findViewById(R.id.header);
        progressImageAndText = (DrawableProgressBarWithText) view.findViewById(R.id.drawableTextProgressBar);

        goalZoneControl = (GoalZoneControl) view.findViewById(R.id.goalZoneControl);

        rectProgressImageAndText = (DrawableProgressBarWithText)
                view.findViewById(R.id.drawableTextProgressBarWithZone);
        coachingStatus = (TextView) view.findViewById(R.id.tv_coaching_status);
        dummyPlaceHolder = view.findViewById(R.id.dummyPlaceHolder);
    }

    /**
     * Makes the spacer as tall as the zone control dimension plus the slow-down icon height plus
     * one pixel. For example, 200 px plus a 48 px icon gives 249 px.
     */
    private void setDummyPlaceHolderSize() {
        Resources resources = getResources();
        int placeHolderSize = resources.getDimensionPixelSize(
                R.dimen.in_workout_goal_zone_height_plus_translation_distance);
        Bitmap iconDown = BitmapFactory.decodeResource(resources, R.drawable.slow_down);
        placeHolderSize += iconDown.getHeight() + 1;
        ViewGroup.LayoutParams params = dummyPlaceHolder.getLayoutParams();
        params.height = placeHolderSize;
    }

    @Override
    public void updateData() {
        // Before the view exists, or after it has been destroyed, the call does nothing, because
        // the widget fields may not be bound.
        if (getView() != null) {
            InWorkoutModel inWorkoutModel = getInWorkoutModel();
            InWorkoutDataContainer inWorkoutDataContainer = inWorkoutModel != null ? inWorkoutModel
                    .getInWorkoutDataContainer() : null;
            InWorkoutCoachingData coachingData = inWorkoutDataContainer != null ? inWorkoutDataContainer
                    .getCoachingData() : null;
            // Null coaching data leaves every view as it is; an empty header is set only when the
            // data is present.
            if (coachingData != null) {
                setHeaderView(coachingData);
                setProgressBarView(coachingData);
            }
        }
    }

    @Override
    public void onWorkoutPaused() {
        // The null check covers pause or resume calls that arrive before the views are bound.
        if (goalZoneControl != null) {
            goalZoneControl.pause();
        }
    }

    @Override
    public void onWorkoutResumed() {
        if (goalZoneControl != null) {
            goalZoneControl.resume();
        }
    }
}
