/*
 * Mutable holder for one chart's inputs: an integer chart type, a start and end date, the locale
 * for date formatting, a lifetime-data flag, and two layers, one of Long duration values and one
 * of Double trend line values. Only the locale is set at construction. Dates and layers stay null,
 * the type 0 and the flag false until their setters are called. The point getters pass a layer's
 * points through, or return null when that layer is unset.
 */
package com.lorvidex.micoach.ui.home.me.chart;

import com.lorvidex.micoach.ui.chartsV2.layers.data.ChartLayerData;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MeChartData {
    
    private int meChartType;
    
    private Date startDate;
    private Date endDate;
    private Locale dateFormatterLocale;
    /**
     * Read by both hasEnoughDataForLifeTimeChart and isHasEnoughDataForLifeTimeChart.
     */
    private boolean hasEnoughDataForLifeTimeChart;
    
    private ChartLayerData<Long> durationData;
    private ChartLayerData<Double> trendLineData;

    /**
     * Only the formatting locale is required up front; it can still be replaced later through its
     * setter.
     */
    public MeChartData(Locale dateFormatterLocale) {
        this.dateFormatterLocale = dateFormatterLocale;
    }
    
    public int getMeChartType() {
        return meChartType;
    }

    public void setMeChartType(int meChartType) {
        this.meChartType = meChartType;
    }

    public Date getStartDate() {
        return startDate;
    }
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
    public Date getEndDate() {
        return endDate;
    }
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
    public Locale getDateFormatterLocale() {
        return dateFormatterLocale;
    }
    public void setDateFormatterLocale(Locale dateFormatterLocale) {
        this.dateFormatterLocale = dateFormatterLocale;
    }
    
    public boolean hasEnoughDataForLifeTimeChart() {
        return hasEnoughDataForLifeTimeChart;
    }

    public void setHasEnoughDataForLifeTimeChart(boolean hasEnoughDataForLifeTimeChart) {
        this.hasEnoughDataForLifeTimeChart = hasEnoughDataForLifeTimeChart;
    }

    public ChartLayerData<Long> getDurationData() {
        return durationData;
    }

    public void setDurationData(ChartLayerData<Long> durationData) {
        this.durationData = durationData;
    }

    public ChartLayerData<Double> getTrendLineData() {
        return trendLineData;
    }

    public void setTrendLineData(ChartLayerData<Double> trendLineData) {
        this.trendLineData = trendLineData;
    }

    /**
     * Points of the duration layer, or null without one.
     */
    public List<Long> getWorkoutDurations() {
        return durationData != null ? durationData.getPoints() : null;
    }

    /**
     * Unlike the point getters, this has no null check, so setDurationData must have been called
     * with a non-null layer first.
     */
    public float getMaxWorkoutDuration() {
        return durationData.getMaxValue();
    }

    /**
     * Points of the trend line layer, or null without one.
     */
    public List<Double> getTrendLinePoints() {
        return trendLineData != null ? trendLineData.getPoints() : null;
    }

    /**
     * Returns the same field as hasEnoughDataForLifeTimeChart, so either accessor gives the same
     * answer.
     */
    public boolean isHasEnoughDataForLifeTimeChart() {
        return hasEnoughDataForLifeTimeChart;
    }

}
