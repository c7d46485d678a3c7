/*
 * A header row for the insight details list that shows only the Insight's name and description
 * text. The creator returned here builds InsightDetailsHeaderInsightRecyclerItemHolder, which
 * onBindViewHolder casts the holder to and fills.
 */
package com.lorvidex.micoach.ui.home.me.insights.items;

import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class InsightDetailsHeaderInsightRecyclerItem extends InsightsDetailsBaseRecyclerViewItem {

    public InsightDetailsHeaderInsightRecyclerItem(Insight itemThis30Days) {
        super(itemThis30Days);
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new InsightDetailsHeaderInsightRecyclerItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The Insight is read without a null check, so this item must be built with a non-null
        // Insight.
        InsightDetailsHeaderInsightRecyclerItemHolder headerHolder = (InsightDetailsHeaderInsightRecyclerItemHolder) holder;
        Insight item = getInsight();
        headerHolder.getTitle().setText(item.getInsightName());
        headerHolder.getDescription().setText(item.getInsightDescriptionText());
    }
}
