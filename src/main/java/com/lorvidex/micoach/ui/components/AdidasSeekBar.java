/*
 * Draws a value slider as a right triangle whose hypotenuse rises from bottom-left to top-right,
 * with a round thumb that slides along the hypotenuse and a shaded area under it up to the thumb.
 * onLayout derives all geometry (thumb radius, x range, line slope and offset) from the measured
 * size, and onDraw uses it; nothing is drawn until both sizes are positive. The integer progress
 * and the thumb x are converted into each other: setProgress moves the thumb, and dragging the
 * thumb rewrites progress and notifies the OnProgressChangedListener. While attached, the view
 * follows accent color changes from AdidasTheme with an animated transition.
 */
package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;
import com.lorvidex.utils.UtilsMath;

public class AdidasSeekBar extends View implements ThemeChangeListener {

    /**
     * Touches are compared as squared distances; 4 times the squared radius accepts points up to
     * twice the thumb radius from its centre.
     */
    private static final double DOUBLE_SQUARE_MULTIPLIER = 4;

    /**
     * Lower end of the value range; setProgress clamps into [min, max], and equal bounds pin the
     * thumb to the left end.
     */
    private int min;

    private int max;

    private int progress;

    private Paint mainTrianglePaint;

    private Paint progressTrianglePaint;

    private Paint thumbInnerCirclePaint;

    private Paint thumbStrokeCirclePaint;

    private Paint selectedProgressPaint;

    private Paint emptyLinePaint;

    private Path progressTriangle;

    private Path mainTriangle;

    /**
     * Stays 0 until a layout with a real size, which keeps onDraw from drawing with zero geometry.
     */
    private int measuredWith;

    private int measuredHeight;

    /**
     * Thumb radius, 12% of the view height.
     */
    private float circleRadius;
    private float circleStrokeRadius;
    /**
     * Rightmost thumb centre, inset by the radius so the circle stays inside the view.
     */
    private float maximumX;
    private float minimumX;
    private float selectedProgressLineWidth;
    /**
     * Set on ACTION_DOWN and kept for the following moves, so only a drag that started on the
     * thumb moves it.
     */
    private boolean isTouchDownWithinCircle;

    // Lines points and other line properties

    private float topY;
    private float topX;

    private float bottomY;
    private float bottomX;

    /**
     * Slope and intercept of the hypotenuse in screen coordinates, y = lineGradient * x +
     * lineOffset; the slope is negative because y grows downward.
     */
    private float lineGradient;
    private float lineOffset;

    /**
     * Thumb centre x, kept between minimumX and maximumX.
     */
    private float currentThumbX;

    /**
     * Accent color currently applied, which can be an intermediate value while a theme transition
     * runs.
     */
    private int accentColor;

    private OnProgressChangedListener progressEventReceiver;

    /**
     * Half the progress line width, used to grow the triangles so their edges reach the outer side
     * of the stroke.
     */
    private float halfAStroke;
    private float totalLineLength;

    public AdidasSeekBar(Context context) {
        this(context, null);
    }

    public AdidasSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdidasSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Sample range and value used only in the layout editor preview, where isInEditMode is true.
     */
    private void preViewValues() {
        min = 2140;
        max = 5000;
        progress = 3500;
    }

