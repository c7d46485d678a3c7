/*
 * Lets the user choose a daily activity goal type (steps, calories or distance) and a target,
 * using a seek bar and a linked number field, then saves the choice to the user profile.
 * onCreateEx reads the stored goal and any saved instance state. selectMethod then sets per-method
 * bounds, labels and a starting value. The seek bar listener and the text watcher each write to
 * the other's view, and two flags stop them from looping. The shared field value holds the current
 * goal (km or miles for distance, a plain count otherwise) and is what the done button converts
 * and stores.
 */
package com.lorvidex.micoach.ui.home.activity_tracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.activitytracker.PassiveCaloriesService;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTracking;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;
import com.lorvidex.micoach.client.ui.common.SimpleTextWatcher;
import com.lorvidex.micoach.persistency.batelli.BatelliDailyGoalChangeService;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.ColorFilteredImageView;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.AdidasSeekBar;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.fonts.FontsProvider;
import com.lorvidex.micoach.ui.home.sync.HomeSyncManager;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import roboguice.inject.InjectView;

public class EditGoalActivity extends AdidasToolbarActivity implements ThemeChangeListener, View.OnClickListener {

    /**
     * The text watcher clamps typed distance input to these display bounds, in km or miles. They
     * are wider than the slider range, so a typed value outside the slider range is kept but
     * disables the slider.
     */
    private static final float MAX_DISPLAY_VALUE_DISTANCE = 200f;
    private static final int MAX_CALORIES = 5000;
    /**
     * Marks value and the last* fields as unset; -1 compares equal both as an int and as a float.
     */
    private final static int NOT_INITIALIZED = -1;
    /**
     * Distance goals are handled in thousandths of a unit, so one slider step of 100 is 0.1 km or
     * 0.1 mile.
     */
    private static final int DISTANCE_INCREMENT = 100;
    private static final float METERS_MULTIPLIER = 1000.0f;
    private static final float MIN_DISTANCE_KM = 1.0f;
    private static final float MAX_DISTANCE_KM = 10.0f;
    private static final float MIN_DISTANCE_MILES = 0.5f;
    private static final float MAX_DISTANCE_MILES = 5.0f;
    private static final float MIN_DISPLAY_VALUE_DISTANCE = 0.1f;
    private static final int ROUND_DECIMAL_PLACES = 2;
    private static final int MIN_STEPS = 1000;
    private static final int MAX_STEPS = 10000;
    private static final int DEFAULT_STEPS_VALUE = 6000;
    private static final int DEFAULT_CALORIES_VALUE = 2500;
    /**
     * Distance defaults are in thousandths too: 2500 shows as 2.5 miles and 5000 as 5 km after
     * division by METERS_MULTIPLIER.
     */
    private static final int DEFAULT_DISTANCE_IMPERAL = 2500;
    private static final int DEFAULT_DISTANCE_METRIC = 5000;
    private static final int PASSIVE_CALORIES_FOR_A_DAY = 1440;
    /**
     * Typed steps and calories are clamped to 100..50000, not to the slider range.
     */
    private static final int MAX_DISPLAY_VALUE = 50000;
    private static final int MIN_DISPLAY_VALUE = 100;

    private static final int CALORIES_STEPS_INCREMENT = 100;

    private static Logger LOGGER = LoggerFactory.getLogger(EditGoalActivity.class);

    /**
     * Bundle keys. CURRENT_VALUE holds an int, so a distance is saved in thousandths.
     */
    private static final String CURRENT_VALUE = "current_value";
    private static final String SELECTED_METHOD = "selected_value";


    @InjectView(R.id.edit_goal_done_button)
    private AdidasRippleButton editGoalDoneButton;
    @InjectView(R.id.daily_goal_edit_icon)
    private ColorFilteredImageView goalEditIcon;

