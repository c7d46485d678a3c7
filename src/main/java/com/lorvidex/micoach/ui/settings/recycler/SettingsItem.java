/*
 * A clickable settings row that holds a target class and a display text. On binding, it writes the
 * text into a SettingsItemHolder, and it registers itself as click handler only when a listener
 * was given. A click passes the target and text to that listener, and getViewHolderCreator
 * supplies the matching holder factory.
 */
package com.lorvidex.micoach.ui.settings.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class SettingsItem extends BaseRecyclerViewItem implements View.OnClickListener {

    private Class<?> target;
    private String text;
    private SettingsItemClickListener listener;

    /**
     * Constructor
     */
    public SettingsItem(Class<?> target, String text, SettingsItemClickListener listener) {
        this.target = target;
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast depends on the holder having been built by the Creator returned from
        // getViewHolderCreator.
        SettingsItemHolder holder = (SettingsItemHolder) viewHolder;

        holder.setSettingName(this.text);

        // Without a listener, no click handler is set on the row.
        if (listener != null) {
            holder.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onSettingsItemClicked(target, text);
        }
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new SettingsItemHolder.Creator();
    }

    /**
     * Settings Item click listener for handling click events
     */
    public interface SettingsItemClickListener {

        /**
         * Method handles item clicks
         */
        void onSettingsItemClicked(final Class<?> target, final String titleName);
    }
}
