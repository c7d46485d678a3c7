/*
 * Layer view that caps its own height and animates path chart layers once the layers are prepared.
 * With animation enabled, a ValueAnimator drives scaleY from 3 down to 1 and invalidates on every
 * frame; drawLayer draws each PathChartLayer with that vertical scale and all other layers
 * unscaled. With animation disabled, the superclass prepared action runs instead.
 */
package com.lorvidex.micoach.ui.chartsV2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.chartsV2.layers.AbstractLayer;
import com.lorvidex.micoach.ui.chartsV2.layers.PathChartLayer;

/**
 * View to show and animate chart
 */
public class WorkoutChartLayerView extends LayerView
{
	private static final int ANIMATION_DURATION = 500;

	private static final float START_SCALE = 3f;

	private static final float END_SCALE = 1f;

	private int maxHeight;

	/**
	 * Current vertical scale for path layers. It starts at END_SCALE so drawing before any
	 * animation is unscaled.
	 */
	private float scaleY = END_SCALE;

	private ValueAnimator valueAnimator;

	private boolean animationEnabled = true;

	/**
	 * The other constructors delegate here, so init runs for every instance.
	 */
	public WorkoutChartLayerView(final Context context, final AttributeSet attrs,
		final int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	public WorkoutChartLayerView(final Context context)
	{
		this(context, null);
	}

	public WorkoutChartLayerView(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	private void init()
	{
		maxHeight = getResources().getDimensionPixelSize(R.dimen.chart_max_height);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		final int suggestedWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int suggestedHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// Height is capped by the chart_max_height resource; width is taken as suggested.
		int height = Math.min(suggestedHeight, maxHeight);

		setMeasuredDimension(suggestedWidth, height);
	}

	@Override
	protected void onLayersPreparedAction()
	{
		// When animating, the superclass action is not called; the animation replaces it.
		if (animationEnabled)
		{
			startScaleAnimation();
		}
		else
		{
			super.onLayersPreparedAction();
		}
	}

	/**
	 * Cancels the animator and removes its listeners so an old animator cannot keep writing scaleY
	 * after a new one starts.
	 */
	private void destroyAnimation()
	{
		if (valueAnimator != null)
		{
			valueAnimator.cancel();
			valueAnimator.removeAllUpdateListeners();
			valueAnimator.removeAllListeners();
			valueAnimator = null;
		}
	}

	private void startScaleAnimation()
	{
		destroyAnimation();

		// Runs from triple height back to normal over 500 ms, slowing toward the end.
		valueAnimator = ValueAnimator.ofFloat(START_SCALE, END_SCALE);
		valueAnimator.setDuration(ANIMATION_DURATION);
		valueAnimator.setInterpolator(new DecelerateInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				scaleY = (float) animation.getAnimatedValue();
				invalidate();
			}
		});
		valueAnimator.start();
	}

	@Override
	protected void drawLayer(final AbstractLayer layer, Context context, final Canvas canvas, final int width, final int height)
	{
		if (animationEnabled && layer instanceof PathChartLayer)
		{
			int count = canvas.save();
			// Scales about the canvas origin at the top edge. save/restoreToCount keeps the scale
			// from reaching later layers.
			canvas.scale(1, scaleY);
			layer.draw(context, canvas, width, height);
			canvas.restoreToCount(count);
		}
		else
		{
			layer.draw(context, canvas, width, height);
		}
	}

	public boolean isAnimationEnabled()
	{
		return animationEnabled;
	}

	/**
	 * Read on each prepared action and each draw. Disabling it mid-animation draws layers unscaled
	 * but does not stop a running animator.
	 */
	public void setAnimationEnabled(final boolean animationEnabled)
	{
		this.animationEnabled = animationEnabled;
	}
}
