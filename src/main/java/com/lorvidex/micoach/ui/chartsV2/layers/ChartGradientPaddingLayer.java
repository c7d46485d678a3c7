/*
 * Shades the two vertical strips on either side of the plotted area with a two-color gradient.
 * prepare loads the colors once, derives the chart rectangle from the shared paddings and builds
 * one gradient paint per strip. draw only fills the prepared rectangles and does nothing before
 * the first prepare.
 */
package com.lorvidex.micoach.ui.chartsV2.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.chartsV2.WorkoutChartLayerHelper;
import com.lorvidex.micoach.ui.components.drawables.GradientOrientation;

/**
 * The Class ChartGradientPaddingLayer represents gradient background of the workout chart
 * at the axis sides.
 * Is calculated depending on view dimensions.
 */
public class ChartGradientPaddingLayer extends AbstractLayer {
   
    private int[] gradientColors;
        
    private Rect chartBounds;
    
    private float[] gradientPositions;  

    /**
     * Holds the left strip first and the right strip second; it is null until prepare has run.
     */
    private GradientBackground[] gradientBackgrounds;

    @Override
    public void prepare(Context applicationContext, int viewWidth, int viewHeight) {
        // Colors must be resolved before the paints are built, because createLinearGradient reads
        // them.
        initColors();
        Rect padding = WorkoutChartLayerHelper.getChartPaddings(OurApplication.getInstance());
        chartBounds = new Rect(padding.left, padding.top, 
                viewWidth - padding.right, viewHeight - padding.bottom);
        prepareGradientBackground(viewWidth, viewHeight);
    }
    
    private void initColors() {
        // Colors and positions are assigned together, so this single null check covers both and
        // they are loaded only once per layer instance.
        if (gradientColors == null) {
            gradientColors = new int[] {
                    UIHelper.getColor(OurApplication.getInstance(), R.color.chart_text_background_start_color),
                    UIHelper.getColor(OurApplication.getInstance(), R.color.chart_text_background_end_color)
            };
            // The start color sits at the gradient's start point and the end color at its end
            // point.
            gradientPositions = new float[] {
                    0f,
                    1f
            };
        }
    }
    
    private LinearGradient createLinearGradient(RectF bound, GradientOrientation gradientOrientation) {
        // The orientation maps the strip bounds to the gradient's start and end points, and CLAMP
        // keeps the edge colors beyond them.
        RectF orientation = gradientOrientation.applyOrientation(bound);
        return new LinearGradient(orientation.left, orientation.top,
                orientation.right, orientation.bottom,
                gradientColors, gradientPositions, Shader.TileMode.CLAMP);
    }
    
    private void prepareGradientBackground(int viewWidth, int viewHeight) {
        // The left strip spans from x 0 to the left padding and the right strip from the chart's
        // right edge to the view width, both at full view height. A view 400 wide with 40 px side
        // paddings gives strips at 0 to 40 and 360 to 400.
        GradientBackground leftBackground = new GradientBackground(0, 0, chartBounds.left, viewHeight);
        GradientBackground rightBackground = new GradientBackground(chartBounds.right, 0,
                viewWidth, viewHeight);
        Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftPaint.setShader(createLinearGradient(leftBackground.bounds,
                GradientOrientation.LEFT_RIGHT));
        rightPaint.setShader(createLinearGradient(rightBackground.bounds,
                GradientOrientation.RIGHT_LEFT));
        leftBackground.paint = leftPaint;
        rightBackground.paint = rightPaint;
        
        gradientBackgrounds = new GradientBackground[] {
                leftBackground,
                rightBackground
        };
    }

    @Override
    public void draw(@NonNull Context applicationContext, @NonNull Canvas viewCanvas, int viewWidth,
                    int viewHeight) {
        drawGradientBackgrounds(viewCanvas);
    }
    
    private void drawGradientBackgrounds(Canvas viewCanvas) {
        // Guards against draw calls made before the first prepare.
        if (gradientBackgrounds != null) {
            
            for (int i = 0; i < gradientBackgrounds.length; i++) {
                GradientBackground gradientBackground = gradientBackgrounds[i];
                RectF bounds = gradientBackground.bounds;
                viewCanvas.drawRect(bounds, gradientBackground.paint);
            }
        }
    }

    /**
     * The Class GradientBackground.
     */
    private static class GradientBackground {
        RectF bounds;
        Paint paint;

        GradientBackground(float left, float top, float right, float bottom) {
            this.bounds = new RectF(left, top, right, bottom);
        }
    }
}
