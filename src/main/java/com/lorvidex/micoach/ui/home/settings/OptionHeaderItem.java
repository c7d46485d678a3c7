/*
 * A section header row with no interaction, showing one fixed string. The text is given at
 * construction and set into the holder's TextView on every bind. The private holder finds that
 * view by id, and its creator inflates the header layout.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class OptionHeaderItem extends BaseRecyclerViewItem {

    /**
     * Set only in the constructor, so the header text cannot change after the item is built.
     */
    private String text;

    public OptionHeaderItem(String text) {
        this.text = text;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new OptionHeaderItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionHeaderItemHolder typeHolder = (OptionHeaderItemHolder) holder;
        // The text is set on every bind because a recycled holder may still show another header's
        // text.
        typeHolder.tvHeader.setText(text);
    }

    private static class OptionHeaderItemHolder extends BaseRecyclerViewHolder {

        public TextView tvHeader;

        public OptionHeaderItemHolder(View itemView) {
            super(itemView);
            tvHeader = (TextView) itemView.findViewById(R.id.tv_header);
        }

        private static class Creator implements RecyclerViewItemHolderCreator<OptionHeaderItemHolder> {

            @Override
            public OptionHeaderItemHolder create(ViewGroup parent) {
                return new OptionHeaderItemHolder(UIUtils.inflateView(parent, R.layout.workout_settings_option_header_item));
            }
        }
    }
}
