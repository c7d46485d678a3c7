/*
 * Pre-Lollipop "GO" button that draws a GoCircleDrawable itself rather than using platform
 * elevation. The drawable is created in init, sized from the measure specs in onMeasure, bounded
 * to the view in onSizeChanged, and painted before the view's own content in draw. Pressed and
 * enabled state reach it through drawableStateChanged and jumpDrawablesToCurrentState, and the
 * callback plus verifyDrawable let its invalidations redraw this view. While attached, theme
 * changes rebuild its color list from the current accent. Touches that start outside the circle
 * are refused.
 */
package com.lorvidex.micoach.ui.components.go_button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.fonts.FontsProvider;

/**
 * The Floating go button for pre-lollipop devices.
 */
public class GoCircleFloatingButtonPreLollipop extends View implements ThemeChangeListener
{
	/**
	 * Created in init; every later callback uses it.
	 */
	private CircleWithShadowDrawable ovalShadowDrawable;

	/**
	 * Alpha given to white when deriving the pressed color from the accent.
	 */
	private static final float ALPHA_FACTOR = 0.2f;

	public GoCircleFloatingButtonPreLollipop(final Context context)
	{
		this(context, null);
	}

	public GoCircleFloatingButtonPreLollipop(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public GoCircleFloatingButtonPreLollipop(final Context context, final AttributeSet attrs, final int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// The theme listener is held only while attached and is removed on detach; the accent is
		// reapplied here to catch changes made meanwhile.
		AdidasTheme.addThemeChangeListener(this);
		themeChanged();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		AdidasTheme.removeThemeChangeListener(this);
	}

	@SuppressWarnings("ResourceType")
	private void init(final Context context, final AttributeSet attrs, final int defStyleAttr)
	{
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GoCircleFloatingButtonPreLollipop, defStyleAttr, 0);
		// Attribute index 0 of the styleable is the elevation, defaulting to 4 dp; the same value
		// is used for pressed and released, so the shadow does not change on press.
		final float elevation = typedArray.getDimension(0, UIHelper.dpToPx(context, 4));

		typedArray.recycle();

		// Initial radius of 28 dp; onMeasure replaces it with half of the smaller measured side.
		final int radius = UIHelper.dpToPx(context, 28);

		ovalShadowDrawable = new GoCircleDrawable(radius, createColorStateList(), elevation, elevation, FontsProvider.adiNeueProTT(AdidasTextStyle.BLACK));
		// Combined with verifyDrawable, this lets invalidate requests from the drawable redraw
		// this view.
		ovalShadowDrawable.setCallback(this);
	}

	private ColorStateList createColorStateList()
	{
		final int accentColor = AdidasTheme.accentColor;
		final int whiteColor = Color.WHITE;
		// Pressed color is derived from the accent combined with white at ALPHA_FACTOR alpha.
		final int pressedAccentColor = UIHelper.alphaCompositumSimple(accentColor, UIHelper.adjustAlpha(whiteColor, ALPHA_FACTOR));

		// ColorStateList picks the first matching state set and the empty set matches everything,
		// so it must come last or the pressed color would never show.
		final int[][] states = new int[][] { { android.R.attr.state_pressed }, { } };
		final int[] colors = new int[] { pressedAccentColor, accentColor };

		return new ColorStateList(states, colors);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		final int suggestedHeigth = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		final int suggestedWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

		// Uses the smaller side so the circle fits; a 120 x 100 px spec gives radius 50. The
		// measured size then comes from the drawable's intrinsic size, not from the spec.
		ovalShadowDrawable.setRadius(Math.min(suggestedHeigth, suggestedWidth) / 2);

		final int measuredWidth = ovalShadowDrawable.getIntrinsicWidth();
		final int measuredHeight = ovalShadowDrawable.getIntrinsicHeight();

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		final int motionEventType = event.getActionMasked();

		// Only the down event is checked; returning false refuses the whole gesture, while later
		// events of an accepted gesture go to super even outside the circle.
		if (motionEventType == MotionEvent.ACTION_DOWN)
		{
			final float x = event.getX();
			final float y = event.getY();

			if (!ovalShadowDrawable.isPointerOver(x, y))
			{
				return false;
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		ovalShadowDrawable.setBounds(0, 0, w, h);
	}

	@Override
	public void draw(final Canvas canvas)
	{
		// The circle is painted first so anything super.draw paints lies on top of it.
		ovalShadowDrawable.draw(canvas);
		super.draw(canvas);
	}

	@Override
	protected boolean verifyDrawable(@NonNull final Drawable who)
	{
		return super.verifyDrawable(who) || ovalShadowDrawable == who;
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		ovalShadowDrawable.setState(getDrawableState());
	}

	@Override
	public void jumpDrawablesToCurrentState()
	{
		super.jumpDrawablesToCurrentState();
		ovalShadowDrawable.jumpToCurrentState();
	}

	@Override
	public void themeChanged()
	{
		// Guards calls made before init has created the drawable.
		if (ovalShadowDrawable != null)
		{
			ovalShadowDrawable.setColor(createColorStateList());
		}
	}

	@Override
	public void setEnabled(final boolean enabled)
	{
		// Alpha changes only on a real transition, using the same constants as the Lollipop
		// button.
		if (enabled != isEnabled())
		{
			setAlpha(enabled ? GoFloatingActionButton.ENABLED_ALPHA : GoFloatingActionButton.DISABLED_ALPHA);
		}
		super.setEnabled(enabled);
	}
}
