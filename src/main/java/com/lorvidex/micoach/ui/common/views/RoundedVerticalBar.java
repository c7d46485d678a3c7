/*
 * Fills the view with a rectangle whose corner radius is half the view's width, so a narrow bar
 * gets semicircular ends. Its color comes from a styled attribute. If the attribute is missing,
 * the bar takes the theme accent color, registers as a theme change listener, and animates to each
 * new accent color. Listener registration follows the enabled flag in setThemeChangesEnabled and
 * again on attach; it is removed on detach. onMeasure fills in the bounds and width that onDraw
 * reads.
 */
package com.lorvidex.micoach.ui.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;

public class RoundedVerticalBar extends View implements ThemeChangeListener {

	private RectF bounds;
	private Paint paint;
	private int foregroundColor;
	private int width;
	private boolean themeChangesEnabled;

	public RoundedVerticalBar(Context context) {
		super(context);
		init(null, 0);
	}

	public RoundedVerticalBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public RoundedVerticalBar(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}
	
	@Override
	
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (themeChangesEnabled) {
			AdidasTheme.addThemeChangeListener(this);
		}
	}

	@Override
	
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (themeChangesEnabled) {
			AdidasTheme.removeThemeChangeListener(this);
		}
	}

	private void init(AttributeSet attrs, int defStyle) {
		final TypedArray obtainStyledAttributes = this.getContext().obtainStyledAttributes(attrs,
				R.styleable.RoundedVerticalBar, defStyle, 0);

		// If the attribute is absent, getColor returns -1, and the branch below treats that value
		// as the signal to follow the theme.
		foregroundColor = obtainStyledAttributes.getColor(0, -1);
		
		if(foregroundColor == -1) {
			// set this view as a theme change listener
			setThemeChangesEnabled(true);
			foregroundColor = AdidasTheme.accentColor;
		}

		bounds = new RectF();

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(foregroundColor);
		
		obtainStyledAttributes.recycle();
	}

	@Override
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// width / 2 uses integer division: a bar 9 wide gets a corner radius of 4. A bar 8 by 40
		// gets half-circle ends of radius 4.
		canvas.drawRoundRect(bounds, width / 2, width / 2, paint);
	}

	@Override
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		
		// The bounds follow the measured size, so drawing reflects measurement rather than a later
		// layout change.
		bounds.set(0, 0, width, height);

		setMeasuredDimension(width, height);
	}

	public void setForegroundColor(int foregroundColor) {

		this.foregroundColor = foregroundColor;
		paint.setColor(this.foregroundColor);

		invalidate();
	}

	@Override
	public void themeChanged() {

		if (themeChangesEnabled) {
			// The animation runs from the current foreground color to the current accent color
			// over the configured duration. Each step calls setForegroundColor, which repaints.
			ColorValueAnimator transitionAnimator = new ColorValueAnimator(foregroundColor,
					AdidasTheme.accentColor, getResources().getInteger(R.integer.theme_transition_animation_duration)) {
	
				@Override
				protected void changeColor(int color) {
					setForegroundColor(color);
				}
			};
	
			transitionAnimator.start();
		}
	}

	public boolean isThemeChangeEnabled() {

		return themeChangesEnabled;
	}

	public RoundedVerticalBar setThemeChangesEnabled(boolean enable) {

		// The listener is added or removed only when the flag actually flips. The view itself is
		// returned so calls can be chained.
		if (themeChangesEnabled != enable) {
			themeChangesEnabled = enable;

			if (themeChangesEnabled) {
				AdidasTheme.addThemeChangeListener(this);
			}
			else {
				AdidasTheme.removeThemeChangeListener(this);
			}
		}
		
		return this;
	}
}
