/*
 * Keeps the statistics items for the in-workout screen keyed by their type. The map holds at most
 * one item per type. Adding an item replaces any earlier one of the same type, and lookups return
 * null when no item of that type exists.
 */
package com.lorvidex.micoach.ui.inworkout.model;

import android.support.annotation.Nullable;

import com.lorvidex.micoach.ui.inworkout.model.statsitem.StatsDataItem;

import java.util.HashMap;

/**
 * Model with data for statistics section of in-workout screen.
 */
public class InWorkoutStatsData {

    /**
     * Initial capacity is the number of stats types, one slot per possible key.
     */
    private HashMap<StatsDataType, StatsDataItem> statsItems = new HashMap<>(StatsDataType.values().length);

    public StatsDataItem getDurationValue() {
        return getDataItemForType(StatsDataType.Duration);
    }

    public StatsDataItem getHrValue() {
        return getDataItemForType(StatsDataType.CurrentHeartRate);
    }

    @Nullable
    public StatsDataItem getDataItemForType(StatsDataType dataType) {
        // A null type and an absent type both return null.
        return dataType != null ? statsItems.get(dataType) : null;
    }

    public void addStatsDataItem(StatsDataItem item) {
        if (item != null) {
            // Replaces any previous item with the same type. Null items are ignored.
            statsItems.put(item.getType(), item);
        }
    }

}
