/*
 * A list row shown in the loading state that carries no data. It pairs with
 * InsightDetailsLoadingItemViewHolder.
 */
package com.lorvidex.micoach.ui.home.me.insights.items;

import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class InsightsDetailsLoadingRecyclerItem extends BaseRecyclerViewItem {
    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
    {
        return new InsightDetailsLoadingItemViewHolder.Creator();
    }

    /**
     * Binding does nothing because the loading layout has nothing that changes from row to row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {

    }
}
