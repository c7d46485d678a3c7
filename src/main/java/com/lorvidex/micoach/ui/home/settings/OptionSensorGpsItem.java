/*
 * A sensor option row that behaves as OptionSensorItem does, differing only in returning the
 * OptionSensorItemHolder.CreatorGps holder creator. Its constructor arguments pass straight
 * through to the base.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

public class OptionSensorGpsItem extends OptionSensorItem {
    public OptionSensorGpsItem(OnOptionSensorItemListener onOptionSensorItemListener, String optionName, String optionWarning, int id, boolean checked, boolean enabled) {
        super(onOptionSensorItemListener, optionName, optionWarning, id, checked, enabled);
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new OptionSensorItemHolder.CreatorGps();
    }
}
