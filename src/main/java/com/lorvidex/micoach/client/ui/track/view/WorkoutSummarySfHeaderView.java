package com.lorvidex.micoach.client.ui.track.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.track.InAccurateApproximationNotification;
import com.lorvidex.micoach.client.util.ActivityTypeMapper;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.util.IteratorUtil;
import com.lorvidex.micoach.ui.home.workouts.WorkoutExercisesHelper;
import com.lorvidex.micoach.ui.home.workouts.WorkoutZonesView;
import com.lorvidex.micoach.utils.UIUtils;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Iterator;

import roboguice.RoboGuice;

/**
 * Header for strength-and-flexibility workouts. It shows time, name (editable in place), activity
 * type, zones, and exercise and rep counts, either for a completed workout or for a planned
 * BaseSfWorkout.
 */
public class WorkoutSummarySfHeaderView extends RelativeLayout implements View.OnClickListener, WorkoutExercisesHelper.GetWorkoutCalculatedDataListener
{
    /** The time stamp. */
    private TextView timeText;
    
    /** The workout name text. */
    private TextView workoutNameText;
    
    /** The workout name edit text. */
    private EditText workoutNameEdit;
    
    /** The edit icon */
    private ImageView editIcon;
    
    /** The workout zones view. */
    private WorkoutZonesView workoutZonesView;
    
    /** The global settings service. */
    @Inject
    private GlobalSettingsService globalSettingsService;
    
    /** Header zones height. */
    private int zonesHeight = -1;
    
    /** DO NOT CALCULATE AGAIN */
    private int exercises = -1;
    
    /** DO NOT CALCULATE AGAIN */
    private int reps = -1;
    
    /** The activity type text. */
    private TextView activityTypeText;
    
    /** The exercises info. */
    private TextView exercisesInfo;
    
    /** The workout object. */
    private CompletedWorkout completedWorkout;
    
    /** The workout object. */
    private BaseSfWorkout baseSfWorkout;
    
    /** The image hinting to rotate the phone to landscape. */
    private ImageView rotatePhoneImage;
    
    /** The exercises helper. */
    private WorkoutExercisesHelper exercisesHelper;
    
    /** The workout header listener */
    private HeaderListener headerListener;
    
    @Inject
    private LanguageCodeProvider languageCodeProvider;
    
    /** The helper class used to manage widgets in edit mode. */
    private WorkoutHeaderEditHelper editModeHelper;

    /** Shown if the results are inaccurate. */
    private InAccurateApproximationNotification inAccurateApproximationNotification;
    
    public WorkoutSummarySfHeaderView(Context context)
    {
        this(context, null);
    }
    
