/*
 * Holds the layout of one metric screen: a single or double layout and the indicators in its top
 * and bottom slots. isValid reports whether the layout has any indicator it can show.
 */
package com.lorvidex.micoach.sensor.batelli.models;

public class MetricInfo {

    public enum LAYOUT_TYPES {
        SINGLE, DOUBLE
    };
    
    private LAYOUT_TYPES layoutType = LAYOUT_TYPES.SINGLE;
    private IndicatorType indicatorTop = IndicatorType.EMPTY;
    private IndicatorType indicatorBottom = IndicatorType.EMPTY;

    public MetricInfo(LAYOUT_TYPES layoutType, IndicatorType indicatorTop, IndicatorType indicatorBottom) {
        this.layoutType = layoutType;
        this.indicatorTop = indicatorTop;
        this.indicatorBottom = indicatorBottom;
    }

    public IndicatorType getIndicatorTop() {
        return indicatorTop;
    }

    public void setIndicatorTop(IndicatorType indicatorTop) {
        this.indicatorTop = indicatorTop;
    }

    public IndicatorType getIndicatorBottom() {
        return indicatorBottom;
    }

    public void setIndicatorBottom(IndicatorType indicatorBottom) {
        this.indicatorBottom = indicatorBottom;
    }

    /**
     * A non-empty top indicator makes any layout valid. In DOUBLE, a non-empty bottom indicator is
     * also enough: DOUBLE with top EMPTY and bottom set is valid. SINGLE ignores the bottom slot,
     * so SINGLE with top EMPTY and bottom set is invalid.
     */
    public boolean isValid() {
        boolean valid;
        valid = indicatorTop != IndicatorType.EMPTY;
        if (layoutType == LAYOUT_TYPES.DOUBLE) {
            valid |= indicatorBottom != IndicatorType.EMPTY;
        }
        return valid;
    }

    public LAYOUT_TYPES getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LAYOUT_TYPES layoutType) {
        this.layoutType = layoutType;
    }
    
}
