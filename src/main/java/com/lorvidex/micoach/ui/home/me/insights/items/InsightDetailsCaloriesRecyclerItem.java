/*
 * Fills a calories row from one Insight, showing its name, description, formatted value and icon.
 * getViewHolderCreator returns the creator that inflates the matching holder, and onBindViewHolder
 * writes the Insight kept by the base class into that holder's views.
 */
package com.lorvidex.micoach.ui.home.me.insights.items;

import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class InsightDetailsCaloriesRecyclerItem extends InsightsDetailsBaseRecyclerViewItem {

    public InsightDetailsCaloriesRecyclerItem(Insight itemThis30Days)
    {
        super(itemThis30Days);
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
    {
        return new InsightDetailsCaloriesRecyclerItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // This cast holds only because getViewHolderCreator pairs this item with
        // InsightDetailsCaloriesRecyclerItemHolder; a holder of any other type throws
        // ClassCastException here.
        InsightDetailsCaloriesRecyclerItemHolder caloriesRecyclerItemHolder = (InsightDetailsCaloriesRecyclerItemHolder) holder;
        Insight item = getInsight();

        caloriesRecyclerItemHolder.getTitle().setText(item.getInsightName());
        caloriesRecyclerItemHolder.getSubtitle().setText(item.getInsightDescriptionText());
        caloriesRecyclerItemHolder.getValue().setText(item.getInsightFormattedValue());
        caloriesRecyclerItemHolder.getIcon().setImageResource(item.getInsightIcon());
    }
}
