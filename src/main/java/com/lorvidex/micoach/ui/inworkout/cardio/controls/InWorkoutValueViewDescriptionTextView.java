/*
 * A description text view that draws an extra icon just after the end of its first text line,
 * tinted with the theme accent color. The tint comes from a ThemeChangeListener that is registered
 * while the view is attached and removed on detach. On attach, the tint is refreshed if the accent
 * changed while the view was detached. setDrawableRight loads the icon and sets its bounds, and
 * onDraw paints it after the normal text.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.util.AttributeSet;

import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;

public class InWorkoutValueViewDescriptionTextView extends AdidasNewTextView {

	private Drawable drawableRight;
	/**
	 * The accent color last applied; onAttachedToWindow compares against it to detect a change
	 * made while detached.
	 */
	private int themeColor;

	public InWorkoutValueViewDescriptionTextView(Context context) {
		super(context);
	}

	public InWorkoutValueViewDescriptionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InWorkoutValueViewDescriptionTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private final ThemeChangeListener drawableTinter = new ThemeChangeListener() {
		@Override
		public void themeChanged() {
			themeColor = AdidasTheme.accentColor;
			if (drawableRight != null) {
				drawableRight.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
				invalidate();
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		AdidasTheme.addThemeChangeListener(drawableTinter);
		if (AdidasTheme.accentColor != themeColor) {
			drawableTinter.themeChanged();
			if (drawableRight != null) {
				invalidate();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AdidasTheme.removeThemeChangeListener(drawableTinter);
	}

	/**
	 * 0 clears the icon. Bounds are set to the intrinsic size because drawing only translates the
	 * canvas and never resizes the drawable.
	 */
	public void setDrawableRight(@DrawableRes int drawableRight) {
		Drawable rightDrawable = drawableRight != 0 ? UIHelper.getDrawable(getContext(), drawableRight) : null;
		this.drawableRight = rightDrawable;
		if (rightDrawable != null) {
			rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
			// Tints the new icon right away with the current accent color.
			drawableTinter.themeChanged();
		}
	}

	/**
	 * Places the icon after the first line: left = padding + text width + compound padding,
	 * clamped to the right edge. Example: padding 8, first char 10 wide, last char starting at 90
	 * gives width 100; with padding 4 left is 112, and a 24px icon in a 120px view clamps left to
	 * 96.
	 */
	private void drawDrawableRight(@NonNull Canvas canvas) {
		if (drawableRight != null) {
			Layout layout = getLayout();

			int paddingLeft = getPaddingLeft();
			int start = layout.getLineStart(0);
			int end = layout.getLineEnd(0);

			float primary0 = layout.getPrimaryHorizontal(start);
			float primary1 = layout.getPrimaryHorizontal(start + 1);
			// The first character's width serves as an estimate of the last character's width when
			// computing where the text ends.
			float characterCompoundSpace = primary1 - primary0;

			float primaryLast = layout.getPrimaryHorizontal(end - 1);
			float textWidth = primaryLast + characterCompoundSpace;

			// Save and restore keep the translation from leaking into later drawing on the canvas.
			int saveCount = canvas.save();
			float left = paddingLeft + textWidth + getCompoundDrawablePadding();
			int iconWidth = drawableRight.getIntrinsicWidth();
			int measuredWidth = getMeasuredWidth();
			if (left + iconWidth > measuredWidth) {
				left = measuredWidth - iconWidth;
			}
			// The icon is centered vertically within the measured height.
			canvas.translate(left, (getMeasuredHeight() - drawableRight.getIntrinsicHeight()) / 2f);
			drawableRight.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	protected void onDraw(@NonNull Canvas canvas) {
		super.onDraw(canvas);
		drawDrawableRight(canvas);
	}
}
