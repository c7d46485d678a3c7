/*
 * Feed row that shows a month heading. It keeps the already formatted text and, on bind, writes it
 * into the TextView of a FeedMonthHeaderRecyclerItemHolder built by that holder's Creator.
 */
package com.lorvidex.micoach.feed;

import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class FeedMonthHeaderRecyclerItem extends BaseRecyclerViewItem {

    private String headerText;

    public FeedMonthHeaderRecyclerItem(String headerText) {
        this.headerText = headerText;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new FeedMonthHeaderRecyclerItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast relies on the adapter pairing this item with the holder from
        // getViewHolderCreator.
        FeedMonthHeaderRecyclerItemHolder holder = (FeedMonthHeaderRecyclerItemHolder) viewHolder;
        holder.getTextViewMonth().setText(headerText);
    }
}
