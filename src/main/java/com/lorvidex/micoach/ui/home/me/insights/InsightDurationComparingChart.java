/*
 * Draws two bottom-aligned bars in the theme accent color, each scaled against the larger of two
 * duration sums. The left bar is the half-transparent previous-period sum and the right bar is the
 * opaque current sum. Size comes from layout, data from setData, and color from the theme. The
 * view follows theme changes through a listener that is registered only while the view is
 * attached.
 */
package com.lorvidex.micoach.ui.home.me.insights;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;

/**
 * A view showing a simple accent color chart comparing the duration sums of the previous and the current 30 days.
 */
public class InsightDurationComparingChart extends View implements ThemeChangeListener {

    /**
     * Passed to adjustAlpha for the previous-period bar only; the current bar uses the full color.
     */
    private static final float CHART_OPACITY_FACTOR = 0.5f;
    private Paint paint;
    /**
     * Fraction of the view width that each bar takes, read in init from a percentage attribute.
     */
    private float columnWidthToWidthRatio;
    private InsightDurationComparisonData data;
    /**
     * Set in onLayout and zero until the first layout, which makes onDraw skip drawing.
     */
    private int width;
    private int height;
    /**
     * Accent color the bars are drawn with; compared on attach to catch theme changes made while
     * detached.
     */
    private int currentPaintColor;

    public InsightDurationComparingChart(Context context) {
        this(context, null);
    }

    public InsightDurationComparingChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsightDurationComparingChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InsightDurationComparingChart, defStyle, 0);
        // The attribute is a percentage with a default of 40, giving 0.4. On a 500 px wide view,
        // each bar is then 200 px wide with a 100 px gap between them.
        this.columnWidthToWidthRatio = a.getInteger(0, 40) * 0.01f;
        a.recycle();

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.currentPaintColor = AdidasTheme.accentColor;
        this.paint.setColor(currentPaintColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //register for receiving the theme change when the color is modified
        AdidasTheme.addThemeChangeListener(this);

        //check if current theme is different than the paint color initialized in init
        int themeColor = AdidasTheme.accentColor;
        // The listener is removed on detach, so a theme change that happens while detached is
        // caught only here.
        if (currentPaintColor != themeColor) {
            themeChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        AdidasTheme.removeThemeChangeListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Size is only stored when the bounds change; otherwise the stored values stay valid.
        if (changed) {
            this.width = r - l;
            this.height = b - t;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.width <= 0 || this.height <= 0 || this.data == null) {
            return;
        }

        drawChart(canvas);

    }

    private void drawChart(Canvas canvas) {
        long thisSumDuration = this.data.getDurationSumThis30Days();
        long previousSumDuration = this.data.getDurationSumPrevious30Days();

        // When both sums are zero there is no scale to draw against, so the view stays empty.
        if (thisSumDuration + previousSumDuration <= 0) {
            return; //nothing to draw if no data
        }

        float bottomY = this.height;
        // The larger sum fills the full height. For example, a previous sum of 3600 and a current
        // sum of 1800 on a 200 px tall view give bars of 200 and 100 px.
        double maxSumDuration = Math.max(previousSumDuration, thisSumDuration);


        //first draw the previous 30 days chart
        this.paint.setColor(UIHelper.adjustAlpha(currentPaintColor, CHART_OPACITY_FACTOR));

        float columnWidth = this.columnWidthToWidthRatio * this.width;
        canvas.drawRect(0, bottomY - getHeightForItem(previousSumDuration, maxSumDuration),
                columnWidth,
                bottomY,
                paint);

        //then draw this 30 days chart
        this.paint.setColor(currentPaintColor);
        canvas.drawRect(this.width - columnWidth, bottomY - getHeightForItem(thisSumDuration, maxSumDuration),
                this.width,
                bottomY,
                paint);

    }

    private float getHeightForItem(long sumDuration, double maxSum) {
        // Clamps negative ratios to zero so that no bar extends below the bottom edge.
        return Math.max(0, (float) (sumDuration / maxSum) * this.height);
    }

    /**
     * Requests a redraw at once, but nothing is drawn until the view has also been laid out.
     */
    public void setData(InsightDurationComparisonData data) {
        this.data = data;
        invalidate();
    }

    /**
     * Updates the chart color when the theme changes.
     */
    @Override
    public void themeChanged() {
        // Only records the new color; drawChart applies it on the next draw, so a redraw is
        // requested only when there is data to show.
        currentPaintColor = AdidasTheme.accentColor;

        if (this.data != null) {
            invalidate();
        }
    }
}
