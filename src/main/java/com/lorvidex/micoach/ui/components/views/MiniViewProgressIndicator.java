/*
 * Draws a horizontal bar made of consecutive segments, one per MiniViewProgressItem, laid out left
 * to right. Each segment takes widthTotal of the view width. It shows a thin track at 20% of the
 * view height in its total colour, covered by a full-height block of widthTotal × progress in its
 * achieved colour. Sizes are cached in onMeasure and used by onDraw. In edit mode four sample
 * segments are shown.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.MiniViewProgressItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom view that displays one long line section by section. It can determine
 * what parts from all path has been done.
 */
public class MiniViewProgressIndicator extends View {

    private List<MiniViewProgressItem> listOfProgressItems;

    /**
     * Track height as a fraction of the view height; the achieved block always uses the full
     * height.
     */
    private static final float UNDONE_PROGRESS_HEIGHT_MULTIPLIER = 0.2f;

    private Paint progressDonePaint;

    private Paint progressLinePaint;

    private int measuredWidth;

    private int measuredHeight;

    public MiniViewProgressIndicator(Context context) {
        this(context, null, 0);
    }

    public MiniViewProgressIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniViewProgressIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Four equal quarter-width segments for the layout editor, each using one colour for both
     * paints.
     */
    private void demoValues(Context context) {
        Resources res = context.getResources();
        listOfProgressItems = new ArrayList<MiniViewProgressItem>(4);
        listOfProgressItems.add(new MiniViewProgressItem(res
                .getColor(R.color.weekly_goal_progress_achieved_progress_blue), res
                .getColor(R.color.weekly_goal_progress_achieved_progress_blue), 0.25f, 0.25f));
        listOfProgressItems.add(new MiniViewProgressItem(res
                .getColor(R.color.weekly_goal_progress_achieved_progress_green), res
                .getColor(R.color.weekly_goal_progress_achieved_progress_green), 0.25f, 0.5f));
        listOfProgressItems.add(new MiniViewProgressItem(res
                .getColor(R.color.weekly_goal_progress_achieved_progress_yellow), res
                .getColor(R.color.weekly_goal_progress_achieved_progress_yellow), 0.25f, 0.75f));
        listOfProgressItems.add(new MiniViewProgressItem(res
                .getColor(R.color.weekly_goal_progress_achieved_progress_red), res
                .getColor(R.color.weekly_goal_progress_achieved_progress_red), 0.25f, 1f));
    }

    private void init(Context context) {
        if (isInEditMode()) {
            demoValues(context);
        }

        progressDonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressDonePaint.setStyle(Paint.Style.FILL);

        progressLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressLinePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for onDraw, which uses the measured size rather than the laid-out bounds.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Running x offset of the next segment's left edge.
        float left = 0;
        if (listOfProgressItems != null) {
            for (MiniViewProgressItem pp : listOfProgressItems) {
                progressLinePaint.setColor(pp.totalProgressColor);
                progressDonePaint.setColor(pp.achievedProgressColor);

                // Example: width 300, widthTotal 0.25 and progress 0.5 give a track from left to
                // left + 75 and an achieved block to left + 37.5, after which left moves by 75.
                // The track is drawn first, so the achieved block covers it.
                canvas.drawRect(left, 0, left + pp.widthTotal * measuredWidth, measuredHeight
                        * UNDONE_PROGRESS_HEIGHT_MULTIPLIER, progressLinePaint);
                canvas.drawRect(left, 0, left + pp.widthTotal * measuredWidth * pp.progress,
                        measuredHeight, progressDonePaint);
                left += (pp.widthTotal * measuredWidth);
            }
        }
    }

    /**
     * Stores the list by reference and does not invalidate, so a redraw is needed to show it.
     */
    public void setProgressItems(List<MiniViewProgressItem> listOfProgressItems) {
        this.listOfProgressItems = listOfProgressItems;
    }

    /**
     * Empties the stored list in place, which also empties the list the caller passed to
     * setProgressItems. It does not invalidate.
     */
    public void clear() {
        if (listOfProgressItems != null) {
            listOfProgressItems.clear();
        }
    }
}
