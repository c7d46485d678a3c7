/*
 * A section header row for the settings list: a title from a string resource with optional
 * separators above and below. The flags are fixed at construction. Every bind applies the
 * visibility of both separators, so a recycled header never keeps another header's separators.
 */
package com.lorvidex.micoach.ui.settings.items;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class SettingsHeaderItem extends BaseRecyclerViewItem {

    @StringRes private final int titleResId;
    private final boolean showTopSeparator;
    private final boolean showBottomSeparator;

    /**
     * The short form shows neither separator.
     */
    public SettingsHeaderItem(@StringRes int sectionHeaderTitle) {
        this(sectionHeaderTitle, false, false);
    }

    public SettingsHeaderItem(@StringRes int sectionHeaderTitle, boolean showTopSeparator, boolean showBottomSeparator) {
        this.titleResId = sectionHeaderTitle;
        this.showTopSeparator = showTopSeparator;
        this.showBottomSeparator = showBottomSeparator;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final HeaderHolder holder = (HeaderHolder) holder1;
        holder.title.setText(titleResId);
        // Both separators are set explicitly each time, whether shown or hidden, because the
        // holder may have been bound to a header with other flags.
        UIHelper.setViewVisibility(holder.topSeparator, showTopSeparator);
        UIHelper.setViewVisibility(holder.bottomSeparator, showBottomSeparator);
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new RecyclerViewItemHolderCreator<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder create(ViewGroup parent) {
                return new HeaderHolder(UIUtils.inflateView(parent, R.layout.settings_header_item));
            }
        };
    }

    /**
     * Caches the title and both separator views from settings_header_item so binding does not look
     * them up again.
     */
    private static class HeaderHolder extends BaseRecyclerViewHolder {
        TextView title;
        View bottomSeparator;
        View topSeparator;

        HeaderHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.settings_header_title);
            bottomSeparator = itemView.findViewById(R.id.settings_header_bottom_separator);
            topSeparator = itemView.findViewById(R.id.settings_header_top_separator);
        }
    }
}
