/*
 * Styles chart line series from resources in three ways. The dominant series gets a visible line
 * with its own colour and width. Passive and elevation series are hidden in their normal style and
 * appear only in their selected style, as a line or as a flat filled area. Each method casts the
 * series styles to LineSeriesStyle and converts pixel widths to density-independent values.
 */
package com.lorvidex.micoach.client.ui.charts.styler;

import android.content.res.Resources;

import com.lorvidex.micoach.R;
import com.shinobicontrols.charts.LineSeries;
import com.shinobicontrols.charts.LineSeriesStyle;
import com.shinobicontrols.charts.SeriesStyle;

public class SeriesStyler {
    
    private SeriesStyler() {
    }
    
    public static void applyDominantStyling(LineSeries series, Resources res) {
        // The cast assumes the series style is a LineSeriesStyle; any other type throws
        // ClassCastException.
        LineSeriesStyle style = (LineSeriesStyle) series.getStyle();
        
        style.setLineColor(res.getColor(R.color.charts_dominant_series));
        float lineWidth = res.getDimensionPixelSize(R.dimen.charts_dominant_line_width);
        // Pixel width divided by density: 6 px at density 2.0 gives a width of 3.
        style.setLineWidth(lineWidth / res.getDisplayMetrics().density);
    }
    
    public static void applyPassiveStyling(LineSeries series, Resources res) {
        LineSeriesStyle style = (LineSeriesStyle) series.getStyle();
        
        // The normal style draws neither fill nor line, so the series stays invisible until
        // selected.
        style.setFillStyle(SeriesStyle.FillStyle.NONE);
        style.setLineShown(false);
        
        // Only the selected style gets a colour and width, so the line shows just while the series
        // is selected.
        LineSeriesStyle styleSelected = (LineSeriesStyle) series.getSelectedStyle();
        
        styleSelected.setLineColor(res.getColor(R.color.charts_passive_series));
        float selectionLineWidth = res.getDimensionPixelSize(R.dimen.charts_passive_line_width);
        styleSelected.setLineWidth(selectionLineWidth / res.getDisplayMetrics().density);
    }
    
    public static void applyElevationStyling(LineSeries series, Resources res) {
        LineSeriesStyle style = (LineSeriesStyle) series.getStyle();
        
        style.setFillStyle(SeriesStyle.FillStyle.NONE);
        style.setLineShown(false);
        
        LineSeriesStyle styleSelected = (LineSeriesStyle) series.getSelectedStyle();
        // When selected, the series shows as a flat filled area with no line on top.
        styleSelected.setFillStyle(SeriesStyle.FillStyle.FLAT);
        styleSelected.setLineShown(false);
        styleSelected.setAreaColor(res.getColor(R.color.charts_elevation_series_fill));
        
        // Integer.MIN_VALUE puts the baseline below any data value the series can hold, so the
        // fill is measured from a point under every elevation sample.
        series.setBaseline(Integer.MIN_VALUE);
    }
    
}
