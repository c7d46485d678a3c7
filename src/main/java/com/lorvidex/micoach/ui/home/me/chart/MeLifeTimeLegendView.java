/*
 * Draws the lifetime chart's text layer: a small accent-colored bar with the trend label near the
 * bottom centre, and the start and end dates at the bottom corners. prepare loads the label and
 * date color once, then recreates the paint at the size for the current height. draw uses that
 * paint, so prepare must run first. One paint serves both parts, and each part sets its color
 * before drawing. The owning view swaps the data and theme color through the setters and clears
 * the prepared flag to force a new prepare.
 */
package com.lorvidex.micoach.ui.home.me.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.chartsV2.layers.AbstractLayer;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.fonts.FontsProvider;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;

import java.util.TimeZone;

/**
 * Layer drawing the trend legend at the bottom centre and the start and end dates
 * at the bottom left and right.
 */

public class MeLifeTimeLegendView extends AbstractLayer {
    private String legendText;

    private MeChartData chartData;

    /**
     * Baseline for the key and dates, for example 480 px in a 500 px layer, inside the bottom band
     * that the layer view keeps free of paths.
     */
    private static final float TEXT_BEGIN_Y_TO_HEIGHT_RATIO = 0.96f;

    /**
     * Text size as a fraction of the height, for example 50 px for a height of 500.
     */
    private static final float TEXT_SIZE_TO_HEIGHT_RATIO = 0.10f;

    private static final float LEGEND_TO_TEXT_SPACE_TO_WIDTH_RATIO = 0.012f;
    private static final float LEGEND_LINE_WIDTH_TO_WIDTH_RATIO = 0.025f;
    private static final float LEGEND_LINE_HEIGHT_TO_HEIGHT_RATIO = 0.022f;

    private Rect rect;
    private RectF rectF;
    private int dateTextColor;
    private Paint paint;
    /**
     * Guards the one-time resource lookups in initOnce; the rest of prepare runs on every call.
     */
    private boolean initOnce;
    /**
     * Cleared by setPrepared(false), so the owning view can force a new prepare after changing the
     * data or theme.
     */
    private boolean isPrepared;
    private int themeColor;

    public MeLifeTimeLegendView(final MeChartData chartData, final int themeColor) {
        this.chartData = chartData;
        this.themeColor = themeColor;
        this.rect = new Rect();
        this.rectF = new RectF();
    }

    @Override
    public void prepare(final Context applicationContext, final int width, final int height) {
        this.initOnce(applicationContext);
        // A new paint on each prepare, so the text size follows the latest height.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.paint.setTextSize(height * TEXT_SIZE_TO_HEIGHT_RATIO);
        this.paint.setTypeface(FontsProvider.roboto(AdidasTextStyle.REGULAR));
        isPrepared = true;
    }

    private void initOnce(final Context applicationContext) {
        if (!initOnce) {
            final Resources resources = applicationContext.getResources();
            this.legendText = resources.getString(R.string.trend);
            this.dateTextColor = UIHelper.getColor(applicationContext, R.color.me_profile_secondary_text_color);
            this.initOnce = true;
        }
    }

    @Override
    public void draw(@NonNull final Context context, @NonNull final Canvas canvas, final int width, final int height) {
        drawTrendLineLegend(canvas, width, height);
        drawDateTexts(canvas, width, height);
    }

    private void drawTrendLineLegend(final Canvas canvas, final int width, final int height) {
        // Set on every draw because drawDateTexts leaves the shared paint in the date color.
        this.paint.setColor(this.themeColor);

        final float textWidth = UIHelper.getTextWidth(this.legendText, this.paint);
        final float textHeight = UIHelper.getTextHeight(this.legendText, this.paint, this.rect);

        final float space = width * LEGEND_TO_TEXT_SPACE_TO_WIDTH_RATIO;
        final float lineWidth = width * LEGEND_LINE_WIDTH_TO_WIDTH_RATIO;
        final float lineHeight = height * LEGEND_LINE_HEIGHT_TO_HEIGHT_RATIO;

        final float halfWidth = width / 2f;

        final float fullWidth = textWidth + space + lineWidth;

        final float textY = height * TEXT_BEGIN_Y_TO_HEIGHT_RATIO;

        // Example: width 1000 gives a 12 px gap and a 25 px bar; with 60 px text the group is 97
        // px wide, so the bar spans 451.5 to 476.5 and the label starts at 488.5.
        this.rectF.left = halfWidth - fullWidth / 2;
        this.rectF.right = this.rectF.left + lineWidth;
        this.rectF.top = textY - textHeight / 2 + lineHeight / 4;
        this.rectF.bottom = this.rectF.top + lineHeight;

        canvas.drawRect(this.rectF, this.paint);
        canvas.drawText(this.legendText, this.rectF.right + space, textY, this.paint);
    }

    private void drawDateTexts(final Canvas canvas, final int width, final int height) {
        final Context context = getApplicationContext();

        final String endDate = WorkoutUtils.getShortWorkoutDate(context, this.chartData.getEndDate(), this.chartData.getDateFormatterLocale());
        // The start date is formatted with the UTC time zone, while the end date uses the overload
        // without a time zone.
        final String beginDate = WorkoutUtils.getShortWorkoutDate(context, this.chartData.getStartDate(),
                this.chartData.getDateFormatterLocale(), TimeZone.getTimeZone("UTC"));

        final float y = height * TEXT_BEGIN_Y_TO_HEIGHT_RATIO;

        // The width is measured first so the end date finishes exactly at the right edge.
        final float textWidth = UIHelper.getTextWidth(endDate, this.paint);

        this.paint.setColor(this.dateTextColor);
        canvas.drawText(endDate, width - textWidth, y, this.paint);

        canvas.drawText(beginDate, 0, y, this.paint);
    }

    @Override
    public boolean isPrepared(final int width, final int height) {
        // Requires both the local flag and the base layer's own check.
        return isPrepared && super.isPrepared(width, height);
    }

    public void setPrepared(boolean isPrepared) {
        this.isPrepared = isPrepared;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public void setChartData(MeChartData chartData) {
        this.chartData = chartData;
    }
}
