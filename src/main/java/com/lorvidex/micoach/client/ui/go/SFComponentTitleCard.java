/*
 * Shows a training component's title card: a colored circle plus three text lines for the name,
 * the exercise count and the recommended duration. onFinishInflate looks up the circle and text
 * holder and sets their font; setTrainingComponent fills them. setCardSize rescales the card and
 * stores scaleFactor, which showArrow later uses to size and place an arrow that fades in after a
 * delay. The pending arrow runnable is kept in a field so onDetachedFromWindow can cancel it.
 */
package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponentColor;
import com.lorvidex.micoach.ui.common.views.CircleView;
import com.lorvidex.utils.UtilsString;

public class SFComponentTitleCard extends SFCardBase {

	private CircleView circleView;
	private ViewGroup textHolder;
	/**
	 * Holds the arrow runnable while it is pending or animating. It is cleared when the fade ends
	 * or the view detaches.
	 */
	private Runnable arrowDisplayRunnable = null;

	/**
	 * The last ratio applied by setCardSize; it stays 1.0 until that method runs, and showArrow
	 * reads it.
	 */
	private float scaleFactor = 1.0f;

	public SFComponentTitleCard(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @see android.view.ViewGroup#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.circleView = (CircleView) this.findViewById(R.id.componentCardCircle);
		this.textHolder = (ViewGroup) this.findViewById(R.id.componentCardTextHolder);

		// Every child of the holder is cast to TextView, so the holder must contain only
		// TextViews.
		for (int i = 0; i < this.textHolder.getChildCount(); ++i) {
			TextView tv = (TextView) this.textHolder.getChildAt(i);
			tv.setTypeface(Client.getInstance().getFontLoaderService().getHdbFont());
		}

	}

	/**
	 * Requires onFinishInflate to have run. Holder children 0, 1 and 2 receive the three strings
	 * in order.
	 */
	public void setTrainingComponent(final TrainingComponent tc) {

		String[] strings = getTrainingComponentStrings(tc, this.getResources());
		this.cardColor = tc.getColorId();

		int backgroundColor;
		// An unmatched color leaves the circle's color unchanged.
		switch (TrainingComponentColor.fromId(this.cardColor)) {
		// @formatter:off
        case GREEN:
            backgroundColor = this.getResources().getColor(R.color.component_bubble_green);
            this.circleView.setCircleColor(backgroundColor);
            break;
        case YELLOW:
            backgroundColor = this.getResources().getColor(R.color.component_bubble_yellow);
            this.circleView.setCircleColor(backgroundColor);
            break;
        case RED:
            backgroundColor = this.getResources().getColor(R.color.component_bubble_red);
            this.circleView.setCircleColor(backgroundColor);
            break;
        case BLUE:
            backgroundColor = this.getResources().getColor(R.color.component_bubble_blue);
            this.circleView.setCircleColor(backgroundColor);
            break;
        case BLACK:
        	backgroundColor = this.getResources().getColor(R.color.workout_sf_training_component_default_color);
            this.circleView.setCircleColor(backgroundColor);
            break;
        default:
            break;
        // @formatter:on
		}
		TextView tv = (TextView) this.textHolder.getChildAt(0);
		tv.setText(strings[0]);

		tv = (TextView) this.textHolder.getChildAt(1);
		tv.setText(strings[1]);
		tv = (TextView) this.textHolder.getChildAt(2);
		tv.setText(strings[2]);
	}

	/**
	 * Counts movements across all circuits. Exactly 1 selects the singular text and any other
	 * count, including 0, the plural. For example, circuits with 3 and 4 movements give 7, and
	 * "%1" in the plural text becomes "7".
	 */
	public static String[] getTrainingComponentStrings(final TrainingComponent tc, final Resources r) {

		String[] ret = new String[3];
		// First string: Component name
		// Second string: Number of movements
		// Third string: Time recommended time

		int count = 0;
		for (Circuit c : tc.getCircuits()) {
			count += c.getMovements().size();
		}

		ret[0] = tc.getName();
		int msgid;

		if (1 == count) {
			msgid = R.string.kExercise;
		}
		else {
			msgid = R.string.kExercises;
		}

		ret[1] = UtilsString.paramText(r.getString(msgid), "%1", Integer.toString(count));

		ret[2] = UtilsString.sf_durationToString(tc.getRecommendedTime());

		return ret;
	}

