/*
 * Builds a layered lifetime chart on LayerView. When preparation runs, prepareLayers records the
 * current accent color and rebuilds the layer list from the chart data: a gradient-filled duration
 * area, an accent trend line and a reused key-and-dates layer. Both path layers share a bottom
 * padding that keeps the lowest 15% of the height free for that text. A theme change or new data
 * each start an asynchronous prepare and redraw.
 */
package com.lorvidex.micoach.ui.home.me.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.chartsV2.LayerView;
import com.lorvidex.micoach.ui.chartsV2.layers.AbstractLayer;
import com.lorvidex.micoach.ui.chartsV2.layers.SmoothLineChartLayer;
import com.lorvidex.micoach.ui.chartsV2.layers.data.PathChartParams;

import java.util.List;

/**
 * For Lifetime
 * Displays Life time of workouts with the start and end dates at bottom left and right.
 * Decomposition of three layers:
 * First two layers are for Lifetime box and Trend line) and third one is displayed {@link com.lorvidex.micoach.ui.home.me.chart.MeLifeTimeLegendView}
 */

public class MeLifeTimeLayerView extends LayerView implements ThemeChangeListener {

    /**
     * Share of the view height used by the paths; the rest becomes bottom padding.
     */
    public static final float CHART_TO_HEIGHT_RATIO = 0.85f;

    private MeLifeTimeLegendView legendView;
    
    private int[] gradientColors;
    private MeChartData chartData;
    /**
     * Accent color seen by the last prepareLayers; compared on attach to detect a theme change
     * missed while detached.
     */
    private int currentThemeColor;

    public MeLifeTimeLayerView(final Context context) {
        this(context, null);
    }

    public MeLifeTimeLayerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeLifeTimeLayerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Top-to-bottom gradient stops for the filled duration area, from 50% to 30% white.
        this.gradientColors = new int[] { UIHelper.adjustAlpha(Color.WHITE, 0.5f), UIHelper.adjustAlpha(Color.WHITE, 0.3f) };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != chartData && currentThemeColor != AdidasTheme.accentColor) { 
        	// Refresh chart if theme was changed while view was detached from window
        	themeChanged();
        }
        AdidasTheme.addThemeChangeListener(this);
    };
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdidasTheme.removeThemeChangeListener(this);
    };
    
    @Override
    protected void prepareLayers(final int width, final int height) {
        // Must be set before createLayers, which passes it to the legend layer.
        currentThemeColor = AdidasTheme.accentColor;
        createLayers(height);
        super.prepareLayers(width, height);
    }

    //layer added in the order of insetion
    private void createLayers(final int height) {
        final List<AbstractLayer> layerList = getLayers();
        // Cleared first so repeated preparation does not stack layers; with no data the list stays
        // empty.
        layerList.clear();

        if (null != this.chartData) {
            initLegendLayer();
            layerList.add(createLifeTimeStatsLayer(height));
            layerList.add(createTrendLineLayer(height));
            layerList.add(this.legendView);
        }
    }

    private PathChartParams.Builder createCommonPathParamsBuilder(final int height) {
        final PathChartParams.Builder builder = new PathChartParams.Builder();
        // Example: height 400 gives a bottom padding of round(60.0) = 60 px.
        builder.setPaddingBottom(Math.round(height * (1 - CHART_TO_HEIGHT_RATIO)));
        builder.setControlPointsWithinBounds(true);
        return builder;
    }

    private AbstractLayer createTrendLineLayer(final int viewHeight) {
        final PathChartParams.Builder builder = createCommonPathParamsBuilder(viewHeight);
        builder.setLineWidth(getResources().getDimensionPixelSize(R.dimen.me_chart_line_width));
        builder.setLineColor(AdidasTheme.accentColor);
        return new SmoothLineChartLayer(this.chartData.getTrendLineData(), builder.build());
    }

    private AbstractLayer createLifeTimeStatsLayer(final int viewHeight) {
        final PathChartParams.Builder builder = createCommonPathParamsBuilder(viewHeight);
        // The gradient spans y 0 to the chart height, for example 0 to 340 in a 400 px view; CLAMP
        // keeps the end color beyond that.
        builder.setPathShader(new LinearGradient(0, 0, 0, viewHeight * CHART_TO_HEIGHT_RATIO, this.gradientColors, new float[] { 0, 1 },
                Shader.TileMode.CLAMP));
        // Closing the path turns the duration curve into a filled area instead of a line.
        builder.setClosePath(true);
        return new SmoothLineChartLayer(this.chartData.getDurationData(), builder.build());
    }

    private void initLegendLayer() {
        // The legend layer is created once and then updated in place; setPrepared(false) makes its
        // isPrepared return false, so it is prepared again with the new data and size.
        if (null == this.legendView) {
            this.legendView = new MeLifeTimeLegendView(this.chartData, currentThemeColor);
        } else {
            this.legendView.setChartData(this.chartData);
            this.legendView.setPrepared(false);
            this.legendView.setThemeColor(currentThemeColor);
        }
    }

	@Override
	public void themeChanged() {
		// The accent color is read in prepareLayers for both the stored color and the trend layer,
		// so a new prepare is needed to apply it.
		prepareAsyncAndDraw(getCallback());
	}

    public void setChartData(final MeChartData chartData) {
        this.chartData = chartData;
        prepareAsyncAndDraw();
    }
}
