/*
 * Draws a row of coloured rectangles from left to right, each as wide as its fraction of the view
 * width and as tall as the view. The size is captured in onMeasure, and onDraw skips drawing until
 * both dimensions are positive. The list methods change which rectangles are drawn but do not
 * request a redraw, so callers must invalidate the view themselves.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.RectangleItem;

import java.util.ArrayList;

/**
 * Simple progress view that support any number of bars with custom sizes and
 * colors
 */
public class HorizontalRectanglesView extends View {

    /**
     * Drawn in list order, each rectangle starting where the previous one ended.
     */
    protected ArrayList<RectangleItem> listOfRectangles = new ArrayList<RectangleItem>();

    protected int width;
    protected int height;

    private Paint rectanglesPaint;

    public HorizontalRectanglesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public HorizontalRectanglesView(Context context) {
        this(context, null);
    }

    public HorizontalRectanglesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context c, AttributeSet attrs, int defStyle) {

        // Gives the layout editor four equal sample bars.
        if (isInEditMode()) {
            demoValues(c);
        }

        rectanglesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectanglesPaint.setStyle(Style.FILL);
    }

    private void demoValues(Context c) {
        Resources r = c.getResources();
        listOfRectangles.add(new RectangleItem(0.25f, r.getColor(R.color.no_workouts_blue)));
        listOfRectangles.add(new RectangleItem(0.25f, r.getColor(R.color.no_workouts_green)));
        listOfRectangles.add(new RectangleItem(0.25f, r.getColor(R.color.no_workouts_yellow)));
        listOfRectangles.add(new RectangleItem(0.25f, r.getColor(R.color.no_workouts_red)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Kept for onDraw, which uses these measured values rather than the laid-out size.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (width > 0 && height > 0) {

            drawRectangles(canvas, rectanglesPaint);

        }

    }

    protected void drawRectangles(Canvas canvas, Paint rectanglesPaint) {
        float lastWidth = 0;
        float widthOfRectangle;

        for (RectangleItem r : listOfRectangles) {
            rectanglesPaint.setColor(r.color);
            // The fraction is scaled by the view width. For example, 0.25 of 400 gives 100 px, and
            // fractions that add up to more than 1 run past the right edge.
            widthOfRectangle = r.widthOfRectangle * width;
            canvas.drawRect(lastWidth, 0, lastWidth + widthOfRectangle, height, rectanglesPaint);
            lastWidth += widthOfRectangle;
        }
    }

    public void addRectangle(RectangleItem rectangle) {
        listOfRectangles.add(rectangle);
    }

    /**
     * Replaces the list with the caller's own list instead of appending to it, so later changes
     * the caller makes to that list show on the next draw.
     */
    public void addRectangles(ArrayList<RectangleItem> alm) {
        listOfRectangles = alm;
    }

    public boolean isEmpty() {
        return listOfRectangles.isEmpty();
    }

    public void clear() {
        listOfRectangles.clear();
    }
}
