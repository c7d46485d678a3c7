/*
 * Draws a filled circle with an optional ring on top of it, sized to the smaller of the measured
 * width and height, through ForegroundDrawableView's onDrawEx hook. Stroke color and width come
 * from styled attributes. The fill uses the theme accent color when the theme-changing attribute
 * is set, and otherwise the styled fill color. With theme following on, the view listens for theme
 * changes while attached and animates its fill to each new accent color. onMeasure sets
 * measuredSize, center and circleRadius, and onDrawEx reads them.
 */
package com.lorvidex.micoach.ui.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;
import com.lorvidex.micoach.ui.components.views.ForegroundDrawableView;

public class StrokeCircleView extends ForegroundDrawableView implements ThemeChangeListener{
    protected float strokeWidth;
    protected float circleRadius;
    protected float density;
    private Paint strokePaint;
    private Paint fillPaint;
    protected int measuredSize;
    protected float center;
    protected boolean isThemeChangingEnabled;

    public StrokeCircleView(Context context) {
        this(context, null);
    }

    public StrokeCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int minH = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int minW = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // A dimension of 0 takes the other's value, so a width of 48 and a height of 0 give a 48
        // by 48 circle rather than nothing.
        if(minH == 0) {minH = minW;}
        else if (minW == 0) {minW = minH;}

        measuredSize = makeSquare(minH, minW);
        // Center and radius are equal because the circle fills the square: a size of 48 gives a
        // center at (24, 24) and a radius of 24.
        center = circleRadius = measuredSize * 0.5f;

        setMeasuredDimension(measuredSize, measuredSize);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        density = context.getResources().getDisplayMetrics().density;

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeCircleView, defStyle, 0);

        // This flag is read first because it decides where the fill color comes from.
        isThemeChangingEnabled = a.getBoolean(3, false);

        int strokeColor = a.getColor(0, 0);
        // With theme following on, the styled fill color at index 1 is ignored.
        int fillColor = isThemeChangingEnabled ? AdidasTheme.accentColor 
        		: a.getColor(1, AdidasTheme.accentColor);
        // getDimension returns pixels. The default of 0 means no ring width is set.
        float width = a.getDimension(2, 0);
        a.recycle();

        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(width);
        this.strokeWidth = width;
        fillPaint.setColor(fillColor);
    }
    
    @Override
	
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if(isThemeChangingEnabled){
			AdidasTheme.addThemeChangeListener(this);
			// The accent color is read again on attach, so a theme change made while the view was
			// detached still shows.
			fillPaint.setColor(AdidasTheme.accentColor);
		}
	}
	
	@Override
	
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		if(isThemeChangingEnabled){
			AdidasTheme.removeThemeChangeListener(this);
		}
	}

    /**
     * These setters only update paints and fields and do not invalidate; the change shows at the
     * next redraw.
     */
    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
    }
    
    public void setFillColor(int color) {
        fillPaint.setColor(color);
    }

    public void setStrokeWidth(float value) {
        strokeWidth = value;
        strokePaint.setStrokeWidth(value);
    }

    private int makeSquare(int minH, int minW) {
        return Math.min(minW, minH);
    }

    @Override
    protected void onDrawEx(Canvas canvas) {
    	if (measuredSize > 0) {
    		// A transparent fill or stroke, as UIHelper judges it, is not drawn at all.
    		if (!UIHelper.isColorTransparent(fillPaint.getColor())) {
    			canvas.drawCircle(center, center, circleRadius, fillPaint);
    		}
    		
    		if (!UIHelper.isColorTransparent(strokePaint.getColor())) {
    			// A stroke is centered on its path, so the radius is pulled in by half the stroke
    			// width to keep the ring inside the view. With radius 24 and stroke 4, the circle
    			// is drawn at 22 and the ring covers 20 to 24.
    			float radius = circleRadius - strokeWidth * 0.5f;
    			canvas.drawCircle(center, center, radius, strokePaint);
    		}
    	}
    }
    
    public void setThemeChangingEnabled(boolean isThemeChangingEnabled){
    	// The listener is added or removed only when the flag actually changes.
    	if(isThemeChangingEnabled != this.isThemeChangingEnabled){
    		this.isThemeChangingEnabled = isThemeChangingEnabled;
    		if (isThemeChangingEnabled) {
    			AdidasTheme.addThemeChangeListener(this);
    		} else {
    			AdidasTheme.removeThemeChangeListener(this);
    		}
    	}
    }

	@Override
	public void themeChanged() {
		// The animation starts from the fill's current color, which may be partway through an
		// earlier transition. Each step sets the fill and invalidates.
		int fromColor = fillPaint.getColor();
		ColorValueAnimator transitionAnimator = new ColorValueAnimator(fromColor, AdidasTheme.accentColor,
				getResources().getInteger(R.integer.theme_transition_animation_duration)) {

			@Override
			protected void changeColor(int color) {
				fillPaint.setColor(color);
				invalidate();
			}
		};

		transitionAnimator.start();		
	}
}
