/*
 * Draws a round, themed action button whose circle and shadow come from a CircleWithShadowDrawable
 * rather than from the view's own background. The constructor builds the drawable with a two-state
 * color list, pressed and normal, and registers the view as its callback. Measuring resizes the
 * drawable and takes the view size from it, and a size change sets its bounds. Pressed-state
 * changes are forwarded to it so it picks its color. While attached, the view listens for theme
 * changes and rebuilds the color list from the current accent color.
 */
package com.lorvidex.micoach.ui.components.go_button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.fonts.FontsProvider;

public class GoCircleFloatingButtonPreLolipop extends View implements ThemeChangeListener {

	/**
	 * Alpha of the white overlay blended onto the accent color to get the pressed color.
	 */
	private static final float PRESSED_ALPHA_FACTOR = 0.2f;

	/**
	 * Used by every drawing, measuring and touch method, so it must be non-null from construction
	 * onward.
	 */
	private CircleWithShadowDrawable ovalShadowDrawable;

	public GoCircleFloatingButtonPreLolipop(Context context) {
		this(context, null);
	}

	public GoCircleFloatingButtonPreLolipop(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GoCircleFloatingButtonPreLolipop(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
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

	private void init(Context context, AttributeSet attributeSet, int defStyleAttr) {
	    // Index 0 is the first attribute of the styleable, read as the shadow size in pixels and
	    // defaulting to 4dp; recycle releases the TypedArray and must come after the read.
	    TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.GoCircleFloatingButtonPreLolipop, defStyleAttr, 0);
	    float dimension = array.getDimension(0, UIHelper.dpToPx(context, 4));
	    array.recycle();
	    // Circle drawable with shadow, using the elevation for both shadow dimensions
	    int radius = UIHelper.dpToPx(context, 28);
	    ovalShadowDrawable = new GoCircleDrawable(radius, createColorStateList(), dimension, dimension, FontsProvider.adiNeueProTT(getContext(), 6));
	    // Without this callback the drawable's invalidations would not reach the view, so
	    // state-driven color changes would not redraw.
	    ovalShadowDrawable.setCallback(this);
	}

	private ColorStateList createColorStateList() {
		int normal = AdidasTheme.accentColor;
		// Example: white at 0.2 alpha blended over the accent gives a slightly lighter accent
		// while pressed.
		int pressedAdded = UIHelper.adjustAlpha(Color.WHITE, PRESSED_ALPHA_FACTOR);
		int pressed = UIHelper.alphaCompositumSimple(normal, pressedAdded);
		// Order matters: the pressed entry must come before the empty catch-all state, or it would
		// never be matched.
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_pressed},
				new int[] {}
		};
		int[] colors = new int[] {pressed, normal };
		return new ColorStateList(states, colors);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Try for a width based on our minimum
		int minw = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int minh = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// The radius is half the smaller of the two default sizes, so 112 by 120 pixels gives 56;
		// the final size comes from the drawable's intrinsic size, which may include the shadow.
		ovalShadowDrawable.setRadius(Math.min(minw, minh) / 2);
		int dw = ovalShadowDrawable.getIntrinsicWidth();
		int dh = ovalShadowDrawable.getIntrinsicHeight();
		setMeasuredDimension(dw, dh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A down outside the circle returns false, so the view does not take this gesture and
		// later events of it are not delivered here.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN
				&& !ovalShadowDrawable.isPointerOver(event.getX(), event.getY())) {
			return false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ovalShadowDrawable.setBounds(0, 0, w, h);
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawn before super.draw so the circle sits behind anything the view itself draws.
		ovalShadowDrawable.draw(canvas);
		super.draw(canvas);
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return super.verifyDrawable(who) || ovalShadowDrawable == who;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Passes the pressed state on so the drawable's color list picks the pressed or normal
		// color.
		ovalShadowDrawable.setState(getDrawableState());
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		ovalShadowDrawable.jumpToCurrentState();
	}

	@Override
	public void themeChanged() {
		if (ovalShadowDrawable != null) {
			ovalShadowDrawable.setColor(createColorStateList());
		}
	}
}
