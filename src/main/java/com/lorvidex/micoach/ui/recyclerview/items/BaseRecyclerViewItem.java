/*
 * Base for list items: each item supplies the creator that builds its view holder and binds its
 * own data into that holder. It also carries a view type and a holder identifier.
 */
package com.lorvidex.micoach.ui.recyclerview.items;

import android.support.v7.widget.RecyclerView;

public abstract class BaseRecyclerViewItem {

    private int viewType;
    private String viewHolderId;

    public BaseRecyclerViewItem() {
        // Defaults to the runtime subclass name, so every instance of one subclass shares the same
        // identifier.
        this.viewHolderId = getClass().getName();
    }

    public final void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public final int getViewType() {
        return this.viewType;
    }

    public String getViewHolderId() {
        return this.viewHolderId;
    }

    public abstract RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator();

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

}
