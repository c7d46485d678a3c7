/*
 * A header shown before a workout, with a time or target line, an editable workout name and a
 * zones view. The constructor inflates the layout, injects services and finds the children;
 * onFinishInflate then applies fonts. updateDataWorkout fills every field from the workout and
 * builds a new WorkoutHeaderEditHelper each time. Name clicks, touches and back presses are then
 * routed to that helper. While the view is attached, it listens for theme changes so it can
 * recolor the edit icon.
 */
package com.lorvidex.micoach.client.ui.track.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.android.resources.FontLoaderService;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.DurationType;
import com.lorvidex.micoach.client.store.domain.workout.FreeWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.home.workouts.WorkoutZonesView;
import com.lorvidex.ui.widget.extension.AdidasUnderlineTextView;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import roboguice.RoboGuice;

public class WorkoutSummaryCardioPreWorkoutHeaderView extends RelativeLayout implements
		View.OnClickListener, ThemeChangeListener {

    @Inject
    private LanguageCodeProvider languageCodeProvider;
    
	/**
	 * Null until updateDataWorkout runs, and replaced on each call, so handleTouch and
	 * dispatchBackPress return false before the first update.
	 */
	private WorkoutHeaderEditHelper editModeHelper;
	private AdidasUnderlineTextView workoutNameText;
	private ImageView editIcon;
	private Typeface typeFace;
	private Typeface typeFaceRegular;
	private EditText workoutNameEdit;
	private HeaderListener headerListener;
	@Inject
	private FontLoaderService fontLoaderService;
	@Inject
	private TimeProvider timeProvider;
	/**
	 * The workout from the last updateDataWorkout call, read by setupBaseWorkoutZones and
	 * setEditModeHelper.
	 */
	BaseWorkout baseWorkout;
	private TextView timeText;
	private WorkoutZonesView workoutZonesView;

	public interface HeaderListener extends WorkoutHeaderListener {

	}

	public WorkoutSummaryCardioPreWorkoutHeaderView(Context context) {
		this(context, null);
	}

	public WorkoutSummaryCardioPreWorkoutHeaderView(Context context,
			AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Public constructor
	 * 
	 * @param context
	 */
	public WorkoutSummaryCardioPreWorkoutHeaderView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fonts are not set here: setFont runs from onFinishInflate, which the framework calls
		// when this view is inflated from XML.
		initViews(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		setFont();
	}

	/**
	 * Initializes layout properties.
	 * 
	 * @param context
	 */
	public void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(
				R.layout.workout_summary_preworkout_header_summary, this, true);
		// Injection must come before the next two lines, because fontLoaderService stays null
		// until injectMembers fills it.
		RoboGuice.getInjector(context).injectMembers(this);
		typeFace = fontLoaderService.getHdbFont();
		typeFaceRegular = fontLoaderService.getHdbRegularFont();
		timeText = (TextView) findViewById(R.id.workout_summary_preworkout_header_timestamp);
		workoutNameText = (AdidasUnderlineTextView) findViewById(R.id.workout_summary_header_workout_name);
		workoutNameText.setOnClickListener(this);
		workoutNameEdit = (EditText) findViewById(R.id.workout_summary_header_workout_name_edit);
		// Rejects an edit that makes the field wrap past the line limit while also making the text
		// longer, and restores the previous text and cursor.
		workoutNameEdit.addTextChangedListener(new TextWatcher() {

            // The limit counts laid-out lines, not characters, so how many characters fit depends
            // on the font and the field width.
            private final int MAX_LINE_NUMBER = 4;

		    private String textBefore;

		    private int beforeCursorPosition = 0;

		    private String textAfter;

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		        textAfter = s.toString();
		    }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		        textBefore = s.toString();
		        // start is where the change begins, so restoring the selection there puts the
		        // cursor back where the rejected input was typed, e.g. at 10 after typing at
		        // offset 10.
		        beforeCursorPosition = start;
		    }

		    @Override
		    public void afterTextChanged(Editable s) {
		        int lineCount = workoutNameEdit.getLineCount();
		        // The position is copied first because setText below re-enters this watcher, and
		        // its beforeTextChanged resets beforeCursorPosition to 0. The nested call does not
		        // revert again, because the restored text is shorter than the text it replaces.
		        int beforeCursorPositionTemp = beforeCursorPosition;        
		        // Growth is checked as well as line count so that deletions are kept even while
		        // the text is still over the limit. With five lines, a typed character is reverted
		        // but a deleted one stays.
		        if (lineCount > MAX_LINE_NUMBER && textAfter.length() > textBefore.length()) {
		            workoutNameEdit.setText(textBefore);
		            workoutNameEdit.setSelection(beforeCursorPositionTemp);
		        }
		    }
		});
		
		editIcon = (ImageView) findViewById(R.id.workout_summary_header_workout_name_edit_iv);
		// Tinted with the current theme accent; updateColor repeats this when the theme changes.
		editIcon.setColorFilter(AdidasTheme.accentColor,
				PorterDuff.Mode.SRC_ATOP);

		workoutZonesView = (WorkoutZonesView) findViewById(R.id.workout_summary_preworkout_header_zones_view);
	}

	@SuppressWarnings("unused")
	private ObjectAnimator getAnimation(ImageView imageView, long duration,
			float from, float to) {

		ObjectAnimator anim = ObjectAnimator.ofFloat(imageView, "rotation",
				from, to);
		anim.setDuration(duration);
		return anim;
	}

	/**
	 * Needs the fields set in initViews, so it can only run after the constructor.
	 */
	private void setFont() {
		timeText.setTypeface(typeFaceRegular);
		workoutNameText.setTypeface(typeFace);
		workoutNameEdit.setTypeface(typeFace);
	}

	/**
	 * Update the content of this view, with attributes that are associated to
	 * the given workout
	 * 
	 * @param baseWorkout
	 * @param enableEditing
	 */
	@SuppressLint("RtlHardcoded")
	public void updateDataWorkout(BaseWorkout baseWorkout, boolean enableEditing) {
		// Stored first, because setupBaseWorkoutZones and setEditModeHelper read the field rather
		// than the parameter.
		this.baseWorkout = baseWorkout;
		timeProvider.resetTimeChangePreventer(false);
		// Made visible again because an earlier call may have hidden it; the branches below hide
		// it when there is nothing to show.
		timeText.setVisibility(View.VISIBLE);
		
		// For interval workouts, a calorie-type definition shows its target followed by the
		// calories label, e.g. 300 plus that label. A zero duration hides the line, and any other
		// duration is formatted.
		if(baseWorkout instanceof BaseIntervalWorkout) {
			BaseIntervalWorkout intervalWorkout = (BaseIntervalWorkout) baseWorkout;
			IntervalDefinition intervalDefinition = intervalWorkout.getIntervalDefinition();
			
			if (intervalDefinition != null) {
				
				int workoutDuration = intervalDefinition.getWorkoutDuration();
				
				if (intervalDefinition.getDurationType() == DurationType.CALORIE.getIntValue()) {
					timeText.setText(String.format("%d %s", intervalDefinition.getTarget(), getResources().getString(R.string.kCaloriesStr)));
				} else if(workoutDuration == 0) {
					timeText.setText("");
					timeText.setVisibility(View.GONE);
				} else {
					timeText.setText(UtilsString.durationToString(workoutDuration, false));
				}
				
			} else {
				timeText.setText("");
				timeText.setVisibility(View.GONE);
			}
		} else if(baseWorkout instanceof BaseSfWorkout) {
			// For SF workouts, the recommended times of all training components are summed. An
			// empty list gives 0, which is still formatted and shown.
			int time = 0;
		    for(TrainingComponent tc : ((BaseSfWorkout)baseWorkout).getTrainingComponents()) {
                time += tc.getRecommendedTime();
		    }
		    timeText.setText(UtilsString.durationToString(time, false));
		} else if(baseWorkout instanceof FreeWorkout) {
		    timeText.setVisibility(View.GONE);
		}
		

		// The label receives the limited form of the name, while the edit helper at
		// setEditModeHelper receives the full name.
		setWorkoutName(baseWorkout.getWorkoutNameWithOrderNumberIfPossible());
		
		editIcon.setVisibility(View.VISIBLE);

		setupBaseWorkoutZones();

		// The helper is built last and copies headerListener as it is now, so setHeaderListener
		// must be called before updateDataWorkout for the helper to report to it.
		setEditModeHelper();
	}

	public void setWorkoutName(String workoutName) {
		String limitedWorkoutName = CompletedWorkout.getLimitedWorkoutName(workoutName);
		
		workoutNameText.setText(limitedWorkoutName);
		
		// The max-length filter is installed before setText, so the filter also applies to the
		// text set on the next line.
		UIHelper.setInputFilterMaxLength(workoutNameEdit);
		workoutNameEdit.setText(limitedWorkoutName);
	}
	
	private void setEditModeHelper() {
		editModeHelper = new WorkoutHeaderEditHelper(workoutNameText,
				workoutNameEdit, baseWorkout.getWorkoutNameWithOrderNumberIfPossible());
		editModeHelper.setHeaderListener(headerListener);
	}

	private void setupBaseWorkoutZones() {
		workoutZonesView.initWorkout(baseWorkout);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Every click on the name enters edit mode in its text-editing state.
		enableEditMode(true);
	}

	public void setHeaderListener(HeaderListener headerListener) {
		this.headerListener = headerListener;
	}

	private void enableEditMode(boolean isInTextEdit) {
		editModeHelper.enableEditMode(isInTextEdit);
	}

	public boolean handleTouch(MotionEvent ev) {
		return editModeHelper != null && editModeHelper.handleTouchEvent(ev);
	}

	public boolean dispatchBackPress() {
		return editModeHelper != null && editModeHelper.dispatchBackPress();
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered only while attached and removed on detach, so the theme's listener registry
		// does not keep a detached view.
		AdidasTheme.addThemeChangeListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AdidasTheme.removeThemeChangeListener(this);
	}

	private void updateColor() {
		editIcon.setColorFilter(AdidasTheme.accentColor,
				PorterDuff.Mode.SRC_ATOP);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener#themeChanged
	 * ()
	 */
	@Override
	public void themeChanged() {
		updateColor();
	}

}
