// Stand-in for ShinobiControls charts' Series (commercial chart renderer, not on Maven Central):
// a data series with its adapter, normal and selected styles, and selection state.
package com.shinobicontrols.charts;

public abstract class Series<T extends SeriesStyle> {

    private T style;
    private T selectedStyle;
    private DataAdapter<?, ?> dataAdapter;
    private boolean selected;
    private boolean animationEnabled;
    BasicChart chart;
    Axis<?, ?> xAxis;
    Axis<?, ?> yAxis;

    protected Series(T style, T selectedStyle) {
        this.style = style;
        this.selectedStyle = selectedStyle;
    }

    public DataAdapter<?, ?> getDataAdapter() {
        return dataAdapter;
    }

    public void setDataAdapter(DataAdapter<?, ?> dataAdapter) {
        if (this.dataAdapter != null) {
            this.dataAdapter.detach(this);
        }
        this.dataAdapter = dataAdapter;
        if (dataAdapter != null) {
            dataAdapter.attach(this);
        }
        onDataChanged();
    }

    public T getStyle() {
        return style;
    }

    public void setStyle(T style) {
        this.style = style;
    }

    public T getSelectedStyle() {
        return selectedStyle;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Selects or deselects the series; in a chart with single selection, selecting it deselects
     * the chart's other series.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (selected && chart != null) {
            chart.onSeriesSelected(this);
        }
    }

    public void enableAnimation(boolean enable) {
        this.animationEnabled = enable;
    }

    void onDataChanged() {
        if (chart != null) {
            chart.redrawChart();
        }
    }
}
