/*
 * Displays one statistic in a RecyclerView row: a value, its unit and a description text. The list
 * gets a holder through getViewHolderCreator, whose Creator inflates the stats_item layout and
 * wraps it in a StatsItemHolder that looks up the four views once; onBindViewHolder then copies
 * the item's three strings into those views.
 */
package com.lorvidex.micoach.client.ui.summary;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class StatsItem extends BaseRecyclerViewItem {

    private String value;
    private String unit;
    private String description;

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        // A new creator is returned on each call; it holds no state, so any instance works the
        // same.
        return new Creator();
    }

    public StatsItem(String value, String unit, String description) {
        this.value = value;
        this.unit = unit;
        this.description = description;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast relies on the holder having come from this item's Creator; a holder of another
        // type throws ClassCastException.
        StatsItemHolder holder = (StatsItemHolder) viewHolder;
        holder.tvValue.setText(this.value);
        holder.tvUnit.setText(this.unit);
        // The orientation of the value and unit container is set again on every bind rather than
        // once when the holder is built.
        holder.statsValueHolder.setOrientation(LinearLayout.HORIZONTAL);
        holder.tvDescription.setText(this.description);
    }

    private static class StatsItemHolder extends BaseRecyclerViewHolder {

        public TextView tvValue;
        public TextView tvUnit;
        public TextView tvDescription;
        public LinearLayout statsValueHolder;

        public StatsItemHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder so that binding only sets text; an id missing
            // from the inflated layout gives null here and a NullPointerException at bind time.
            this.tvValue = (TextView) itemView.findViewById(R.id.tv_value);
            this.tvUnit = (TextView) itemView.findViewById(R.id.tv_unit);
            this.tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            this.statsValueHolder = (LinearLayout) itemView.findViewById(R.id.stats_tv_holder);
        }
    }

    private static class Creator implements RecyclerViewItemHolderCreator<StatsItemHolder> {
        @Override
        public StatsItemHolder create(ViewGroup parent) {
            return new StatsItemHolder(UIUtils.inflateView(parent, R.layout.stats_item));
        }
    }
}
