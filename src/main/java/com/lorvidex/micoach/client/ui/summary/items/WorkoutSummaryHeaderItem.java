/*
 * Header row that counts the action items registered under it and hides its container once all of
 * them have reported themselves invisible. Sub items call notifySubItemAdd when built and
 * notifySubItemInvisible when hidden; the stored visibility is applied at once if a holder is
 * bound, and again on every bind.
 */
package com.lorvidex.micoach.client.ui.summary.items;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.summary.BaseWorkoutSummaryRecyclerItem;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * Used as a title header in summary recycler view. It is hidden once all of its sub items become invisible.
 */
public class WorkoutSummaryHeaderItem extends BaseWorkoutSummaryRecyclerItem<WorkoutSummaryHeaderItem.HeaderViewHolder> {

    private final @StringRes
    int titleRes;
    private final boolean enableBottomPadding;
    private int subItems = 0;
    private int invisibleSubItems = 0;
    private boolean itemVisible = true;

    public WorkoutSummaryHeaderItem(@StringRes int titleRes, boolean enableBottomPadding) {
        // The header carries no workout or summary data, so both base arguments are null.
        super(null, null);
        this.titleRes = titleRes;
        this.enableBottomPadding = enableBottomPadding;
    }

    void notifySubItemAdd() {
        subItems++;
    }

    /**
     * Example: with three sub items added, the header hides on the third invisible report. Every
     * sub item must be added before any of them reports, or the counts can match too early. Once
     * hidden it stays hidden, as nothing here sets itemVisible back to true.
     */
    void notifySubItemInvisible() {
        invisibleSubItems++;

        if (invisibleSubItems == subItems) {
            itemVisible = false;
            if (holder != null) {
                UIHelper.setViewVisibility(holder.container, false);
            }
        }
    }

    @Override
    protected void onBindViewHolderEx(HeaderViewHolder holderToCheck, int position) {
        // Reapplies the stored visibility so a recycled or rebound view matches the current sub
        // item counts.
        UIHelper.setViewVisibility(holder.container, itemVisible);

        holder.title.setText(titleRes);
        UIHelper.setViewVisibility(holder.bottomPadding, enableBottomPadding);
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new RecyclerViewItemHolderCreator<HeaderViewHolder>() {
            @Override
            public HeaderViewHolder create(ViewGroup parent) {
                return new HeaderViewHolder(UIUtils.inflateView(parent, R.layout.workout_summary_header_item));
            }
        };
    }

    static class HeaderViewHolder extends BaseRecyclerViewHolder {

        AdidasNewTextView title;
        View bottomPadding;
        LinearLayout container;

        HeaderViewHolder(View itemView) {
            super(itemView);
            // Views are looked up by id in the header layout inflated by getViewHolderCreator.
            title = (AdidasNewTextView) itemView.findViewById(R.id.workout_summary_header_title);
            bottomPadding = itemView.findViewById(R.id.workout_summary_header_bottom_padding);
            container = (LinearLayout) itemView.findViewById(R.id.workout_summary_header_container);
        }
    }
}
