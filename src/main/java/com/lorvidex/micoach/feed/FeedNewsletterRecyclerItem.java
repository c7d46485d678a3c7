/*
 * Feed list entry for the newsletter. Binding sets the item itself as click listener on the
 * holder's press-effect view, and a click forwards the item to the FeedListener's newsletter
 * handler; nothing happens when no listener was given.
 */
package com.lorvidex.micoach.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class FeedNewsletterRecyclerItem extends BaseRecyclerViewItem implements View.OnClickListener {

    private FeedListener callback;

    public FeedNewsletterRecyclerItem(FeedListener callback) {
        this.callback = callback;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new FeedNewsletterRecyclerItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds only for holders built by this item's own creator.
        FeedNewsletterRecyclerItemHolder holder = (FeedNewsletterRecyclerItemHolder) viewHolder;
        holder.getPressEffectView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onFeedNewsletterItemClicked(this);
        }
    }

}
