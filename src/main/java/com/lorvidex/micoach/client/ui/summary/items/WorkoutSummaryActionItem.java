/*
 * Renders one tappable action row in the post-workout summary that opens the charts,
 * splits-and-laps or stats screen for the workout. An item given both a loading text and a loading
 * icon starts in a loading state and waits for onWorkoutDetailsLoaded, which shows or hides it
 * depending on the loaded details. Every state change ends in refreshData, which redraws the bound
 * holder and decides whether taps are accepted. Each item registers with its header item when
 * built and reports to it at most once when hidden, so the header can hide itself.
 */
package com.lorvidex.micoach.client.ui.summary.items;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.summary.BaseWorkoutSummaryRecyclerItem;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryDataWrapper;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryItemAction;
import com.lorvidex.micoach.client.ui.summary.splits_laps.SplitsAndLapsData;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartData;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.home.me.profile.ActionItemType;
import com.lorvidex.micoach.ui.home.me.profile.CircularActionItemRecyclerItemHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

/**
 * Generic workout summary item to expose actions that user can perform in post-workout summary.
 */
public class WorkoutSummaryActionItem extends BaseWorkoutSummaryRecyclerItem<CircularActionItemRecyclerItemHolder> {

    /**
     * Resource value meaning "none"; passing it for the loading text or the loading icon makes the
     * item skip the loading state.
     */
    public static final int NO_RESOURCE = 0;
    private final IntentFactory intentFactory;
    /**
     * Builds the screen intent from the current workout when the row is tapped; refreshData
     * attaches this listener only while the row is enabled and not hidden.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {

        @SuppressLint("SwitchIntDef")
        @Override
        public void onClick(View v) {
            Intent intent = null;
            long workoutTs = workout.getWorkoutTs();
            // Stays 0 unless the workout was downloaded from the network, so only such workouts
            // pass a real completed-workout id to the charts screen.
            int completedWorkoutId = 0;
            if (workout.getWorkoutStatus() == WorkoutStatus.DOWNLOADED_FROM_NET) {
                completedWorkoutId = workout.getCompletedWorkoutId();
            }

            // item types: 100 charts, 101 splits and laps, 102 stats
            switch (itemType) {
            case ActionItemType.WS_CHARTS:
                intent = intentFactory.createChartsScreenIntent(workoutTs, completedWorkoutId, workout.getActivityTypeId());
                break;
            case ActionItemType.WS_SPLITS_AND_LAPS:
                intent = intentFactory.createSplitsAndLapsScreenIntent(workoutTs);
                break;
            case ActionItemType.WS_STATS:
                intent = intentFactory.createStatsScreenIntent(workoutTs, dataWrapper);
                break;
            }

            // Item types without a case leave intent null, so a tap on them starts nothing.
            if (intent != null) {
                holder.getContext().startActivity(intent);
            }
        }
    };

    @DrawableRes
    private final int loadingIconRes;
    @DrawableRes
    private final int iconRes;
    @StringRes
    private final int titleRes;
    @StringRes
    private final int subtitleRes;
    @ActionItemType
    private final int itemType;
    @StringRes
    private final int loadingTextRes;
    private boolean waitForDetails;
    private boolean loadingShown;
    private boolean hideItem;
    /**
     * Makes sure a hidden item is counted as invisible by the header at most once, even if details
     * load repeatedly.
     */
    private boolean invisibleReported;
    private final WorkoutSummaryHeaderItem headerItem;

    public WorkoutSummaryActionItem(CompletedWorkout workout, WorkoutSummaryDataWrapper workoutSummaryDataWrapper,
            @DrawableRes int iconRes, @DrawableRes int loadingIconRes, @StringRes int titleRes, @StringRes int subtitleRes,
            @ActionItemType int itemType, IntentFactory intentFactory, @StringRes int loadingTextRes,
            WorkoutSummaryHeaderItem headerItem) {
        super(workout, workoutSummaryDataWrapper);
        this.iconRes = iconRes;
        this.loadingIconRes = loadingIconRes;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.itemType = itemType;
        this.intentFactory = intentFactory;
        this.headerItem = headerItem;
        // Example: loadingTextRes = NO_RESOURCE with any loading icon gives false, so the item
        // never shows loading and ignores detail loads.
        this.waitForDetails = (loadingTextRes != NO_RESOURCE) && (loadingIconRes != NO_RESOURCE);
        this.loadingShown = waitForDetails;
        this.loadingTextRes = loadingTextRes;
        // Counts this item under the header, which hides itself only once every counted item has
        // reported itself invisible.
        headerItem.notifySubItemAdd();
    }

