/*
 * A RecyclerView list item with a name line and a description line. It holds its data and click
 * listener and supplies a creator for TwoLineOptionItemHolder. On bind it copies its text into the
 * holder and hides the holder's switch unless hasSwitch returns true. When a listener is set it
 * also makes the row clickable with a press effect. A click reports this item and its id to the
 * listener.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class TwoLineOptionItem extends BaseRecyclerViewItem implements View.OnClickListener {

    private String optionName;
    private String optionDescription;
    /**
     * Caller-chosen id passed back on click, so one listener can tell rows apart.
     */
    private int id;
    private OnTwoLineOptionItemClickedListener onTwoLineOptionItemClickedListener;

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        // Returns a new creator on each call; it inflates the two-line layout for the holder.
        return new TwoLineOptionItemHolder.Creator();
    }
    
    public TwoLineOptionItem(OnTwoLineOptionItemClickedListener onTwoLineOptionItemClickedListener, String optionName, String optionDescription, int id) {
        this.onTwoLineOptionItemClickedListener = onTwoLineOptionItemClickedListener;
        this.optionName = optionName;
        this.optionDescription = optionDescription;
        this.id = id;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public String getOptionDescription() {
        return optionDescription;
    }

    public void setOptionDescription(String optionDescription) {
        this.optionDescription = optionDescription;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public OnTwoLineOptionItemClickedListener getOnTwoLineOptionItemClickedListener() {
        return onTwoLineOptionItemClickedListener;
    }

    public void setOnTwoLineOptionItemClickedListener(OnTwoLineOptionItemClickedListener onTwoLineOptionItemClickedListener) {
        this.onTwoLineOptionItemClickedListener = onTwoLineOptionItemClickedListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TwoLineOptionItemHolder holder = (TwoLineOptionItemHolder)viewHolder;
        holder.adidasSwitchButton.setVisibility(hasSwitch() ? View.VISIBLE : View.GONE);

        holder.tvOptionName.setText(optionName);
        holder.tvOptionDescription.setText(optionDescription);

        // Rows without a listener get neither a click handler nor a press effect, so onClick is
        // only reached after a bind that saw a non-null listener.
        if (onTwoLineOptionItemClickedListener != null) {
	        holder.setOnClickListener(this);
	        holder.addPressEffect(UIHelper.getColor(holder.getContext(), R.color.material_press_effect_light_theme));
        }
    }

    /**
     * Hook for subclasses; the base row hides the switch with GONE, so it takes no space.
     */
    protected boolean hasSwitch() {
        return false;
    }

    @Override
    public void onClick(View v) {
        onTwoLineOptionItemClickedListener.onTwoLineOptionItemClicked(this, id);
    }

    public static interface OnTwoLineOptionItemClickedListener {
        public abstract void onTwoLineOptionItemClicked(TwoLineOptionItem twoLineOptionItem, int id);
    }
}
