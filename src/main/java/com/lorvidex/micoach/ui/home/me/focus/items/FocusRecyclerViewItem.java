/*
 * A list item with no holder creator, because getViewHolderCreator returns null, and with a bind
 * step that does nothing to the holder it receives.
 */
package com.lorvidex.micoach.ui.home.me.focus.items;

import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class FocusRecyclerViewItem extends BaseRecyclerViewItem
{
    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
    {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
    }
}