    /**
     * Registers for theme changes only while attached; onDetachedFromWindow removes the
     * registration again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdidasTheme.addThemeChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdidasTheme.removeThemeChangeListener(this);
    }

    private void init() {
        accentColor = AdidasTheme.accentColor;
        if (isInEditMode()) {
            preViewValues();
        }
        progressTriangle = new Path();
        mainTriangle = new Path();
        progressTrianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressTrianglePaint.setStyle(Paint.Style.FILL);
        progressTrianglePaint.setColor(accentColor);
        // Paint.setColor also replaces the alpha, so the 80-of-255 translucency has to be set
        // after every setColor on this paint.
        progressTrianglePaint.setAlpha(80);
        mainTrianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mainTrianglePaint.setStyle(Paint.Style.FILL);
        mainTrianglePaint.setColor(getResources().getColor(R.color.adidas_seek_bar_triangle_base_color));
        selectedProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedProgressPaint.setStyle(Paint.Style.STROKE);
        selectedProgressPaint.setStrokeCap(Cap.ROUND);
        selectedProgressPaint.setColor(accentColor);

        emptyLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        emptyLinePaint.setStyle(Paint.Style.STROKE);
        emptyLinePaint.setStrokeCap(Cap.ROUND);
        // Transparent, so the full-length track drawn in drawLines does not show.
        emptyLinePaint.setColor(Color.TRANSPARENT);

        thumbInnerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbInnerCirclePaint.setStyle(Paint.Style.FILL);
        thumbInnerCirclePaint.setColor(getResources().getColor(R.color.white));

        thumbStrokeCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbStrokeCirclePaint.setStyle(Paint.Style.FILL);
        thumbStrokeCirclePaint.setColor(getResources().getColor(R.color.black));
    }

    /**
     * Swaps the paint colors between the enabled and disabled sets and redraws; the enabled branch
     * uses the stored accent color, which changeAccentColor keeps current even while disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            mainTrianglePaint.setColor(getResources().getColor(R.color.adidas_seek_bar_triangle_base_color));

            thumbStrokeCirclePaint.setColor(getResources().getColor(R.color.black));
            selectedProgressPaint.setColor(accentColor);
            progressTrianglePaint.setColor(accentColor);
            progressTrianglePaint.setAlpha(80);
        } else {
            mainTrianglePaint.setColor(getResources().getColor(R.color.adidas_seek_bar_disabled_triangle));

            thumbStrokeCirclePaint.setColor(getResources().getColor(R.color.adidas_seek_bar_disabled_stroke));
            selectedProgressPaint.setColor(getResources().getColor(R.color.adidas_seek_bar_disabled_progress_line));
            progressTrianglePaint.setColor(getResources().getColor(R.color.adidas_seek_bar_disabled_triangle));
        }

        reDraw();
        super.setEnabled(enabled);
    }

    /**
     * Recomputes the geometry from the measured size. Example: 400 x 100 px gives circleRadius 12,
     * minimumX 12, maximumX 388 and totalLineLength 376, with the line running from (12, 88) to
     * (388, 12).
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        measuredWith = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        if (measuredWith > 0 && measuredHeight > 0) {

            selectedProgressLineWidth = getResources().getDimensionPixelSize(R.dimen.activity_tracker_line);
            halfAStroke = selectedProgressLineWidth * 0.5f;

            selectedProgressPaint.setStrokeWidth(selectedProgressLineWidth);

            circleRadius = measuredHeight * 0.12f;
            // Thickness of the dark ring: the white inner circle is drawn with radius circleRadius
            // - circleStrokeRadius.
            circleStrokeRadius = circleRadius * 0.12f;

            maximumX = measuredWith - circleRadius;

            minimumX = circleRadius;

            totalLineLength = maximumX - minimumX;

            // the thumb position depends on the line length computed above
            applyXValueFromProgress();

            // Line points and properties

            topX = maximumX;
            topY = circleRadius;

            bottomY = measuredHeight - circleRadius;
            bottomX = circleRadius;

            // With the 400 x 100 example the slope is (12 - 88) / (388 - 12) ≈ -0.202 and the
            // offset ≈ 90.4, so getLineY(12) returns 88.
            lineGradient = (topY - bottomY) / (topX - bottomX);
            lineOffset = topY - lineGradient * topX;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measuredWith > 0 && measuredHeight > 0) {
            // Drawn in this order so the line covers the triangles and the thumb covers the line
            // end.
            drawTrianglePaths(canvas);
            drawLines(canvas);
            drawThumb(canvas);
        }
    }

    private void drawLines(Canvas canvas) {
        // The second line ends at the thumb, so the accent-colored stroke shows the selected share
        // of the range.
        canvas.drawLine(bottomX, bottomY, topX, topY, emptyLinePaint);
        canvas.drawLine(bottomX, bottomY, currentThumbX,
            getLineY(currentThumbX), selectedProgressPaint);
    }

    private void drawThumb(Canvas canvas) {
        canvas.drawCircle(currentThumbX, getLineY(currentThumbX), circleRadius,
            thumbStrokeCirclePaint);
        canvas.drawCircle(currentThumbX, getLineY(currentThumbX), circleRadius
                - circleStrokeRadius, thumbInnerCirclePaint);
    }

    private void resetPaths() {
        progressTriangle.reset();
        mainTriangle.reset();
    }

    /**
     * Rebuilds both paths every frame from the current geometry and thumb x; the reused Path
     * objects are reset first.
     */
    private void drawTrianglePaths(Canvas canvas) {
        resetPaths();
        // Right triangle under the whole hypotenuse: along the bottom to maximumX, up to the line,
        // and back to the start.
        mainTriangle.moveTo(bottomX, bottomY + halfAStroke);
        mainTriangle.lineTo(maximumX, bottomY + halfAStroke);
        mainTriangle.lineTo(maximumX, getLineY(maximumX) - halfAStroke);
        mainTriangle.lineTo(bottomX, bottomY + halfAStroke);
        canvas.drawPath(mainTriangle, mainTrianglePaint);

        // Four-sided area under the line from minimumX to the thumb, filled with the translucent
        // progress paint over the main triangle.
        progressTriangle.moveTo(minimumX, bottomY + halfAStroke);
        progressTriangle.lineTo(currentThumbX, bottomY + halfAStroke);
        progressTriangle.lineTo(currentThumbX, getLineY(currentThumbX) - halfAStroke);
        progressTriangle.lineTo(minimumX, getLineY(minimumX) - halfAStroke);
        progressTriangle.lineTo(minimumX, bottomY + halfAStroke);
        canvas.drawPath(progressTriangle, progressTrianglePaint);
    }