	@Override
	protected void onMarkedNotDone() {
		// nothing to do
	}

	@Override
	public void setCardSize(final int size) {
		ViewGroup.LayoutParams params = this.getLayoutParams();
		// The ratio is relative to the current width, for example 200 to 300 gives 1.5. It is
		// stored for showArrow.
		this.scaleFactor = (float) size / params.width;

		params.width = size;
		params.height = size;
		this.setLayoutParams(params);

		params = this.textHolder.getLayoutParams();
		// Only the holder's width and its TextViews' pixel text sizes are scaled.
		params.width = Math.round(params.width * this.scaleFactor);
		this.textHolder.setLayoutParams(params);

		for (int i = 0; i < this.textHolder.getChildCount(); ++i) {
			View v = this.textHolder.getChildAt(i);
			if (v instanceof TextView) {
				TextView tv = (TextView) v;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * this.scaleFactor);
			}
		}
	}

	/**
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		// Removing the pending callback keeps the arrow from being added to a detached view.
		super.onDetachedFromWindow();
		if (null != this.arrowDisplayRunnable) {
			removeCallbacks(this.arrowDisplayRunnable);
			this.arrowDisplayRunnable = null;
		}
	}

	/**
	 * Posts the runnable to run after 1000 ms. It adds an arrow aligned right and centered
	 * vertically, with a 20 dp right margin scaled by scaleFactor. It then fades the arrow in over
	 * 600 ms.
	 */
	public void showArrow() {
		this.arrowDisplayRunnable = new Runnable() {
			// (non-Javadoc)
			//
			// @see java.lang.Runnable#run()
			//
			@Override
			public void run() {
				ImageView iv = new ImageView(SFComponentTitleCard.this.getContext());
				iv.setImageResource(R.drawable.start_workout_arrow);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				final float density = SFComponentTitleCard.this.getResources().getDisplayMetrics().density;
				params.rightMargin = Math.round(20 * density * SFComponentTitleCard.this.scaleFactor);
				// When the card has been scaled, the arrow's size comes from the drawable's
				// intrinsic size times the factor, stretched with FIT_XY.
				if (1.0f != SFComponentTitleCard.this.scaleFactor) {
					Drawable d = iv.getDrawable();
					params.height = Math.round(SFComponentTitleCard.this.scaleFactor * d.getIntrinsicHeight());
					params.width = Math.round(SFComponentTitleCard.this.scaleFactor * d.getIntrinsicWidth());
					iv.setScaleType(ScaleType.FIT_XY);
				}
				// The arrow is added hidden; onAnimationStart makes it visible, so it appears only
				// as the fade begins.
				iv.setVisibility(View.GONE);
				addView(iv, params);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
				alphaAnimation.setDuration(600);
				alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

					/**
					 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
					 */
					@Override
					public void onAnimationStart(final Animation animation) {
						View v = getChildAt(1);
						if (v instanceof ImageView) {
							v.setVisibility(View.VISIBLE);
						}
					}

					/**
					 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
					 */
					@Override
					public void onAnimationRepeat(final Animation animation) {
					}

					/**
					 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
					 */
					@Override
					public void onAnimationEnd(final Animation animation) {
						// Clearing the field leaves nothing for onDetachedFromWindow to remove
						// once the arrow is shown.
						if (null != SFComponentTitleCard.this.arrowDisplayRunnable) {
							SFComponentTitleCard.this.arrowDisplayRunnable = null;
						}
					}
				});
				iv.startAnimation(alphaAnimation);
			}
		};
		postDelayed(this.arrowDisplayRunnable, 1000);
	}

}
