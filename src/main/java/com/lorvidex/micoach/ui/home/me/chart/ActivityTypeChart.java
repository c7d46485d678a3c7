/*
 * Custom view that draws up to three horizontal bars, one per activity item, each sized by its
 * share of the summed durations, with an icon above and a percent and duration label below.
 * setData stores the data and requests a layout. onLayout then derives every size from the view
 * height and width, and createBoundsAndImages fills the bounds and scaledBitmaps arrays that
 * onDraw reads. With no items it draws one circle and "0:00", unless a network error was flagged.
 * A theme listener is registered only while the view is attached, and colors come from the theme's
 * accent color at draw time.
 */
package com.lorvidex.micoach.ui.home.me.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.fonts.FontsProvider;
import com.lorvidex.micoach.utils.UnitFormatter;

import java.util.List;
import java.util.Locale;

public class ActivityTypeChart extends View implements ThemeChangeListener {
    
    /**
     * Both arrays are indexed by item position, so the data may hold at most this many items.
     */
    private static final int MAX_NUMBER_OF_TYPES = 3;
    /**
     * All sizes scale with the view height. For a height of 200 px: percent text 44 px, duration
     * text 40 px, bar height 26 px and icon size 60 px.
     */
    private static final float PERCENT_TEXT_SIZE_TO_HEIGHT_RATIO = 0.22f;
    private static final float DURATION_TEXT_SIZE_TO_HEIGHT_RATIO = 0.2f;
    private static final float CHART_HEIGHT_TO_HEIGHT_RATIO = 0.13f;
    private static final float BITMAP_TO_HEIGHT_RATIO = 0.3f;
    private static final String NO_DATA_TIME_STRING = "0:00";

    private ActivityTypeChartData data;
    /**
     * Forces onLayout to rebuild bounds and icons even when the view's size is unchanged.
     */
    private boolean dataChanged;
    /**
     * When true, the zero-item empty state is not drawn.
     */
    private boolean networkError;

    private Paint chartPaint;
    private Paint durationTextPaint;
    private Paint percentTextPaint;

    private int sideMargins;
    /**
     * Per-item rectangle, percent label and circle flag, rebuilt in onLayout and read in
     * drawChart.
     */
    private InternalDataHolder[] bounds;
    /**
     * Icons scaled to bitmapSize square. They are recycled before each rebuild.
     */
    private Bitmap[] scaledBitmaps;
    
    private int height;
    private int width;
    private int drawingAreaWidth;
    private float percentTextY;
    private float durationTextY;
    private int bitmapSize;
    private float circleRadius;
    private int rightBorder;
    private int leftBorder;

    /**
     * Accent color last applied. onAttachedToWindow compares it to the current one.
     */
    private int currentThemeColor;

    public ActivityTypeChart(Context context) {
        this(context, null);
    }

    public ActivityTypeChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityTypeChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdidasTheme.addThemeChangeListener(this);
        // The listener is removed while detached, so a theme change made during that time is
        // caught up here.
        if (currentThemeColor != AdidasTheme.accentColor) {
            applyTheme();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdidasTheme.removeThemeChangeListener(this);
    }

    private void init(Context context) {
        currentThemeColor = AdidasTheme.accentColor;

        scaledBitmaps = new Bitmap[MAX_NUMBER_OF_TYPES];
        bounds = new InternalDataHolder[MAX_NUMBER_OF_TYPES];

        chartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        chartPaint.setStyle(Paint.Style.FILL);
        chartPaint.setColor(currentThemeColor);

        durationTextPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        durationTextPaint.setColor(Color.WHITE);
        durationTextPaint.setTypeface(FontsProvider.roboto(AdidasTextStyle.LIGHT));        

        percentTextPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        percentTextPaint.setColor(Color.WHITE);
        percentTextPaint.setTypeface(FontsProvider.adiHaus(AdidasTextStyle.BOLD));

        // Horizontal margin on each side of the drawing area.
        sideMargins = getResources().getDimensionPixelSize(R.dimen.material_normal_margin);
    }

