/*
 * Runs an on-screen countdown: each number slides in from the left and out to the right, then the
 * "go" text scales in, then the view fades out and the listener is told the countdown has ended.
 * Each stage is an AnimatorSet whose end listener calls next(), which decrements the shared
 * counter and picks the following stage. onDraw paints the current frame from animationState and
 * the animated translation and scale fields. setCountDownBeepPlayer must be called before
 * animateSecs, because every number plays a beep through it. Tapping the view during the countdown
 * skips straight to the end.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.chartsV2.SimpleAnimationListener;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.fonts.FontsProvider;
import com.lorvidex.micoach.ui.inworkout.CountDownBeepPlayer;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

public class CountDownView extends View {

	/**
	 * Receives a single call when the countdown finishes, whether it runs to its end or is skipped
	 * by a tap.
	 */
	public interface OnCountDownEvent{
		public void onCountDownEnd();
	}
	
	/**
	 * Selects what onDraw paints; NOT_RUNNING and FADING_OUT paint nothing new.
	 */
	private enum AnimationStage {
		NOT_RUNNING, ANIMATING_NUMBER, ANIMATING_GO, FADING_OUT
	}

	private final static int ONE_SECOND = 1000;
	/**
	 * One number takes SLIDE_IN_DURATION + PAUSE_DURATION + SLIDE_OUT_DURATION = 300 + 400 + 300 =
	 * 1000 ms, so each number lasts about one second.
	 */
	private final static int PAUSE_DURATION = 400;
	private final static int SLIDE_IN_DURATION = 300;
	private final static int SLIDE_OUT_DURATION = 300;
	private final static float OVERSHOT_TENSION = 1.25f;
	
	private AnimatorSet animatorSet;
	/**
	 * Left x of the number text, written by translationXListener on every animation frame.
	 */
	private float numberTranslationX;
	/**
	 * Scale factor for the "go" text, animated from 0 to 1 with overshoot, so it briefly goes
	 * above 1.
	 */
	private float goScale;
	private AnimationStage animationState;
	
	private CoachingContext coachingContext;
	private TriggerManager triggerManager;
	
	private Paint numberPaint;
	private Paint tapToGoNowPaint;
	private Paint goPaint;
	private String goText;
	private String tapToGoText;
	
	/**
	 * Steps left in the countdown: above 0 a number is shown, 0 shows "go", and below 0 ends the
	 * countdown.
	 */
	private int counter;
	private int numberToDisplay;
	private boolean isAnimationRunning;
	private boolean isActivityPaused;
	/**
	 * Set when a number animation was requested before the view had a size; onLayout then starts
	 * it.
	 */
	private boolean runAfterSizeKnown;
	
	private OnCountDownEvent callback;
	private CountDownBeepPlayer beepPlayer;
	
	private int width;
	private int height;
	private float numberTextY;
	private float goTextY;
	private float goTextWidth;

	private float tapToGoTextX;
	private float tapToGoTextY;
	private int tapToGoTopMargin;
	
	private android.graphics.Rect textBounds = new Rect();

	private final NineOldAndroidsAnimationListener animationListener = new NineOldAndroidsAnimationListener() {

		@Override
		public void onAnimationEnd(final Animator animation) {
			next();
		}
		
	};
	
	/**
	 * Both slide animators of a number share this listener, so one field tracks the position
	 * through slide-in and slide-out.
	 */
	private final ValueAnimator.AnimatorUpdateListener translationXListener = new ValueAnimator.AnimatorUpdateListener() {

		@Override
		public void onAnimationUpdate(final ValueAnimator animation) {
			numberTranslationX = (float) animation.getAnimatedValue();
			ViewCompat.postInvalidateOnAnimation(CountDownView.this);
		}
		
	};
	
	private final ValueAnimator.AnimatorUpdateListener scaleListener = new ValueAnimator.AnimatorUpdateListener() {

		@Override
		public void onAnimationUpdate(final ValueAnimator animation) {
			goScale = (float)animation.getAnimatedValue();
			ViewCompat.postInvalidateOnAnimation(CountDownView.this);
		}
		
	};
	
	/**
	 * Ends the countdown at once: it stops the running animators without advancing, fades out,
	 * fires the begin-workout trigger and notifies the listener.
	 */
	private final OnClickListener tapToGoClickListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			cancelAnimation(true);
			sayStartWorkout();
			notifyListenerEnd();
		}
	};
	
	/**
	 * Necessary when we don't want to receive touch events outside of Countdown animation 
	 */
	private void removeOnClickListener(){
		// setOnClickListener(null) leaves the view clickable, so clickable is reset as well.
		this.setOnClickListener(null);
		this.setClickable(false);
	}
	
	private void addOnClickListener(){
		this.setOnClickListener(tapToGoClickListener);
	}
	
	public CountDownView(final Context context) {
		this(context, null);
	}

	public CountDownView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CountDownView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}
	
	private void init(final Context context) {
		Resources res = context.getResources();
		int numberTextSize = res.getDimensionPixelSize(R.dimen.count_down_number_text_size);
		int goTextSize = res.getDimensionPixelSize(R.dimen.count_down_go_text_size);
		int tapToGoTextSize = res.getDimensionPixelSize(R.dimen.count_down_tap_to_go_text_size);
		numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		this.tapToGoNowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		goPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		this.tapToGoTopMargin = res.getDimensionPixelOffset(R.dimen.count_down_tap_to_go_top_margin);
		
		goText = res.getString(R.string.inworkout_countdown_go);
		this.tapToGoText = res.getString(R.string.tap_to_go_now);
		
		this.numberPaint.setTextSize(numberTextSize);
		this.goPaint.setTextSize(goTextSize);
		this.tapToGoNowPaint.setTextSize(tapToGoTextSize);

		this.numberPaint.setColor(Color.WHITE);
		this.goPaint.setColor(Color.WHITE);
		this.tapToGoNowPaint.setColor(Color.WHITE);
		
		this.numberPaint.setTypeface(FontsProvider.adiNeueProTT(AdidasTextStyle.BOLD));
		this.goPaint.setTypeface(FontsProvider.adiNeueProTT(AdidasTextStyle.BOLD));
		this.tapToGoNowPaint.setTypeface(FontsProvider.roboto(AdidasTextStyle.REGULAR));
		
		resetState();
	}

	private boolean hasValidSize() {
		return width > 0 && height > 0;
	}
	
	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		// Positions depend on the view size, so they are recomputed only when the bounds changed.
		super.onLayout(changed, left, top, right, bottom);
		if(changed) {
			width = right - left;
			height = bottom - top;
			
			// The digit height is measured on "0", so the baseline stays the same for every
			// number; for example, a height of 400 and a text height of 100 give a baseline of
			// 250, which centres the text vertically.
			float numberTextHeight = UIHelper.getTextHeight(Integer.toString(0), numberPaint, textBounds);
			float tapToGoTextHeight = UIHelper.getTextHeight(this.tapToGoText, tapToGoNowPaint, textBounds);
			numberTextY = (height + numberTextHeight) / 2f;
			goTextY = (height + UIHelper.getTextHeight(goText, goPaint, textBounds)) / 2f;
			goTextWidth = UIHelper.getTextWidth(goText, goPaint);
			// Places the tap hint below the number baseline, separated by the top margin plus half
			// the hint's own height.
			tapToGoTextY = numberTextY + tapToGoTopMargin + tapToGoTextHeight / 2f;
			tapToGoTextX = (width - UIHelper.getTextWidth(this.tapToGoText, tapToGoNowPaint)) / 2;

			if(runAfterSizeKnown && hasValidSize()) {
				runAfterSizeKnown = false;
				animateNumber(numberToDisplay);
			}
		}
	}
	
	private void resetState() {
		// Drops the fade that fillAfter keeps, which setAlpha alone does not undo.
		clearAnimation();
		setAlpha(1f);
		setAnimationStage(AnimationStage.NOT_RUNNING);
	}
	
	private void notifyListenerEnd() {
		if(callback != null) {
			callback.onCountDownEnd();
		}
	}
	
	private void sayStartWorkout(){
		if(triggerManager != null){
			// The coaching context is marked so the begin-workout narration is recorded as played;
			// this runs only when narration data was given.
			triggerManager.fireTrigger(Trigger.BEGIN_WORKOUT);
			coachingContext.setBeginWorkoutPlayed(true);
		}
	}

	private void next() {
		// Example for animateSecs(3): the counter goes 3 → 2 → 1 through numbers, 0 gives "go",
		// and -1 finishes.
		counter--;
		if(counter > 0) {
			animateNumber(counter);
		} else if (counter == 0) {
			animateGo();
		} else {
			// The click listener is removed before the fade, so taps during the fade cannot fire
			// the tap-to-go action a second time.
			isAnimationRunning = false;
			removeOnClickListener();
			fadeOut();
			notifyListenerEnd();
			stopPlay();
		}
	}

	private void animateNumber(final int number) {
		// The number is stored first so that a deferred start, and onDraw, both use it.
		numberToDisplay = number; // Store the number, so we can postpone animation
		if (!isActivityPaused && !hasValidSize()) {
			runAfterSizeKnown = true;
		} else {
			setAnimationStage(AnimationStage.ANIMATING_NUMBER);
			float textWidth = UIHelper.getTextWidth(Integer.toString(this.numberToDisplay), numberPaint);
			// Slide-in runs from just off the left edge (-textWidth) to the horizontal centre, and
			// slide-out runs from the centre to the right edge.
			float slideInLeftEndTarget = (this.width - textWidth) / 2;
			ValueAnimator slideInLeftAnimator = ValueAnimator.ofFloat(-textWidth, slideInLeftEndTarget);
			slideInLeftAnimator.addUpdateListener(this.translationXListener);
			slideInLeftAnimator.setDuration(SLIDE_IN_DURATION);
			slideInLeftAnimator.setInterpolator(new OvershootInterpolator(OVERSHOT_TENSION));

			ValueAnimator slideOutRightAnimator = ValueAnimator.ofFloat(slideInLeftEndTarget, this.width);
			slideOutRightAnimator.addUpdateListener(this.translationXListener);
			slideOutRightAnimator.setDuration(SLIDE_OUT_DURATION);
			slideOutRightAnimator.setStartDelay(PAUSE_DURATION);
			slideOutRightAnimator.setInterpolator(new AccelerateInterpolator());

			this.animatorSet = new AnimatorSet();
			// The slide-out starts only after the slide-in ends, and waits a further
			// PAUSE_DURATION before moving, so the number rests at the centre.
			this.animatorSet.play(slideOutRightAnimator).after(slideInLeftAnimator);
			this.animatorSet.addListener(this.animationListener);
			this.animatorSet.start();
			playBeep(number);
		}
	}
	
	private void animateGo() {
		setAnimationStage(AnimationStage.ANIMATING_GO);
		sayStartWorkout();
		// Entering "go" fires the begin-workout trigger, so the narration starts together with the
		// scale-in.
		ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0, 1);
		scaleAnimator.setDuration(ONE_SECOND);
		scaleAnimator.setInterpolator(new OvershootInterpolator());
		scaleAnimator.addUpdateListener(scaleListener);
		
		animatorSet = new AnimatorSet();
		animatorSet.play(scaleAnimator);
		animatorSet.addListener(animationListener);
		animatorSet.start();
	}
	
	private void fadeOut() {
		setAnimationStage(AnimationStage.FADING_OUT);
		AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
		alpha.setDuration(ONE_SECOND);
		// fillAfter keeps the view faded after the animation. The next animateSecs clears the
		// fade and resets the stage and alpha.
		alpha.setFillAfter(true);
		alpha.setInterpolator(new LinearInterpolator());
		alpha.setAnimationListener(new SimpleAnimationListener(){
			
			@Override
			public void onAnimationEnd(final Animation animation) {
				setAnimationStage(AnimationStage.NOT_RUNNING);
			}
			
		});
		startAnimation(alpha);
	}

	public boolean isAnimationRunning() {
		return isAnimationRunning;
	}
	
	private void playBeep(final int durationSecs){
		beepPlayer.play(durationSecs);
	}
	
	private void stopPlay() {
		beepPlayer.stopPlay();
	}

	public void setIsActivityPaused(final boolean isActivityPaused) {
		this.isActivityPaused = isActivityPaused;
	}

	private void setAnimationStage(final AnimationStage animationState) {
		this.animationState = animationState;
	}
	
	private void drawNumber(final Canvas canvas) {
		canvas.drawText(Integer.toString(this.numberToDisplay), numberTranslationX, numberTextY, numberPaint);
		canvas.drawText(this.tapToGoText, this.tapToGoTextX, this.tapToGoTextY, this.tapToGoNowPaint);
	}
	
	private void drawGo(final Canvas canvas) {
		float centerX = this.width / 2f;
		float centerY = this.height / 2f;
		int saveCount = canvas.save();
		canvas.scale(goScale, goScale, centerX, centerY);
		canvas.drawText(goText, centerX - goTextWidth / 2f, goTextY, goPaint);
		canvas.restoreToCount(saveCount);
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		
		switch(animationState) {
		case ANIMATING_NUMBER:
			drawNumber(canvas);
			break;
		case ANIMATING_GO:
			drawGo(canvas);
		// Control falls through from ANIMATING_GO into this empty default, so nothing more is
		// drawn.
		default:
			break;
		}
	}
	
	/**
	 * Any countdown still running is cancelled without a fade, and resetState clears a fade left
	 * over from a previous run before the new count starts.
	 */
	public void animateSecs(final int durationSecs) {
		cancelAnimation(false);
		resetState();
		counter = durationSecs;
		// Stays true until the final next() or cancelAnimation; a fade that follows may still be
		// running after it turns false.
		isAnimationRunning = true;
		addOnClickListener();
		animateNumber(durationSecs);
	}
	
	public void setEventListener(final OnCountDownEvent listener) {
		callback = listener;
	}

	public void cancelAnimation(final boolean fadeOut){
		if(animatorSet != null) {
			// Listeners are removed first because cancelling an AnimatorSet also fires its end
			// callbacks, which would call next() and advance the countdown.
			animatorSet.removeAllListeners();
			animatorSet.cancel();
		}
		removeOnClickListener();
		isAnimationRunning = false;
		if(fadeOut) {
			fadeOut();
		} else {
			setAnimationStage(AnimationStage.NOT_RUNNING);
		}
		stopPlay();
	}

	/**
	 * @param countDownBeepPlayer the countDownBeepPlayer to set
	 */
	public void setCountDownBeepPlayer(CountDownBeepPlayer countDownBeepPlayer) {
		this.beepPlayer = countDownBeepPlayer;
	}

	public void setNarrationData(final TriggerManager triggerManager, final CoachingContext coachingContext) {
		this.triggerManager = triggerManager;
		this.coachingContext = coachingContext;
	}
}
