/*
 * Base for list entries: each one supplies a holder creator and binds its data into a holder.
 * Package-private accessors store a numeric view type, and the holder id defaults to the concrete
 * class name.
 */
package si.garratia.inuit.android.ui.recyclerview;

import android.support.v7.widget.RecyclerView;

public abstract class RecyclerViewItem {

    private int viewType;
    private String viewHolderId;

    public RecyclerViewItem() {
        // Items of the same concrete class share this id.
        this.viewHolderId = getClass().getName();
    }

    protected String getViewHolderId() {
        return viewHolderId;
    }

    public abstract RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator();

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    void setViewType(int type) {
        viewType = type;
    }

    int getViewType() {
        return viewType;
    }
}
