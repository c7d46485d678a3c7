/*
 * Option row for the stride-rate sensor. It passes every constructor argument unchanged to
 * OptionSensorItem and overrides only getViewHolderCreator, which returns a new CreatorStrideRate
 * on each call so that the row gets the stride icon.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class OptionSensorStrideRateItem extends OptionSensorItem{
    public OptionSensorStrideRateItem(
            OptionSensorItem.OnOptionSensorItemListener listener,
            String optionName, String optionWarning, int id, boolean checked, boolean enabled) {
        super(listener, optionName, optionWarning, id, checked, enabled);
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new OptionSensorItemHolder.CreatorStrideRate();
    }
}
