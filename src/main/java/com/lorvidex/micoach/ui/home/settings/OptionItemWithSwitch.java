/*
 * An option row with a switch whose checked state the item keeps. It passes a null click listener
 * to OptionItem so the base adds no tap handling. After the base bind, it sets the switch and
 * makes a tap anywhere on the row toggle it. Every change, whether from the row or the switch
 * itself, comes back through onCheckedChanged, which stores the new state and reports it with the
 * id.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

public class OptionItemWithSwitch extends OptionItem implements CompoundButton.OnCheckedChangeListener {

    private boolean isChecked;
    private OnOptionItemCheckedChangedListener onCheckedChangedListener;

    public OptionItemWithSwitch(OnOptionItemCheckedChangedListener onCheckedChangedListener, String optionName, int id, boolean isChecked) {
        this(onCheckedChangedListener, optionName, null, null, id, isChecked);
    }

    public OptionItemWithSwitch(OnOptionItemCheckedChangedListener onCheckedChangedListener, String optionName, String optionDescription, String optionDescriptionLong, int id, boolean isChecked) {
        super(null, optionName, optionDescription, optionDescriptionLong, id);
        this.onCheckedChangedListener = onCheckedChangedListener;
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Changes only the stored flag. The switch shows it at the next bind.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    protected boolean hasSwitch() {
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
        super.onBindViewHolder(genericHolder, position);

        final OptionItemHolder holder = (OptionItemHolder) genericHolder;
        // The listener is detached while the stored state is applied. This way, a recycled switch
        // changing to this item's value does not fire onCheckedChanged and report a change the
        // user never made.
        holder.adidasSwitchButton.setOnCheckedChangeListener(null);
        holder.adidasSwitchButton.setChecked(isChecked);
        holder.adidasSwitchButton.setOnCheckedChangeListener(this);

        // Set after super, which cleared the row's click listener because no OptionItem listener
        // was given. toggle() then reaches onCheckedChanged through the listener attached above.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.adidasSwitchButton.toggle();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.isChecked = isChecked;
        if (onCheckedChangedListener != null) {
            onCheckedChangedListener.onOptionItemCheckedChanged(getId(), isChecked);
        }
    }

    public interface OnOptionItemCheckedChangedListener {
        public void onOptionItemCheckedChanged(int id, boolean isChecked);
    }
}
