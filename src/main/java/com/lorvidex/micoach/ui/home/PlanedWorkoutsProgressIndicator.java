/*
 * Draws a horizontal bar that summarises a plan's workouts: a thin centred line across the full
 * width for to-do workouts, a rounded rectangle from the left edge that covers both finished and
 * missed workouts, and an inset rounded rectangle over its left part for missed workouts.
 * updateProgress stores the clamped counts and requests a layout. onLayout then creates or erases
 * an offscreen bitmap and calls calculateCoordinates, which turns the counts into pixel widths and
 * gives every nonzero segment a minimum width. onDraw paints the three shapes into that bitmap and
 * copies it to the screen. While attached, the view listens for theme changes and animates the
 * finished colour towards the theme's accent colour.
 */
package com.lorvidex.micoach.ui.home;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;

@SuppressWarnings("all")
public class PlanedWorkoutsProgressIndicator extends View implements ThemeChangeListener {

	/**
	 * The counts start at this sentinel, and updateProgress clamps its input to zero or more, so
	 * the first call always differs and triggers a layout.
	 */
	private static final int NON_VALID_NUMBER_OF_WORKOUTS = -1;

	/**
	 * Draws into canvasBitmap rather than the screen canvas, so a CLEAR mode on the missed paint
	 * erases only this bitmap's pixels and lets the view's background show through.
	 */
	private Canvas drawCanvas;

	private Bitmap canvasBitmap;

	private Paint canvasPaint;

	/**
	 * Set by updateProgress and reset by onLayout once the coordinates are recomputed.
	 */
	private boolean isDataChanged;

	/**
	 * Size cached at the last relevant layout; it stays zero until then, and onDraw draws nothing
	 * while it is zero.
	 */
	private int measuredHeight;

	private int measuredWidth;

	private int missedWorkoutsCount = NON_VALID_NUMBER_OF_WORKOUTS;

	private int finishedWorkoutsCount = NON_VALID_NUMBER_OF_WORKOUTS;

	private int todoWorkoutsCount = NON_VALID_NUMBER_OF_WORKOUTS;

	/**
	 * Sum of the three counts, used as the denominator for segment widths.
	 */
	private int totalWorkoutsCount;

	private float density;

	private Paint missedWorkoutsPaint;

	private Paint finishedWorkoutsPaint;

	private Paint todoWorkoutsPaint;

	/**
	 * The finished rectangle uses this radius and the missed rectangle uses half of it.
	 */
	private float cornerRadius;

	/**
	 * Smallest pixel width given to a missed or finished segment whose count is above zero.
	 */
	private float minWidth;

	private RectF missedWorkoutsBounds;

	private RectF finishedWorkoutsBounds;

	/**
	 * The missed rectangle is inset by this amount on every side, so the finished colour shows as
	 * a frame around it.
	 */
	private float missedWorkoutsStrokeWidth;

	/**
	 * Thickness of the centred to-do line.
	 */
	private float todoWorkoutsHeight;

	/**
	 * @param context
	 *            context
	 * @param attrs
	 *            attrs
	 */
	public PlanedWorkoutsProgressIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * @param context
	 *            context
	 */
	public PlanedWorkoutsProgressIndicator(Context context) {
		this(context, null);
	}

	/**
	 * @param context
	 *            context
	 * @param attrs
	 *            attrs
	 * @param defStyle
	 *            defStyle
	 */
	public PlanedWorkoutsProgressIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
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
	 * Defaults are in dp and scaled by density; at density 2 they give a 10px corner radius, a
	 * 30px minimum width and a 5px to-do line.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		canvasPaint = new Paint(Paint.DITHER_FLAG);
		Resources res = context.getResources();
		density = res.getDisplayMetrics().density;

		missedWorkoutsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		finishedWorkoutsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		todoWorkoutsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		missedWorkoutsBounds = new RectF();
		finishedWorkoutsBounds = new RectF();

		TypedArray styleAttrs = getContext().obtainStyledAttributes(attrs,
				R.styleable.PlanedWorkoutsProgressIndicator, defStyle, 0);
		// Attributes are read by their position in the styleable array, so these indices must
		// match its declared order.
		cornerRadius = styleAttrs.getDimension(4,
				5f * density);
		minWidth = styleAttrs.getDimension(0,
				15f * density);
		int missedWorkoutsColor = styleAttrs.getColor(1,
				res.getColor(R.color.home_plan_skipped_fill_color));
		int finishedWorkoutsColor = styleAttrs.getColor(2,
				AdidasTheme.accentColor);
		int todoWorkoutsColor = styleAttrs.getColor(3,
				res.getColor(R.color.home_plan_todo_solid));
		todoWorkoutsHeight = styleAttrs.getDimension(5,
				2.5f * density);
		styleAttrs.recycle();

