// Stand-in for ShinobiControls charts' ShinobiChart (commercial chart renderer, not on Maven
// Central): the chart the code configures: axes, series, style, annotations, plot area.
package com.shinobicontrols.charts;

import android.graphics.Rect;

public interface ShinobiChart {

    interface OnInternalLayoutListener {
        void onInternalLayout(ShinobiChart chart);
    }

    void setTitle(String title);

    void setLicenseKey(String licenseKey);

    void setXAxis(Axis<?, ?> axis);

    void setYAxis(Axis<?, ?> axis);

    void addXAxis(Axis<?, ?> axis);

    void addYAxis(Axis<?, ?> axis);

    Axis<?, ?> getXAxis();

    Axis<?, ?> getYAxis();

    void addSeries(Series<?> series);

    void addSeries(Series<?> series, Axis<?, ?> xAxis, Axis<?, ?> yAxis);

    void removeSeries(Series<?> series);

    ChartStyle getStyle();

    void setOnInternalLayoutListener(OnInternalLayoutListener listener);

    AnnotationsManager getAnnotationsManager();

    Rect getPlotAreaRect();

    void redrawChart();

    void setSeriesSelectionSingle(boolean single);
}
