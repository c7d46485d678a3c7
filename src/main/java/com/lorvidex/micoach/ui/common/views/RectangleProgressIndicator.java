/*
 * Draws a horizontal progress bar: a background rectangle over the whole view, then a
 * left-anchored rectangle whose width is progress / maxProgress of the view width. Colors and
 * starting values come from styled attributes, with color resources as defaults. Every setter
 * invalidates only when the value really changes. onLayout caches the width and height that draw
 * reads, so nothing is painted before the first layout. Progress and max progress are kept across
 * instance-state save and restore in a Bundle that wraps the superclass state.
 */
package com.lorvidex.micoach.ui.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;

public class RectangleProgressIndicator extends View {

    private static final String TAG = RectangleProgressIndicator.class.getSimpleName();

    /**
     * Each key is prefixed with the class's simple name, so "progress" becomes
     * "RectangleProgressIndicator.progress" and cannot clash with other entries in the same
     * Bundle.
     */
    private static final String BUNDLE_SUPER_STATE = String.format("%s.%s", TAG, "superState");
    private static final String BUNDLE_PROGRESS = String.format("%s.%s", TAG, "progress");
    private static final String BUNDLE_MAX_PROGRESS = String.format("%s.%s", TAG, "maxProgress");
    private static final String BUNDLE_PROGRESS_COLOR = String.format("%s.%s", TAG, "progressColor");
    private static final String BUNDLE_BACKGROUND_COLOR = String.format("%s.%s", TAG, "backgroundColor");

    private float progress;
    private float maxProgress;

    /**
     * Both stay 0 until onLayout runs, which makes draw skip all painting before the first layout.
     */
    private int width;
    private int height;

    private Paint progressPaint;
    private Paint backgroundPaint;

    public RectangleProgressIndicator(Context context) {
        this(context, null);
    }

    public RectangleProgressIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectangleProgressIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        final TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attrs,
                R.styleable.RectangleProgressIndicator, defStyle, 0);

        // Index 0 is read as the progress color and index 1 as the background color; each falls
        // back to a color resource when the attribute is absent.
        int progressColor = obtainStyledAttributes.getColor(0,
                UIHelper.getColor(context, R.color.batelli_green));
        int backgroundColor = obtainStyledAttributes.getColor(1,
                UIHelper.getColor(context, R.color.automatic_pairing_divider_color));

        progress = obtainStyledAttributes.getFloat(2, 0);
        // The default maximum of 100 makes progress act as a percentage: progress 25 fills a
        // quarter of the width.
        maxProgress = obtainStyledAttributes.getFloat(3, 100);

        obtainStyledAttributes.recycle();

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);
    }

    public float getProgress() {

        return progress;
    }

    public void setProgress(float progress) {

        // An exact float comparison, so setting the value it already has skips the redraw.
        if (this.progress != progress) {
            this.progress = progress;

            invalidate();
        }
    }

    public float getMaxProgress() {

        return maxProgress;
    }

    public void setMaxProgress(float maxProgress) {

        if (this.maxProgress != maxProgress) {
            this.maxProgress = maxProgress;

            invalidate();
        }
    }

    public void setProgressColor(@ColorInt int progressColor) {

        // The color is held only in the paint, so the paint itself is the value compared against.
        if (progressColor != progressPaint.getColor()) {
            progressPaint.setColor(progressColor);

            invalidate();
        }
    }

    /**
     * This draws the background rectangle in draw rather than setting the view's background
     * drawable. It never calls super.
     */
    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {

        if (backgroundColor != backgroundPaint.getColor()) {
            backgroundPaint.setColor(backgroundColor);

            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // These are the laid-out size, taken from the final layout bounds rather than from the
        // measured size.
        width = right - left;
        height = bottom - top;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (width > 0 && height > 0) {
            // A transparent background, as UIHelper judges it, skips the rectangle, so whatever
            // lies behind the view shows through.
            if (!UIHelper.isColorTransparent(backgroundPaint.getColor())) {
                canvas.drawRect(0, 0, width, height, backgroundPaint);
            }

            // The fill width scales with progress: width 300, progress 40 and max 100 give a
            // rectangle 120 pixels wide.
            canvas.drawRect(0, 0, width * progress / maxProgress, height, progressPaint);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        // The superclass state sits under its own key so onRestoreInstanceState can unwrap it and
        // hand it back.
        bundle.putParcelable(BUNDLE_SUPER_STATE, super.onSaveInstanceState());
        bundle.putFloat(BUNDLE_PROGRESS, progress);
        bundle.putFloat(BUNDLE_MAX_PROGRESS, maxProgress);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            // The Bundle is swapped for the nested superclass state before super is called. A
            // state that is not a Bundle goes to super unchanged.
            state = bundle.getParcelable(BUNDLE_SUPER_STATE);

            // The fields are set directly, with no change check and no invalidate, unlike in the
            // setters.
            progress = bundle.getFloat(BUNDLE_PROGRESS);
            maxProgress = bundle.getFloat(BUNDLE_MAX_PROGRESS);
        }

        super.onRestoreInstanceState(state);
    }
}
