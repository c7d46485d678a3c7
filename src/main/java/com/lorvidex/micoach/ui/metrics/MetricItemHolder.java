/*
 * Looks up the views of one metric_item row once and keeps them. MetricRecyclerItem can then bind
 * text and visibility, and the activity can change the dimming while rows move.
 */
package com.lorvidex.micoach.ui.metrics;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;

class MetricItemHolder extends BaseRecyclerViewHolder {
    TextView firstHeader;
    TextView firstUnit;
    TextView secondHeader;
    TextView secondUnit;
    ImageView divider;
    ImageView dragIcon;

    /**
     * Receives the translucent foreground that marks rows at or past the active count. Both
     * MetricRecyclerItem.onBindViewHolder and the activity's updateForeground set or clear it.
     */
    FrameLayout container;

    MetricItemHolder(final View itemView) {
        super(itemView);

        // The casts assume each id exists in the layout with this view type. A missing id leaves
        // the field null, and a wrong type throws ClassCastException here.
        firstHeader = (TextView) itemView.findViewById(R.id.metric_item_first_header);
        firstUnit = (TextView) itemView.findViewById(R.id.metric_item_first_unit);
        secondHeader = (TextView) itemView.findViewById(R.id.metric_item_second_header);
        secondUnit = (TextView) itemView.findViewById(R.id.metric_item_second_unit);
        divider = (ImageView) itemView.findViewById(R.id.metric_item_divider);
        dragIcon = (ImageView) itemView.findViewById(R.id.metric_item_drag_icon);
        container = (FrameLayout) itemView.findViewById(R.id.metric_item_container);
    }
}
