/*
 * A one-line row with a visible switch whose state is read from and written to a
 * SettingsSwitchHandler under switchId. A tap anywhere on the row toggles the switch, and the
 * switch then reports the new value through onCheckedChanged, so the handler holds the state and
 * the view only mirrors it.
 */
package com.lorvidex.micoach.ui.settings.items;

import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.lorvidex.micoach.ui.settings.SettingsSwitchHandler;

public class SettingsSwitchItem extends SettingsOneLineItem implements CompoundButton.OnCheckedChangeListener {
    public static final int NO_ID = 0;

    private static final int DEFAULT_MAX_LINES = 1;

    private final int switchId;
    private final SettingsSwitchHandler switchHandler;
    private final int maxLines;

    public SettingsSwitchItem(String title, int switchId, SettingsSwitchHandler switchHandler) {
        this(title, switchId, DEFAULT_MAX_LINES, switchHandler);
    }

    public SettingsSwitchItem(String title, int switchId, int maxLines, SettingsSwitchHandler switchHandler) {
        super(title);
        this.switchId = switchId;
        this.switchHandler = switchHandler;
        this.maxLines = maxLines;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        super.onBindViewHolder(holder1, position);

        final OneLineItemHolder holder = (OneLineItemHolder) holder1;
        // The listener is removed before setChecked, so restoring the stored value during bind
        // does not call setSwitchValue back, and it is attached again afterwards.
        holder.switchItem.setOnCheckedChangeListener(null);
        holder.switchItem.setVisibility(View.VISIBLE);
        holder.switchItem.setChecked(switchHandler.getSwitchValue(switchId));
        holder.switchItem.setOnCheckedChangeListener(this);
        // This replaces the item listener set by super with one that toggles the switch, so every
        // row tap goes through onCheckedChanged.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.switchItem.toggle();
            }
        });
        // Max lines is changed only when it differs from the holder's current value; by default a
        // title is limited to one line.
        if(TextViewCompat.getMaxLines(holder.title) != maxLines) {
            holder.title.setMaxLines(maxLines);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switchHandler.setSwitchValue(switchId, isChecked);
    }

    @Override
    public void onClick(View v) {
        // handled by onBindViewHolder
    }
}
