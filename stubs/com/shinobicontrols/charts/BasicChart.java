// Part of the ShinobiControls charts stand-in (commercial chart renderer, not on Maven Central):
// the view behind ShinobiChart; keeps axes, series and annotations, reports its plot area.
package com.shinobicontrols.charts;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

class BasicChart extends FrameLayout implements ShinobiChart {

    private final List<Axis<?, ?>> xAxes = new ArrayList<Axis<?, ?>>();
    private final List<Axis<?, ?>> yAxes = new ArrayList<Axis<?, ?>>();
    private final List<Series<?>> series = new ArrayList<Series<?>>();
    private final ChartStyle style = new ChartStyle();
    private final AnnotationsManager annotationsManager = new AnnotationsManager();
    private final Rect plotAreaRect = new Rect();
    private OnInternalLayoutListener onInternalLayoutListener;
    private String title;
    private String licenseKey;
    private boolean seriesSelectionSingle;

    BasicChart(Context context) {
        super(context);
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    @Override
    public void setXAxis(Axis<?, ?> axis) {
        setPrimary(xAxes, axis, false);
    }

    @Override
    public void setYAxis(Axis<?, ?> axis) {
        setPrimary(yAxes, axis, true);
    }

    @Override
    public void addXAxis(Axis<?, ?> axis) {
        add(xAxes, axis, false);
    }

    @Override
    public void addYAxis(Axis<?, ?> axis) {
        add(yAxes, axis, true);
    }

    private void setPrimary(List<Axis<?, ?>> axes, Axis<?, ?> axis, boolean vertical) {
        axes.remove(axis);
        if (axes.isEmpty()) {
            axes.add(axis);
        } else {
            axes.set(0, axis);
        }
        attach(axis, vertical);
    }

    private void add(List<Axis<?, ?>> axes, Axis<?, ?> axis, boolean vertical) {
        if (!axes.contains(axis)) {
            axes.add(axis);
        }
        attach(axis, vertical);
    }

    private void attach(Axis<?, ?> axis, boolean vertical) {
        axis.chart = this;
        axis.vertical = vertical;
    }

    @Override
    public Axis<?, ?> getXAxis() {
        return xAxes.isEmpty() ? null : xAxes.get(0);
    }

    @Override
    public Axis<?, ?> getYAxis() {
        return yAxes.isEmpty() ? null : yAxes.get(0);
    }

    @Override
    public void addSeries(Series<?> s) {
        addSeries(s, getXAxis(), getYAxis());
    }

    @Override
    public void addSeries(Series<?> s, Axis<?, ?> xAxis, Axis<?, ?> yAxis) {
        s.chart = this;
        s.xAxis = xAxis;
        s.yAxis = yAxis;
        if (!series.contains(s)) {
            series.add(s);
        }
        redrawChart();
    }

    @Override
    public void removeSeries(Series<?> s) {
        if (series.remove(s)) {
            s.chart = null;
            s.xAxis = null;
            s.yAxis = null;
        }
        redrawChart();
    }

    List<Series<?>> getSeries() {
        return series;
    }

    void onSeriesSelected(Series<?> selected) {
        if (seriesSelectionSingle) {
            for (Series<?> s : series) {
                if (s != selected && s.isSelected()) {
                    s.setSelected(false);
                }
            }
        }
    }

    @Override
    public void setSeriesSelectionSingle(boolean single) {
        this.seriesSelectionSingle = single;
    }

    @Override
    public ChartStyle getStyle() {
        return style;
    }

    @Override
    public void setOnInternalLayoutListener(OnInternalLayoutListener listener) {
        this.onInternalLayoutListener = listener;
    }

    @Override
    public AnnotationsManager getAnnotationsManager() {
        return annotationsManager;
    }

    /**
     * The area inside the chart's padding, in the chart's own coordinates.
     */
    @Override
    public Rect getPlotAreaRect() {
        return plotAreaRect;
    }

    @Override
    public void redrawChart() {
        setBackgroundColor(style.getBackgroundColor());
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Here the plot area is only the chart's bounds less its padding, with no room set aside
        // for axis titles or tick labels as in ShinobiControls, so views placed by this rect get a
        // larger area than the real chart's.
        plotAreaRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        if (onInternalLayoutListener != null) {
            onInternalLayoutListener.onInternalLayout(this);
        }
    }
}