    /**
     * Each slot is nulled after recycle so that a later rebuild never touches a recycled bitmap.
     */
    private void recycleBitmaps() {
        for (int i = 0; i < MAX_NUMBER_OF_TYPES; i++) {
            if (scaledBitmaps[i] != null) {
                scaledBitmaps[i].recycle();
                scaledBitmaps[i] = null;
            }
        }
    }
    

    /**
     * requestLayout makes onLayout run so the dataChanged flag is handled. A null data value makes
     * onLayout and onDraw skip their work.
     */
    public void setData(ActivityTypeChartData data) {
        this.data = data;
        dataChanged = true;        
        requestLayout();
        postInvalidate();        
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Rebuilds only on a size change or new data, and clears the flag first. For example, with
        // a width of 1080 and margins of 16, drawingAreaWidth is 1048, leftBorder is 16 and
        // rightBorder is 1064.
        if (changed || dataChanged) {
            dataChanged = false;
            width = right - left;
            height = bottom - top;
            
            drawingAreaWidth = width - 2 * sideMargins;
            rightBorder = width - sideMargins;
            leftBorder = sideMargins;
            
            if(data != null) {

                durationTextPaint.setTextSize(height * DURATION_TEXT_SIZE_TO_HEIGHT_RATIO);
                percentTextPaint.setTextSize(height * PERCENT_TEXT_SIZE_TO_HEIGHT_RATIO);            
                // Baselines fall below the bar: percent at 74% of the height, duration at 98%.
                durationTextY = height * 0.98f;
                percentTextY = height * 0.74f;

                createBoundsAndImages();
            }
        }
    }

    private void createBoundsAndImages() {
        
        bitmapSize = (int) (height * BITMAP_TO_HEIGHT_RATIO);
        
        // Old icons are freed before new ones are decoded for the new size.
        recycleBitmaps();
        for (int i = 0; i < data.getItems().size(); i++) {
            scaledBitmaps[i] = getScaledBitmap(data.getItems().get(i).getDrawableResId(), bitmapSize);
        }
        
        // The bar starts under the icon row. For a height of 200: bitmapSize 60, chartTop 14 + 60
        // = 74, chartHeight 26, chartBottom 100, circleRadius 13. The gap between bars is 1% of
        // the width.
        float chartHeight = height * CHART_HEIGHT_TO_HEIGHT_RATIO;
        circleRadius = chartHeight / 2f;
        int numberOfCharts = data.getItems().size();
        float chartTop = height * 0.07f + bitmapSize;
        float chartBottom = chartTop + chartHeight;
        float spaceInBetweenItems = width * 0.01f;
        
        // A count above three matches no case and leaves the bounds unchanged.
        switch (numberOfCharts) {
            case 0:
                createBoundsForZeroItems(chartTop, chartBottom);
                break;
            case 1:
                createBoundsForOneItem(chartTop, chartBottom);
                break;
            case 2:
                createBoundsForTwoItems(chartTop, chartBottom, spaceInBetweenItems);
                break;
            case 3:
                createBoundsForThreeItems(chartTop, chartBottom, spaceInBetweenItems, bitmapSize);
                break;
        }
        
    }

    /**
     * Uses Locale.ENGLISH so the digits stay ASCII whatever the device locale. For example, 42
     * becomes "42%".
     */
    private String percentToString(int percent) {
        return String.format(Locale.ENGLISH, "%d%%", percent);
    }

    /**
     * Zero items: a full-width box with the circle flag set and no label. The empty state uses
     * only its left edge and vertical center.
     */
    private void createBoundsForZeroItems(float chartTop, float chartBottom) {

        bounds[0] = new InternalDataHolder(new RectF(leftBorder, chartTop, rightBorder, chartBottom),
            null, true);
        
    }
        
