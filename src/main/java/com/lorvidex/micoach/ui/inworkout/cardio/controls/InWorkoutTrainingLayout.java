/*
 * A full-screen overlay for a cardio workout that stays invisible until one of its two public
 * entry points fills it and fades it in. showSpeedUpSlowDown sets it up as a pace warning with
 * three looping arrows, and showZoneChange sets it up as an upcoming zone change with a countdown.
 * Both set a display mode that picks which child groups are visible, fill the top and bottom data
 * rows, and paint a two-colour gradient background. The shared speedUp flag decides the gradient
 * direction, the arrow rotation and which row holds the target values. The arrow loop restarts
 * itself from the third arrow's end listener for as long as runAnimation is true.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import android.content.Context;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.display.DisplayMetricsService;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalWithTimeOfStart;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.chartsV2.SimpleAnimationListener;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.drawables.GradientOrientation;
import com.lorvidex.micoach.ui.components.drawables.LinearGradientDrawable;
import com.lorvidex.micoach.ui.inworkout.InWorkoutCardioActivity;
import com.lorvidex.micoach.ui.inworkout.ZoneState;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutCoachingData;
import com.lorvidex.micoach.ui.inworkout.model.InworkoutAnimationData;
import com.lorvidex.micoach.utils.MiCoachZoneColorMapper;
import com.lorvidex.micoach.utils.UnitFormatter;

public class InWorkoutTrainingLayout extends LinearLayout {

	/**
	 * Chooses which child groups are visible; the field starts null, so the first setDisplayMode
	 * call always applies visibility.
	 */
	private enum DisplayMode {
		DISPLAY_INCORRECT_PACE, DISPLAY_ZONE_CHANGE
	}

	/**
	 * Base time in ms. initAnimations derives from it: third = 200, alpha = 200 + 200/3 = 266,
	 * translate = 800.
	 */
	private static final int ANIMATION_DURATION = 600;
	/**
	 * Delay in ms between the end of the third arrow's set and the next pass of the loop.
	 */
	private static final int ANIMATION_REPEAT_OFFSET = 150;
	/**
	 * Widths are in dp. The second arrow gets one bottom margin and the third gets twice that.
	 */
	private static final int SMALL_ANIMATION_WIDTH = 150;
	private static final int SMALL_ANIMATION_BOTTOM_MARGIN = 45;

	private static final int TINY_ANIMATION_WIDTH = 100;
	private static final int TINY_ANIMATION_BOTTOM_NARGIN = 30;
	/**
	 * Gradient stop positions. TOP_GRADIENT is used when slowing down and BOTTOM_GRADIENT when
	 * speeding up.
	 */
	private static final float[] TOP_GRADIENT = new float[] { 0.01f, 0.5f };
	private static final float[] BOTTOM_GRADIENT = new float[] { 0.7f, 0.95f };
	/**
	 * Vertical pixel offsets for arrows one to three. Negative values move them upward, and the
	 * larger index travels farthest.
	 */
	private static final int[] TRANSLATE_DISTANCES_NORMAL = new int[] { -90, -110, -120 };
	private static final int[] TRANSLATE_DISTANCES_SMALL = new int[] { -40, -50, -60 };
	private static final int[] TRANSLATE_DISTANCES_TINY = new int[] { -15, -25, -35 };

	/**
	 * True while the overlay is shown; checked at the end of each arrow pass to decide whether to
	 * restart.
	 */
	private boolean runAnimation = false;
	/**
	 * Read by setZoneColors, so it must be set before the background is painted.
	 */
	private boolean speedUp;

	/**
	 * Replaced with a new Handler on each delayed restart.
	 */
	private Handler animationHandler;
	/**
	 * isSmallScreen is also true whenever isTinyScreen is.
	 */
	private boolean isSmallScreen;
	private boolean isTinyScreen;
	private ZoneChangeCountDownView countDownView;
	private View arrowHolder;
	private View animatingNumberHolder;
	private View zoneInfoHolder;

	private DisplayMode displayMode = null;

	private TextView inwoTopNumber;

	private TextView inwoTopDescriptionUnit;

	private TextView inwoTopDescriptionDescription;

	private TextView inwoBottomNumber;

	private TextView inwoBottomDescriptionUnit;

	private TextView inwoBottomDescriptionDescription;

	private TextView inwoMessage;

	private TextView tvNextZoneName;
	private TextView tvNextZoneDuration;

	private ImageView inwoAnimatedArrow;

	private ImageView inwoAnimatedArrow2;

	private ImageView inwoAnimatedArrow3;

	private AnimationSet animationSet1;

	private AnimationSet animationSet2;

	private AnimationSet animationSet3;

	private View infoMessageHolder;

	/**
	 * Both other constructors end here, so initialize runs once per instance.
	 */
	public InWorkoutTrainingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public InWorkoutTrainingLayout(Context context) {
		this(context, null);
	}

	public InWorkoutTrainingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Inflates the layout into this view, starts INVISIBLE, detects the screen class, looks up
	 * children, resizes for small screens, then builds the arrow animations.
	 */
	public void initialize(Context context) {
		inflate(context, R.layout.in_workout_training_layout, this);
		setVisibility(View.INVISIBLE);

		DisplayMetricsService displayMetricsService = new DisplayMetricsService(context);
		isTinyScreen = displayMetricsService.isTinyScreen();
		// A tiny screen is treated as small too, so later checks must test tiny first.
		isSmallScreen = isTinyScreen || InWorkoutCardioActivity.isSmallScreen(displayMetricsService);

		inwoTopNumber = (AdidasNewTextView) findViewById(R.id.inwo_top_number);
		inwoTopDescriptionUnit = (AdidasNewTextView) findViewById(R.id.inwo_top_description_unit);
		inwoTopDescriptionDescription = (AdidasNewTextView) findViewById(R.id.inwo_top_description_description);
		inwoBottomNumber = (AdidasNewTextView) findViewById(R.id.inwo_bottom_number);
		inwoBottomDescriptionUnit = (AdidasNewTextView) findViewById(R.id.inwo_bottom_description_unit);
		inwoBottomDescriptionDescription = (AdidasNewTextView) findViewById(R.id.inwo_bottom_description_description);
		inwoMessage = (TextView) findViewById(R.id.inwo_message);
		tvNextZoneName = (TextView) findViewById(R.id.next_zone_name);
		countDownView = (ZoneChangeCountDownView) findViewById(R.id.zone_change_count_down_view);
		arrowHolder = findViewById(R.id.arrow_holder);
		animatingNumberHolder = findViewById(R.id.animating_number_holder);
		infoMessageHolder = findViewById(R.id.info_message_holder);

		zoneInfoHolder = findViewById(R.id.next_zone_info_holder);
		tvNextZoneDuration = (TextView) findViewById(R.id.next_zone_duration);

		inwoAnimatedArrow = (ImageView) findViewById(R.id.inwo_animated_arrow);
		inwoAnimatedArrow2 = (ImageView) findViewById(R.id.inwo_animated_arrow2);
		inwoAnimatedArrow3 = (ImageView) findViewById(R.id.inwo_animated_arrow3);

		// Because tiny implies small, this is true exactly when isSmallScreen is.
		if (isTinyScreen || isSmallScreen) {
			setupForSmallDevice(context);
		}

		// Must follow the screen flags, since the translation distances depend on them.
		initAnimations(ANIMATION_DURATION);
	}

	/**
	 * Returning true consumes every touch that reaches this view, so views beneath it do not get
	 * those touches.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// we intercept all events
		return true;
	}

	/**
	 * When speeding up the next colour is on top and blends into the current colour between 70%
	 * and 95% of the height. When slowing down the current colour is on top and blends into the
	 * next between 1% and 50%.
	 */
	public void setZoneColors(int currentZoneColor, int nextZoneColor) {
		int[] colors = new int[] { nextZoneColor, currentZoneColor };
		if (!speedUp) {
			colors = new int[] { currentZoneColor, nextZoneColor };
		}
		LinearGradientDrawable backDraw = new LinearGradientDrawable(new RectShape(), colors, speedUp ? BOTTOM_GRADIENT
				: TOP_GRADIENT, GradientOrientation.TOP_BOTTOM);
		UIHelper.setBackgroundDrawable(backDraw, this);
	}

	/**
	 * Acts only when not already visible, so repeated calls do not restart the fade or the arrows.
	 * Arrows start only in pace mode.
	 */
	private void show() {
		if (getVisibility() != View.VISIBLE) {
			Animation animFadeIn = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
			setAnimation(animFadeIn);

			runAnimation = true;
			setVisibility(View.VISIBLE);

			if (displayMode == DisplayMode.DISPLAY_INCORRECT_PACE) {
				animateArrows();
			}
		}
	}

	/**
	 * runAnimation is cleared before fading, so the third arrow's end listener will not post
	 * another pass.
	 */
	public void hide() {
		if (getVisibility() != View.INVISIBLE) {
			runAnimation = false;
			stopAnimationAndHide();
		}
	}

	/**
	 * Does not cancel running arrow animations; the loop ends after the current pass because
	 * runAnimation is false.
	 */
	private void stopAnimationAndHide() {
		Animation animFadeOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
		setAnimation(animFadeOut);
		setVisibility(View.INVISIBLE);
	}

	/**
	 * The casts require each arrow's parent to be a FrameLayout; any other parent throws
	 * ClassCastException.
	 */
	private FrameLayout.LayoutParams[] getArrowLayoutParams() {
		return new FrameLayout.LayoutParams[] {
				(FrameLayout.LayoutParams) inwoAnimatedArrow.getLayoutParams(),
				(FrameLayout.LayoutParams) inwoAnimatedArrow2.getLayoutParams(),
				(FrameLayout.LayoutParams) inwoAnimatedArrow3.getLayoutParams() };
	}

	/**
	 * On a tiny screen each arrow is 100 dp wide with bottom margins of unchanged, 30 and 60 dp.
	 * On a small screen they are 150 dp wide with margins of unchanged, 45 and 90 dp.
	 */
	private void setupForSmallDevice(Context context) {
		FrameLayout.LayoutParams[] layoutParams = getArrowLayoutParams();

		// tiny screens also count as small, so check for tiny first
		int width = isTinyScreen ? TINY_ANIMATION_WIDTH : SMALL_ANIMATION_WIDTH;
		int margin = isTinyScreen ? TINY_ANIMATION_BOTTOM_NARGIN : SMALL_ANIMATION_BOTTOM_MARGIN;

		layoutParams[0].width = UIHelper.dpToPx(context, width);

		layoutParams[1].width = UIHelper.dpToPx(context, width);
		layoutParams[1].bottomMargin = UIHelper.dpToPx(context, margin);

		layoutParams[2].width = UIHelper.dpToPx(context, width);
		layoutParams[2].bottomMargin = UIHelper.dpToPx(context, margin * 2);

		inwoAnimatedArrow.setLayoutParams(layoutParams[0]);
		inwoAnimatedArrow2.setLayoutParams(layoutParams[1]);
		inwoAnimatedArrow3.setLayoutParams(layoutParams[2]);

		// Only reached for small screens, so the else branch always applies when the screen is not
		// tiny.
		if (isTinyScreen) {
			inwoMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		} else if (isSmallScreen) {
			inwoMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		}
	}

	/**
	 * Posts one delayed restart of all three arrows on the calling thread's looper.
	 */
	private void animateArrows(long startOffset) {
		animationHandler = new Handler();
		animationHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateArrows();
				animationHandler.removeCallbacks(this);
			}
		}, startOffset);
	}

	/**
	 * All three sets start together; the visible stagger comes from the alpha start offsets of 0,
	 * 100 and 200 ms.
	 */
	private void animateArrows() {
		inwoAnimatedArrow.startAnimation(animationSet1);
		inwoAnimatedArrow2.startAnimation(animationSet2);
		inwoAnimatedArrow3.startAnimation(animationSet3);
	}

	/**
	 * Tiny is checked first because tiny screens also report as small.
	 */
	private int[] getTranslationDistances() {
		int[] ret;
		if (isTinyScreen) {
			ret = TRANSLATE_DISTANCES_TINY;
		} else if (isSmallScreen) {
			ret = TRANSLATE_DISTANCES_SMALL;
		} else {
			ret = TRANSLATE_DISTANCES_NORMAL;
		}
		return ret;
	}

	/**
	 * With 600 ms, each arrow slides for 800 ms while fading in over 266 ms and out over another
	 * 266 ms, after offsets of 0, 100 and 200 ms. The third arrow's fade ends at 732 ms, inside
	 * its 800 ms slide.
	 */
	private void initAnimations(int duration) {
		int durationThird = duration / 3;
		int alphaAnimationDuration = durationThird + durationThird / 3;
		int translateAnimationDuration = duration + durationThird;

		int[] translateDistances = getTranslationDistances();

		TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0, 0, translateDistances[0]);
		TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 0, translateDistances[1]);
		TranslateAnimation translateAnimation3 = new TranslateAnimation(0, 0, 0, translateDistances[2]);

		translateAnimation1.setDuration(translateAnimationDuration);
		translateAnimation2.setDuration(translateAnimationDuration);
		translateAnimation3.setDuration(translateAnimationDuration);

		animationSet1 = new AnimationSet(true);
		animationSet2 = new AnimationSet(true);
		animationSet3 = new AnimationSet(true);

		animationSet1.addAnimation(translateAnimation1);
		animationSet1.addAnimation(getAlphaAnimation(alphaAnimationDuration, 0));
		animationSet2.addAnimation(translateAnimation2);
		animationSet2.addAnimation(getAlphaAnimation(alphaAnimationDuration, durationThird / 2));
		animationSet3.addAnimation(translateAnimation3);
		animationSet3.addAnimation(getAlphaAnimation(alphaAnimationDuration, durationThird));

		// Only the third set restarts the loop. All sets share the 800 ms translate, so it ends
		// with the others.
		animationSet3.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				if (runAnimation) {
					animateArrows(ANIMATION_REPEAT_OFFSET);
				}
			}
		});
	}

	/**
	 * Repeat count 1 in REVERSE mode fades from 0 to 1 and back to 0, so each arrow is lit for
	 * twice the given duration per pass.
	 */
	private AlphaAnimation getAlphaAnimation(long duration, long startOffset) {

		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
		alphaAnimation.setStartOffset(startOffset);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setRepeatCount(1);
		alphaAnimation.setRepeatMode(Animation.REVERSE);

		return alphaAnimation;
	}

	/**
	 * @param inworkoutAnimationData
	 *            the inworkoutAnimationData to set
	 */
	public void setTopData(InworkoutAnimationData inworkoutAnimationData) {
		// The callers in this class pass rows built by createActualData or createTargetData.
		inwoTopNumber.setText(inworkoutAnimationData.getNumberData());
		inwoTopDescriptionUnit.setText(inworkoutAnimationData.getDataUnit());
		inwoTopDescriptionDescription.setText(inworkoutAnimationData.getDataDescription());
	}

	/**
	 * @param inworkoutAnimationData
	 *            the inworkoutAnimationData to set
	 */
	public void setBottomData(InworkoutAnimationData inworkoutAnimationData) {
		inwoBottomNumber.setText(inworkoutAnimationData.getNumberData());
		inwoBottomDescriptionUnit.setText(inworkoutAnimationData.getDataUnit());
		inwoBottomDescriptionDescription.setText(inworkoutAnimationData.getDataDescription());
	}

	/**
	 * @param speedUp
	 *            the speedUp to set
	 */
	public void setSpeedUp(boolean speedUp) {
		// Stored before the background is painted, because setZoneColors reads this field.
		this.speedUp = speedUp;

		// 0 points the arrow holder up for speeding up; 180 flips it to point down for slowing
		// down.
		int arrowRotation = speedUp ? 0 : 180;
		if (arrowHolder.getRotation() != arrowRotation) {
			arrowHolder.setRotation(arrowRotation);
		}

		inwoMessage.setText(speedUp ? R.string.activity_tracker_speed_up : R.string.activity_tracker_slow_down);

	}

	/**
	 * Does nothing when the mode is unchanged. Zone-change mode shows the animating numbers and
	 * next-zone info and hides the arrows and message; pace mode does the reverse.
	 */
	private void setDisplayMode(DisplayMode newDisplayMode) {
		if (newDisplayMode != displayMode) {
			displayMode = newDisplayMode;

			boolean isDisplayZoneChange = displayMode == DisplayMode.DISPLAY_ZONE_CHANGE;

			UIHelper.setViewVisibility(animatingNumberHolder, isDisplayZoneChange);
			UIHelper.setViewVisibility(zoneInfoHolder, isDisplayZoneChange);
			UIHelper.setViewVisibility(arrowHolder, !isDisplayZoneChange);
			UIHelper.setViewVisibility(infoMessageHolder, !isDisplayZoneChange);

			// show() only starts the arrows when the layout was hidden, so start them here when
			// switching to pace mode while already visible.
			if (!isDisplayZoneChange && getVisibility() == View.VISIBLE) {
				animateArrows();
			}
		}
	}

	/**
	 * Builds the row for the runner's current value: the formatted actual value, its unit for the
	 * chosen system, and the unit description.
	 */
	private InworkoutAnimationData createActualData(InWorkoutCoachingData notificationData, boolean isMetric) {
		Context context = getContext();
		String actualUnit = context.getString(notificationData.getUnitTextResId(isMetric));
		return new InworkoutAnimationData(notificationData.getCoachingItem().getActualFormattedValue(), actualUnit,
				context.getString(notificationData.getUnitDescriptionTextResId()));
	}

	/**
	 * The target row's number is a range; if min and max format as 120 and 140, it reads "120 -
	 * 140". The description is the target zone name, not the unit description.
	 */
	private InworkoutAnimationData createTargetData(InWorkoutCoachingData notificationData, boolean isMetric) {
		Context context = getContext();
		String targetUnit = context.getString(notificationData.getUnitTextResId(isMetric));
		String minMax = String.format("%s - %s", notificationData.getCoachingItem().getMinFormattedValue(),
				notificationData.getCoachingItem().getMaxFormattedValue());
		return new InworkoutAnimationData(minMax, targetUnit, getZoneName(notificationData));
	}

	private String getZoneName(InWorkoutCoachingData notificationData) {
		return getContext().getString(
				MiCoachZoneColorMapper.getDescriptionResIdForMiCoachZoneType(notificationData.getTargetColorId()));
	}

	/**
	 * Switches to pace mode and sets speedUp before painting the colours, which the gradient
	 * depends on. It then fills both rows and fades in if hidden.
	 */
	public void showSpeedUpSlowDown(InWorkoutCoachingData notificationData, boolean speedUp, boolean isMetric) {

		setDisplayMode(DisplayMode.DISPLAY_INCORRECT_PACE);

		Context context = getContext();

		setSpeedUp(speedUp);
		int targetColor = UIHelper.getColor(context, notificationData.getTargetColorResId());
		int actualColor = UIHelper.getColor(context, notificationData.getActualColorResId());
		setZoneColors(actualColor, targetColor);

		InworkoutAnimationData currentZoneData = createActualData(notificationData, isMetric);
		InworkoutAnimationData nextZoneData = createTargetData(notificationData, isMetric);

		// When speeding up, the target range sits above the actual value; when slowing down, it
		// sits below.
		setTopData(speedUp ? nextZoneData : currentZoneData);
		setBottomData(speedUp ? currentZoneData : nextZoneData);

		show();
	}

	/**
	 * Shows the target zone name with the duration of the interval passed in, formatted by
	 * UnitFormatter.
	 */
	private void displayNextZoneInfo(IntervalWithTimeOfStart currentInterval, InWorkoutCoachingData nextZoneIntervalData) {
		Interval interval = currentInterval.getInterval();
		int intervalDuration = interval.getDuration();

		tvNextZoneName.setText(getZoneName(nextZoneIntervalData));
		tvNextZoneDuration.setText(UnitFormatter.formatDuration(intervalDuration));
	}

	/**
	 * Acts only when there is an interval with a start time above zero; otherwise the view is left
	 * exactly as it was, including its visibility.
	 */
	public void showZoneChange(InWorkoutCoachingData notificationData, boolean isMetric) {

		IntervalWithTimeOfStart currentIntervalWithTimeOfStart = notificationData.getIntervalWithTimeOfStart();

		if (currentIntervalWithTimeOfStart != null && currentIntervalWithTimeOfStart.getTimeOfStart() > 0) {

			setDisplayMode(DisplayMode.DISPLAY_ZONE_CHANGE);

			Context context = getContext();

			int targetColor = UIHelper.getColor(context, notificationData.getTargetColorResId());
			int actualColor = UIHelper.getColor(context, notificationData.getActualColorResId());

			InworkoutAnimationData nextZoneData = createTargetData(notificationData, isMetric);
			InworkoutAnimationData currentZoneData = createActualData(notificationData, isMetric);

			ZoneState zoneState = notificationData.getZoneState();

			// Any state other than SLOW_DOWN counts as speeding up. The field is set directly, so
			// the hidden arrow rotation and message are not touched.
			speedUp = zoneState != ZoneState.SLOW_DOWN;

			setZoneColors(actualColor, targetColor);

			switch (zoneState) {
				case SLOW_DOWN:
					setTopData(currentZoneData);
					setBottomData(nextZoneData);
					break;
				default:
					setTopData(nextZoneData);
					setBottomData(currentZoneData);
					break;
			}

			displayNextZoneInfo(currentIntervalWithTimeOfStart, notificationData);

			// Seconds until the interval starts, for example start 600 minus elapsed 585 gives 15.
			// A value of 0 or less hides the overlay instead of showing it.
			int secsToAnimate = currentIntervalWithTimeOfStart.getTimeOfStart() - notificationData.getCurrentWorkoutDurationInSeconds();
			countDownView.setNumber(secsToAnimate);

			if (secsToAnimate > 0) {
				show();
			} else {
				hide();
			}
		}
	}

}
