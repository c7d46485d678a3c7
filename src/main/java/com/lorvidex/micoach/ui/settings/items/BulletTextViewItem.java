/*
 * Recycler list item that shows one string in a bullet-styled text view. Its creator inflates the
 * bullet_textview_item layout into a BulletTextViewHolder, and onBindViewHolder writes the stored
 * text into it each time the row is bound.
 */
package com.lorvidex.micoach.ui.settings.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.feed.BulletTextView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class BulletTextViewItem extends BaseRecyclerViewItem {

    private String text;

    public BulletTextViewItem(String text) {
        this.text = text;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new RecyclerViewItemHolderCreator<BulletTextViewHolder>() {
            @Override
            public BulletTextViewHolder create(ViewGroup parent) {
               return new BulletTextViewHolder(UIUtils.inflateView(parent, R.layout.bullet_textview_item));
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on the holder having been built by this item's creator; a holder of any
        // other type would throw ClassCastException.
        BulletTextViewHolder holder1 = (BulletTextViewHolder) holder;
        holder1.bulletTextView.setText(text);
    }

    private static class BulletTextViewHolder extends BaseRecyclerViewHolder {

        BulletTextView bulletTextView;

        BulletTextViewHolder(View v) {
            super(v);
            // The view is looked up once when the holder is built, so binding does not search the
            // view tree again.
            bulletTextView = (BulletTextView) v.findViewById(R.id.bullet_textview_item_text);
        }
    }
}