    /**
     * One item fills the whole drawing area and is always labeled 100%.
     */
    private void createBoundsForOneItem(float chartTop, float chartBottom) {

        bounds[0] = new InternalDataHolder(new RectF(leftBorder, chartTop, rightBorder, chartBottom),
            percentToString(100));
    }

    /**
     * The second item's rounded percent is at least 1, and the first gets the remainder, so the
     * labels sum to 100. For example, 3600 s and 20 s give percentSecond ≈ 0.0055, so 1% and 99%.
     */
    private void createBoundsForTwoItems(float chartTop, float chartBottom, float spacing) {
        
        long durationSum = getDurationSum();
        
        float percentFirst = data.getItems().get(0).getDurationInSeconds() / (1f * durationSum);
        float percentSecond = data.getItems().get(1).getDurationInSeconds() / (1f * durationSum);
        int percentSecondInt = Math.max(Math.round(100 * percentSecond), 1);
        int percentFirstInt = 100 - percentSecondInt;
        
        float minWidth = chartBottom - chartTop;
        float spaceHalf = spacing / 2f;
        
        // When the second bar would be narrower than the bar height (5.8 px vs 26 px for a 1048 px
        // area in the example above), it becomes a circle-sized box at the right edge. The first
        // bar then fills up to one spacing before that box.
        if (drawingAreaWidth * percentSecond < minWidth) {
            bounds[1] = new InternalDataHolder(new RectF(rightBorder - 2f * circleRadius, chartTop, rightBorder, chartBottom),
                percentToString(percentSecondInt),
                true);
            bounds[0] = new InternalDataHolder(new RectF(leftBorder, chartTop, bounds[1].getBound().left - 
                    spacing, chartBottom),
                percentToString(percentFirstInt),
                false);
        } else {
            // Proportional split. Each bar is pulled in by half the spacing, so the gap between
            // them is exactly one spacing: for example, 60/40 of 1048 with a spacing of 10.8 puts
            // the first right edge at 16 + 628.8 − 5.4.
            bounds[0] = new InternalDataHolder(new RectF(leftBorder, chartTop, leftBorder
                + drawingAreaWidth * percentFirst - spaceHalf, chartBottom), percentToString(percentFirstInt));
            bounds[1] = new InternalDataHolder(new RectF(rightBorder + spaceHalf - drawingAreaWidth * percentSecond, chartTop,
                    rightBorder, chartBottom), percentToString(percentSecondInt));
        }
    }

