/*
 * Row in a single-choice settings list that holds its own label, id, checked state and separator
 * flag. onBindViewHolder copies these fields onto a SettingsChoiceItemHolder and registers the
 * item itself as the click listener. A tap then reports this item and its id to the
 * OnSettingChoiceItemClicked callback. The setters only change fields; the row on screen changes
 * only when it is bound again.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class SettingsChoiceRecyclerItem extends BaseRecyclerViewItem implements View.OnClickListener {

    public interface OnSettingChoiceItemClicked {
        void onSettingChoiceItemClicked(SettingsChoiceRecyclerItem item, int id);
    }

    private boolean checked;
    private String text;
    private int id;
    private OnSettingChoiceItemClicked onSettingChoiceItemClicked;
    private boolean showSeparator;

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new SettingsChoiceItemHolder.Creator();
    }

    public SettingsChoiceRecyclerItem(String text, int id, boolean checked, boolean showSeparator, OnSettingChoiceItemClicked onSettingChoiceItemClicked) {
        this.checked = checked;
        this.showSeparator = showSeparator;
        this.text = text;
        this.id = id;
        this.onSettingChoiceItemClicked = onSettingChoiceItemClicked;
    }

    public void setChecked(boolean checked){
        this.checked = checked;
    }

    public void setShowSeparator(boolean showSeparator) {
        this.showSeparator = showSeparator;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SettingsChoiceItemHolder holder = (SettingsChoiceItemHolder) viewHolder;
        holder.setText(text);
        holder.setChecked(checked);
        holder.showSeparator(showSeparator);
        // Set on every bind because RecyclerView reuses holders between rows, so the holder always
        // calls back into the item it currently shows.
        holder.setOnClickListener(this);
        holder.resetTextSize();
    }


    @Override
    public void onClick(View v) {
        // With no callback a tap does nothing; the stored id is sent, not the list position.
        if(onSettingChoiceItemClicked != null){
            onSettingChoiceItemClicked.onSettingChoiceItemClicked(this, id);
        }
    }
}