		missedWorkoutsStrokeWidth = 2 * density;

		missedWorkoutsPaint.setStyle(Paint.Style.FILL);
		missedWorkoutsPaint.setColor(missedWorkoutsColor);
		// A transparent missed colour switches to CLEAR, which erases the finished and to-do
		// pixels beneath it and leaves a hole outlined by the finished colour.
		if (UIHelper.isColorTransparent(missedWorkoutsColor)) {
			missedWorkoutsPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}

		finishedWorkoutsPaint.setStyle(Paint.Style.FILL);
		finishedWorkoutsPaint.setColor(finishedWorkoutsColor);

		todoWorkoutsPaint.setStyle(Paint.Style.FILL);
		todoWorkoutsPaint.setColor(todoWorkoutsColor);

		// The layout editor preview shows one workout of each kind.
		if (isInEditMode()) {
			demoValues();
		}
	}

	private void demoValues() {
		this.missedWorkoutsCount = 1;
		this.finishedWorkoutsCount = 1;
		this.todoWorkoutsCount = 1;
		this.totalWorkoutsCount = missedWorkoutsCount + finishedWorkoutsCount + todoWorkoutsCount;
	}

	/**
	 * Example: width 400, minWidth 30, counts missed 1, finished 6, to-do 13 (total 20). Missed
	 * gets 20px, below the minimum, so it is pinned to 30, 370px remain and the total becomes 19.
	 * Finished is then recomputed as 6/19 × 370 ≈ 116.8px, so the finished rectangle ends at about
	 * 146.8 and the missed one spans 2 to 28.
	 */
	private void calculateCoordinates() {
		float scaleWidth = measuredWidth;

		float missedWorkoutsWidth = (missedWorkoutsCount / (totalWorkoutsCount * 1.0f)) * scaleWidth;
		float finishedWorkoutsWidth = (finishedWorkoutsCount / (totalWorkoutsCount * 1.0f)) * scaleWidth;

		int totalWorkoutsCorrected = totalWorkoutsCount;
		boolean needReMeasure = false;
		boolean needMissedWorkoutsMeasure = true;
		boolean needFinishedWorkoutsMeasure = true;

		// The count check keeps an empty segment at zero width instead of forcing it to the
		// minimum.
		if (missedWorkoutsWidth < minWidth && missedWorkoutsCount > 0) {
			scaleWidth -= minWidth;
			missedWorkoutsWidth = minWidth;
			needReMeasure = true;
			needMissedWorkoutsMeasure = false;
			totalWorkoutsCorrected -= missedWorkoutsCount;
		}
		if (finishedWorkoutsWidth < minWidth && finishedWorkoutsCount > 0) {
			scaleWidth -= minWidth;
			finishedWorkoutsWidth = minWidth;
			needReMeasure = true;
			needFinishedWorkoutsMeasure = false;
			totalWorkoutsCorrected -= finishedWorkoutsCount;
		}

		// Segments that were not pinned share the remaining width in proportion to their counts
		// over the reduced total.
		if (needReMeasure) {
			if (needMissedWorkoutsMeasure) {
				missedWorkoutsWidth = (missedWorkoutsCount / (totalWorkoutsCorrected * 1.0f)) * scaleWidth;
			}
			if (needFinishedWorkoutsMeasure) {
				finishedWorkoutsWidth = (finishedWorkoutsCount / (totalWorkoutsCorrected * 1.0f)) * scaleWidth;
			}
		}

		// With no missed workouts the rectangle collapses to empty, so nothing of it is drawn.
		if (missedWorkoutsCount == 0) {
			missedWorkoutsBounds.set(0, 0, 0, 0);
		} else {
			missedWorkoutsBounds.left = missedWorkoutsStrokeWidth;
			missedWorkoutsBounds.top = missedWorkoutsStrokeWidth;
			missedWorkoutsBounds.right = missedWorkoutsWidth - missedWorkoutsStrokeWidth;
			missedWorkoutsBounds.bottom = measuredHeight - missedWorkoutsStrokeWidth;
		}

		finishedWorkoutsBounds.left = 0;
		finishedWorkoutsBounds.top = 0;
		finishedWorkoutsBounds.bottom = measuredHeight;
		// The finished rectangle spans the missed width as well; the missed rectangle is drawn
		// over its left part.
		finishedWorkoutsBounds.right = finishedWorkoutsWidth + missedWorkoutsWidth;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Work is done only when the size changes or updateProgress marked new data.
		if (changed || isDataChanged) {
			if (changed && right > left && bottom > top) {
				// A size change needs a new bitmap. ARGB_8888 keeps the alpha channel that the
				// CLEAR mode writes to. A zero size makes none, as onDraw skips a zero size.
				canvasBitmap = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_8888);
				drawCanvas = new Canvas(canvasBitmap);
			} else if (canvasBitmap != null) {
				// For a data change at the same size, old pixels are cleared so shapes from the
				// previous counts do not remain.
				canvasBitmap.eraseColor(Color.TRANSPARENT);
			}
			isDataChanged = false;

			// Read after the bitmap step because calculateCoordinates depends on these cached
			// values.
			measuredHeight = getMeasuredHeight();
			measuredWidth = getMeasuredWidth();
			calculateCoordinates();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Skips drawing until a layout has produced a nonzero size and a bitmap.
		if ((measuredHeight > 0 && measuredWidth > 0) && canvasBitmap != null) {
			// The to-do line starts 5dp in when a finished rectangle is present, otherwise at the
			// left edge; it is drawn first so the rectangles cover it.
			float startingPoint = finishedWorkoutsBounds.right > 0 ? 5f * density : 0f;
			drawCanvas.drawRect(startingPoint, measuredHeight * 0.5f - todoWorkoutsHeight * 0.5f, measuredWidth,
					measuredHeight * 0.5f + todoWorkoutsHeight * 0.5f, todoWorkoutsPaint);
			drawCanvas.drawRoundRect(finishedWorkoutsBounds, cornerRadius, cornerRadius, finishedWorkoutsPaint);
			drawCanvas.drawRoundRect(missedWorkoutsBounds, cornerRadius * 0.5f, cornerRadius * 0.5f, missedWorkoutsPaint);

			// Copies the composed bitmap, including any pixels cleared by the missed paint, onto
			// the view's canvas.
			canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
		}
	}

	/**
	 * updates progress read values from the plan progress.
	 * 
	 * @param missedWorkouts
	 *            missedWorkouts count
	 * @param doneWorkouts
	 *            doneWorkouts count
	 * @param todoWorkouts
	 *            todoWorkouts count
	 */
	public void updateProgress(int missedWorkouts, int doneWorkouts, int todoWorkouts) {
		// Negative counts are treated as zero.
		missedWorkouts = Math.max(missedWorkouts, 0);
		doneWorkouts = Math.max(doneWorkouts, 0);
		todoWorkouts = Math.max(todoWorkouts, 0);

		// The OR keeps a change that onLayout has not yet consumed; repeating the current counts
		// leaves the flag as it was.
		isDataChanged |= missedWorkoutsCount != missedWorkouts || finishedWorkoutsCount != doneWorkouts
				|| todoWorkoutsCount != todoWorkouts;
		if (isDataChanged) {
			this.missedWorkoutsCount = missedWorkouts;
			this.finishedWorkoutsCount = doneWorkouts;
			this.todoWorkoutsCount = todoWorkouts;
			this.totalWorkoutsCount = missedWorkoutsCount + finishedWorkoutsCount + todoWorkoutsCount;
			// The coordinates are recomputed in onLayout, which a redraw alone does not run.
			requestLayout();
			invalidate();
		}
	}

	/**
	 * @param color
	 *            new Color of missed workout bar
	 */
	public void setMissedWorkoutsColor(final int color) {
		// Unlike init, this also removes CLEAR for a visible colour. It does not invalidate, so
		// the change shows on the next draw.
		missedWorkoutsPaint.setColor(color);
		if (UIHelper.isColorTransparent(color)) {
			missedWorkoutsPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		} else {
			missedWorkoutsPaint.setXfermode(null);
		}
	}

	/**
	 * @param color
	 *            new Color of finished workout bar
	 */
	public void setFinishedWorkoutsColor(final int color) {
		finishedWorkoutsPaint.setColor(color);
	}

	/**
	 * @param color
	 *            new Color of todo workout bar
	 */
	public void setTodoWorkoutsColor(final int color) {
		todoWorkoutsPaint.setColor(color);
	}

	@Override
	public void themeChanged() {
		// Animates from the current finished colour to the theme accent over a duration taken from
		// resources; each step sets the colour and redraws, overriding any finished colour set
		// from XML.
		final int sourceColor = finishedWorkoutsPaint.getColor();
		final int targetColor = AdidasTheme.accentColor;

		ColorValueAnimator pageIndicatorAnimator = new ColorValueAnimator(sourceColor, targetColor,
				getResources().getInteger(R.integer.theme_transition_animation_duration)) {
			@Override
			protected void changeColor(int colorCurrent) {
				PlanedWorkoutsProgressIndicator.this.setFinishedWorkoutsColor(colorCurrent);
				PlanedWorkoutsProgressIndicator.this.invalidate();
			}
		};

		pageIndicatorAnimator.start();
	}

}
