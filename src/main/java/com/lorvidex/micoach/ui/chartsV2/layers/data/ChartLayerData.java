package com.lorvidex.micoach.ui.chartsV2.layers.data;

import java.util.List;

/**
 * Values one chart layer draws, with the range the layer scales them to. Which points are drawn
 * is decided by the subclass.
 *
 * @param <T> type of a point
 */
public abstract class ChartLayerData<T> {

    private final List<T> points;
    private final T minValue;
    private final T maxValue;

    public ChartLayerData(List<T> points, T minValue, T maxValue) {
        this.points = points;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public List<T> getPoints() {
        return points;
    }

    public T getMinValue() {
        return minValue;
    }

    public T getMaxValue() {
        return maxValue;
    }

    /**
     * Whether the point at the index in the list should be drawn.
     */
    public abstract boolean isPointValid(int indexInList, T value);
}
