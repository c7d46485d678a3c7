/*
 * Recycler row shown when there is no data: its creator inflates the empty-data layout, and
 * onBindViewHolder writes nothing into the holder.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class MeEmptyDataRecyclerItem extends BaseRecyclerViewItem {

    @Override public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        // Returns a new creator on each call.
        return new MeEmptyDataRecyclerItemHolder.Creator();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MeEmptyDataRecyclerItemHolder viewHolder = (MeEmptyDataRecyclerItemHolder) holder;
    }
}