    private float getLineY(float x) {
        return lineGradient * x + lineOffset;
    }

    /**
     * Inverse of getLineY, giving the x on the line for a y.
     */
    @SuppressWarnings("unused")
    private float getLineX(float y) {
        return (y - lineOffset) / lineGradient;

    }

    /**
     * Keeps ancestor views from intercepting the rest of this gesture.
     */
    private void disallowParentTouch() {
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            switch (event.getAction()) {
                // Moves follow the finger only after a down on the thumb; x is clamped to the
                // track, then progress is derived and the view redrawn.
                case MotionEvent.ACTION_MOVE:
                    disallowParentTouch();
                    if (isTouchDownWithinCircle) {
                        currentThumbX = UtilsMath.constrain(event.getX(), minimumX, maximumX);
                        applyCurrentProgressFromX();
                        invalidate();
                    }
                    // Consumes the event while dragging the thumb; otherwise the default View
                    // handling decides.
                    return isTouchDownWithinCircle || super.onTouchEvent(event);
                // A down decides whether this gesture drags the thumb; up and other actions fall
                // through to the View default.
                case MotionEvent.ACTION_DOWN:
                    isTouchDownWithinCircle = isTouchWithinTheThumb(event.getX(), event.getY());
                    disallowParentTouch();
                    return isTouchDownWithinCircle || super.onTouchEvent(event);
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Example: circleRadius 12 accepts squared distances below 4 * 144 = 576, so a touch 20 px
     * right of the thumb centre (400) counts and one 25 px away (625) does not.
     */
    private boolean isTouchWithinTheThumb(float touchPointX, float touchPointY) {
        double thumbX = currentThumbX;
        double thumbY = getLineY(currentThumbX);
        double radiusSquare = circleRadius * circleRadius;
        double pointXSquare = (touchPointX - thumbX) * (touchPointX - thumbX);
        double pointYSquare = (touchPointY - thumbY) * (touchPointY - thumbY);
        return pointXSquare + pointYSquare < DOUBLE_SQUARE_MULTIPLIER * radiusSquare;
    }

    private void applyCurrentProgressFromX() {
        // Linear map from the track to the range, rounded to the nearest integer. Example: min
        // 2140, max 5000, track from 12 to 388 and thumb at 190.8 give 2140 + 2860 * 178.8 / 376 ≈
        // 3500.
        progress = Math.round(min + (max - min) * (currentThumbX - minimumX) / totalLineLength);
        notifyListener();
    }

    private void applyXValueFromProgress() {
        // Inverse of applyCurrentProgressFromX; the 1F makes the ratio floating point. Before the
        // first layout minimumX and totalLineLength are 0, so onLayout calls this again once the
        // size is known.
        currentThumbX = max == min ? minimumX
                : minimumX + (progress - min) * 1F / (max - min) * totalLineLength;
    }

    private void notifyListener() {
        if (progressEventReceiver != null) {
            progressEventReceiver.onProgressChanged(progress);
        }
    }

    public void reDraw() {
        invalidate();
    }

    public void setProgressEventReceiver(OnProgressChangedListener progressEventReceiver) {
        this.progressEventReceiver = progressEventReceiver;
    }

    public OnProgressChangedListener getProgressEventReceiver() {
        return progressEventReceiver;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, true);
    }

    /**
     * Clamps to [min, max], moves the thumb x to match and informs the listener only when asked
     * to.
     */
    public void setProgress(int progress, boolean notifyListener) {
        if (progress < min) {
            progress = min;
        } else if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        applyXValueFromProgress();
        if (notifyListener) {
            notifyListener();
        }
    }

    /**
     * Jumps to one end of the range without notifying the listener.
     */
    public void setMaxProgress() {
        setProgress(max, false);
    }

    public void setMinProgress() {
        setProgress(min, false);
    }

    /**
     * These setters only change paint colors, which show on the next redraw; setProgressPathColor
     * also replaces that paint's alpha.
     */
    public void setProgressPathColor(int color) {
        progressTrianglePaint.setColor(color);
    }

    public void setMainTrianglePathColor(int color) {
        mainTrianglePaint.setColor(color);
    }

    public void setThumbColor(int color) {
        thumbInnerCirclePaint.setColor(color);
    }

    public void setThumbStrokeColor(int color) {
        thumbStrokeCirclePaint.setColor(color);
    }

    public void setProgressColor(int color) {
        selectedProgressPaint.setColor(color);
    }

    /**
     * Animates from the current accent color to AdidasTheme.accentColor over the configured
     * transition duration, applying each color the animator delivers through changeAccentColor.
     */
    @Override
    public void themeChanged() {

        ColorValueAnimator colorValueAnimator = new ColorValueAnimator(accentColor,
                AdidasTheme.accentColor,
                getResources().getInteger(R.integer.theme_transition_animation_duration)) {
            @Override
            protected void changeColor(int color) {
                changeAccentColor(color);
            }
        };
        colorValueAnimator.start();
    }

    /**
     * Stores the color in every case so setEnabled(true) can restore it, but repaints only when
     * enabled so the disabled colors stay in place.
     */
    private void changeAccentColor(int accentColor) {
        this.accentColor = accentColor;
        if (isEnabled()) {
            selectedProgressPaint.setColor(accentColor);
            progressTrianglePaint.setColor(accentColor);
            progressTrianglePaint.setAlpha(80);
            reDraw();
        }
    }

    /**
     * Receives the integer progress after a drag or after a setProgress call that notifies.
     */
    public interface OnProgressChangedListener {
        public void onProgressChanged(int progress);
    }

}
