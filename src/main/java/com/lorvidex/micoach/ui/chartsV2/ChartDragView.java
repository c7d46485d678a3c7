/*
 * Draws a draggable vertical marker over a chart: a gradient line spanning the full height and a
 * small triangle at the bottom edge at the touched x. The view starts fully transparent. A touch
 * down or move shows it, clamps x to the padded chart area, turns x into a 0-1 progress fraction
 * and reports both to the listener. Lifting the finger fades the view out over one second and then
 * calls onDragStopped. Padding comes from the shared chart paddings, while width, height and range
 * come from onLayout, so the touch math needs a layout to have happened.
 */
package com.lorvidex.micoach.ui.chartsV2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.utils.UtilsMath;

public class ChartDragView extends View {

    /**
     * Fade-out length in milliseconds, passed to setDuration.
     */
    private static final int FADE_OUT_DURATION = 1000;

    /**
     * Progress before any touch or setProgress call; onDraw would then place the line a full range
     * left of the chart area, but the view is transparent until touched.
     */
    private static final float DEFAULT_PROGRESS = -1.0f;

    /**
     * Starting value for lastX, far below any clamped x, so the first touch is never treated as
     * unchanged.
     */
    private static final float INVALID_X_COORDINATE = -2.1474836E9f;

    private int gradientTopColor;
    private int gradientBottomColor;

    private Paint linePaint;
    private Paint trianglePaint;

    private Path trianglePath;

    private int triangleHeight;
    private int lineWidth;

    private OnChartDragListener onDragListener;

    private ObjectAnimator fadeOutAnimator;

    private float progress = DEFAULT_PROGRESS;
    private float lastX = INVALID_X_COORDINATE;

    private int width;
    private int height;
    private int paddingLeft;
    private int paddingRight;
    /**
     * Drawable width between the paddings; progress times range plus paddingLeft gives the line's
     * x.
     */
    private int range;

    public ChartDragView(Context context) {
        this(context, null);
    }

    public ChartDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Hidden until the first touch; fadeOut returns alpha to 0 after each drag.
        setAlpha(0);

        Resources resources = getResources();
        Context context = getContext();

        // dimensions
        lineWidth = resources.getDimensionPixelSize(R.dimen.chart_slider_width);
        triangleHeight = resources.getDimensionPixelSize(R.dimen.chart_triangle_height);

        // gradient colors
        gradientTopColor = UIHelper.getColor(context, R.color.chart_slider_top_gradient_color);
        gradientBottomColor = UIHelper.getColor(context, R.color.chart_slider_bottom_gradient_color);

        // line paint
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);

        // triangle paint
        trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trianglePaint.setStyle(Paint.Style.FILL);
        trianglePaint.setColor(UIHelper.getColor(context, R.color.chart_slide_triangle_color));

        // triangle path
        trianglePath = new Path();

        updatePadding();
    }

    public void updatePadding() {
        Rect chartPaddings = WorkoutChartLayerHelper.getChartPaddings(getContext());
        // Reapplies padding only when left or right differ from the cached values; the touch math
        // and onDraw use these cached values rather than getPaddingLeft and getPaddingRight.
        if (paddingLeft != chartPaddings.left || paddingRight != chartPaddings.right) {
            setPadding(chartPaddings.left, getPaddingTop(), chartPaddings.right, getPaddingBottom());
            paddingLeft = chartPaddings.left;
            paddingRight = chartPaddings.right;
        }
    }

    public void setOnDragListener(OnChartDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    /**
     * Only stores the fraction: it neither invalidates nor rebuilds the triangle path, which keeps
     * the shape from the last touch.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    makeVisible();

                    // Clamped so the line never leaves the padded chart area; with width 1000 and
                    // paddings 40 and 60, a touch at 1200 becomes 940.
                    float x = UtilsMath.constrain(event.getX(0), paddingLeft, width - paddingRight);
                    if (x == lastX) {
                        // don't recalculate when the value hasn't changed
                        ret = true;
                        break;
                    }

                    lastX = x;
                    // With those numbers range is 900, so x 490 gives progress (490 - 40) / 900 =
                    // 0.5, and onDraw maps it back to 40 + 0.5 * 900 = 490.
                    progress = (x - paddingLeft) / range;

                    createTrianglePath(x);
                    notifyDrag(x);
                    invalidate();
                    ret = true;
                    break;
                case MotionEvent.ACTION_UP:
                    fadeOut();
                    ret = true;
                    break;
            }
        }

        // Handled actions consume the event; other actions, and any event while the view is
        // disabled, go to the default View handling.
        return ret || super.onTouchEvent(event);
    }

    private void notifyDrag(float x) {
        if (onDragListener != null) {
            // Sends the clamped pixel x together with the progress fraction and the current view
            // size.
            onDragListener.onDrag(width, height, x, progress);
        }
    }

    private void createTrianglePath(float fromX) {
        // Builds an upward triangle whose apex sits triangleHeight above the bottom edge at x and
        // whose base spans 2 * triangleHeight along the bottom; the last segment closes it back at
        // the apex.
        trianglePath.reset();
        trianglePath.moveTo(fromX, height - triangleHeight); // top vertex
        trianglePath.lineTo(fromX + triangleHeight, height); // bottom right
        trianglePath.lineTo(fromX - triangleHeight, height); // bottom left
        trianglePath.lineTo(fromX, height - triangleHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Sizes and the gradient are rebuilt only when the bounds change, and range uses the
        // padding cached at that moment.
        if (changed) {
            // view bounds values
            width = right - left;
            height = bottom - top;
            range = width - (paddingLeft + paddingRight);

            createGradient(0, height);
        }
    }

    private void createGradient(int top, int bottom) {
        // Vertical gradient from the top color at y 0 to the bottom color at the view's height,
        // clamped outside that span; because it depends on height, onLayout rebuilds it.
        Shader gradient = new LinearGradient(0, top, 0, bottom, new int[]{gradientTopColor, gradientBottomColor},
                new float[]{0, 1}, Shader.TileMode.CLAMP);
        linePaint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float x = paddingLeft + progress * range;

        // The line is lineWidth wide, centred on x and spanning the full height.
        canvas.drawRect(x - lineWidth / 2f, 0, x + lineWidth / 2f, height, linePaint);
        canvas.drawPath(trianglePath, trianglePaint);
    }

    private void makeVisible() {
        // Cancels any running fade, so a touch during the fade keeps the marker fully visible.
        destroyAnimation();
        setAlpha(1f);
    }

    private void destroyAnimation() {
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator.removeAllUpdateListeners();
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator = null;
        }
    }

    private void fadeOut() {
        destroyAnimation();

        // Animates the view's alpha property from 1 to 0 through setAlpha.
        fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fadeOutAnimator.setDuration(FADE_OUT_DURATION);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onDragListener != null) {
                    // Runs once the fade finishes, so the listener learns the drag ended about a
                    // second after the finger lifted.
                    onDragListener.onDragStopped();
                }
            }
        });
        fadeOutAnimator.start();
    }

}