    /**
     * The threshold here is the icon width, not the bar height. isThirdLessThanMin is also true
     * whenever the second is too small, so there are three outcomes: all bars proportional; second
     * and third as circles; or only the third as a circle.
     */
    private void createBoundsForThreeItems(float chartTop, float chartBottom, float spacing, int bitmapSize) {
        
        long durationSum = getDurationSum();
        
        float percentFirst = data.getItems().get(0).getDurationInSeconds() / (1f * durationSum);
        float percentSecond = data.getItems().get(1).getDurationInSeconds() / (1f * durationSum);
        float percentThird = data.getItems().get(2).getDurationInSeconds() / (1f * durationSum);
        
        float spaceHalf = spacing / 2f;
        float spaceQuarter = spacing / 4f;
        
        int percentThirdInt = Math.max(Math.round(100 * percentThird), 1);
        int percentSecondInt = Math.max(Math.round(100 * percentSecond), 1);
        // The second and third percents are each at least 1, and the first takes the rest. For
        // example, shares of 0.706/0.291/0.003 give 1% for the third, 29% for the second and 70%
        // for the first.
        int percentFirstInt = 100 - (percentSecondInt + percentThirdInt);

        boolean isSecondLessThanMin = drawingAreaWidth * percentSecond < bitmapSize;
        boolean isThirdLessThanMin = isSecondLessThanMin || (drawingAreaWidth * percentThird < bitmapSize);
        
        if (!isSecondLessThanMin && !isThirdLessThanMin) {
            
            // The first bar grows from the left and the third from the right. The second takes
            // whatever lies between them, leaving a three-quarter spacing gap on each side, so
            // rounding never creates overlap.
            bounds[0] = new InternalDataHolder(new RectF(leftBorder, chartTop, leftBorder 
                    + drawingAreaWidth * percentFirst - spaceHalf, chartBottom), percentToString(percentFirstInt));
            bounds[2] = new InternalDataHolder(new RectF(rightBorder - drawingAreaWidth * percentThird + spaceHalf, 
                    chartTop, rightBorder, chartBottom), percentToString(percentThirdInt));
            bounds[1] = new InternalDataHolder(new RectF(bounds[0].getBound().right + spaceQuarter + spaceHalf,
                        chartTop, bounds[2].getBound().left - spaceQuarter - spaceHalf, chartBottom), 
                        percentToString(percentSecondInt)); 
            
        } else if (isSecondLessThanMin) {
            
            // second is too small: second and third are drawn as circles
            bounds[2] = new InternalDataHolder(new RectF(rightBorder - bitmapSize, chartTop, rightBorder, chartBottom),
                percentToString(percentThirdInt),
                true);
            // The second box sits flush against the third, each one icon wide. Both are drawn as
            // circles centered in their boxes, and the first bar fills up to one spacing before
            // them.
            bounds[1] = new InternalDataHolder(new RectF(bounds[2].getBound().left - bitmapSize, chartTop, 
                    bounds[2].getBound().left, chartBottom), percentToString(percentSecondInt), true);
            bounds[0] = new InternalDataHolder(new RectF(leftBorder, chartTop, bounds[1].getBound().left - spacing, 
                    chartBottom), percentToString(percentFirstInt), false);
            
        } else {
            
            // third is too small, first is normal, second is normal
            bounds[2] = new InternalDataHolder(new RectF(rightBorder - bitmapSize, chartTop, rightBorder, chartBottom),
                percentToString(percentThirdInt),
                true);
            // The second bar is scaled against the drawing width minus the third's icon slot,
            // inset by a quarter spacing on both sides.
            bounds[1] = new InternalDataHolder(new RectF(
                bounds[2].getBound().left - (drawingAreaWidth - bitmapSize) * percentSecond + spaceQuarter,
                chartTop, bounds[2].getBound().left - spaceQuarter, chartBottom),
                percentToString(percentSecondInt));
            bounds[0] = new InternalDataHolder(new RectF(leftBorder, chartTop, bounds[1].getBound().left
                - spaceHalf - spaceQuarter, chartBottom), percentToString(percentFirstInt));
            
        }
    }

    /**
     * Summed as long seconds. Each item's share in the bounds methods is its duration divided by
     * this sum.
     */
    private long getDurationSum() {
        long ret = 0;
        List<ActivityTypeChartItem> items = data.getItems();
        for (int i = 0, len = items.size(); i < len; i ++) {
            ret += items.get(i).getDurationInSeconds();
        }

        return ret;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Width and height stay 0 until the first onLayout, so nothing is drawn before the bounds
        // exist.
        if (data != null && height > 0 && width > 0) {

            drawChart(canvas);
        }
    }
    
