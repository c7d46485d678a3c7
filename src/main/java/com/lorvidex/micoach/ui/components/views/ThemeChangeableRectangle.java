package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;

/**
 * Custom component for drawing horizontal bar with desired fill color and color change 
 * animation when theme changes in application <br/>
 * <br/>
 * Component can be modified with the use of following parameters: <br/>
 * themeChangeable - flag switching on and off component theme change listening and color transitions <br/>
 * colorFill - color of the rendered bar <br/>
 * 
 */
public class ThemeChangeableRectangle extends View implements ThemeChangeListener {
	
	private Paint rectanglePaint;
	private int width;
	private int height;
	
	public ThemeChangeableRectangle(Context context) {
		super(context);
		init(context, null, 0);
	}

	public ThemeChangeableRectangle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ThemeChangeableRectangle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
        init(context, attrs, defStyle);
	}

	/*
	 * Method read customization parameters and set them for rendered bar
	 */
	private void init(Context context, AttributeSet attributeSet, int defStyle){
        this.rectanglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        final TypedArray a = context.obtainStyledAttributes(attributeSet,
                R.styleable.ThemeChangeableRectangle, defStyle, 0);

        // Index 1 is the theme flag, default false; index 0 is the fill color, default 0, which is
        // fully transparent.
        boolean themeChangingEnabled = a.getBoolean(1, false);
        // A theme-changeable bar starts in the accent color and ignores the XML color. It does not
        // register a listener here.
        int backgroundColor = themeChangingEnabled ? AdidasTheme.accentColor : a.getColor(0, 0);
        rectanglePaint.setColor(backgroundColor);
		a.recycle();
	}
		
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);				
		// The size is cached so onDraw fills the whole measured area; nothing is drawn while
		// either side is 0.
		width = this.getMeasuredWidth();
		height = this.getMeasuredHeight();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (width > 0 && height > 0) {
			canvas.drawRect(0,0,width,height, this.rectanglePaint);
		}
	}

    /**
     * When theme changes screen graphic gracefully changes color.
     * Requires AdidasTheme.accentColor value to work properly
     */
	@Override
	public void themeChanged() {
		// Starts from the current paint color, so a call during a running transition continues
		// from its intermediate color.
		int fromColor = this.rectanglePaint.getColor();
		ColorValueAnimator colorAnimation = new ColorValueAnimator
				(fromColor, AdidasTheme.accentColor, getResources().getInteger(R.integer.theme_transition_animation_duration)) {		
			@Override
			protected void changeColor(int newColor) {
				ThemeChangeableRectangle.this.rectanglePaint.setColor(newColor);
				// Each animation step redraws the bar.
				ThemeChangeableRectangle.this.invalidate();
			}
		};
		colorAnimation.start();
	}
	
	/**
	 * It should be called each time when View appears or restores visibility.
	 * If set to true theme changes will be listened
	 * 
	 * @param enabled
	 */
	public void setThemeChangesEnabled(boolean enabled){
		// Enabling jumps straight to the accent color with no animation. Every true needs a later
		// false, or the view stays registered with AdidasTheme.
		if (enabled) {
			AdidasTheme.addThemeChangeListener(this);
			this.rectanglePaint.setColor(AdidasTheme.accentColor);
			invalidate();
		}
		else {
			AdidasTheme.removeThemeChangeListener(this);		}
	}
	
	public void setFillColor(int fillColor){
		this.rectanglePaint.setColor(fillColor);
		invalidate();
	}
	
	public void setFillColorResId(int fillColorResId){
		this.rectanglePaint.setColor(getResources().getColor(fillColorResId));
		invalidate();
	}
}
