package com.lorvidex.micoach.client.ui.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Base of the workout colour bars. A bar can be drawn directly or once into a cached bitmap that
 * is then copied. Bars made of intervals also tell where each interval lies; a bar without
 * intervals places them all at 0.
 */
public abstract class ColorBarBase {

    /**
     * The bar drawn by drawColorBarToCache, or null.
     */
    protected Bitmap fCachedColorBarDrawing;

    public abstract void drawColorBar(Canvas c, int leftX, int topY, int width, int height, int zoneGap,
            boolean greyscale);

    public abstract void drawColorBarToCache(int width, int height, int zoneGap, boolean greyscale);

    public abstract void drawColorBarFromCache(Canvas c, int leftX, int topY);

    public abstract boolean colorBarHasCache();

    /**
     * Pixels from the bar's left edge to the start of the interval.
     */
    public int getColorBarIntervalPixelOffsetAtIndex(int index) {
        return 0;
    }

    /**
     * Width in pixels of the interval.
     */
    public int getColorBarIntervalPixelWidthAtIndex(int index) {
        return 0;
    }

    /**
     * Duration from the start of the workout to the start of the interval.
     */
    public int getColorBarIntervalDurationOffsetAtIndex(int index) {
        return 0;
    }
}
