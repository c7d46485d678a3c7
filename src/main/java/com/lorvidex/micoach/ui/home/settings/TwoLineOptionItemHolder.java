/*
 * View holder for the two-line option row. It looks up the name, description and switch views once
 * when created. Its Creator inflates the two-line layout against the parent, so TwoLineOptionItem
 * can produce holders for the adapter.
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

public class TwoLineOptionItemHolder extends BaseRecyclerViewHolder {
    public TextView tvOptionName;
    public TextView tvOptionDescription;
    /**
     * Always looked up, but shown only for items whose hasSwitch returns true.
     */
    public AdidasSwitch adidasSwitchButton;

    public TwoLineOptionItemHolder(final View itemView) {
        super(itemView);

        tvOptionName = (TextView)itemView.findViewById(R.id.tv_option_name);
        tvOptionDescription = (TextView)itemView.findViewById(R.id.tv_option_description);
        adidasSwitchButton = (AdidasSwitch)itemView.findViewById(R.id.switch_btn);
    }

    public static class Creator implements RecyclerViewItemHolderCreator<TwoLineOptionItemHolder> {
        @Override
        public TwoLineOptionItemHolder create(ViewGroup parent) {
            return new TwoLineOptionItemHolder(UIUtils.inflateView(parent, R.layout.two_line_option_item));
        }
    }
}
