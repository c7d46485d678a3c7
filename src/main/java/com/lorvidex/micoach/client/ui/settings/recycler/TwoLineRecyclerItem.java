package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

/**
 * Settings row with a title, a second line (usually the current value) and an optional image.
 * A click is reported to the listener with the row's id.
 */
public class TwoLineRecyclerItem extends BaseRecyclerViewItem implements View.OnClickListener {

    public interface OnTwoLineRecyclerItemClickListener {
        void onTwoLineListItemClick(int id);
    }

    private final String title;
    private String line2Text;
    @DrawableRes
    private final int imageResId;
    private final int id;
    private final OnTwoLineRecyclerItemClickListener listener;

    /**
     * @param imageResId image at the right of the row; 0 or less shows none
     */
    public TwoLineRecyclerItem(String title, String line2Text, @DrawableRes int imageResId, int id,
            OnTwoLineRecyclerItemClickListener listener) {
        this.title = title;
        this.line2Text = line2Text;
        this.imageResId = imageResId;
        this.id = id;
        this.listener = listener;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLine2Text() {
        return line2Text;
    }

    /**
     * Shown from the next bind of the row.
     */
    public void setLine2Text(String line2Text) {
        this.line2Text = line2Text;
    }

    /**
     * Whether the row reacts to clicks.
     */
    protected boolean enableClick() {
        return true;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new TwoLineRecyclerItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TwoLineRecyclerItemHolder holder = (TwoLineRecyclerItemHolder) viewHolder;
        holder.getTitle().setText(title);
        holder.getLine2().setText(line2Text);
        if (holder.getImage() != null) {
            if (imageResId > 0) {
                holder.getImage().setImageResource(imageResId);
                holder.getImage().setVisibility(View.VISIBLE);
            } else {
                holder.getImage().setVisibility(View.GONE);
            }
        }
        boolean clickable = enableClick();
        holder.getRootView().setOnClickListener(clickable ? this : null);
        holder.getRootView().setClickable(clickable);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onTwoLineListItemClick(id);
        }
    }
}
