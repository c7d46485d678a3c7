/*
 * Applies the app's chart background, canvas and plot-area colors from resources to a chart's
 * style object, changing it in place.
 */
package com.lorvidex.micoach.client.ui.charts.styler;

import android.content.res.Resources;

import com.lorvidex.micoach.R;
import com.shinobicontrols.charts.ChartStyle;
import com.shinobicontrols.charts.ShinobiChart;

public class ChartStyler {
    
    /**
     * Private constructor, so the class is used only through its static method.
     */
    private ChartStyler() {
    }
    
    public static void styleChart(ShinobiChart chart, Resources resources) {               
        ChartStyle style = chart.getStyle();
        style.setBackgroundColor(resources.getColor(R.color.charts_chart_background));
        style.setCanvasBackgroundColor(resources.getColor(R.color.charts_chart_canvas_background));
        style.setPlotAreaBackgroundColor(resources.getColor(R.color.charts_plot_area_background));
    }
}
