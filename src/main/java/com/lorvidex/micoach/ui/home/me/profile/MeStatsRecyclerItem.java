/*
 * Binds MeProfileData into the stats row: a workout summary sentence, a flipper between the
 * regular and the lifetime chart, and a flipper between an empty state and the activity-type
 * chart. The data, network error flag and maintenance message are set through setters and read on
 * each onBindViewHolder. When no data is set, binding leaves the holder unchanged.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.enums.MeChartType;
import com.lorvidex.micoach.ui.home.me.chart.ActivityTypeChartData;
import com.lorvidex.micoach.ui.home.me.chart.MeChartData;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UnitFormatter;

public class MeStatsRecyclerItem extends BaseRecyclerViewItem {

    private MeProfileData meProfileData;

    private boolean wasNetworkError;

    private String maintenanceError;

    @Override public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new MeStatsRecyclerViewHolder.Creator();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MeStatsRecyclerViewHolder viewHolder = (MeStatsRecyclerViewHolder) holder;

        if (meProfileData != null) {
            MeChartData meChartData = meProfileData.getMeChartData();
            boolean isLifeTimeItem = meChartData != null && isLifeTimeItem(meChartData);
            // The lifetime chart uses the total lifetime count, narrowed to int; any other chart
            // uses completed workouts.
            int count = isLifeTimeItem ? (int) meProfileData.getTotalLifetimeWorkoutCount() :
                    meProfileData.getNumberOfCompletedWorkouts();

            // Example: a count of 4 with a 1500 s average fills the plural pattern with 4 and the
            // human-readable form of 1500 s; a count of 0 or less shows the no-workouts text.
            if (count > 0) {
                viewHolder.getTvStatsInfo().setText(String
                        .format(viewHolder.getResources().getQuantityString(R.plurals.workout_stats_info_plurals, count),
                                count, UnitFormatter.formatDurationHumanReadable(meProfileData.getAvgWorkoutDurationInSeconds())));
            } else {
                viewHolder.getTvStatsInfo().setText(R.string.did_not_do_any_workouts);
            }

            displayGraph(viewHolder);
            displayActivityTypeGraph(viewHolder);
        }
    }

    private void displayActivityTypeGraph(MeStatsRecyclerViewHolder holder) {
        ActivityTypeChartData activityTypeChartData = meProfileData.getActivityTypeChartData();
        // Child 0 is chosen only when there was no network error and one of these holds: the chart
        // data or its items are missing, the lifetime count is 0 or less, or workouts were
        // completed but no types came back.
        if (!wasNetworkError && (activityTypeChartData == null ||
                activityTypeChartData.getItems() == null || meProfileData.getTotalLifetimeWorkoutCount() <= 0 ||
                (meProfileData.getNumberOfCompletedWorkouts() > 0 && activityTypeChartData.getItems().isEmpty()))) {
            holder.getActivityTypeViewFlipper().setDisplayedChild(0);
        } else {
            // Example: a network error with null chart data gives 0 here; the chart then receives
            // null data and the network flag, and child 1 is still shown.
            final int activityTypeNumber = activityTypeChartData != null && activityTypeChartData.getItems() != null ?
                    activityTypeChartData.getItems().size() : 0;

            if (activityTypeNumber == 0) {
                if (wasNetworkError) {
                    // A maintenance message replaces the generic network error text.
                    if (maintenanceError != null) {
                        holder.setErrorMessage(false);
                        holder.setMaintenanceMessage(maintenanceError);
                    } else {
                        holder.setErrorMessage(true);
                    }
                } else {
                    // No error and no types, for example 0 completed workouts with a positive
                    // lifetime count, shows the no-data text without an error message.
                    holder.setErrorMessage(false);
                }
                holder.getTvNoActivityTypeData().setVisibility(View.VISIBLE);
                holder.getActivityTypeChart().setNetworkError(wasNetworkError);
            } else {
                holder.getTvNoActivityTypeData().setVisibility(View.GONE);
                holder.getActivityTypeChart().setNetworkError(false);
            }

            holder.getActivityTypeChart().setData(activityTypeChartData);
            holder.getActivityTypeViewFlipper().setDisplayedChild(1);
        }
    }

    private void displayGraph(MeStatsRecyclerViewHolder viewHolder) {
        MeChartData meChartData = meProfileData.getMeChartData();
        if (meChartData != null) {
            boolean isLifeTimeItem = isLifeTimeItem(meChartData);
            if (isLifeTimeItem) {
                // Chart data is set only when there is enough of it; otherwise the no-lifetime
                // view is shown instead.
                boolean visible = meChartData.hasEnoughDataForLifeTimeChart();
                if (visible) {
                    viewHolder.getMeLifetimeChartView().setChartData(meChartData);
                }
                viewHolder.showHideNoLifeTimeView(!visible);

            } else {
                viewHolder.getMeChartView().setData(meChartData);
                viewHolder.showHideNoLifeTimeView(false);
            }
            // Child 1 is the lifetime chart and child 0 the regular chart; null chart data leaves
            // the flipper as it was.
            viewHolder.getGraphViewFlipper().setDisplayedChild(isLifeTimeItem ? 1 : 0);
        }
    }

    // chart type 2 is the lifetime chart
    private boolean isLifeTimeItem(MeChartData meChartData) {
        return meChartData.getMeChartType() == MeChartType.LIFETIME;
    }

    /**
     * Stores the whole profile data, not only the chart data; it is read on the next bind.
     */
    public void setMeChartDataHolder(MeProfileData meProfileData) {
        this.meProfileData = meProfileData;
    }

    public void setWasNetworkError(boolean wasNetworkError) {
        this.wasNetworkError = wasNetworkError;
    }

    public void setMaintenanceError(String maintenanceError) {
        this.maintenanceError = maintenanceError;
    }
}
