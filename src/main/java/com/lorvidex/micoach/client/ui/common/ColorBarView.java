package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a colour bar (intervals or assessment) at a fixed pixel size.
 */
public class ColorBarView extends View {

    public ColorBarBase m_ColorBar;

    private int barWidth;

    private int barHeight;

    private int zoneGap;

    private boolean greyscale;

    private boolean useCache;

    public ColorBarView(Context context) {
        super(context);
    }

    public ColorBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the bar at width x height pixels. With useCache the bar is drawn once into a bitmap
     * that every later draw copies.
     */
    public void SetColorBar(ColorBarBase colorBar, int width, int height, int zoneGap, boolean greyscale,
            boolean useCache) {
        this.m_ColorBar = colorBar;
        this.barWidth = width;
        this.barHeight = height;
        this.zoneGap = zoneGap;
        this.greyscale = greyscale;
        this.useCache = useCache;
        if (useCache) {
            colorBar.drawColorBarToCache(width, height, zoneGap, greyscale);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Shows the assessment bar (the zones from blue to red). The main and the secondary rendition
     * draw it alike; only the size they pass differs.
     */
    public void SetAssessmentBar(int width, int height, boolean isSecondaryRendition) {
        SetColorBar(new ColorBar(null, true, false, getContext()), width, height, 0, false, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (m_ColorBar != null && barWidth > 0 && barHeight > 0) {
            setMeasuredDimension(resolveSize(barWidth, widthMeasureSpec), resolveSize(barHeight, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (m_ColorBar == null) {
            return;
        }
        if (useCache && m_ColorBar.colorBarHasCache()) {
            m_ColorBar.drawColorBarFromCache(canvas, 0, 0);
        } else {
            m_ColorBar.drawColorBar(canvas, 0, 0, barWidth, barHeight, zoneGap, greyscale);
        }
    }
}
