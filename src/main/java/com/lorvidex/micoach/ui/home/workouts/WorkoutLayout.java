/*
 * A workout card that shows a workout's name, duration or calorie target, training zones and
 * completion status, and starts recording that workout when tapped. initWorkout must run before
 * the other methods: it fills the views, installs the name text watcher and the tap handler, and
 * works out whether the workout is done or missed. With the options layout, chosen by an XML
 * attribute, a tap also switches to an editable name field with the keyboard shown. Pressing Done,
 * touching outside the field or calling disableEditMode leaves edit mode, hides the keyboard and
 * reports the name to the listener. Whether the user edited the name is carried across recreation
 * in SavedState.
 */
package com.lorvidex.micoach.ui.home.workouts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.DurationType;
import com.lorvidex.micoach.client.store.domain.workout.FreeWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.cardio.PlannedWorkoutWrapper;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.ui.go.RecordingScreen;
import com.lorvidex.micoach.client.ui.go.RecordingScreenSF;
import com.lorvidex.micoach.client.ui.go.RecordingScreenWorkoutStartHelper;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.client.util.WorkoutClassSettingsHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.ui.widget.extension.AdidasUnderlineTextView;
import com.lorvidex.utils.UtilsString;

import java.util.Calendar;
import java.util.Date;

public class WorkoutLayout extends LinearLayout implements TextView.OnEditorActionListener, ThemeChangeListener
{

    /**
     * Tells user edits from changes made in code. Calling setModifying(true) before setting the
     * text keeps afterTextChanged from raising modifyingByUser. Any other change sets the flag,
     * and nothing in the watcher ever clears it.
     */
    private class MyTextWatcher implements TextWatcher
    {
        public boolean modifying = false;

        public boolean modifyingByUser = false;

        @Override
        public void afterTextChanged(Editable s)
        {
            if (!modifying)
            {
                modifyingByUser = true;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            // not implemented
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // not implemented
        }
    }

    public interface OnWorkoutNameChangeListener
    {
        void workoutNameChanged(String name);
    }

    /**
     * The name shown when the workout is bound, including the order number for planned workouts;
     * it is given as the fallback when the edited name is checked.
     */
    private String defaultWorkoutName;

    private boolean editModeEnabled;

    private OnWorkoutNameChangeListener onWorkoutNameChangeListener;

    private boolean useOptionsLayout;

    private TimeProvider timeProvider;

    /**
     * Latch that ignores further taps after the first until enableClicks or the next initWorkout
     * clears it.
     */
    private boolean clickInProgress;

    /**
     * Keeps showKeyboard from asking for the keyboard again while it is already open.
     */
    private boolean keyboardShown;

    /**
     * Holds the restored user-edit flag, because state can be restored before a watcher exists;
     * initWorkout copies it into each new watcher.
     */
    private boolean modifyingByUser;

    private MyTextWatcher myTextWatcher;

    /**
     * Kept so themeChanged can retint it; it is null until initWorkout runs with the options
     * layout.
     */
    private Drawable editIcon;

    public WorkoutLayout(Context context)
    {
        super(context);

        initView(context, null);
    }

    public WorkoutLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initView(getContext(), attrs);
    }