    @InjectView(R.id.edit_goal_seek_bar)
    private AdidasSeekBar seekBar;
    @InjectView(R.id.edit_goal_max_goal_value_text)
    private TextView maxValue;
    @InjectView(R.id.edit_goal_min_goal_value_text)
    private TextView minValue;
    @InjectView(R.id.edit_goal_total_text)
    private TextView totalText;
    @InjectView(R.id.edit_goal_why_cant_go_below_calories)
    private TextView belowCaloriesText;

    @InjectView(R.id.edit_goal_steps_layout)
    private LinearLayout stepsLayout;
    @InjectView(R.id.edit_goal_steps_icon)
    private ImageView stepIcon;
    @InjectView(R.id.edit_goal_steps_text)
    private AdidasNewTextView stepsText;

    @InjectView(R.id.edit_goal_calories_layout)
    private LinearLayout calsLayout;
    @InjectView(R.id.edit_goal_calories_icon)
    private ImageView calsIcon;
    @InjectView(R.id.edit_goal_calories_text)
    private AdidasNewTextView calsText;

    @InjectView(R.id.edit_goal_distance_layout)
    private LinearLayout distLayout;
    @InjectView(R.id.edit_goal_distance_icon)
    private ImageView distIcon;
    @InjectView(R.id.edit_goal_distance_text)
    private AdidasNewTextView distText;

    @InjectView(R.id.edit_goal_edit_text)
    private EditText goalEditText;

    private String distanceUnit;

    private boolean isMetric;

    @Inject
    private PassiveCaloriesService passiveCaloriesService;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    @Inject
    private BatelliDailyGoalChangeService batelliDailyGoalChangeService;

