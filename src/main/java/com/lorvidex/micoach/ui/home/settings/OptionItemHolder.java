/*
 * Holds the views of a settings option row, found once by id: the name, the short and long
 * descriptions, and a switch. The public Creator inflates the option layout. OptionItem and
 * OptionItemWithSwitch both bind into this holder type, so the layout is expected to contain every
 * one of these ids.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.compat.AdidasSwitch;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class OptionItemHolder extends BaseRecyclerViewHolder {
    public TextView tvOptionName;
    public TextView tvOptionDescription;
    public TextView tvOptionDescriptionLong;
    /**
     * The switch is always in the layout and the items only show or hide it. These public fields
     * are written directly by the items while binding.
     */
    public AdidasSwitch adidasSwitchButton;


    public OptionItemHolder(View itemView) {
        super(itemView);

        tvOptionName = (TextView) itemView.findViewById(R.id.tv_option_name);
        tvOptionDescription = (TextView) itemView.findViewById(R.id.tv_option_description);
        tvOptionDescriptionLong = (TextView) itemView.findViewById(R.id.tv_option_description_long);
        adidasSwitchButton = (AdidasSwitch) itemView.findViewById(R.id.switch_btn);
    }


    public static class Creator implements RecyclerViewItemHolderCreator<OptionItemHolder> {

        @Override
        public OptionItemHolder create(ViewGroup parent) {
            return new OptionItemHolder(UIUtils.inflateView(parent, R.layout.workout_settings_option_item));
        }
    }
}