    public WorkoutLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initView(context, attrs);
    }

    /**
     * Supports two types of layouts: the plain one and the options layout with an editable name.
     */
    private void initView(Context context, AttributeSet attrs)
    {
        if (attrs != null)
        {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WorkoutLayout);
            // first attribute of the WorkoutLayout styleable selects the options layout
            useOptionsLayout = attributes.getBoolean(0, false);
            attributes.recycle();
        }
        // Both modes inflate the same item layout into this view; useOptionsLayout changes only
        // which views are used and how they behave.
        inflate(getContext(), R.layout.workout_item, this);
    }

    public void initWorkout(final BaseWorkout workout, final LocalSettingsService localSettingsService,
            boolean center, boolean planned, boolean extendedStatus)
    {
        // Clears the tap latch so a recycled card accepts a tap again.
        clickInProgress = false;

        final LinearLayout container = (LinearLayout) findViewById(R.id.workout_item_container);
        AdidasTextView timeText = (AdidasTextView) findViewById(R.id.workout_time);
        final TextView headerTextTitle = getWorkoutTitleTxt();
        WorkoutZonesView workoutZonesView = (WorkoutZonesView) findViewById(R.id.workout_zones_view);

        String name = workout.getWorkoutName();
        if (workout.isPlanned())
        {
            // Planned workouts get their order number in front, e.g. order 3 and name "Run" give
            // "3 Run".
            name = String.format("%d %s", workout.getWorkoutOrderNumber(), workout.getWorkoutName());
        }
        this.defaultWorkoutName = name;
        headerTextTitle.setText(name);

        // display edit features
        if (useOptionsLayout)
        {
            EditText editText = getEditWorkoutNameText();
            editText.setText(name);
            // Stops the EditText from restoring its own saved text over the name set here after
            // recreation.
            editText.setSaveEnabled(false);
            editText.setOnEditorActionListener(this);
            // The old watcher is removed before a new one is added, so repeated binds do not stack
            // watchers on the same field.
            if (myTextWatcher != null)
            {
                editText.removeTextChangedListener(myTextWatcher);
            }
            myTextWatcher = new MyTextWatcher();
            myTextWatcher.modifyingByUser = modifyingByUser;
            editText.addTextChangedListener(myTextWatcher);
            editIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.edit_workout_white, null);
            UIHelper.setTint(editIcon, AdidasTheme.accentColor);
            headerTextTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, editIcon, null);
            AdidasTheme.addThemeChangeListener(this);
        }

        // center the content
        if (center)
        {
            container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            workoutZonesView.setDrawSfInCenter(true);
        }

        // Shown again on every bind, because the branches below may have hidden it for an earlier
        // workout.
        timeText.setVisibility(View.VISIBLE);

        if (workout instanceof BaseIntervalWorkout)
        {
            IntervalDefinition intervalDefinition;
            intervalDefinition = ((BaseIntervalWorkout) workout).getIntervalDefinition();
            if (intervalDefinition != null)
            {
                int workoutDuration = intervalDefinition.getWorkoutDuration();
                // Calorie workouts show their target, e.g. 300 becomes "300 " plus the calories
                // string; other types show the duration and hide the field when it is 0 or there
                // is no definition.
                if (intervalDefinition.getDurationType() == DurationType.CALORIE.getIntValue())
                {
                    timeText.setText(String.format("%d %s", intervalDefinition.getTarget(), getResources().getString(
                            R.string.kCaloriesStr)));
                } else
                {
                    if (workoutDuration == 0)
                    {
                        timeText.setText("");
                        timeText.setVisibility(View.GONE);
                    } else
                    {
                        timeText.setText(UtilsString.durationToString(workoutDuration, false));
                    }
                }
            } else
            {
                timeText.setText("");
                timeText.setVisibility(View.GONE);
            }

        } else if (workout instanceof BaseSfWorkout)
        {
            // SF duration is the sum of each component's recommended time; with no components it
            // shows a duration of 0.
            int time = 0;
            for (TrainingComponent trainingComponent : ((BaseSfWorkout) workout).getTrainingComponents())
            {
                time += trainingComponent.getRecommendedTime();
            }
            timeText.setText(UtilsString.durationToString(time, false));
        } else if (workout instanceof FreeWorkout)
        {
            // Free workouts hide both the time and the zones; the zones view is still given the
            // workout below.
            timeText.setVisibility(View.GONE);
            workoutZonesView.setVisibility(View.GONE);
        }

        workoutZonesView.initWorkout(workout);

        container.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // With the options layout, the first tap enters edit mode and then carries on into
                // the start logic below in the same call.
                if (useOptionsLayout)
                {
                    if (!editModeEnabled)
                    {
                        enableEditMode(true);
                    }
                }
                // A repeated tap returns here and does nothing until the latch is cleared.
                if (clickInProgress)
                {
                    return;
                } else
                {
                    clickInProgress = true;
                }

                // Planned workouts start from their schedule entry, but only for SF and interval
                // types; other planned types start nothing, yet the close broadcast is still sent.
                if (workout.isPlanned())
                {
                    PlannedWorkoutWrapper pww = null;
                    if (workout instanceof BaseSfWorkout)
                    {
                        pww = new PlannedWorkoutWrapper(getScheduledWorkout(workout));
                    } else if (workout instanceof BaseIntervalWorkout)
                    {
                        pww = new PlannedWorkoutWrapper(getScheduledWorkout(workout));
                    }
                    if (pww != null)
                    {
                        WorkoutClassSettingsHelper.writeSettings(localSettingsService, pww);
                        setIntentDataAndStartRecording(workout, pww.getWorkoutId());
                    }
                } else
                {
                    WorkoutClassSettingsHelper.writeSettings(localSettingsService, -1L, workout.getWorkoutId(),
                            workout.getWorkoutClass());
                    setIntentDataAndStartRecording(workout, workout.getWorkoutId());
                }

                // The close request goes out after every tap that gets past the latch.
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(v.getContext());
                broadcastManager.sendBroadcast(new Intent("com.lorvidex.micoach.ui.home.HomeFragment.ClosePullUpFragment"));
            }

        });

        setCompletedIcon(workout, localSettingsService, extendedStatus);

    }

    /**
     * The schedule entry this planned workout copy stands for (same scheduled id), else its first
     * entry.
     */
    private static ScheduledWorkout getScheduledWorkout(BaseWorkout workout)
    {
        // The first entry is taken as a fallback and replaced by any entry whose scheduled id
        // equals the workout's, with a later match replacing an earlier one. E.g. entries with ids
        // 7 and 9 and a workout id of 9 give the entry with id 9. An empty list gives null.
        ScheduledWorkout result = null;
        for (ScheduledWorkout scheduledWorkout : workout.getScheduledWorkouts())
        {
            if (result == null || (scheduledWorkout.getScheduledWorkoutId() != null
                    && scheduledWorkout.getScheduledWorkoutId().equals(workout.getScheduledWorkoutId())))
            {
                result = scheduledWorkout;
            }
        }
        return result;
    }

    private void setIntentDataAndStartRecording(BaseWorkout workout, int workoutId)
    {
        Intent intent = new Intent();

        setIntentData(intent, workout, workoutId);

        // The view's context must be an Activity, or the cast throws.
        RecordingScreenWorkoutStartHelper.startRecording((Activity) getContext(), intent);
    }

    private void setIntentData(Intent intent, BaseWorkout workout, int workoutId)
    {
        // The recording screens read the id from the "workoutId" extra; SF workouts open
        // RecordingScreenSF and all others open RecordingScreen.
        intent.putExtra("workoutId", workoutId);

        if (workout instanceof BaseSfWorkout)
        {
            intent.setClass(getContext(), RecordingScreenSF.class);
        } else
        {
            intent.setClass(getContext(), RecordingScreen.class);
        }
    }

    private void setCompletedIcon(BaseWorkout workout, LocalSettingsService localSettingsService, boolean extendedStatus)
    {
        boolean isCompleted = workout.getIsCompleted();
        Date scheduledDate = workout.getScheduledDate();
        // shift the scheduled date by the time provider offset
        if (scheduledDate != null && timeProvider != null)
        {
            // The provider offset in milliseconds is subtracted, e.g. an offset of 3600000 moves
            // the date one hour earlier before the day comparison below.
            scheduledDate = new Date(scheduledDate.getTime() - timeProvider.getOffset());
        }

        // A workout counts as missed when the calendar day of its shifted date is older than
        // today's; today comes from the device clock, not from the time provider.
        boolean workoutMissed = scheduledDate != null && DateUtils.CalendarDate.fromDate(scheduledDate).isOlderThan(
                DateUtils.CalendarDate.fromDate(Calendar.getInstance().getTime()));

        // The status row is only handled in the plain layout; the options layout leaves it as
        // inflated.
        if (!useOptionsLayout)
        {

            View container = findViewById(R.id.workout_completed_container);
            AdidasTextView statusText = (AdidasTextView) findViewById(R.id.workout_completed_status_text);
            AdidasTextView dateText = (AdidasTextView) findViewById(R.id.workout_completed_date);
            ImageView statusIcon = (ImageView) findViewById(R.id.workout_completed_checkmark);
            Resources res = getResources();

            // Completed takes priority over missed, and missed over upcoming. Only completed cards
            // are dimmed to 0.2; every other path sets alpha back to 1 so a recycled card does not
            // stay dimmed.
            if (scheduledDate != null && extendedStatus)
            {
                dateText.setText(DateUtils.format(scheduledDate, localSettingsService.getLanguageCode()));
                if (isCompleted)
                {
                    container.setVisibility(View.VISIBLE);
                    statusText.setText(res.getString(R.string.done));
                    statusIcon.setImageResource(R.drawable.workout_completed);
                    setAlpha(0.2f);

                } else if (workoutMissed)
                {
                    container.setVisibility(View.VISIBLE);
                    statusText.setText(res.getString(R.string.workout_missed));
                    statusIcon.setImageResource(R.drawable.workout_missed);
                    setAlpha(1f);
                } else
                {
                    container.setVisibility(View.VISIBLE);
                    // Resource 0 clears the icon for upcoming workouts while the date stays
                    // visible.
                    statusIcon.setImageResource(0);
                    statusText.setText("");
                    setAlpha(1f);
                }
            } else
            {
                container.setVisibility(View.GONE);
                setAlpha(1f);
            }
        }
    }

    private EditText getEditWorkoutNameText()
    {
        EditText desrciptionTxt = (EditText) findViewById(R.id.options_workout_edit_name);
        // Every lookup clears the field's background and reapplies the length filter, and this
        // method is called often.
        desrciptionTxt.setBackgroundResource(0);
        UIHelper.setInputFilterMaxLength(desrciptionTxt);
        return desrciptionTxt;
    }

    /**
     * Sets both the field and the title; the watcher counts this as a user edit unless
     * setModifying(true) was called first.
     */
    public void setWorkoutName(String customWorkoutName)
    {
        getEditWorkoutNameText().setText(customWorkoutName);
        getWorkoutTitleTxt().setText(customWorkoutName);
    }

    public void enableClicks()
    {
        clickInProgress = false;
    }

    public void disableClick()
    {
        clickInProgress = true;
    }

    private void enableEditMode(boolean enableEditMode)
    {
        this.editModeEnabled = enableEditMode;
        handleEditLayout();
    }

    private void handleEditLayout()
    {
        if (useOptionsLayout)
        {
            // The field and the title swap visibility, so only one of them shows at a time.
            getEditWorkoutNameText().setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
            getWorkoutTitleTxt().setVisibility(editModeEnabled ? View.GONE : View.VISIBLE);
            if (editModeEnabled)
            {
                showKeyboard();
            } else
            {
                hideKeyBoard();
            }
        }
    }

    private void showKeyboard()
    {
        if (!keyboardShown)
        {
            UIHelper.showKeyboard(getEditWorkoutNameText());
            keyboardShown = true;
        }
    }

    private void notifyWorkoutNameChange()
    {
        AdidasUnderlineTextView title = getWorkoutTitleTxt();
        // The title is first updated from the edited text, with the default name given as
        // fallback, and only then is the listener sent the field's text.
        UIHelper.setRequiredWorkoutName(title, getEditWorkoutNameText(), defaultWorkoutName);
        if (onWorkoutNameChangeListener != null)
        {
            onWorkoutNameChangeListener.workoutNameChanged(getWorkoutName());
        }
    }

    private AdidasUnderlineTextView getWorkoutTitleTxt()
    {
        AdidasUnderlineTextView headerTextTitle = (AdidasUnderlineTextView) findViewById(R.id.workout_title);
        return headerTextTitle;
    }

    public String getWorkoutName()
    {
        return getEditWorkoutNameText().getText().toString();
    }

    /**
     * Returns true only in edit mode for a touch outside the name field; isTouchInside is called
     * only in edit mode and leaves edit mode when the touch is outside.
     */
    public boolean handleTouchEvent(MotionEvent ev)
    {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        return isEditModeEnabled() && !isTouchInside(x, y);
    }

    private void hideKeyBoard()
    {
        UIHelper.hideKeyboard(getEditWorkoutNameText());
        keyboardShown = false;
        notifyWorkoutNameChange();
    }

    public boolean isTouchInside(int x, int y)
    {
        boolean isTouchInsideEditBox;
        View editText = getEditWorkoutNameText();
        // Handles a layout that has no name field, in which case every touch counts as outside.
        if (editText == null)
        {
            isTouchInsideEditBox = false;
        } else
        {
            isTouchInsideEditBox = UIHelper.isTouchInsideView(editText, x, y);
            if (!isTouchInsideEditBox)
            {
                disableEditMode();
            }
        }
        return isTouchInsideEditBox;
    }

    public void setOnWorkoutNameChangeListener(OnWorkoutNameChangeListener onWorkoutNameChangeListener)
    {
        this.onWorkoutNameChangeListener = onWorkoutNameChangeListener;
    }

    public boolean isEditModeEnabled()
    {
        return editModeEnabled;
    }

    public void disableEditMode()
    {
        enableEditMode(false);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            disableEditMode();
        }
        // Returning false leaves the editor's normal handling of the action in place.
        return false;
    }

    public boolean isModifyingByUser()
    {
        // False until a watcher exists, i.e. before initWorkout has run with the options layout.
        return myTextWatcher != null && myTextWatcher.modifyingByUser == true;
    }

    public void setModifying(boolean modifying)
    {
        // Needs a watcher, so it must only be called after initWorkout with the options layout;
        // otherwise it throws.
        myTextWatcher.modifying = modifying;
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only the user-edit flag is saved; the field's text is not, because its own saving is
        // switched off.
        ss.userEdited = isModifyingByUser();
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        // The cast assumes the state came from onSaveInstanceState above.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setModifyingByUser(ss.userEdited);

        requestLayout(); // force new layout
    }

    private static class SavedState extends BaseSavedState
    {
        boolean userEdited;

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>()
        {
            public SavedState createFromParcel(Parcel in)
            {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };

        SavedState(Parcelable superState)
        {
            super(superState);
        }

        public SavedState(Parcel source)
        {
            super(source);
            // Read as a boxed Boolean in the same position writeToParcel writes it; the two must
            // stay in the same order.
            userEdited = (Boolean) source.readValue(null);
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);
            out.writeValue(userEdited);
        }
    }

    private void setModifyingByUser(boolean modifyingByUser)
    {
        this.modifyingByUser = modifyingByUser;
        // The stored value reaches a watcher created later through initWorkout; an existing
        // watcher is updated here directly.
        if (myTextWatcher != null)
        {
            myTextWatcher.modifyingByUser = modifyingByUser;
        }
    }

    public TimeProvider getTimeProvider()
    {
        return timeProvider;
    }

    public void setTimeProvider(TimeProvider timeProvider)
    {
        this.timeProvider = timeProvider;
    }

    @Override
    public void themeChanged()
    {
        // Retints the edit icon with the new accent colour; it has no effect on the plain layout's
        // other views.
        UIHelper.setTint(editIcon, AdidasTheme.accentColor);
    }
}