    private View.OnClickListener doneClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            EditGoalActivity.this.onDoneClick();
        }
    };

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private HomeSyncManager homeSyncManager;

    @Inject
    private UserProfileService userProfileService;

    private ActivityTrackerMethod selectedMethod;
    private ImageView selectedIcon;
    private AdidasNewTextView selectedText;

    /**
     * Set while the text watcher drives the slider, so the progress listener does not write text
     * back over what the user is typing.
     */
    private boolean dontUpdateSeekMessage = false;
    /**
     * Set while code writes the field itself, so the text watcher ignores that change.
     */
    private boolean dontUpdateGoalEdit;

    private int accentColor;

    /**
     * Current goal as shown: km or miles for distance, a plain count for steps and calories.
     * onSaveInstanceState and sendDataToBatelli both read it.
     */
    private float value;
    /**
     * Clamped text that applyValues writes back into the field.
     */
    private String valueText;

    /**
     * Per-method last values, kept so that switching away and back restores the earlier pick. Each
     * stays -1 until selectMethod first stores it.
     */
    private float lastDistanceValue = -1;
    private int lastCaloriesValue = -1;
    private int lastStepsValue = -1;

    private String maxDisplayVal;
    private String minDisplayVal;

    private float maxDisplayValFloat;
    private float minDisplayValFloat;

    private ActivityTrackerMethod lastMethod;

    /**
     * Slider range in stored units (thousandths for distance), set by selectMethod.
     */
    private int maxVal;
    private int minVal;

    /**
     * The stored goal. oldMethod is cleared once used, so oldDailyGoal is applied only on the
     * first selection of that method.
     */
    private int oldDailyGoal;
    private ActivityTrackerMethod oldMethod;

    private int passiveCalories;

    /**
     * 1 when the range is not a multiple of the increment, which adds one slider stop for the
     * partial first step.
     */
    private int progressBarOffset;
    private float minDistance;

    private float maxDistance;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_activity_goal;
    }

    public static Intent navIntent(Context context) {
        return new Intent(context, EditGoalActivity.class);
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        // Stays canceled unless onDoneClick sets RESULT_OK, so backing out reports no change.
        setResult(Activity.RESULT_CANCELED);

        setTitle(R.string.home_menu_edit_goal);

        ActivityTracking activityTracking = userProfileService.getUserProfile().getActivityTracking();
        oldMethod = activityTracking.getActivityTrackerTargetType();
        oldDailyGoal = activityTracking.getActivityTrackerGoal();

        ActivityTrackerMethod goalMethod = oldMethod;
        int goal = oldDailyGoal;

        // The first selectMethod call remembers value for goalMethod; NOT_INITIALIZED falls back
        // to the default or the stored goal.
        value = NOT_INITIALIZED;

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SELECTED_METHOD)) {
                goalMethod = ActivityTrackerMethod.get(savedInstanceState.getInt(SELECTED_METHOD));
            }
            if (savedInstanceState.containsKey(CURRENT_VALUE)) {
                goal = savedInstanceState.getInt(CURRENT_VALUE);
                // A saved distance is in thousandths, e.g. 5000 becomes 5.0.
                value = goalMethod == ActivityTrackerMethod.DISTANCE ? goal / METERS_MULTIPLIER : goal;
                // Clearing oldMethod keeps selectMethod from replacing the restored value with the
                // stored goal.
                if (goalMethod == oldMethod) {
                    oldMethod = null;
                }
            }
        }

        lastMethod = goalMethod;

        goalEditText.setTypeface(FontsProvider.adiNeue(Typeface.BOLD));

        goalEditText.addTextChangedListener(goalTextWatcher);
        goalEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // An empty field becomes "0" on a focus change, and the text watcher then raises
                // that to the minimum display value.
                if ((goalEditText.getText() != null)
                        && (TextUtils.isEmpty(goalEditText.getText().toString()))) {
                    goalEditText.setText("0");
                }
            }
        });
        goalEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean returnVal = false;
                // IME_NULL covers the enter key. Returning true consumes the action.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_NULL)) {
                    returnVal = true;
                    applyValues();
                }

                return returnVal;
            }
        });

        editGoalDoneButton.setOnClickListener(doneClicked);

        // Placeholders only: selectMethod, called through initChooserIcons, resets the max and
        // progress.
        seekBar.setMax(goal);
        seekBar.setProgress(goal);
        seekBar.setProgressEventReceiver(progressEventReceived);

        // The calorie floor, used both as the calories minimum and as the number shown in the info
        // text.
        passiveCalories = passiveCaloriesService.calculateCalories(PASSIVE_CALORIES_FOR_A_DAY);

        // Must be set before initChooserIcons, because selectMethod reads isMetric, minDistance,
        // maxDistance and distanceUnit.
        isMetric = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;

        // set initial min/max values
        if (isMetric) {
            minDistance = MIN_DISTANCE_KM;
            maxDistance = MAX_DISTANCE_KM;
        } else {
            minDistance = MIN_DISTANCE_MILES;
            maxDistance = MAX_DISTANCE_MILES;
        }

        distanceUnit = UnitFormatter.getUnitAsString(5, isMetric);
        accentColor = AdidasTheme.accentColor;
        AdidasTheme.addThemeChangeListener(EditGoalActivity.this);
        editGoalDoneButton.setTextColor(Color.WHITE);
        editGoalDoneButton.setTypeface(FontsProvider.roboto(Typeface.BOLD));
        // Runs last, since selectMethod needs the listeners, units, passiveCalories and
        // accentColor set above.
        initChooserIcons(goalMethod);
        belowCaloriesText.setOnClickListener(this);
    }

    private void initChooserIcons(ActivityTrackerMethod goalMethod) {
        // color icon
        goalEditIcon.setFilterColor(accentColor);
        // The tags carry the method, so one listener serves all three layouts.
        stepsLayout.setTag(ActivityTrackerMethod.STEPS);
        stepsLayout.setOnClickListener(methodSelectionClickListener);
        calsLayout.setTag(ActivityTrackerMethod.CALORIES);
        calsLayout.setOnClickListener(methodSelectionClickListener);
        distLayout.setTag(ActivityTrackerMethod.DISTANCE);
        distLayout.setOnClickListener(methodSelectionClickListener);

        selectMethod(goalMethod);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(SELECTED_METHOD, selectedMethod.getValue());
        // A distance is rounded to thousandths (e.g. 3.11 to 3110); other values are truncated.
        outState.putInt(CURRENT_VALUE, selectedMethod == ActivityTrackerMethod.DISTANCE
                ? Math.round(value * METERS_MULTIPLIER) : (int) value);
        super.onSaveInstanceState(outState);
    }

    private String formatDistance(float distance) {
        return UnitFormatter.formatDistance(distance, true);
    }

    private int getDefaultValueForMethod(ActivityTrackerMethod method) {
        int ret = 0;
        switch (method) {
        case STEPS:
            ret = DEFAULT_STEPS_VALUE;
            break;
        case DISTANCE:
            if (isMetric) {
                ret = DEFAULT_DISTANCE_METRIC;
            } else {
                ret = DEFAULT_DISTANCE_IMPERAL;
            }
            break;
        case CALORIES:
            ret = DEFAULT_CALORIES_VALUE;
            break;
        default:
            break;
        }
        return ret;
    }

    private void setInputTypeForActivityTrackingMethod(ActivityTrackerMethod trackerMethod) {
        // 0x02 is the platform's number input class and 0x2000 its decimal flag, so only distance
        // accepts a decimal point.
        int inputTypeFlags = 0x02;

        switch (trackerMethod) {
        case DISTANCE:
            inputTypeFlags |= 0x2000;
            break;

        default:
            break;
        }

        goalEditText.setInputType(inputTypeFlags);
    }

    private final View.OnClickListener methodSelectionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ActivityTrackerMethod newSelection = (ActivityTrackerMethod) v.getTag();
            selectMethod(newSelection);
        }
    };

    /**
     * Stores value under the previous method, then sets the bounds, labels and colors for method.
     * It then picks a start value from the stored goal, the last value or the default, and writes
     * it to both the slider and the field.
     */
    private void selectMethod(ActivityTrackerMethod method) {
        int strid = 0;
        int color = accentColor;

        maxVal = 0;
        minVal = 0;

        maxDisplayVal = String.valueOf(MAX_DISPLAY_VALUE);
        minDisplayVal = String.valueOf(MIN_DISPLAY_VALUE);

        maxDisplayValFloat = MAX_DISPLAY_VALUE;
        minDisplayValFloat = MIN_DISPLAY_VALUE;

        int newValue = 0;
        String newValueText = "";

        resetSelection();

        // Saves value under lastMethod before it changes. On the first call from onCreateEx this
        // is the restored value or -1.
        switch (lastMethod) {
        case STEPS:
            lastStepsValue = (int) value;
            break;
        case DISTANCE:
            lastDistanceValue = value;
            break;
        case CALORIES:
            lastCaloriesValue = (int) value;
            break;
        default:
            break;
        }

        lastMethod = method;

        switch (method) {
        case DISTANCE:
            selectedIcon = distIcon;
            selectedText = distText;
            if (isMetric) {
                strid = R.string.edit_goal_total_km;
            } else {
                strid = R.string.edit_goal_total_mi;
            }

            // Metric 1.0 to 10.0 km gives 1000 to 10000; imperial 0.5 to 5.0 miles gives 500 to
            // 5000.
            maxVal = (int) (maxDistance * METERS_MULTIPLIER);
            minVal = (int) (minDistance * METERS_MULTIPLIER);

            minDisplayVal = formatDistance(MIN_DISPLAY_VALUE_DISTANCE);
            maxDisplayVal = formatDistance(MAX_DISPLAY_VALUE_DISTANCE);

            maxDisplayValFloat = MAX_DISPLAY_VALUE_DISTANCE;
            minDisplayValFloat = MIN_DISPLAY_VALUE_DISTANCE;

            if (lastDistanceValue == NOT_INITIALIZED) {
                newValue = getDefaultValueForMethod(method);
            } else {
                // lastDistanceValue is in km or miles, so it is scaled back to thousandths.
                newValue = (int) (lastDistanceValue * METERS_MULTIPLIER);
            }
            break;
        case CALORIES:
            selectedIcon = calsIcon;
            selectedText = calsText;
            strid = R.string.activity_tracker_total_calories;
            belowCaloriesText.setText(createCannotGoBelowCaloriesText());
            belowCaloriesText.setVisibility(View.VISIBLE);
            maxVal = MAX_CALORIES;
            // The lowest calorie goal is passiveCalories, not a fixed constant.
            minVal = passiveCalories;
            if (lastCaloriesValue == NOT_INITIALIZED) {
                newValue = getDefaultValueForMethod(method);
            } else {
                newValue = lastCaloriesValue;
            }
            break;
        // This branch covers STEPS and any other method.
        default:
            selectedIcon = stepIcon;
            selectedText = stepsText;
            strid = R.string.activity_tracker_total_steps_4_0;
            maxVal = MAX_STEPS;
            minVal = MIN_STEPS;
            if (lastStepsValue == NOT_INITIALIZED) {
                newValue = getDefaultValueForMethod(method);
            } else {
                newValue = lastStepsValue;
            }
        }

        selectedIcon.setColorFilter(color, Mode.SRC_ATOP);
        selectedText.setTextColor(color);

        if (method == ActivityTrackerMethod.DISTANCE) {
            maxValue.setText(String.format("%s%s", formatDistance(maxDistance), distanceUnit));
            minValue.setText(String.format("%s%s", formatDistance(minDistance), distanceUnit));
        } else {
            maxValue.setText(String.valueOf(maxVal));
            minValue.setText(String.valueOf(minVal));
        }

        selectedMethod = method;

        totalText.setText(getString(strid));

        // The stored goal is kept in thousandths of a km, so imperial users see it converted. For
        // example, 5000 becomes 5 km, about 3.107 miles, rounded to 3.11, giving 3110.
        if (method == oldMethod) {
            oldMethod = null;
            newValue = oldDailyGoal;
            if (method == ActivityTrackerMethod.DISTANCE) {
                if (!isMetric) {
                    newValue = (int) (UtilsMath.round(UtilsMath.kmToMiles(oldDailyGoal / METERS_MULTIPLIER), ROUND_DECIMAL_PLACES) * METERS_MULTIPLIER);
                }
                newValueText = formatDistance(newValue / METERS_MULTIPLIER);
            } else {
                newValueText = String.valueOf(newValue);
            }
        } else {
            if (method == ActivityTrackerMethod.DISTANCE) {
                newValueText = formatDistance(newValue / METERS_MULTIPLIER);
            } else {
                newValueText = String.valueOf(newValue);
            }
        }

        // For steps, (10000 - 1000) / 100 = 90 with offset 0. For calories with passiveCalories
        // 1837, 3163 / 100 = 31 with remainder 63, so the offset is 1 and the max is 32.
        if (method == ActivityTrackerMethod.DISTANCE) {
            progressBarOffset = (maxVal - minVal) % DISTANCE_INCREMENT != 0 ? 1 : 0;
            seekBar.setMax((maxVal - minVal) / DISTANCE_INCREMENT + progressBarOffset);
        } else {
            progressBarOffset = (maxVal - minVal) % CALORIES_STEPS_INCREMENT != 0 ? 1 : 0;
            seekBar.setMax((maxVal - minVal) / CALORIES_STEPS_INCREMENT + progressBarOffset);
        }

        // Progress is set before the text. setText below then runs the text watcher, which parses
        // the text into value and sets the progress again.
        setSeekBarProgress(newValue);

        setInputTypeForActivityTrackingMethod(method);
        goalEditText.setText(newValueText);
    }

    private void resetSelection() {
        // deselect all
        belowCaloriesText.setVisibility(View.INVISIBLE);
        // Greys all three choices; selectMethod then colors only the chosen one.
        int color = UIHelper.getColor(this, R.color.edit_goal_icon_background);
        stepIcon.setColorFilter(color, Mode.SRC_ATOP);
        stepsText.setTextColor(color);
        distIcon.setColorFilter(color, Mode.SRC_ATOP);
        distText.setTextColor(color);
        calsIcon.setColorFilter(color, Mode.SRC_ATOP);
        calsText.setTextColor(color);
    }

    private SpannableString createCannotGoBelowCaloriesText() {
        SpannableString content = new SpannableString(String.format(getString(R.string.edit_goal_why_cant_go_below_calories), passiveCalories));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        return content;
    }

    /**
     * Maps a value in stored units to a slider stop. When the value lies outside minVal..maxVal it
     * disables the slider and shows the over-limit message.
     */
    private void setSeekBarProgress(int finalValue) {
        boolean valueUnderMin = false;
        boolean valueOverMax = false;
        // For calories the info text always stays visible, switching between the floor explanation
        // and the over-limit message.
        if (selectedMethod == ActivityTrackerMethod.CALORIES) {
            belowCaloriesText.setVisibility(View.VISIBLE);
            valueUnderMin = finalValue < minVal;
            valueOverMax = finalValue > maxVal;

            if (valueUnderMin || valueOverMax) {
                belowCaloriesText.setText(R.string.edit_goal_if_you_set_your_goal_over);
                seekBar.setEnabled(false);
            } else {
                belowCaloriesText.setText(createCannotGoBelowCaloriesText());
                seekBar.setEnabled(true);
            }
        } else {
            valueUnderMin = finalValue < minVal;
            if (finalValue > maxVal || valueUnderMin) {
                seekBar.setEnabled(false);
                belowCaloriesText.setVisibility(View.VISIBLE);
                belowCaloriesText.setText(R.string.edit_goal_if_you_set_your_goal_over);
            } else {
                seekBar.setEnabled(true);
                belowCaloriesText.setVisibility(View.INVISIBLE);
            }
        }
        // Example for calories with minVal 1837 and offset 1: 2500 gives 663 / 100 + 1 = 7, and
        // 1900 gives 0 + 1 = 1, which matches the listener's mapping of stop 1.
        if (valueUnderMin) {
            seekBar.setProgress(0, false);
        } else if ((finalValue - minVal) > maxVal || finalValue == maxVal) {
            seekBar.setMaxProgress();
        } else {
            if (selectedMethod == ActivityTrackerMethod.DISTANCE) {
                seekBar.setProgress((finalValue - minVal) / DISTANCE_INCREMENT + progressBarOffset, false);
            } else {
                seekBar.setProgress((finalValue - minVal) / CALORIES_STEPS_INCREMENT + progressBarOffset, false);
            }
        }
    }

    /**
     * Raw stop count plus minVal, not scaled by the increment. Only the floor check in the
     * progress listener uses it.
     */
    private int getProgress() {
        return seekBar.getProgress() + minVal;
    }

    private final AdidasSeekBar.OnProgressChangedListener progressEventReceived = new AdidasSeekBar.OnProgressChangedListener() {
        @Override
        public void onProgressChanged(int progress) {
            // Skipped while the text watcher is driving, so typed text is not overwritten.
            if (!dontUpdateSeekMessage) {
                String newValueText;
                float newValue;

                if (selectedMethod == ActivityTrackerMethod.DISTANCE) {
                    // Guarded so the watcher does not reparse the formatted distance; value and
                    // valueText are set directly below.
                    dontUpdateGoalEdit = true;

                    if (progress == 0) {
                        newValueText = formatDistance((float) minVal / METERS_MULTIPLIER);
                        newValue = (float) minVal / METERS_MULTIPLIER;
                    } else {
                        // Stop 1 lands on the first multiple of 100 above minVal, and each further
                        // stop adds 100. When minVal is already a multiple, spaceLeft is 100, not
                        // 0. For example, minVal 1000 and stop 3 give 1000 + 100 + 200 = 1300,
                        // shown as 1.3.
                        int spaceLeft = DISTANCE_INCREMENT - minVal % DISTANCE_INCREMENT;
                        // Reads seekBar.getProgress() rather than the progress argument.
                        newValue = minVal + spaceLeft + (seekBar.getProgress() - 1) * DISTANCE_INCREMENT;
                        newValueText = formatDistance(newValue / METERS_MULTIPLIER);
                        newValue = newValue / METERS_MULTIPLIER;
                    }

                    goalEditText.setText(newValueText);

                    value = newValue;
                    valueText = newValueText;

                    dontUpdateGoalEdit = false;
                } else {
                    if (progress == 0) {
                        newValueText = String.valueOf(minVal);
                    } else {
                        int spaceLeft = CALORIES_STEPS_INCREMENT - minVal % CALORIES_STEPS_INCREMENT;
                        newValueText = String.valueOf(minVal + spaceLeft + (seekBar.getProgress() - 1) * CALORIES_STEPS_INCREMENT);
                    }

                    // Not guarded, so the text watcher parses this text and updates value and
                    // valueText.
                    goalEditText.setText(newValueText);
                }
            }

            int minimumValue = getProgress();
            int minimumNecessaryValue = 0;

            switch (selectedMethod) {
            case STEPS:
                minimumNecessaryValue = MIN_STEPS;
                break;
            case DISTANCE:
                minimumNecessaryValue = (int) (minDistance * METERS_MULTIPLIER);
                break;
            case CALORIES:
                minimumNecessaryValue = passiveCalories;
                break;
            default:
                break;
            }

            // Reapplies the method's floor if progress plus minVal falls below it.
            if (minimumValue < minimumNecessaryValue) {
                setSeekBarProgress(minimumNecessaryValue);
            }

            if (selectedMethod == ActivityTrackerMethod.CALORIES) {
                belowCaloriesText.setVisibility(View.VISIBLE);
            }
        }
    };

    private final TextWatcher goalTextWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (!dontUpdateGoalEdit) {
                String newValue;
                if (goalEditText.getText() != null) {
                    newValue = goalEditText.getText().toString();
                } else {
                    newValue = minDisplayVal;
                }

                // Empty text falls back to the minimum display value.
                if ((goalEditText.getText() == null)
                        || (TextUtils.isEmpty(goalEditText.getText().toString()))) {
                    newValue = minDisplayVal;
                }

                // Stays set until setSeekBarProgress returns, so any progress callback raised
                // meanwhile skips rewriting the text.
                dontUpdateSeekMessage = true;

                int multiplier = 1;
                if (selectedMethod == ActivityTrackerMethod.DISTANCE) {
                    multiplier = (int) METERS_MULTIPLIER;
                }

                // Commas become dots so a decimal comma parses, e.g. "2,5" becomes 2.5.
                newValue = newValue.replaceAll(",", ".");

                try {
                    value = Float.valueOf(newValue);
                } catch (NumberFormatException e) {
                    // Unparsable text gives 0, which the clamp below raises to the display
                    // minimum.
                    value = 0;
                }

                valueText = newValue;

                // Clamps to the display bounds, not minVal/maxVal. Typing 20000 steps keeps 20000,
                // but setSeekBarProgress disables the slider and shows the over-limit text.
                if (value < minDisplayValFloat) {
                    value = minDisplayValFloat;
                    valueText = minDisplayVal;
                }

                if (value > maxDisplayValFloat) {
                    value = maxDisplayValFloat;
                    valueText = maxDisplayVal;
                }

                // A distance is scaled to thousandths and truncated, e.g. 2.5 becomes 2500.
                setSeekBarProgress((int) (value * multiplier));
                dontUpdateSeekMessage = false;
            }
        }
    };

    /**
     * Writes the field without the text watcher reacting, so value stays as it is.
     */
    private void quietTextUpdate(String newValue) {
        dontUpdateGoalEdit = true;
        goalEditText.setText(newValue);
        dontUpdateGoalEdit = false;
    }

    private void applyValues() {
        // Clearing focus first can turn an empty field into "0" through the focus listener. The
        // watcher then resets value and valueText to the display minimum before valueText is
        // written back.
        goalEditText.clearFocus();
        quietTextUpdate(valueText);
        UIHelper.hideKeyboard(goalEditText);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes reach the activity. Each press commits the typed
        // value and hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            applyValues();
        }
        return super.onTouchEvent(event);
    }

    private void onDoneClick() {
        // The result, save and sync notice all happen before finish().
        setResult(Activity.RESULT_OK);
        sendDataToBatelli();
        homeSyncManager.handleDataChanged(HomeSyncType.ActivityTracking);
        finish();
    }

    private void sendDataToBatelli() {
        UserProfile profile = userProfileService.getUserProfile();
        ActivityTracking activityTrackingSetting = profile.getActivityTracking();
        activityTrackingSetting.setActivityTrackerTargetType(selectedMethod);
        int progress = 0;
        // Stored goals are thousandths of a km. For example, 3.11 miles is about 5.005 km, giving
        // 5005, and metric 5.0 gives 5000. Steps and calories are truncated to int.
        if (selectedMethod == ActivityTrackerMethod.DISTANCE) {
            if (!isMetric) {
                progress = (int) (UtilsMath.milesToKm(value) * METERS_MULTIPLIER);
            } else {
                progress = (int) (METERS_MULTIPLIER * value);
            }
        } else {
            progress = (int) value;
        }
        activityTrackingSetting.setActivityTrackerGoal(progress);
        userProfileService.updateActivityTrackingSettings(activityTrackingSetting);
        // Clears the achieved flag so the new goal is judged afresh.
        localSettingsService.resetGoalAchieved();
        batelliSharedPreferencesHelper.setSettingsChanged();
        // A failure here is only logged: the profile is already updated, and the activity still
        // finishes.
        try {
            batelliDailyGoalChangeService.saveDailyGoalChange(selectedMethod, progress);
        } catch (DataAccessException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    @Override
    protected String getScreenFlurryId() {
        return "Activity Daily Goal Settings Screen";
    }

    @Override
    public void themeChanged() {
        // Animates from the current accent to the new one over the theme transition duration,
        // passing each intermediate color to changeAccentColor.
        int oldColor = accentColor;
        int newColor = AdidasTheme.accentColor;
        ColorValueAnimator animator = new ColorValueAnimator(oldColor, newColor, getResources().getInteger(R.integer.theme_transition_animation_duration)) {
            @Override
            protected void changeColor(int color) {
                changeAccentColor(color);
            }
        };
        animator.start();
    }

    /**
     * Also updates accentColor, so a later selectMethod uses the current color. selectedIcon and
     * selectedText must already be set by selectMethod.
     */
    private void changeAccentColor(int color) {
        accentColor = color;
        selectedIcon.setColorFilter(color, Mode.SRC_ATOP);
        selectedText.setTextColor(color);
        goalEditIcon.setColorFilter(color, Mode.SRC_ATOP);
    }

    @Override
    public void onClick(View v) {
        // In this activity only belowCaloriesText registers this click listener.
        if (v.getId() == R.id.edit_goal_why_cant_go_below_calories) {
            showCaloriesInfoScreen();
        }
    }

    private void showCaloriesInfoScreen() {
        // Passes passiveCalories so the info screen can show the same floor.
        startActivity(CaloriesInfoActivity.navIntent(this, passiveCalories));
    }
}
