/*
 * Shows one sensor as an icon with a SensorArcItem behind it. setState ignores null and repeated
 * states and passes a change to applyState. applyState always stops any running animators first,
 * then colours and scales the icon for the state. Only SENSOR_SEARCHING starts animation: one
 * looping animator spins and fades the arc, and another pulses the icon scale. Animators are also
 * torn down when the view is detached.
 */
package com.lorvidex.micoach.ui.inworkout.sensors;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.inworkout.SensorState;

public class SearchingSensorItem extends FrameLayout {

	/**
	 * Fixed icon scale for every state except online, and also the low point of the searching
	 * pulse.
	 */
	private static final float SCALE_FACTOR_OTHER = 0.75F;
	private static final float SCALE_FACTOR_SENSOR_ONLINE = 1.0F;
	/**
	 * Each animation cycle lasts 1500 ms and repeats without end.
	 */
	private static final long ANIMATION_DURATION = 1500;
	private SensorArcItem arcItem;
	private ImageView sensorIcon;
	private ValueAnimator scaleAnimator;
	private ValueAnimator rotateAlphaAnimator;
	/**
	 * Starts as UNKNOWN, so calling setState(UNKNOWN) on a fresh item changes nothing and the icon
	 * keeps its inflated look.
	 */
	private SensorState currentState = SensorState.UNKNOWN;

	public SearchingSensorItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public SearchingSensorItem(Context context) {
		this(context, null);
	}

	public SearchingSensorItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context){
		inflate(context, R.layout.searching_sensor_item, this);
		arcItem = (SensorArcItem) findViewById(R.id.sensor_arc_item);
		sensorIcon = (ImageView) findViewById(R.id.sensor_icon);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the infinite animators once the view leaves the window, so they don't keep
		// updating a view that is gone.
		destroyAnimation();
	}
	
	/**
	 * The varargs values become keyframes. RESTART jumps back to the first keyframe, so a sequence
	 * that ends where it starts, like 0.75, 1, 0.75, loops without a visible jump.
	 */
	private ValueAnimator initializeValueAnimator( float... values){
		ValueAnimator animator = ValueAnimator.ofFloat(values);
		animator.setDuration(ANIMATION_DURATION);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		return animator;
	}

	private void startAnimation(){
		// A 0 to 1 fraction drives both the arc's rotation and its alpha.
		rotateAlphaAnimator = initializeValueAnimator(0f, 1f);
		scaleAnimator = initializeValueAnimator(SCALE_FACTOR_OTHER, SCALE_FACTOR_SENSOR_ONLINE, SCALE_FACTOR_OTHER);

		rotateAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				// One full turn per cycle. SensorArcItem overrides setRotation to store an angle
				// used in onDraw rather than rotating the view.
				arcItem.setRotation(0f + value * 360f);
				// Alpha follows a triangle: fraction 0.25 gives 0.5, 0.5 gives 1, 0.75 gives 0.5
				// and 1 gives 0, so the arc fades in and out once per turn.
				arcItem.setAlpha(value <= 0.5 ? value * 2f : 2f - (value * 2f));
				// Required because SensorArcItem.setRotation only stores the angle. Without this
				// call the arc would not redraw at its new position.
				arcItem.invalidate();
			}
		});

		scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float scale = (Float) animation.getAnimatedValue();
				sensorIcon.setScaleX(scale);
				sensorIcon.setScaleY(scale);
			}
		});

		// Both animators start together with the same duration, so the spin and the pulse stay in
		// phase.
		rotateAlphaAnimator.start();
		scaleAnimator.start();
	}
	
	private void destroyAnimation(){
		// Each animator is cancelled and nulled, so repeated calls are harmless and startAnimation
		// always builds fresh animators.
		if (rotateAlphaAnimator != null){
			rotateAlphaAnimator.removeAllListeners();
			rotateAlphaAnimator.cancel();
			rotateAlphaAnimator = null;
			arcItem.clearAnimation();
		}
		if (scaleAnimator != null){
			scaleAnimator.removeAllListeners();
			scaleAnimator.cancel();
			scaleAnimator = null;
			sensorIcon.clearAnimation();
		}
	}

	private int getColor(@ColorRes int colorResId){
		return UIHelper.getColor(getContext(), colorResId);
	}
	
	private void applyState(SensorState state) {
		// Tearing down first stops the spin when leaving SENSOR_SEARCHING, and keeps a second
		// searching state from stacking extra animators.
		destroyAnimation();
		int sensorColor;

		switch (state) {
			case SENSOR_SEARCHING:
				sensorColor = getColor(R.color.searching_sensors_state_searching);
				// The arc takes the same colour as the icon tint before the animation begins.
				arcItem.setColor(sensorColor);
				sensorIcon.setColorFilter(sensorColor, PorterDuff.Mode.SRC_ATOP);
				startAnimation();
				arcItem.setVisibility(View.VISIBLE);
				break;
			case SENSOR_ONLINE:
				arcItem.setVisibility(View.GONE);
				sensorColor = getColor(R.color.searching_sensors_state_online);
				sensorIcon.setColorFilter(sensorColor, PorterDuff.Mode.SRC_ATOP);
				// Online pins the icon at full scale, and the other states pin it at 0.75. This
				// overrides whatever scale the pulse left when it was cancelled.
				sensorIcon.setScaleY(SCALE_FACTOR_SENSOR_ONLINE);
				sensorIcon.setScaleX(SCALE_FACTOR_SENSOR_ONLINE);
				break;
			case SENSOR_LOST:
				arcItem.setVisibility(View.GONE);
				sensorColor = getColor(R.color.searching_sensors_state_lost);
				sensorIcon.setColorFilter(sensorColor,PorterDuff.Mode.SRC_ATOP);
				sensorIcon.setScaleY(SCALE_FACTOR_OTHER);
				sensorIcon.setScaleX(SCALE_FACTOR_OTHER);
				break;
			case SENSOR_DISABLED:
			// UNKNOWN reaches here only after the item has held another state, because setState
			// skips it as the initial value.
			case UNKNOWN:
			default:
				arcItem.setVisibility(View.GONE);
				sensorColor = getColor(R.color.searching_sensors_state_disabled);
				sensorIcon.setColorFilter(sensorColor,PorterDuff.Mode.SRC_ATOP);
				sensorIcon.setScaleY(SCALE_FACTOR_OTHER);
				sensorIcon.setScaleX(SCALE_FACTOR_OTHER);
				break;
		}
	}

	/**
	 * Sets a drawable to sensor icon image view
	 * @param resId a resource identifier to an image
	 */
	public void setImageResId(@DrawableRes int resId) {
		sensorIcon.setImageResource(resId);
	}

	/**
	 * Null and unchanged states are ignored, so repeated SENSOR_SEARCHING updates don't restart
	 * the animation.
	 */
	public void setState(SensorState state) {
		if (state != null && currentState != state) {
			currentState = state;
			applyState(state);
		}
	}
}
