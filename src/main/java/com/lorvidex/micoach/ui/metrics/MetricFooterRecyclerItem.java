/*
 * Supplies the footer row that ends the metrics list. Its holder creator inflates the
 * metric_footer_item layout into a holder that adds nothing to its base class. Binding does
 * nothing, so the row shows only what the layout holds.
 */
package com.lorvidex.micoach.ui.metrics;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

class MetricFooterRecyclerItem extends BaseRecyclerViewItem {

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new RecyclerViewItemHolderCreator<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder create(final ViewGroup parent) {
                return new MetricFooterItemHolder(UIUtils.inflateView(parent, R.layout.metric_footer_item));
            }
        };
    }

    /**
     * Left empty because the footer carries no per-row data. The activity adds it once through
     * addOrReplaceFooter, after the metric rows.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

    }

    /**
     * A distinct holder type, so the activity's updateForeground, which acts only on
     * MetricItemHolder, leaves the footer alone.
     */
    private static class MetricFooterItemHolder extends BaseRecyclerViewHolder {

        MetricFooterItemHolder(final View itemView) {
            super(itemView);
        }
    }
}
