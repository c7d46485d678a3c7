/*
 * Holds the views of one day row in the activity history list: steps, calories, distance, goal
 * percentage, date and a trophy circle. The constructor looks up each view, tints the icons and
 * sets up the row's touch background once, so ActivityItem only has to fill in values when it
 * binds a row. The nested Creator inflates the row layout whenever the adapter needs a new holder.
 */
package com.lorvidex.micoach.ui.workouthistory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;
import com.lorvidex.micoach.ui.components.views.TrophyCircleView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class ActivityHistoryListViewHolder extends BaseRecyclerViewHolder
{
    private final TextView stepsText;
    private final TextView calsText;
    private final TextView distanceText;
    private final TextView goalText;
    private final TextView dateText;
    private final TrophyCircleView trophyView;

    public ActivityHistoryListViewHolder(View view)
    {
        super(view);

        stepsText = (TextView) view.findViewById(R.id.activity_history_item_steps);
        calsText = (TextView) view.findViewById(R.id.activity_history_item_cals);
        distanceText = (TextView) view.findViewById(R.id.activity_history_item_distance);
        goalText = (TextView) view.findViewById(R.id.activity_history_item_goal);
        dateText = (TextView) view.findViewById(R.id.activity_history_item_date);
        trophyView = (TrophyCircleView) view.findViewById(R.id.activity_history_item_trophy_circle);

        // Tints the compound drawables of the four metric texts white. The date text is not
        // tinted.
        int color = UIHelper.getColor(view.getContext(), R.color.white);
        UIHelper.setCompoundDrawablesColor(stepsText, color);
        UIHelper.setCompoundDrawablesColor(calsText, color);
        UIHelper.setCompoundDrawablesColor(distanceText, color);
        UIHelper.setCompoundDrawablesColor(goalText, color);

        // Both backgrounds are flat rectangles with zero corner arguments. The resting one is
        // translucent black and the active one uses the selected navigation colour.
        RoundRectangleDrawable background = new RoundRectangleDrawable(UIHelper.getColor(getContext(),
                R.color.black_60transparent), 0, 0f, 0f);

        RoundRectangleDrawable activeBackground = new RoundRectangleDrawable(UIHelper.getColor(getContext(),
                R.color.nav_bar_item_selected), 0, 0f, 0f);

        // Attaches the resting and active backgrounds as a ripple to the whole row view, so the
        // touch feedback covers the entire row.
        RippleHelper.applyRipple(background, activeBackground, null, UIHelper.getColor(getContext(),
                R.color.nav_bar_item_selected), view);
    }

    public TextView getStepsText()
    {
        return stepsText;
    }

    public TextView getCalsText()
    {
        return calsText;
    }

    public TextView getDistanceText()
    {
        return distanceText;
    }

    public TextView getGoalText()
    {
        return goalText;
    }

    public TextView getDateText()
    {
        return dateText;
    }

    public TrophyCircleView getTrophyView()
    {
        return trophyView;
    }

    /**
     * Used by ActivityItem for every non-header row type.
     */
    public static class Creator implements RecyclerViewItemHolderCreator<ActivityHistoryListViewHolder>
    {
        public Creator()
        {
            super();
        }

        @Override
        public ActivityHistoryListViewHolder create(ViewGroup parent)
        {
            return new ActivityHistoryListViewHolder(UIUtils.inflateView(parent, R.layout.activity_history_item));
        }
    }
}