    private void drawChart(Canvas canvas) {

        // Half the bar height, so the bar ends are fully rounded, matching circleRadius.
        float cornerRadius = (height * CHART_HEIGHT_TO_HEIGHT_RATIO) / 2;
        
        int themeColor = AdidasTheme.accentColor;

        int size = data.getItems().size();
        if (size > 0) {

            for (int i = 0; i < size; i ++) {
                InternalDataHolder internalDataHolder = bounds[i];
                RectF box = internalDataHolder.getBound();

                // Opacity fades by index: 1.0, 0.75, 0.5 for the first, second and third item.
                chartPaint.setColor(UIHelper.adjustAlpha(themeColor, 1f - 0.25f * i));
                if (internalDataHolder.isCircle()) {
    
                    canvas.drawCircle(box.centerX(), box.centerY(), circleRadius, chartPaint);
                } else {
    
                    canvas.drawRoundRect(box, cornerRadius, cornerRadius, chartPaint);
                }

                //check for edges
                float bitmapX;
                // Icons are centered over circles and left-aligned on bars, and in both cases
                // clamped to the right edge. For example, box.left 1000 with a 60 px icon in a
                // 1080 px view gives x = 1020.
                if (internalDataHolder.isCircle) {
                    bitmapX = box.centerX() - bitmapSize / 2f;
                    if (bitmapX + bitmapSize > width) {
                        bitmapX = width - bitmapSize;
                    }
                } else {
                    if (box.left + bitmapSize > width) {
                        bitmapX = width - bitmapSize;
                    } else {
                        bitmapX = box.left;
                    }
                }
                // Icons always sit at the top of the view, which is why chartTop is offset by
                // bitmapSize.
                canvas.drawBitmap(scaledBitmaps[i], bitmapX, 0, null);
    
                String durationText = UnitFormatter.formatDuration(data.getItems().get(i).getDurationInSeconds());
                String percentText = bounds[i].getPercentText();
                
                float textWidth = UIHelper.getTextWidth(durationText, durationTextPaint);
                float percentTextWidth = UIHelper.getTextWidth(percentText, percentTextPaint);
    
                // Labels are drawn at the box's left edge only when the duration text fits the box
                // width. Otherwise, with two items, they are right-aligned at rightBorder; with
                // one or three items they are left out.
                if (textWidth <= box.right - box.left) {
    
                    canvas.drawText(durationText, box.left, durationTextY, durationTextPaint);
                    canvas.drawText(percentText, box.left, percentTextY, percentTextPaint);
                    
                } else if (size == 2) {
                    //if not - render on the border of the screen
                    
                    canvas.drawText(durationText, rightBorder - textWidth, durationTextY, durationTextPaint);
                    canvas.drawText(percentText, rightBorder - percentTextWidth, percentTextY, percentTextPaint);
                }
                
            }
        } else if (!networkError){

            chartPaint.setColor(themeColor);
            InternalDataHolder internalDataHolder = bounds[0];
            RectF box = internalDataHolder.getBound();
            
            canvas.drawCircle(box.left + circleRadius, box.centerY(), circleRadius, chartPaint);
            
            canvas.drawText(NO_DATA_TIME_STRING, box.left, percentTextY, durationTextPaint);
            
        }
    }

    /**
     * Decodes at full resolution and then scales to a size × size square with filtering, so
     * non-square drawables are stretched.
     */
    private Bitmap getScaledBitmap(int resourceId, int size) {

        Bitmap initialBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        return Bitmap.createScaledBitmap(initialBitmap, size, size, true);
    }

    /**
     * Layout result for one item. The percent text is null only for the zero-item box.
     */
    private static class InternalDataHolder {
        private RectF bound;
        private boolean isCircle;
        private String percentText;
        
        public InternalDataHolder(RectF bound, String percentText) {
            this(bound, percentText, false);
        }
        
        public InternalDataHolder(RectF bound, String percentText, boolean isCircle) {
            this.bound = bound;
            this.percentText = percentText;
            this.isCircle = isCircle;
        }
        
        public RectF getBound() {
            return bound;
        }
        
        public boolean isCircle() {
            return isCircle;
        }
        
        public String getPercentText() {
            return percentText;
        }
    }

    /**
     * Stores the new accent color and requests a redraw. drawChart reads the theme color itself on
     * each draw.
     */
    private void applyTheme() {
        currentThemeColor = AdidasTheme.accentColor;
        postInvalidate();
    }

    @Override
    public void themeChanged() {
        applyTheme();
    }
    
    /**
     * Does not invalidate, so the flag takes effect on the next draw.
     */
    public void setNetworkError(boolean networkError) {
        this.networkError = networkError; 
    }
}
