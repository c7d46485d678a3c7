package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.utils.MiCoachZoneColorMapper;

import java.util.List;

/**
 * Colour bar of a cardio workout: one block per interval in its zone colour, each as wide as its
 * share of the workout duration, with zoneGap pixels between blocks. An assessment bar has no
 * intervals and runs through the zone colours from blue to red. With roundedEnds the two ends of
 * the bar are rounded by half its height (the small bars of the workout bubbles).
 */
public class ColorBar extends ColorBarBase {

    private final List<Interval> intervals;

    private final boolean assessment;

    private final boolean roundedEnds;

    private final Resources resources;

    /**
     * Pixel offset and width of each interval as last drawn; null until the bar is drawn.
     */
    private int[] pixelOffsets;

    private int[] pixelWidths;

    /**
     * Duration from the workout start to the start of each interval.
     */
    private final int[] durationOffsets;

    public ColorBar(List<Interval> intervals, boolean assessment, boolean roundedEnds, Context context) {
        this.intervals = intervals;
        this.assessment = assessment;
        this.roundedEnds = roundedEnds;
        this.resources = context.getResources();

        int count = intervals == null ? 0 : intervals.size();
        durationOffsets = new int[count];
        int offset = 0;
        for (int i = 0; i < count; i++) {
            durationOffsets[i] = offset;
            offset += intervals.get(i).getDuration();
        }
    }

    private int zoneColor(int zoneId, boolean greyscale) {
        int color = resources.getColor(MiCoachZoneColorMapper.getColorResIdForMiCoachZone(zoneId));
        return greyscale ? toGrey(color) : color;
    }

    private static int toGrey(int color) {
        int grey = Math.round(0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color));
        return Color.argb(Color.alpha(color), grey, grey, grey);
    }

    @Override
    public void drawColorBar(Canvas c, int leftX, int topY, int width, int height, int zoneGap, boolean greyscale) {
        if (width <= 0 || height <= 0) {
            return;
        }
        int saveCount = c.save();
        if (roundedEnds) {
            Path clip = new Path();
            float radius = height / 2.0f;
            clip.addRoundRect(new RectF(leftX, topY, leftX + width, topY + height), radius, radius,
                    Path.Direction.CW);
            c.clipPath(clip);
        }

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);

        if (assessment) {
            int[] colors = new int[] { zoneColor(MiCoachZoneType.BLUE.getId(), greyscale),
                    zoneColor(MiCoachZoneType.GREEN.getId(), greyscale),
                    zoneColor(MiCoachZoneType.YELLOW.getId(), greyscale),
                    zoneColor(MiCoachZoneType.RED.getId(), greyscale) };
            p.setShader(new LinearGradient(leftX, 0, leftX + width, 0, colors, null, Shader.TileMode.CLAMP));
            c.drawRect(leftX, topY, leftX + width, topY + height, p);
        } else if (intervals != null && !intervals.isEmpty()) {
            layoutIntervals(width, zoneGap);
            for (int i = 0; i < intervals.size(); i++) {
                if (pixelWidths[i] <= 0) {
                    continue;
                }
                p.setColor(zoneColor(intervals.get(i).getZoneColorId(), greyscale));
                int x = leftX + pixelOffsets[i];
                c.drawRect(x, topY, x + pixelWidths[i], topY + height, p);
            }
        }
        c.restoreToCount(saveCount);
    }

    /**
     * Spreads the width less the gaps over the intervals by duration; the last interval takes the
     * rounding rest. Without any duration every interval gets the same width.
     */
    private void layoutIntervals(int width, int zoneGap) {
        int count = intervals.size();
        pixelOffsets = new int[count];
        pixelWidths = new int[count];

        long totalDuration = 0;
        for (Interval interval : intervals) {
            totalDuration += interval.getDuration();
        }
        int available = Math.max(0, width - zoneGap * (count - 1));

        int x = 0;
        int used = 0;
        for (int i = 0; i < count; i++) {
            int w;
            if (i == count - 1) {
                w = available - used;
            } else if (totalDuration > 0) {
                w = (int) ((long) intervals.get(i).getDuration() * available / totalDuration);
            } else {
                w = available / count;
            }
            pixelOffsets[i] = x;
            pixelWidths[i] = w;
            used += w;
            x += w + zoneGap;
        }
    }

    @Override
    public void drawColorBarToCache(int width, int height, int zoneGap, boolean greyscale) {
        fCachedColorBarDrawing = null;
        if (width > 0 && height > 0) {
            fCachedColorBarDrawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawColorBar(new Canvas(fCachedColorBarDrawing), 0, 0, width, height, zoneGap, greyscale);
        }
    }

    @Override
    public void drawColorBarFromCache(Canvas c, int leftX, int topY) {
        if (fCachedColorBarDrawing != null) {
            c.drawBitmap(fCachedColorBarDrawing, leftX, topY, new Paint());
        }
    }

    @Override
    public boolean colorBarHasCache() {
        return fCachedColorBarDrawing != null;
    }

    /**
     * -1 before the bar was drawn or for an index outside the intervals.
     */
    @Override
    public int getColorBarIntervalPixelOffsetAtIndex(int index) {
        return pixelOffsets != null && index >= 0 && index < pixelOffsets.length ? pixelOffsets[index] : -1;
    }

    @Override
    public int getColorBarIntervalPixelWidthAtIndex(int index) {
        return pixelWidths != null && index >= 0 && index < pixelWidths.length ? pixelWidths[index] : -1;
    }

    @Override
    public int getColorBarIntervalDurationOffsetAtIndex(int index) {
        return index >= 0 && index < durationOffsets.length ? durationOffsets[index] : -1;
    }
}