    public WorkoutSummarySfHeaderView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public WorkoutSummarySfHeaderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context, attrs);
        
    }
    
    public void initViews(Context context, AttributeSet attrs)
    {
        // The first attribute of the styleable can replace the default layout. The TypedArray is
        // recycled before inflating because nothing else is read from it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WorkoutSummarySfHeaderView);
        int layout = a.getResourceId(0, R.layout.workout_summary_sf_header_item);
        a.recycle();
        
        LayoutInflater.from(context).inflate(layout, this, true);
        
        // In the layout editor, injection and lookups are skipped, so every field except the
        // inflated layout stays null.
        if (!isInEditMode())
        {
            // This fills globalSettingsService and languageCodeProvider, which updateData and
            // setActivityType use.
            RoboGuice.getInjector(context).injectMembers(this);
        
            this.timeText = (TextView) this.findViewById(R.id.workout_summary_header_timestamp);
            this.workoutNameText = (TextView) this.findViewById(R.id.workout_summary_header_workout_name);
            this.workoutNameEdit = (EditText) this.findViewById(R.id.workout_summary_header_workout_name_edit);

            workoutNameEdit.addTextChangedListener( new TextWatcher() {

                private String textAfter;
                private String textBefore;
                private int beforeCursorPosition = 0;
                // The name is limited to 4 rendered lines. Only growth past the limit is reverted,
                // and it is reverted whole. Edits that shorten the text are kept even while still
                // over the limit.
                private final int MAX_LINE_NUMBER = 4;

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Full text after the change. afterTextChanged compares its length with
                    // textBefore to tell growth from shrinking.
                    textAfter =  s.toString();
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    textBefore = s.toString();
                    // Where the change began. Restoring the cursor here keeps it within
                    // textBefore, since the position came from that text.
                    beforeCursorPosition= start;
                }

                public void afterTextChanged(Editable s) {
                    // NOTE: The afterTextChanged function is called whenever the contents of the text box have been changed.
                    int lines = workoutNameEdit.getLineCount();
                    int beforeCursorPositionTemp = beforeCursorPosition;
                    // We only need to interfere if there are more than the maximum line number
                    if ( lines > MAX_LINE_NUMBER )
                    {
                        // and the paste was causing us to go over the maximum
                        if ( textAfter.length() > textBefore.length() )
                        {
                            // If we let it continue in the pasting state, the text box will cut the inserted text
                            // where it fills up. But we want to cut off the entire pasted part. For this we assume that
                            // the paste overwrote any selected text (i.e. the before cursor and the after cursor are
                            // still at the beginning and end of the pasted text (and whatever it was overwriting, if
                            // anything). So we recover the text before as the new text, and adjust the cursor back to
                            // what it was initially so that it is still within the text box as before the paste.
                            workoutNameEdit.setText(textBefore);
                            // The copy taken at the top is used, because setText above runs the
                            // watcher again and overwrites beforeCursorPosition.
                            workoutNameEdit.setSelection(beforeCursorPositionTemp);
                        }
                    }
                }
            });

            this.editIcon = (ImageView) this.findViewById(R.id.workout_summary_header_workout_name_edit_iv);
            // The icon is tinted once, at inflate time, with the current accent colour.
            editIcon.setColorFilter(AdidasTheme.accentColor, PorterDuff.Mode.SRC_ATOP);

            // max Length filter for edit textview
            UIHelper.setInputFilterMaxLength(workoutNameEdit);
            
            this.workoutNameText.setOnClickListener(this);
            
            this.workoutZonesView = (WorkoutZonesView) this.findViewById(R.id.workout_summary_header_workout_zones_view);
            this.activityTypeText = (TextView) this.findViewById(R.id.workout_summary_header_activity_type);
            this.exercisesInfo = (TextView) this.findViewById(R.id.workout_summary_header_exercises_info);
            this.rotatePhoneImage = (ImageView) this.findViewById(R.id.workout_summary_rotate_phone_iv);
            // A tap on the header that no child consumes counts as an info click. The listener may
            // be null.
            this.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (headerListener != null)
                    {
                        headerListener.onInfoClicked();
                    }
                }
            });
        }
    }

    /**
     * Updates the visual elements of the view with the data of the passed workout.
     * 
     * @param completedWorkout
     *            The workout to update the view with.
     * @param enableEditWorkoutData the boolean flag to set the edit mode for the workout data.
     */
    public void updateData(CompletedWorkout completedWorkout, boolean enableEditWorkoutData)
    {
        this.completedWorkout = completedWorkout;
        // languageCodeProvider is injected, so this call needs a view that was built outside the
        // layout editor.
        String timestamp = UIHelper.getTimeStampForCompletedWorkout(getContext(), completedWorkout, languageCodeProvider.getDeviceLocale());
        this.timeText.setText(timestamp);
        this.workoutNameText.setText(completedWorkout.getWorkoutName());
        this.workoutNameEdit.setText(completedWorkout.getWorkoutName());
        this.workoutNameText.setEnabled(enableEditWorkoutData);
        setSummaryHeaderContainer(enableEditWorkoutData);
        // With true, exercise and rep counts are computed. The planned workout path passes false.
        setupWorkoutZones(true);
        setActivityType();
        
        // A new helper is created on every call, using the name set just above as the original.
        setupEditModeHelper();
        
        // The rotate hint animation restarts on every update as well as in onResume.
        UIUtils.startInfiniteAnimationOnView(rotatePhoneImage, R.anim.rotate_to_landscape_rotation);
    }
    
    /**
     * Creates a new {@link WorkoutHeaderEditHelper} instance given the current activity details.
     */
    private void setupEditModeHelper()
    {
        // The completed workout's name takes precedence. One of the two workouts must already be
        // set.
        String originalName = completedWorkout != null ? completedWorkout.getWorkoutName() : baseSfWorkout.getWorkoutNameWithOrderNumberIfPossible();
        
        editModeHelper = new WorkoutHeaderEditHelper(workoutNameText, workoutNameEdit, originalName);
        editModeHelper.setHeaderListener(headerListener);
    }
    
    /**
     * Updates the visual elements of the view with the data of the passed workout.
     * 
     * @param sfWorkout
     *            The workout to update the view with.
     * @param enableEditWorkoutData the boolean flag to set the edit mode for the workout data.
     */
    @SuppressLint("RtlHardcoded")
    public void updateDataSfWorkout(BaseSfWorkout sfWorkout, boolean enableEditWorkoutData)
    {
        this.baseSfWorkout = sfWorkout;
        // The header time is the sum of recommended times, and an empty list gives 0. The iterator
        // is closed through IteratorUtil once the loop ends.
        Iterator<TrainingComponent> trainingComponents = baseSfWorkout.getTrainingComponents().iterator();
        int time = 0;
        while (trainingComponents.hasNext())
        {
            TrainingComponent tc = trainingComponents.next();
            time += tc.getRecommendedTime();
        }
        IteratorUtil.close(trainingComponents);
        timeText.setText(UnitFormatter.formatDuration(time));
        this.workoutNameText.setText(sfWorkout.getWorkoutNameWithOrderNumberIfPossible());
        this.workoutNameEdit.setText(sfWorkout.getWorkoutNameWithOrderNumberIfPossible());
        setupWorkoutZones(false);
        setSummaryHeaderContainer(enableEditWorkoutData);
        
        // Otherwise any helper from an earlier call is kept. While none exists, handleTouch and
        // dispatchBackPress return false.
        if (enableEditWorkoutData)
        {
            setupEditModeHelper();
        }
    }
    
    /**
     * Shows the edit icon if editing is enabled.
     * 
     * @param enableEditWorkoutData the flag to set edition.
     */
    private void setSummaryHeaderContainer(boolean enableEditWorkoutData)
    {
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when
        // editing is toggled.
        int visibilityOption = enableEditWorkoutData ? View.VISIBLE : View.INVISIBLE;
        this.editIcon.setVisibility(visibilityOption);
    }
    
    /**
     * Sets up the workout zones view.
     */
    private void setupWorkoutZones(boolean goForExercisesAndReps)
    {
        // Once a planned workout is set, its components are used even after updateData supplies a
        // completed one.
        boolean forceCalc = baseSfWorkout != null;
        // this is a display for free workout. Don't do that operation and don't show anything
        if (!forceCalc && isFreeWorkout(completedWorkout))
        {
            workoutZonesView.setVisibility(View.GONE);
        }
        else
        {
            Collection<TrainingComponent> trainingComponents = null;
            if (forceCalc)
            {
                trainingComponents = baseSfWorkout.getTrainingComponents();
            }
            else
            {
                trainingComponents = completedWorkout.getSfTrainingComponents();
            }
            
            String noDataString = getResources().getString(R.string.workout_summary_no_data);
            // Placeholder counts are shown until a calculation reports values above zero.
            if (exercisesInfo != null && exercises <= 0 && reps <= 0)
            {
                exercisesInfo.setText(getResources().getString(R.string.workout_sf_stats_info_exercises_repetitions, noDataString, noDataString));
            }
            if (trainingComponents == null)
            {
                workoutZonesView.setTrainingComponents(null);
            }
            else
            {
                // Counts are computed asynchronously and only while neither is above zero. After
                // that, the cached values are reapplied directly.
                if (goForExercisesAndReps && (exercises <= 0 && reps <= 0))
                {
                    exercisesHelper = new WorkoutExercisesHelper(trainingComponents, this);
                    exercisesHelper.startTask();
                }
                else if (goForExercisesAndReps)
                {
                    onDataCalculated(exercises, reps);
                }
                // -1 means setTrainingComponentsHeight was never called. The fixed height is
                // applied before the components are set.
                if (zonesHeight != -1)
                {
                    workoutZonesView.setHeight(zonesHeight);
                }
                workoutZonesView.setTrainingComponents(trainingComponents);
            }
            
        }
    }
    
    /**
     * Call on resume.
     */
    public void onResume()
    {
        UIUtils.startInfiniteAnimationOnView(rotatePhoneImage, R.anim.rotate_to_landscape_rotation);
    }
    
    /**
     * Call on pause.
     */
    public void onPause()
    {
        UIUtils.stopAndClearAnimationOnView(rotatePhoneImage);
    }
    
    /**
     * Set fixed height for data.
     * 
     * @param dimensionPixelOffset
     *            the height
     */
    public void setTrainingComponentsHeight(int dimensionPixelOffset)
    {
        zonesHeight = dimensionPixelOffset;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Any pending count calculation is stopped when the view leaves the window. Clearing the
        // field lets a later update start a fresh one.
        if (exercisesHelper != null)
        {
            exercisesHelper.stopTask();
            exercisesHelper = null;
        }
    }
    
    /**
     * Sets the activity type.
     */
    private void setActivityType()
    {
        String activityName = getResources().getString(R.string.workout_summary_no_data);
        int actTypeID = completedWorkout.getActivityTypeId();
        // The strength and flexibility type uses its own string without consulting global
        // settings. Other IDs get a name only if global settings know them, and show the no-data
        // string otherwise.
        if (actTypeID == ActivityTypeId.STRENGTH_AND_FLEXIBILITY.getId())
        {
            activityName = activityTypeText.getContext().getString(R.string.kStrengthAndFlexStr);
        }
        else
        {
            ActivityType actType = globalSettingsService.getGlobalSettings().getActivityTypeByID(actTypeID);
            if (actType != null)
            {
                activityName = ActivityTypeMapper.getActivityTypeNameUpperCase(ActivityTypeId.fromInt(actTypeID), getContext());
            }
        }
        this.activityTypeText.setText(activityName);
    }
    
    /**
     * Checks if given workout is defined as free.
     * 
     * @param workout
     *            the active workout
     * @return true if given workout is a free workout.
     */
    private boolean isFreeWorkout(CompletedWorkout workout)
    {
        return workout.getWorkoutType() == WorkoutType.FREE;
    }
    
    /**
     * Set header listener.
     * 
     * @param headerListener
     *            the listener
     */
    public void setHeaderListener(HeaderListener headerListener)
    {
        this.headerListener = headerListener;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v)
    {
        // The name text is disabled when updateData turns editing off. Editing also needs a helper
        // from an earlier update.
        if (v.getId() == workoutNameText.getId())
        {
            enableEditMode(true);
        }
    }

    /**
     * Enables the edit mode atached to workout name.
     * @param isEditModeEnabled if true the edit mode is enabled.
     */
    private void enableEditMode(boolean isEditModeEnabled)
    {
        if (editModeHelper != null)
        {
            editModeHelper.enableEditMode(isEditModeEnabled);
        }
    }

    public boolean handleTouch(MotionEvent event)
    {
        // With no helper, the touch is reported as not handled.
        return editModeHelper != null && editModeHelper.handleTouchEvent(event);
    }
    
    public interface HeaderListener extends WorkoutHeaderListener
    {
    }

    /**
     * Dispatches back press to workout edit helper.
     * @return true if dispatch was handled.
     */
    public boolean dispatchBackPress()
    {
        return editModeHelper != null && editModeHelper.dispatchBackPress();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onDataCalculated(int calculatedExercises, int calculatedReps)
    {
        // The counts are cached, so later setupWorkoutZones calls reuse them instead of starting
        // another calculation.
        exercises = calculatedExercises;
        reps = calculatedReps;
        this.exercisesInfo.setText(getResources().getString(
            R.string.workout_sf_stats_info_exercises_repetitions,
            calculatedExercises,
            calculatedReps));
    }

    /**
     * Shows warning, that data is inaccurate.
     * @param show indicates if warning should be shown.
     * @param onClickListener listener to be notufied.
     */
    public void showInaccurateResultsNotification(boolean show, OnClickListener onClickListener)
    {
        // The stub is inflated only the first time show is true. Hide requests before then are
        // ignored instead of inflating a view just to hide it.
        if (inAccurateApproximationNotification != null || show) {
            if (inAccurateApproximationNotification == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.inaccurate_notification_stub);
                inAccurateApproximationNotification = (InAccurateApproximationNotification) viewStub.inflate();
            }
            inAccurateApproximationNotification.setOnClickListener(onClickListener);
            // setOnClickListener makes the view clickable, so clickability is reset here to follow
            // whether a listener was given.
            inAccurateApproximationNotification.setClickable(onClickListener != null);
            UIHelper.setViewVisibility(inAccurateApproximationNotification, show);
        }
    }
}
