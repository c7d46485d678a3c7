/*
 * Turns a list of metric IDs into the rows the metrics screen shows, one MetricRecyclerItem per ID
 * and in the same order. Each ID from zero to nine maps to fixed header strings and unit
 * resources. IDs two, six and nine also get a second header and unit, which makes them dual rows.
 * Unit lookups that take the isMetric flag follow the user's distance-unit preference. Any other
 * ID throws NotImplementedException, so callers must pass only these ten IDs.
 */
package com.lorvidex.micoach.ui.metrics;

import android.support.v7.widget.helper.ItemTouchHelper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.utils.UnitFormatter;

import java.util.ArrayList;
import java.util.List;

class MetricItemFactory {

    /**
     * Keeps the order of filteredOrder, because the activity later rebuilds the saved order from
     * row positions. An empty list gives an empty result. One unknown ID aborts the whole list
     * with the exception from getItemForMetric.
     */
    static List<BaseRecyclerViewItem> generateMetricItems(final List<Integer> filteredOrder,
                                                          final LocalSettingsService localSettingsService, final ItemTouchHelper itemTouchHelper,
                                                          final boolean isSmallScreen) {
        final List<BaseRecyclerViewItem> metricItems = new ArrayList<>();
        // Each Integer is unboxed when passed to the int parameter, so a null entry throws
        // NullPointerException.
        for (Integer metricID : filteredOrder) {
            metricItems.add(getItemForMetric(metricID, localSettingsService, itemTouchHelper, isSmallScreen));
        }
        return metricItems;
    }

    /**
     * Builds the row for one ID and stores the ID in the item. After dragging, the activity reads
     * it back through getMetric to save the new order.
     */
    private static BaseRecyclerViewItem getItemForMetric(final int metricID,
                                                         final LocalSettingsService localSettingsService, final ItemTouchHelper itemTouchHelper, final boolean isSmallScreen) {
        // Read again for every item. Only the two-argument getUnitResId calls in cases 1, 2, 6 and
        // 9 use it.
        final boolean isMetric = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        final BaseRecyclerViewItem item;
        switch (metricID) {
            // Uses a fixed unit string rather than UnitFormatter, so this unit does not change
            // with the distance preference.
            case 0:
                item = new MetricRecyclerItem(metricID, itemTouchHelper, isSmallScreen,
                        R.string.metrics_duration,
                        R.string.metric_duration_unit);
                break;
            case 1:
                item = new MetricRecyclerItem(metricID, itemTouchHelper, isSmallScreen,
                        R.string.settings_splits_distance,
                        UnitFormatter.getUnitResId(5, isMetric));
                break;
            // The five-argument constructor marks the row as dual, showing two header/unit pairs
            // side by side. Both units here depend on isMetric.
            case 2:
                item = new MetricRecyclerItem(metricID, itemTouchHelper, isSmallScreen,
                        R.string.kSettingsUpdatesCurrentPaceStr,
                        UnitFormatter.getUnitResId(3, isMetric),
                        R.string.charts_speed,
                        UnitFormatter.getUnitResId(4, isMetric));
                break;
            case 3:
                item = new MetricRecyclerItem(metricID, itemTouchHelper, isSmallScreen,
                        R.string.kCaloriesStr,
                        UnitFormatter.getUnitResId(6));
                break;
            // Cases 3, 4, 5, 7 and 8 call the one-argument getUnitResId, so their units ignore the
            // distance preference.
            case 4:
                item = new MetricRecyclerItem(metricID, itemTouchHelper, isSmallScreen,
                        R.string.charts_stride_rate,
                        UnitFormatter.getUnitResId(2));
                break;
            case 5:
                item = new MetricRecyclerItem(metricID, itemTouchHelper, isSmallScreen,
                        R.string.kCoachingMethodHRStr,
                        UnitFormatter.getUnitResId(1));
                break;
            case 6:
                item = new MetricRecyclerItem(metricID, itemTouchHelper, isSmallScreen,
                        R.string.metrics_avg_pace,
                        UnitFormatter.getUnitResId(3, isMetric),
                        R.string.metrics_avg_speed,
                        UnitFormatter.getUnitResId(4, isMetric));
                break;
            case 7:
                item = new MetricRecyclerItem(metricID, itemTouchHelper, isSmallScreen,
                        R.string.metrics_average_heart,
                        UnitFormatter.getUnitResId(1));
                break;
            case 8:
                item = new MetricRecyclerItem(metricID, itemTouchHelper, isSmallScreen,
                        R.string.metrics_average_stride,
                        UnitFormatter.getUnitResId(2));
                break;
            case 9:
                item = new MetricRecyclerItem(metricID, itemTouchHelper, isSmallScreen,
                        R.string.metrics_best_pace,
                        UnitFormatter.getUnitResId(3, isMetric),
                        R.string.metrics_max_speed,
                        UnitFormatter.getUnitResId(4, isMetric));
                break;
            // Negative IDs and IDs above nine land here. Throwing instead of skipping means one
            // unrecognised ID in the stored order stops generateMetricItems and with it the
            // activity's setup.
            default:
                throw new NotImplementedException("Metric item not implemented");
        }
        return item;

    }
}
