/*
 * A settings row showing a name with optional short and long descriptions, reporting taps to a
 * listener as the row's integer id. onBindViewHolder shows or hides the switch and description
 * views according to their content. It makes the row clickable only when a listener was given.
 * Subclasses reuse this binding and show the switch by overriding hasSwitch.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.common.util.TextUtils;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class OptionItem extends BaseRecyclerViewItem implements View.OnClickListener {

    private String optionName;
    private String optionDescription;
    private String optionDescriptionLong;
    private int id;
    private OnOptionItemClickedListener onClickedListener;


    /**
     * Both descriptions are null here, so when TextUtils.isEmpty treats them as empty their views
     * are hidden.
     */
    public OptionItem(OnOptionItemClickedListener onClickLister, String optionName, int id) {
        this(onClickLister, optionName, null, null, id);
    }


    public OptionItem(OnOptionItemClickedListener onClickLister, String optionName, String optionDescription, String optionDescriptionLong, int id) {
        this.onClickedListener = onClickLister;
        this.optionName = optionName;
        this.optionDescription = optionDescription;
        this.optionDescriptionLong = optionDescriptionLong;
        this.id = id;
    }


    /**
     * Takes effect at the next bind, because the item does not refresh its view itself.
     */
    public void setOptionDescription(String optionDescription) {
        this.optionDescription = optionDescription;
    }


    public int getId() {
        return id;
    }


    /**
     * onClick reports this id to the listener, so changing it changes which option a later tap
     * reports.
     */
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new OptionItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionItemHolder viewHolder = (OptionItemHolder) holder;
        Context context = viewHolder.getContext();

        // Visibility is recomputed on every bind, since a recycled holder may carry another item's
        // state. A description that TextUtils.isEmpty reports as empty hides its view.
        UIHelper.setViewVisibility(viewHolder.adidasSwitchButton, hasSwitch());
        UIHelper.setViewVisibility(viewHolder.tvOptionDescription, !TextUtils.isEmpty(optionDescription));
        UIHelper.setViewVisibility(viewHolder.tvOptionDescriptionLong, !TextUtils.isEmpty(optionDescriptionLong));

        viewHolder.tvOptionName.setText(optionName);
        viewHolder.tvOptionDescription.setText(optionDescription);
        viewHolder.tvOptionDescriptionLong.setText(optionDescriptionLong);

        // With no listener the row's click listener is cleared and no press effect is added.
        // OptionItemWithSwitch relies on this by passing null and setting its own row listener
        // afterwards.
        if (onClickedListener != null) {
            viewHolder.setOnClickListener(this);
            viewHolder.addPressEffect(UIHelper.getColor(context, R.color.material_press_effect_light_theme));
        } else {
            viewHolder.setOnClickListener(null);
        }
    }


    /**
     * Hook read by onBindViewHolder, and the base row always answers false, so it never shows the
     * switch.
     */
    protected boolean hasSwitch() {
        return false;
    }


    @Override
    public void onClick(View v) {
        if (onClickedListener != null) {
            onClickedListener.onOptionItemClicked(id);
        }
    }


    public interface OnOptionItemClickedListener {
        public void onOptionItemClicked(int id);
    }

}
