/*
 * Action item of type STATS whose click listener is handed to the base class. On bind it writes a
 * fixed stats icon, title and subtitle into CircularActionItemRecyclerItemHolder.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

/**
 * This is Me stats recycler adapter item.
 */
public class StatsActionItem extends ActionRecyclerItem
{
    /**
     * Initializes the Me stats item.
     *
     * @param actionRecyclerItem
     *         listener for item clicks
     */
    public StatsActionItem(OnActionItemClicked actionRecyclerItem)
    {
        super(actionRecyclerItem, ActionItemType.STATS);
    }

    @Override
    protected void onBindViewHolderEx(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds only while getViewHolderCreator returns
        // CircularActionItemRecyclerItemHolder.Creator; changing one without the other fails here
        // with ClassCastException.
        CircularActionItemRecyclerItemHolder actionItemRecyclerViewHolder =
                (CircularActionItemRecyclerItemHolder) holder;

        actionItemRecyclerViewHolder.getOverlayImage().setImageResource(R.drawable.ic_stats_icon_white);
        actionItemRecyclerViewHolder.getTitle().setText(R.string.stats_uppercase);
        actionItemRecyclerViewHolder.getSubTitle().setText(R.string.see_detailed_stats);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator()
    {
        return new CircularActionItemRecyclerItemHolder.Creator();
    }
}
