/*
 * Represents one row of the activity history list, either a month header or a day of tracked
 * activity, depending on the view type given to the constructor. The view type decides which
 * holder Creator is used and which branch of onBindViewHolder fills the holder. A day row shows
 * calories, distance, steps, its date and the share of its goal reached, and it reports taps to
 * the listener with the day's timestamp. A header row only shows its date label.
 */
package com.lorvidex.micoach.ui.workouthistory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.activitytracker.ActivityTrackingDayData;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UnitFormatter;

public class ActivityItem extends BaseRecyclerViewItem implements View.OnClickListener
{
    public interface ActivityItemLister
    {
        void itemClicked(long timestampInSeconds);
    }

    /**
     * View type values. getViewHolderId adds them to the class name, giving separate holder ids
     * for headers and days.
     */
    public static final int SECTION = 1;
    public static final int ITEM = 0;

    /**
     * Null for header rows. Only the day branch and onClick read it.
     */
    private ActivityTrackingDayData dayItem;
    private String date;

    private ActivityItemLister activityItemLister;

    private boolean isMetric;

    public ActivityItem(ActivityItemLister activityItemLister, int type, ActivityTrackingDayData dayItem, boolean isMetric)
    {
        super();
        this.activityItemLister = activityItemLister;
        this.dayItem = dayItem;
        this.isMetric = isMetric;
        setViewType(type);
    }

    public String getDate()
    {
        return date;
    }

    public ActivityItem setDate(String date)
    {
        this.date = date;
        return this;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        Context context;

        if (viewHolder instanceof ActivityHistoryListViewHolder)
        {
            ActivityHistoryListViewHolder holder = (ActivityHistoryListViewHolder) viewHolder;

            context = holder.getContext();

            holder.getCalsText().setText(String.valueOf(dayItem.getTotalCalories()));

            // Divides the stored distance by 1000 before UnitFormatter renders it in metric or
            // imperial units, as chosen by isMetric.
            float mDistance = dayItem.getTotalDistance() / 1000f;
            holder.getDistanceText().setText(
                    UnitFormatter.formatDistanceWithUnit(mDistance, isMetric, false));

            long totalValue = getGoalValue();

            // A goal of zero means there is no goal. The percentage is hidden and the trophy stays
            // dim, which also avoids dividing by zero below.
            if (dayItem.getGoal() != 0)
            {
                // When the goal is met, the trophy uses the theme accent colour and follows later
                // theme changes. Otherwise it is a faint white fill that ignores theme changes.
                if (totalValue >= dayItem.getGoal())
                {
                    holder.getTrophyView().setFillColor(AdidasTheme.accentColor);
                    holder.getTrophyView().setThemeChangingEnabled(true);
                }
                else
                {
                    holder.getTrophyView().setFillColor(UIHelper.getColor(context, R.color.white_10transparent));
                    holder.getTrophyView().setThemeChangingEnabled(false);
                }
                holder.getTrophyView().postInvalidate();

                // The value is capped at 100 and the integer cast truncates it. For a goal of
                // 10000 steps, 7499 steps gives 74%, and 12000 steps gives 100%.
                holder.getGoalText().setText(String.format("%s%%", Integer.valueOf((int) Math.min(100, (float)
                        totalValue / dayItem.getGoal() * 100))));

                holder.getGoalText().setVisibility(View.VISIBLE);
            }
            else
            {
                holder.getGoalText().setVisibility(View.GONE);
                holder.getTrophyView().setFillColor(UIHelper.getColor(context, R.color.white_10transparent));
                holder.getTrophyView().setThemeChangingEnabled(false);
                holder.getTrophyView().postInvalidate();
            }

            holder.getStepsText().setText(String.valueOf(dayItem.getTotalSteps()));

            holder.getDateText().setText(getDate());
            // Only day rows get a click listener, so header rows never call onClick.
            holder.setOnClickListener(this);
        }
        else
        {
            // Any holder that is not a day holder is treated as a header holder, which matches the
            // two Creators returned by getViewHolderCreator.
            ActivityHistoryListSectionViewHolder holder = (ActivityHistoryListSectionViewHolder) viewHolder;
            holder.getText().setText(getDate());
        }

    }

    /**
     * Picks which total counts toward the goal: calories, distance, or steps for any other goal
     * type.
     */
    private long getGoalValue()
    {
        long totalValue;

        switch (dayItem.getGoalType())
        {
            case CALORIES:
                totalValue = dayItem.getTotalCalories();
                break;
            case DISTANCE:
                totalValue = dayItem.getTotalDistance();
                break;
            default:
                totalValue = dayItem.getTotalSteps();
                break;
        }
        return totalValue;
    }

    @Override
    public String getViewHolderId()
    {
        // Header rows get the id ActivityItem1 and day rows ActivityItem0, so the two kinds never
        // share holders.
        return ActivityItem.class.getSimpleName() + String.valueOf(getViewType());
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
    {
        return getViewType() == SECTION ?
                new ActivityHistoryListSectionViewHolder.Creator()
                : new ActivityHistoryListViewHolder.Creator();
    }

    @Override
    public void onClick(View view)
    {
        if (activityItemLister != null)
        {
            // Passes the same seconds timestamp that the list shows for this day.
            activityItemLister.itemClicked(dayItem.getTimestampInSeconds());
        }
    }
}
