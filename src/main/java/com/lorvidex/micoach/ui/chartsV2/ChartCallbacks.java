package com.lorvidex.micoach.ui.chartsV2;

/**
 * Interface defining callbacks for {@link MiCoachChartView}.
 *
 */
public interface ChartCallbacks {

    /**
     * Informs if the chart view is in Preparing mode.
     */
    void onPreparing();
    
    /**
     * Informs if the chart view finished preparing the layers.
     */
    void onPrepared();
    
    /**
     * Informs if the chart view is in Drawing mode.
     */
    void onDrawing();
}