    @Override
    public boolean onEditModeChanged(boolean editModeEnabled, @WorkoutSummaryItemAction int action) {
        // Before the first bind there is no holder to redraw; the current state is drawn by
        // refreshData on the next bind instead.
        if (holder != null) {
            refreshData();
        }
        // Always returns false, so this item never reports an edit-mode change to its caller.
        return false;
    }

    @Override
    protected void onBindViewHolderEx(CircularActionItemRecyclerItemHolder holder, int position) {
        refreshData();
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onWorkoutDetailsLoaded(@Nullable CompletedWorkoutDetailsData detailsData, @Nullable CompletedWorkout originalWorkout,
            boolean isLoading, boolean isDataFromServer, boolean forceLoad) {
        super.onWorkoutDetailsLoaded(detailsData, originalWorkout, isLoading, isDataFromServer, forceLoad);
        // Events that are still loading, or that reach an item not waiting for details, change
        // nothing here beyond the base class handling.
        if (waitForDetails && !isLoading) {
            switch (itemType) {
            case ActionItemType.WS_CHARTS:
                // A null details object counts as no valid data, so the item leaves loading and is
                // hidden.
                WorkoutChartData workoutChartData = detailsData == null ? null : detailsData.getWorkoutChartData();
                boolean hasValidData = (workoutChartData != null && workoutChartData.isDataValid());
                setLoading(false);
                hideItem(!hasValidData);
                refreshData();
                break;
            case ActionItemType.WS_SPLITS_AND_LAPS:
                SplitsAndLapsData splitsAndLapsData = detailsData == null ? null : detailsData.getSplitsAndLapsData();
                hasValidData = (splitsAndLapsData != null && splitsAndLapsData.isDataValid());
                setLoading(false);
                hideItem(!hasValidData);
                refreshData();
                break;
            }
        }
    }

    private void hideItem(boolean hide) {
        hideItem = hide;
        // Unhiding later clears hideItem but does not undo the header's invisible count.
        if (hide && !invisibleReported) {
            invisibleReported = true;
            headerItem.notifySubItemInvisible();
        }
    }

    private void setLoading(boolean loadingState) {
        loadingShown = loadingState;
    }

    private void enablePressEffect(boolean enabled) {
        Context context = holder.getContext();
        // The semi-transparent background is used in both cases; when enabled it is wrapped in a
        // ripple drawable so presses give visual feedback.
        Drawable backgroundDrawable = new ColorDrawable(UIHelper.getColor(context, R.color.black_50transparent));
        if (enabled) {
            int rippleColor = UIHelper.getColor(context, R.color.white_ripple_color);
            Drawable maskDrawable = new ColorDrawable(rippleColor);
            UIHelper.setBackgroundDrawable(
                    RippleHelper.createRippleDrawable(backgroundDrawable, maskDrawable, null, rippleColor),
                    holder.getRootView());
        } else {
            UIHelper.setBackgroundDrawable(backgroundDrawable, holder.getRootView());
        }
    }

    private void refreshData() {
        // Called from binding, edit-mode changes and detail loads; without a bound holder there is
        // nothing to draw, and the stored state appears on the next bind.
        if (holder == null) {
            return;
        }

        holder.setItemVisibility(!hideItem);

        // While loading, the title text is cleared and the subtitle and icon switch to their
        // loading resources.
        if (!loadingShown) {
            holder.getTitle().setText(titleRes);
        } else {
            holder.getTitle().setText(null);
        }

        holder.getSubTitle().setText(loadingShown ? loadingTextRes : subtitleRes);
        int iconRes = loadingShown ? this.loadingIconRes : this.iconRes;
        holder.getOverlayImage().setImageResource(iconRes);
        UIHelper.setViewVisibility(!loadingShown, holder.getTitle(), holder.getCircleImageView(), holder.getArrowImage());

        // in edit mode the item stays enabled only for POST_WORKOUT
        boolean enabled;
        // Example: not loading, edit mode on, action POST_WORKOUT gives enabled; the same with any
        // other action gives disabled, drawn at half opacity.
        if (loadingShown || (editModeEnabled && action != WorkoutSummaryItemAction.POST_WORKOUT)) {
            enabled = false;
        } else {
            enabled = true;
        }
        holder.getRootView().setAlpha(enabled ? 1.f : 0.5f);
        // A hidden item gets no click listener even when it is enabled.
        holder.getRootView().setOnClickListener(enabled && !hideItem ? onClickListener : null);
        enablePressEffect(enabled);
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new CircularActionItemRecyclerItemHolder.Creator();
    }
}
