/*
 * A two-line option row with a visible switch whose checked state lives in the item, so it
 * survives view recycling. Binding pushes the stored state into the switch. Both switch changes
 * and row clicks update the item and notify the checked-change listener with the item's id.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

public class TwoLineOptionItemWithSwitch extends TwoLineOptionItem implements CompoundButton.OnCheckedChangeListener {

    private boolean isChecked;
    private OnTwoLineOptionItemCheckedChanged listener;

    public TwoLineOptionItemWithSwitch(OnTwoLineOptionItemCheckedChanged listener, String optionName, String optionDescription, int id, boolean isChecked) {
        // Passes a null click listener so the base bind adds no click handler; this class sets its
        // own below.
        super(null, optionName, optionDescription, id);
        this.listener = listener;
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    protected boolean hasSwitch() {
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);

        final TwoLineOptionItemHolder holder = (TwoLineOptionItemHolder)viewHolder;
        // A recycled holder's switch still has the previously bound item as its listener.
        // Detaching it first keeps setChecked from writing this row's value into that other item.
        holder.adidasSwitchButton.setOnCheckedChangeListener(null);
        holder.adidasSwitchButton.setChecked(this.isChecked);
        holder.adidasSwitchButton.setOnCheckedChangeListener(this);

        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the switch fires onCheckedChanged, so a row click updates the item and
                // notifies the listener like a direct switch tap.
                holder.adidasSwitchButton.toggle();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.isChecked = isChecked;
        if (listener != null) {
            listener.onTwoLineOptionItemCheckedChanged(this, getId(), isChecked);
        }
    }

    public static interface OnTwoLineOptionItemCheckedChanged {
        void onTwoLineOptionItemCheckedChanged(TwoLineOptionItemWithSwitch twoLineOptionItem, int id, boolean isChecked);
    }
}
