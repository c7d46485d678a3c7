package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.display.DisplayMetricsService;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutBaseCoachingData;
import com.lorvidex.utils.UtilsMath;

/**
 * Coaching progress control. See <code>CoachingProgressView</code> for details. Additionally has logic that displays the color image of the interval assessment, instead of
 * the interval workout view.
 */
public class CoachingProgressControl extends FrameLayout {

	/**
	 * Allowed excess of the current value over the target, in the units of getCoachingTarget,
	 * during which the completed text stays visible.
	 */
	private static final float SECONDS_TO_DISPLAY_COMPLETED_TEXT = 60; // one minute

	private CoachingProgressView coachingProgressView;

	private IntervalWorkoutView intervalView;

	private ImageView assessmentZonesImage;

	private TextView coachingCompletedTextView; // when the target time or distance is reached, this text gets displayed under coaching label

	private boolean intervalViewInitialized = false;

	private ViewGroup rootHolder;

	public CoachingProgressControl(final Context context) {
		this(context, null);
	}

	public CoachingProgressControl(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CoachingProgressControl(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private void init(final Context context) {
		// The layout is inflated directly into this FrameLayout; every child below must exist in
		// it, or later calls fail.
		View layout = inflate(context, R.layout.inworkout_coaching_progress_control, this);
		this.intervalView = (IntervalWorkoutView) layout.findViewById(R.id.interval_view);
		this.assessmentZonesImage = (ImageView) layout.findViewById(R.id.assessment_intervals_image);
		this.coachingProgressView = (CoachingProgressView) layout.findViewById(R.id.coaching_progress_view);
		this.coachingCompletedTextView = (TextView) layout.findViewById(R.id.completed_text);
		this.rootHolder = (ViewGroup) layout.findViewById(R.id.root_holder);
		DisplayMetricsService displayMetricsService = new DisplayMetricsService(context);
		boolean isTinyScreen = displayMetricsService.isTinyScreen();
		boolean isSmallScreen = displayMetricsService.isSmallScreen();
		Resources res = context.getResources();

		// We have to scale the completed text view appropriately to the screens available
		if (isTinyScreen) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.activity_tracker_text_size_above_normal));
		} else if (isSmallScreen) {
			setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		}

		assignBottomPadding(res, isTinyScreen, isSmallScreen);
	}

	/**
	 * Only the bottom padding depends on the screen class; the other three paddings are kept from
	 * the layout.
	 */
	private void assignBottomPadding(Resources res, boolean isTinyScreen, boolean isSmallScreen) {
		int padding;
		if (isTinyScreen) {
			padding = res.getDimensionPixelSize(R.dimen.material_tiny_margin);
		} else if (isSmallScreen) {
			padding = res.getDimensionPixelSize(R.dimen.normal_margin);
		} else {
			padding = res.getDimensionPixelSize(R.dimen.material_medium_margin);
		}
		rootHolder.setPadding(rootHolder.getPaddingLeft(), rootHolder.getPaddingTop(), rootHolder.getPaddingRight(), padding);
	}

	private void setTextSize(int unit, int size) {
		removeBottomMargin(false);
		coachingCompletedTextView.setTextSize(unit, size);
	}

	/**
	 * Pass true when calling after layout has run. The init path passes false because the view has
	 * not been laid out yet.
	 */
	private void removeBottomMargin(boolean requestLayout) {
		ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) coachingCompletedTextView.getLayoutParams();
		marginLayoutParams.bottomMargin = 0;
		if (requestLayout) {
			coachingCompletedTextView.requestLayout();
		}
	}

	private void initializeIntervalDisplay(final InWorkoutBaseCoachingData progressCoachingData) {
		// Runs once per control. Later changes to the display mode or interval definition are
		// ignored. An assessment shows a static image instead of the interval view.
		if (!this.intervalViewInitialized) {
			if (progressCoachingData.isDisplayModeAssessment()) {
				this.assessmentZonesImage.setImageResource(R.drawable.assesment_bottom_image);
			} else { // initialize IntervalWorkoutView as an interval display
				this.intervalView.setIntervalsData(progressCoachingData.getCoachingIntervalDefinition());
			}
			this.intervalViewInitialized = true;
		}
	}

	/**
	 * The method shows or hides the completed text in the CoachingProgressView control
	 */
	private void showHideCompletedText(final InWorkoutBaseCoachingData progressCoachingData) {
		// Completed text shows while current minus target lies between 0 and the limit: target
		// 1200, current 1230 gives 30, shown; current 1270 gives 70, hidden; before the target the
		// difference is negative, hidden.
		final float coachingTargetTime = progressCoachingData.getCoachingTarget();
		final float currentCoachingTime = progressCoachingData.getCoachingCurrentValue();
		// show the text when the attained coaching value is close enough to target coaching value
		final boolean showCompleted = UtilsMath.isValueWithinInterval(currentCoachingTime - coachingTargetTime,
				0,
				SECONDS_TO_DISPLAY_COMPLETED_TEXT);
		UIHelper.setViewVisibilityInv(this.coachingCompletedTextView, showCompleted);
	}

	/**
	 * Sets the initial data on the control, renders, and sets necessary variables.
	 * 
	 * @param progressCoachingData description of coaching progress
	 */
	public void setCoachingData(final InWorkoutBaseCoachingData progressCoachingData) {
		// The interval display is set up before the progress view receives data, and the completed
		// text is updated last.
		initializeIntervalDisplay(progressCoachingData);
		this.coachingProgressView.setCoachingData(progressCoachingData);
		showHideCompletedText(progressCoachingData);
	}

}
