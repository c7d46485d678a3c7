/*
 * RecyclerView item that shows the profile loading layout through
 * ProfileLoadingRecyclerViewItemHolder.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class ProfileLoadingRecyclerViewItem extends BaseRecyclerViewItem
{
    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
    {
        return new ProfileLoadingRecyclerViewItemHolder.Creator();
    }

    /**
     * Left empty because the loading layout carries no data to fill.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {

    }
}
