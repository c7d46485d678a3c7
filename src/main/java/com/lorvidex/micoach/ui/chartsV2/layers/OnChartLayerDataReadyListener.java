package com.lorvidex.micoach.ui.chartsV2.layers;

import java.util.List;

/**
 * The listener interface for receiving chart layer data ready events.
 */
public interface OnChartLayerDataReadyListener {
    
    /**
     * On chart data ready.
     * 
     * @param listeningPoints the points that must be handled as the change/events listening points.
     */
    void onChartDataReady(List<WrappedPoint> listeningPoints);
}
