/*
 * Binds a title, a switch and an optional divider to a recycled holder. checked is the item's own
 * copy of the state. onCheckedChanged writes each toggle into it before forwarding to the caller's
 * listener, and each bind pushes it back onto the switch, so a view reused from another row shows
 * this row's value. Tapping anywhere on the row toggles the switch through the same change path.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

/**
 * Settings row with a title and a switch. The row keeps the checked state; changes go to the
 * listener.
 */
public class SwitchRecyclerItem extends BaseRecyclerViewItem implements CompoundButton.OnCheckedChangeListener {

    /**
     * The item holds the switch state; a view shows it only while it is bound to this row.
     */
    private boolean checked;
    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    @StringRes
    private final int titleResId;
    /**
     * Decides whether the divider is shown. It has no effect when the layout has no divider view.
     */
    private final boolean showSeparator;

    public SwitchRecyclerItem(boolean checked, CompoundButton.OnCheckedChangeListener onCheckedChangeListener,
            @StringRes int titleResId, boolean showSeparator) {
        this.checked = checked;
        this.onCheckedChangeListener = onCheckedChangeListener;
        this.titleResId = titleResId;
        this.showSeparator = showSeparator;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Shown from the next bind of the row; the listener is not told.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        // A new creator is returned on each call; it holds no state.
        return new Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SwitchHolder holder = (SwitchHolder) viewHolder;
        holder.title.setText(titleResId);
        // detached while binding, so a recycled switch does not report this row's state as a change
        holder.switchButton.setOnCheckedChangeListener(null);
        holder.switchButton.setChecked(checked);
        holder.switchButton.setOnCheckedChangeListener(this);
        if (holder.separator != null) {
            holder.separator.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
        }
        // The row tap toggles the switch instead of setting a value, so it fires onCheckedChanged
        // just like a tap on the switch itself.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.switchButton.toggle();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The new state is stored before forwarding, so the listener and any later bind both see
        // it.
        checked = isChecked;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
    }

    private static class SwitchHolder extends BaseRecyclerViewHolder {
        private final TextView title;
        private final CompoundButton switchButton;
        private final View separator;

        SwitchHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.text);
            switchButton = (CompoundButton) itemView.findViewById(R.id.listItemSwitch);
            // findViewById gives null when the layout has no divider; onBindViewHolder checks for
            // that before use.
            separator = itemView.findViewById(R.id.divider);
            // Adds the base holder's grey press ripple to the whole row.
            addGreyRipplePressEffect();
        }
    }

    /**
     * Inflates one_line_list_item_with_switch (text, listItemSwitch and, when present, divider).
     */
    private static class Creator implements RecyclerViewItemHolderCreator<SwitchHolder> {
        @Override
        public SwitchHolder create(ViewGroup parent) {
            return new SwitchHolder(UIUtils.inflateView(parent, R.layout.one_line_list_item_with_switch));
        }
    }
}
