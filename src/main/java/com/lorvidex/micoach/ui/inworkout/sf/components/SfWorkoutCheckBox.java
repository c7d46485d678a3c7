/*
 * Draws a round, theme-aware checkbox on top of BaseCheckBox. Measurement forces a square and
 * derives the center and radius from its side. Layout sets stroke widths and builds the tick path.
 * The checked state draws a filled circle with a white tick, and the unchecked state draws an
 * outlined ring and tick in the accent color. Disabled boxes use disabledColor in both states. A
 * theme change recolors the unchecked paints, animating them when the box is enabled and
 * unchecked.
 */
package com.lorvidex.micoach.ui.inworkout.sf.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;
import com.lorvidex.micoach.ui.components.BaseCheckBox;

public class SfWorkoutCheckBox extends BaseCheckBox implements ThemeChangeListener {
    
    /** stroke width as fraction of checkbox size */
    private static final float RADIUS_TO_SIZE_RATIO = .05f;
    
    private Paint checkBoxOnPaint;
    
    private Paint checkBoxOffPaint;
    
    private Paint pathOnPaint;
    
    private Paint pathOffPaint;
    
    private Path checkPath;
    
    private int onColor;
    
    private int disabledColor;
    
    /** size of measured view */
    private int measuredSize;
    
    /** radius of circle */
    private float circleRadius;
    
    /** center of circle (x,y) */
    private float center;
    
    public SfWorkoutCheckBox(Context context) {
        this(context, null);
    }
    
    public SfWorkoutCheckBox(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
    
    public SfWorkoutCheckBox(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        init(context);
    }
    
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
    
    /**
     * Paint colors are first taken from the accent at construction. onDrawStateOff sets them again
     * on every draw.
     */
    private void init(Context context) {
        checkPath = new Path();
        onColor = getColor(R.color.sf_checkbox_on_color);
        disabledColor = getColor(R.color.slide_to_pause_background_color);
        checkBoxOnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        checkBoxOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        pathOnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        checkBoxOffPaint.setStyle(Paint.Style.STROKE);
        checkBoxOffPaint.setColor(AdidasTheme.accentColor);
        
        checkBoxOnPaint.setStyle(Paint.Style.FILL);
        checkBoxOnPaint.setColor(onColor);
        
        pathOffPaint.setColor(AdidasTheme.accentColor);
        
        pathOnPaint.setColor(Color.WHITE);
        
        pathOnPaint.setStyle(Paint.Style.STROKE);
        pathOffPaint.setStyle(Paint.Style.STROKE);
        
        setDisabledAlpha(1f);
    }
    
    private void createCheckPath() {
        checkPath.reset();
        // For a 100 px box, with center and radius both 50, the tick runs from (25, 55) to (40,
        // 67.5) to (75, 32.5).
        checkPath.moveTo(center - circleRadius * 0.5f, center + circleRadius * 0.1f);
        checkPath.lineTo(center - circleRadius * 0.2f, center + circleRadius * 0.35f);
        checkPath.lineTo(center + circleRadius * 0.5f, center - circleRadius * 0.35f);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stroke widths and the tick path are updated only when layout bounds change and the view
        // has been measured to a positive size.
        if (changed) {
            if (measuredSize > 0) {
                // Example: a 100 px box gets a 5 px stroke for the ring and both tick paints.
                float strokeWidth = measuredSize * RADIUS_TO_SIZE_RATIO;
                checkBoxOffPaint.setStrokeWidth(strokeWidth);
                pathOnPaint.setStrokeWidth(strokeWidth);
                pathOffPaint.setStrokeWidth(strokeWidth);
                
                createCheckPath();
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // If one dimension resolves to zero, it takes the other's value, so the view stays square.
        if (height == 0) {
            height = width;
        } else if (width == 0) {
            width = height;
        }
        
        measuredSize = makeSquare(height, width);
        // Center and radius are both half the side, so the circle fits the square exactly: 100 px
        // gives center 50 and radius 50.
        center = circleRadius = measuredSize * 0.5f;
        setMeasuredDimension(measuredSize, measuredSize);
    }
    
    private int makeSquare(int height, int width) {
        return Math.min(width, height);
    }
    
    @Override
    protected void onDrawStateOn(Canvas canvas) {
        // Nothing is drawn before a positive measurement, because the path and stroke widths are
        // not set up yet.
        if (measuredSize > 0) {
            if (isEnabled()) {
                // The fill color is picked on every draw, so toggling enabled state needs only a
                // redraw.
                checkBoxOnPaint.setColor(onColor);
            } else {
                checkBoxOnPaint.setColor(disabledColor);
            }
            canvas.drawCircle(center, center, circleRadius, checkBoxOnPaint);
            canvas.drawPath(checkPath, pathOnPaint);
        }
    }
    
    @Override
    protected void onDrawStateOff(Canvas canvas) {
        if (measuredSize > 0) {
            if (isEnabled()) {
                checkBoxOffPaint.setColor(AdidasTheme.accentColor);
                pathOffPaint.setColor(AdidasTheme.accentColor);
            } else {
                checkBoxOffPaint.setColor(disabledColor);
                pathOffPaint.setColor(disabledColor);
            }
            // The radius is reduced by half the stroke so the ring stays inside the bounds: 50
            // minus 2.5 gives 47.5 for a 100 px box.
            canvas.drawCircle(center, center, circleRadius - checkBoxOffPaint.getStrokeWidth() / 2, checkBoxOffPaint);
            canvas.drawPath(checkPath, pathOffPaint);
        }
    }
    
    @Override
    public void themeChanged() {
        if (isEnabled()) {
            // Only the unchecked paints are animated, since only they are visible while unchecked.
            // When checked they are set at once, and a disabled box is left untouched.
            final boolean animate = !isChecked();
            if (animate) {
                int currentColor = pathOffPaint.getColor();
                // The animation runs from the paint's current color to the new accent over the
                // theme_transition_animation_duration resource. Each step updates both unchecked
                // paints and invalidates the view.
                new ColorValueAnimator(currentColor, AdidasTheme.accentColor, getResources()
                    .getInteger(R.integer.theme_transition_animation_duration)) {
                    @Override
                    protected void changeColor(int animatedColor) {
                        pathOffPaint.setColor(animatedColor);
                        checkBoxOffPaint.setColor(animatedColor);
                        SfWorkoutCheckBox.this.invalidate();
                    }
                    
                }.start();
            } else {
                pathOffPaint.setColor(AdidasTheme.accentColor);
                checkBoxOffPaint.setColor(AdidasTheme.accentColor);
            }
        }
    }
    
}
