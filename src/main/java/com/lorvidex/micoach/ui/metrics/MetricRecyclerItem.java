/*
 * Describes one draggable row on the metrics screen: a metric ID plus one or two header/unit
 * string pairs. Binding fills a MetricItemHolder, hides the second pair and the divider for single
 * rows, and hooks the drag handle to the shared ItemTouchHelper. It also dims rows whose position
 * is at or past the active count, five normally or three on small screens. The activity uses the
 * same count while rows move, so the two places stay in step.
 */
package com.lorvidex.micoach.ui.metrics;

import android.graphics.drawable.ColorDrawable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class MetricRecyclerItem extends BaseRecyclerViewItem {

    /**
     * On a standard screen positions 0 to 4 stay undimmed; from the sixth row on, the translucent
     * foreground is applied.
     */
    private static final int ACTIVE_ITEMS = 5;

    /**
     * On small screens only positions 0 to 2 stay undimmed.
     */
    private static final int ACTIVE_ITEMS_SMALL_SCREEN = 3;

    /**
     * The ID given by MetricItemFactory; the activity collects it through getMetric to save the
     * order.
     */
    private final int metric;

    /**
     * Shared by every row. The drag handle calls startDrag on it, because the activity turns
     * long-press dragging off.
     */
    private final ItemTouchHelper itemTouchHelper;

    private final int firstHeaderTextRes;

    private final int firstUnitTextRes;

    /**
     * Zero for single rows. It is read only when dualItem is true, so the zero never reaches
     * setText.
     */
    private final int secondHeaderTextRes;

    private final int secondUnitTextRes;

    private final boolean isSmallScreen;

    /**
     * Set only in the constructor, by which of the two package-private constructors was used.
     */
    private boolean dualItem;

    /**
     * @return The number of items which are active - ACTIVE_ITEMS if standard screen, ACTIVE_ITEMS_SMALL_SCREEN if
     * small screen.
     */
    public static int getActiveMetricsCount(final boolean smallScreen) {
        // Example: with smallScreen true, positions 0, 1 and 2 count as active and position 3 is
        // the first dimmed row.
        return smallScreen ? ACTIVE_ITEMS_SMALL_SCREEN : ACTIVE_ITEMS;
    }

    /**
     * Single-pair row: passes zeros for the second pair and false for dualItem.
     */
    MetricRecyclerItem(final int metric, final ItemTouchHelper itemTouchHelper, final boolean smallScreen,
                       @StringRes final int firstHeaderTextRes,
                       @StringRes final int firstUnitTextRes) {

        this(metric, itemTouchHelper, smallScreen, firstHeaderTextRes, firstUnitTextRes, 0, 0, false);
    }

    /**
     * Two-pair row: dualItem is true, so binding shows the second header, the second unit and the
     * divider.
     */
    MetricRecyclerItem(final int metric, final ItemTouchHelper itemTouchHelper, final boolean smallScreen,
                       @StringRes final int firstHeaderTextRes,
                       @StringRes final int firstUnitTextRes,
                       @StringRes final int secondHeaderTextRes,
                       @StringRes final int secondUnitTextRes) {
        this(metric, itemTouchHelper, smallScreen, firstHeaderTextRes, firstUnitTextRes,
                secondHeaderTextRes, secondUnitTextRes, true);
    }

    private MetricRecyclerItem(final int metric, final ItemTouchHelper itemTouchHelper,
                               final boolean smallScreen,
                               @StringRes final int firstHeaderTextRes,
                               @StringRes final int firstUnitTextRes,
                               @StringRes final int secondHeaderTextRes,
                               @StringRes final int secondUnitTextRes,
                               boolean dualItem) {
        this.metric = metric;
        this.itemTouchHelper = itemTouchHelper;
        this.firstHeaderTextRes = firstHeaderTextRes;
        this.firstUnitTextRes = firstUnitTextRes;
        this.secondHeaderTextRes = secondHeaderTextRes;
        this.secondUnitTextRes = secondUnitTextRes;
        this.dualItem = dualItem;
        this.isSmallScreen = smallScreen;
    }

    public int getMetric() {
        return metric;
    }

    /**
     * The returned creator inflates metric_item into a MetricItemHolder, the type onBindViewHolder
     * casts to.
     */
    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {

        return new RecyclerViewItemHolderCreator<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder create(final ViewGroup parent) {
                return new MetricItemHolder(UIUtils.inflateView(parent, R.layout.metric_item));
            }
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast relies on the holder coming from this item's creator; any other holder type
        // throws ClassCastException.
        final MetricItemHolder metricHolder = (MetricItemHolder) viewHolder;
        metricHolder.firstHeader.setText(firstHeaderTextRes);
        metricHolder.firstUnit.setText(firstUnitTextRes);
        // A new listener replaces the holder's old one on every bind, so a recycled holder starts
        // drags with this item's touch helper.
        metricHolder.dragIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Only ACTION_DOWN starts the drag and is consumed. Other events return false and
                // fall through to the view's normal handling.
                final boolean isActionDown = event.getAction() == MotionEvent.ACTION_DOWN;
                if (isActionDown) {
                    itemTouchHelper.startDrag(viewHolder);
                }
                return isActionDown;
            }
        });
        // Visibility is set on every bind, not just for dual rows. A holder recycled from a dual
        // row would otherwise still show the second pair.
        UIHelper.setViewVisibility(metricHolder.secondHeader, dualItem);
        UIHelper.setViewVisibility(metricHolder.secondUnit, dualItem);
        UIHelper.setViewVisibility(metricHolder.divider, dualItem);
        if (dualItem) {
            metricHolder.secondHeader.setText(secondHeaderTextRes);
            metricHolder.secondUnit.setText(secondUnitTextRes);
        }
        // For example, on a standard screen position 5 gets the white_70transparent foreground and
        // position 4 gets none. The else branch clears any foreground left by an earlier bind.
        if (position >= getActiveMetricsCount(isSmallScreen)) {
            metricHolder.container.setForeground(new ColorDrawable(UIHelper.getColor(metricHolder.getContext(), R.color.white_70transparent)));
        } else {
            metricHolder.container.setForeground(null);
        }

    }
}
