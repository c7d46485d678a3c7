/*
 * A list entry for a what's-new card that holds an image resource, a title and a description. Its
 * creator inflates the what_is_new_item layout into a holder, and binding copies the three values
 * into that holder's views. The holder finds its three views once, when it is built, so each bind
 * only sets content.
 */
package com.lorvidex.micoach.ui.settings.items;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class WhatsNewItem extends BaseRecyclerViewItem{
    @DrawableRes
    private int imageResId;
    private String titleText;
    private String descriptionText;

    public WhatsNewItem(final @DrawableRes int imageResId, String titleText, String descriptionText) {
        this.imageResId = imageResId;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        // Each call returns a new anonymous creator. The creator only inflates and wraps the
        // layout; content is set later in onBindViewHolder.
        return new RecyclerViewItemHolderCreator<WhatsNewItemHolder>() {
            @Override
            public WhatsNewItemHolder create(final ViewGroup parent) {
                return new WhatsNewItemHolder(UIUtils.inflateView(parent, R.layout.what_is_new_item));
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast assumes the list passes back a holder made by this item's creator. Any other
        // holder type throws ClassCastException.
        WhatsNewItemHolder holder = (WhatsNewItemHolder) viewHolder;
        holder.imageView.setImageResource(imageResId);
        holder.titleTextView.setText(titleText);
        holder.descriptionTextView.setText(descriptionText);
    }

    /**
     * Keeps the view references, so rebinding a recycled row needs no more findViewById lookups.
     */
    private static class WhatsNewItemHolder extends BaseRecyclerViewHolder {
        ImageView imageView;
        AdidasNewTextView titleTextView;
        AdidasNewTextView descriptionTextView;

        WhatsNewItemHolder(final View itemView) {
            super(itemView);

            imageView = (ImageView)itemView.findViewById(R.id.what_is_new_item_image);
            titleTextView = (AdidasNewTextView)itemView.findViewById(R.id.what_is_new_item_title);
            descriptionTextView = (AdidasNewTextView)itemView.findViewById(R.id.what_is_new_item_description);
        }
    }
}
