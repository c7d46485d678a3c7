/*
 * Holds the three text views of one achievement history row. Its nested Creator inflates the row
 * layout into the given parent. The constructor looks up the date, value and diff views once, so
 * each bind only sets their text and visibility.
 */
package com.lorvidex.micoach.ui.home.achievements.recycler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * Holder class for AchievementHistoryRecyclerItem.
 */
public class AchievementHistoryRecyclerItemHolder extends BaseRecyclerViewHolder {

    /**
     * Returned by AchievementHistoryRecyclerItem.getViewHolderCreator to build holders for that
     * item type.
     */
    public static class Creator implements RecyclerViewItemHolderCreator<AchievementHistoryRecyclerItemHolder> {

        @Override
        public AchievementHistoryRecyclerItemHolder create(ViewGroup parent) {
            return new AchievementHistoryRecyclerItemHolder(UIUtils.inflateView(parent,
                R.layout.achievement_workout_history_item));
        }
    }

    private TextView tvAchievementDate;
    private TextView tvStatsValue;
    private TextView tvStatsDiff;

    /**
     * The casts assume the layout's date, value and diff ids are TextViews; an id missing from the
     * layout leaves its field null.
     */
    public AchievementHistoryRecyclerItemHolder(View itemView) {
        super(itemView);
        tvAchievementDate = (TextView) itemView.findViewById(R.id.tv_achievement_date);
        tvStatsValue = (TextView) itemView.findViewById(R.id.tv_stats_value);
        tvStatsDiff = (TextView) itemView.findViewById(R.id.tv_stats_diff);
    }

    public TextView getTvAchievementDate() {
        return tvAchievementDate;
    }

    public TextView getTvStatsValue() {
        return tvStatsValue;
    }

    public TextView getTvStatsDiff() {
        return tvStatsDiff;
    }
}
