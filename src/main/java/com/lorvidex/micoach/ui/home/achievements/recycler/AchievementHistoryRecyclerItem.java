/*
 * Shows one achievement history entry in a recycler list. It wraps an AchievementWorkoutItem
 * together with the locale used for its date, and supplies a Creator that builds
 * AchievementHistoryRecyclerItemHolder. On bind it fills the holder's date, value and offset
 * texts, and when the row is tapped it passes the wrapped item to the listener.
 */
package com.lorvidex.micoach.ui.home.achievements.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.common.util.TextUtils;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.home.achievements.AchievementWorkoutItem;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

import java.util.Locale;

/**
 * Item which represents achievement history entry view.
 */
public class AchievementHistoryRecyclerItem extends BaseRecyclerViewItem implements View.OnClickListener {

    public interface OnAchievementHistoryRecyclerItemClickListener {
        void onAchievementHistoryRecyclerItemClick(AchievementWorkoutItem item);
    }

    /**
     * May be null; onClick then does nothing.
     */
    private OnAchievementHistoryRecyclerItemClickListener callback;
    private AchievementWorkoutItem item;
    /**
     * Passed with the achievement date to UIHelper's short timestamp formatter for the date text.
     */
    private Locale dateFormatLocale;

    public AchievementHistoryRecyclerItem(OnAchievementHistoryRecyclerItemClickListener callback,
                                          AchievementWorkoutItem item,
                                          Locale dateFormatLocale) {
        this.callback = callback;
        this.item = item;
        this.dateFormatLocale = dateFormatLocale;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new AchievementHistoryRecyclerItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AchievementHistoryRecyclerItemHolder itemHolder = (AchievementHistoryRecyclerItemHolder) holder;
        itemHolder.addGreyRipplePressEffect();
        // Holders are recycled, so the root's click listener is set again on every bind; a tap
        // then reaches the item currently bound, not one bound to this holder earlier.
        itemHolder.getRootView().setOnClickListener(this);
        itemHolder.getTvAchievementDate().setText(UIHelper
            .getShortTimeStampForCompletedWorkout(itemHolder.getContext(), item.getAchievementDate(), dateFormatLocale));
        itemHolder.getTvStatsValue().setText(item.getAchievementValue());

        // Both branches set visibility because a recycled holder may still show a previous item's
        // diff; an empty offset hides the view with GONE so it takes no space in the row.
        String achievementOffset = item.getAchievementValueOffset();
        if (!TextUtils.isEmpty(achievementOffset)) {
            itemHolder.getTvStatsDiff().setText(achievementOffset);
            itemHolder.getTvStatsDiff().setVisibility(View.VISIBLE);
        } else {
            itemHolder.getTvStatsDiff().setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        if (callback != null) {
            callback.onAchievementHistoryRecyclerItemClick(item);
        }
    }

    public AchievementWorkoutItem getItem() {
        return item;
    }
}
