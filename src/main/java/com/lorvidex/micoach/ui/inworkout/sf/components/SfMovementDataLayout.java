/*
 * Shows the reps, weight and duration inputs for one movement and passes values the user commits
 * to an OnDataItemChangedListener. setData fills the fields, shows only the holders whose flags
 * are set, and overwrites only the flagged values. While the user types, the two text watchers
 * only show or clear range errors. When an edit is committed with the keyboard's done action,
 * reportEventValueChanged parses and range-checks the value, stores it, notifies the listener and
 * rewrites the text. If the value is rejected, the field is reset to the last stored value.
 * Duration comes from an InputTimeDialog instead of a text field.
 */
package com.lorvidex.micoach.ui.inworkout.sf.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.inworkout.sf.SfMovementDataDataHolder;
import com.lorvidex.micoach.ui.validator.MaxLengthFilter;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SfMovementDataLayout extends LinearLayout implements ThemeChangeListener {
    
    /**
     * The weight bounds are checked both while typing and on commit; with Locale.ENGLISH they show
     * as the hint "0.5-999.5".
     */
    private static final float MIN_WEIGHT_KG_VALUE = 0.5f;
    private static final float MAX_WEIGHT_KG_VALUE = 999.5f;
    private static final int WEIGHT_DECIMAL_PLACES = 2;
    
    private static final int ONE_DECIMAL = 1;
    /**
     * Reps are accepted only from 1 to 99 inclusive, and the hint shows as "1-99".
     */
    private static final int MIN_REPS_VALUE = 1;
    private static final int MAX_REPS_VALUE = 99;
    /**
     * Both sizes are in sp: 20 while the field is empty and its hint shows, 38 once it has text.
     */
    private static final int TEXT_SIZE = 38;
    private static final int HINT_FONT_SIZE = 20;
    
    /**
     * These lengths are passed to MaxLengthFilter: 4 for the reps field and 6 for the weight
     * field.
     */
    private static final int MAX_LENGTH_REPS = 4;
    private static final int MAX_LENGTH_WEIGHT = 6;
    /**
     * These bounds are passed to InputTimeDialog, giving a range of 0 to 9 minutes and 0 to 59
     * seconds.
     */
    private static final int MIN_TIME_SECONDS = 0;
    private static final int MAX_TIME_SECONDS = 59;
    private static final int MIN_TIME_MINUTES = 0;
    private static final int MAX_TIME_MINUTES = 9;
    
    private EditText editTextReps;
    private EditText editTextWeight;
    
    private LinearLayout timeInputHolder;
    private LinearLayout weightInputHolder;
    private LinearLayout repetitionsHolder;
    
    private TextView tvSeconds;
    private TextView tvWeightUnit;
    private TextView tvReps;
    private TextView tvDuration;
    
    private InputTimeDialog inputTimeDialog;
    private static final String TIME_INPUT_FRAGMENT_TAG = "SfMovementDataHolder.TimeInput";
    
    private OnDataItemChangedListener onDataItemChangedListener;
    
    /**
     * Chooses the kilogram or pound rounding path in reportEventValueChanged. It is false until
     * setIsMetric is called.
     */
    private boolean isMetric;
    
    /**
     * weight, seconds and repetitions hold the last accepted values; rejected input is replaced by
     * their formatted text.
     */
    private float weight;
    
    private long seconds;
    
    private int repetitions;
    
    private static final Logger LOGGER = LoggerFactory.getLogger(SfMovementDataLayout.class);
    
    public SfMovementDataLayout(Context context) {
        this(context, null);
    }
    
    public SfMovementDataLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SfMovementDataLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach so the static theme list does not keep a
        // detached view. The immediate themeChanged call applies the accent that is current at
        // attach time.
        AdidasTheme.addThemeChangeListener(this);
        themeChanged();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdidasTheme.removeThemeChangeListener(this);
    }
    
    private void init(Context context) {
        
        setOrientation(HORIZONTAL);
        
        setGravity(Gravity.CENTER_VERTICAL);
        
        View v = inflate(context, R.layout.sf_movement_data_layout, this);
        
        setWidgetConnections(v);
        
        // setFilters replaces any filters set in the layout XML, so MaxLengthFilter is the only
        // filter on each field.
        editTextReps.setFilters(new InputFilter[] { new MaxLengthFilter(MAX_LENGTH_REPS) });
        editTextWeight.setFilters(new InputFilter[] { new MaxLengthFilter(MAX_LENGTH_WEIGHT) });
        
        editTextReps.setHint(String.format(Locale.ENGLISH, "%d-%d", MIN_REPS_VALUE, MAX_REPS_VALUE));
        editTextWeight.setHint(String.format(Locale.ENGLISH, "%.1f-%.1f", MIN_WEIGHT_KG_VALUE, MAX_WEIGHT_KG_VALUE));
        
        // The watchers only show or clear errors and adjust font size; they never change the
        // stored values.
        editTextReps.addTextChangedListener(repsTextWatcher);
        editTextWeight.addTextChangedListener(weightTextWatcher);
        
        // A done action on either field sends that field to reportEventValueChanged, which commits
        // or resets its value.
        editTextReps.setOnEditorActionListener(onEditorActionListener);
        editTextWeight.setOnEditorActionListener(onEditorActionListener);
        
        // Focus changes tell the listener when editing starts and stops.
        editTextReps.setOnFocusChangeListener(onFocusChangeListener);
        editTextWeight.setOnFocusChangeListener(onFocusChangeListener);
        
        timeInputHolder.setOnClickListener(timeInputClickListener);
    }
    
    private void setWidgetConnections(View v) {
        editTextReps = (EditText) v.findViewById(R.id.edit_text_reps);
        editTextWeight = (EditText) v.findViewById(R.id.edit_text_weight);
        
        timeInputHolder = (LinearLayout) v.findViewById(R.id.sf_time_input_holder);
        weightInputHolder = (LinearLayout) v.findViewById(R.id.sf_weight_input_holder);
        repetitionsHolder = (LinearLayout) v.findViewById(R.id.repetitions_holder);
        
        tvSeconds = (TextView) v.findViewById(R.id.tv_time_value);
        
        tvWeightUnit = (TextView) v.findViewById(R.id.tv_kg_text);
        
        tvReps = (TextView) findViewById(R.id.tv_reps_text);
        
        tvDuration = (TextView) findViewById(R.id.tv_duration);
    }
    
    private void clearEditTextFocus(View editText) {
        // Making the layout itself focusable and requesting focus pulls focus off the EditText.
        // That fires onFocusChange with false, so the listener receives onStopEditing before the
        // keyboard is hidden.
        setFocusableInTouchMode(true);
        requestFocus();
        UIHelper.hideKeyboard(editText);
    }
    
    private void setError(EditText editText, String minRange, String maxRange) {
        // The localized message takes the minimum and maximum as two string arguments.
        editText.setError(String.format(Locale.ENGLISH, getResources()
                .getString(R.string.please_enter_value_in_between), minRange, maxRange));
    }
    
    private void clearError(EditText editText) {
        editText.setError(null);
    }
    
    private void setWeightError() {
        // Each bound is cut to one decimal, so the error message shows 0.5 and 999.5.
        setError(editTextWeight, UnitFormatter.truncateDecimal(MIN_WEIGHT_KG_VALUE, ONE_DECIMAL),
                UnitFormatter.truncateDecimal(MAX_WEIGHT_KG_VALUE, ONE_DECIMAL));
    }
    
    private void setRepsError() {
        setError(editTextReps, String.valueOf(MIN_REPS_VALUE), String.valueOf(MAX_REPS_VALUE));
    }
    
    /**
     * Public way to commit a field from outside, with the same parse, store, notify and refocus
     * steps as the done key.
     */
    public void onEndEditing(EditText editingEditText) {
        reportEventValueChanged(editingEditText);
    }
    
    private void reportEventValueChanged(TextView v) {
        
        // Without a listener nothing is parsed or stored, but focus is still cleared below.
        if (v != null && onDataItemChangedListener != null) {
            if (v == editTextWeight) {
                
                try {
                    // Commas become dots, so "72,5" parses as 72.5. Text that still fails to parse
                    // goes to the catch block, which restores the stored weight.
                    float inputValue = parseFloat(v.getText().toString());
                    
                    // The range is checked before rounding. For example 0.4 is rejected and the
                    // text returns to the formatted stored weight, and the listener is not called.
                    if (inputValue < MIN_WEIGHT_KG_VALUE || inputValue > MAX_WEIGHT_KG_VALUE) {
                        v.setText(formatWeight());
                    } else {
                        // The value goes to grams by the kilogram or pound conversion, through
                        // UtilsMath.sf_GetRoundedWeight, then back to the same unit.
                        if (isMetric) {
                            inputValue =
                                UtilsMath.sf_GramsToKg(UtilsMath.sf_GetRoundedWeight(UtilsMath.sf_KgToGrams(inputValue),
                                    isMetric));
                        } else {
                            inputValue =
                                UtilsMath.sf_GramsToLbs(UtilsMath.sf_GetRoundedWeight(UtilsMath.sf_LbsToGrams(inputValue),
                                    isMetric));
                        }
                        // The result is rounded to two decimals and stored before the listener
                        // sees it, so the listener gets the same number later shown by
                        // formatWeight.
                        weight = UtilsMath.round(inputValue, WEIGHT_DECIMAL_PLACES);
                        
                        onDataItemChangedListener.onWeightChanged(weight);
                        
                        // Replacing the text runs weightTextWatcher again, which re-checks the
                        // formatted value.
                        v.setText(formatWeight());
                    }
                } catch (NumberFormatException e) {
                    v.setText(formatWeight());
                }
            } else if (v == editTextReps) {
                try {
                    // Integer.valueOf throws NumberFormatException for empty or non-numeric text
                    // such as "" or "1.5", and the catch block restores the stored count.
                    int inputValue = Integer.valueOf(v.getText().toString());
                    
                    // For example "0" or "120" falls outside 1 to 99, so the field goes back to
                    // the stored count and the listener is not called.
                    if (inputValue < MIN_REPS_VALUE || inputValue > MAX_REPS_VALUE) {
                        v.setText(formatReps());
                    } else {
                        repetitions = inputValue;
                        
                        onDataItemChangedListener.onRepetitionCountChanged(inputValue);
                        v.setText(formatReps());
                    }
                } catch (NumberFormatException e) {
                    v.setText(formatReps());
                }
            }
        }
        
        // This runs whether or not the value was accepted, so every commit ends editing.
        clearEditTextFocus(v);
    }
    
    public void setOnDataItemChangedListener(OnDataItemChangedListener onDataItemChangedListener) {
        this.onDataItemChangedListener = onDataItemChangedListener;
    }
    
    public interface OnDataItemChangedListener {
        
        void onWeightChanged(float newWeight);
        
        void onRepetitionCountChanged(int newRepetitionCount);
        
        void onDurationChanged(long newDurationSeconds);
        
        void onStartEditing(EditText editText);
        
        void onStopEditing();
    }
    
    /**
     * Formats reps.
     */
    private String formatReps() {
        // Plain decimal text with no formatting, for example 12 becomes "12".
        return "" + repetitions;
    }
    
    /**
     * Formats weight.
     */
    private String formatWeight() {
        return UnitFormatter.formatWeightAT(weight);
    }
    
    /**
     * Formats duration.
     */
    private String formatDuration() {
        return UnitFormatter.formatDurationShort(seconds);
    }
    
    private final View.OnClickListener timeInputClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showTimeInputDialog();
        }
    };
    
    private final TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean returnValue = false;
            // IME_NULL covers an Enter key press where the keyboard sends no action. Returning
            // true marks the event as handled.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                reportEventValueChanged(v);
                returnValue = true;
            }
            
            return returnValue;
        }
    };
    
    private final OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            
            // The cast holds because this listener is set only on the two EditTexts in init.
            if (onDataItemChangedListener != null) {
                if (hasFocus) {
                    onDataItemChangedListener.onStartEditing((EditText) v);
                } else onDataItemChangedListener.onStopEditing();
            }
        }
    };
    
    private float parseFloat(String doubleString) {
        // Every comma is replaced, so "1,2,5" becomes "1.2.5" and throws NumberFormatException,
        // which both callers catch.
        return Float.parseFloat(doubleString.replaceAll(",", "."));
    }
    
    private final InputTimeDialog.OnTimeSelectedListener onTimeSelectedListener = new InputTimeDialog.OnTimeSelectedListener() {
        
        @Override
        public void onTimeSelected(long secs) {
            // The selected value is stored first so formatDuration shows it, and the listener is
            // notified only if one is set.
            seconds = secs;
            
            tvSeconds.setText(formatDuration());
            
            if (onDataItemChangedListener != null) {
                onDataItemChangedListener.onDurationChanged(secs);
            }
        }
        
        @Override
        public void onCancel() {
            LOGGER.debug("user canceled time selection dialog");
        }
    };
    
    /**
     * Shows dialog which enable user time input.
     */
    private void showTimeInputDialog() {
        
        // The dialog is built once and reused until setData supplies a new duration. The starting
        // value it gets is the seconds value at the time it is built.
        if (inputTimeDialog == null) {
            inputTimeDialog = InputTimeDialog.createInstance(seconds, MIN_TIME_SECONDS, MAX_TIME_SECONDS, MIN_TIME_MINUTES, MAX_TIME_MINUTES);
            inputTimeDialog.setListener(onTimeSelectedListener);
        }
        // The view's context must be an AppCompatActivity; any other context makes this cast throw
        // ClassCastException.
        inputTimeDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), TIME_INPUT_FRAGMENT_TAG);
    }
    
    public void setIsMetric(boolean isMetric) {
        this.isMetric = isMetric;
        // The stored flag picks the rounding path on commit, and the hint is rebuilt from the
        // fixed kilogram bounds.
        editTextWeight.setHint(String.format(Locale.ENGLISH, "%.1f-%.1f", MIN_WEIGHT_KG_VALUE, MAX_WEIGHT_KG_VALUE));
    }
    
    private final TextWatcher repsTextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
            // Runs on every edit, so clearing the field switches to the small hint size at once.
            changeHintFontSize(editTextReps, s);
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        
        @Override
        public void afterTextChanged(Editable s) {
            String repsString = editTextReps.getText().toString();
            // Empty text counts as invalid here, so clearing the field shows the range error.
            if (!TextUtils.isEmpty(repsString)) {
                
                try {
                    int value = Integer.valueOf(repsString);
                    
                    if (value < MIN_REPS_VALUE || value > MAX_REPS_VALUE) {
                        setRepsError();
                    } else {
                        clearError(editTextReps);
                    }
                } catch (NumberFormatException e) {
                    setRepsError();
                }
                
            } else {
                // The error appears when the field is cleared. The stored count stays unchanged
                // until a commit.
                setRepsError();
            }
            
        }
        
    };
    
    private final TextWatcher weightTextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeHintFontSize(editTextWeight, s);
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        
        @Override
        public void afterTextChanged(Editable s) {
            String weightString = editTextWeight.getText().toString();
            if (!TextUtils.isEmpty(weightString)) {
                try {
                    // The range is checked on the raw typed value, as on commit, so typing 0.499
                    // shows an error here.
                    float value = parseFloat(weightString);
                    
                    if (value < MIN_WEIGHT_KG_VALUE || value > MAX_WEIGHT_KG_VALUE) {
                        setWeightError();
                    } else {
                        clearError(editTextWeight);
                    }
                } catch (NumberFormatException e) {
                    setWeightError();
                }
                
            } else {
                // An empty weight field shows the same range error as an out-of-range value.
                setWeightError();
            }
        }
        
    };
    
    private void changeHintFontSize(EditText editText, CharSequence text) {
        // The length of the new text decides the size: zero gives the hint size, anything else the
        // value size.
        if (text.length() == 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, HINT_FONT_SIZE);
        } else {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        }
    }
    
    public void setData(SfMovementDataDataHolder dataDataHolder) {
        if (dataDataHolder != null) {
            // Each holder's visibility follows its own flag, and the three flags are applied
            // independently.
            UIHelper.setViewVisibility(dataDataHolder.hasRepetions, new View[] { repetitionsHolder });
            UIHelper.setViewVisibility(dataDataHolder.hasWeight, new View[] { weightInputHolder });
            UIHelper.setViewVisibility(dataDataHolder.hasTime, new View[] { timeInputHolder });
            
            // Only flagged values are overwritten, so a later setData without repetitions keeps
            // the previous count.
            if (dataDataHolder.hasRepetions) {
                repetitions = dataDataHolder.repetitionCount;
                // setText here runs the text watcher, so a loaded count outside 1 to 99 shows the
                // error right away.
                editTextReps.setText(formatReps());
            }
            
            if (dataDataHolder.hasWeight) {
                weight = dataDataHolder.weight;
                editTextWeight.setText(formatWeight());
                // The unit label follows hasImperialWeight, separately from the isMetric flag used
                // for rounding.
                tvWeightUnit
                    .setText(dataDataHolder.hasImperialWeight ? getResources()
                        .getString(R.string.kPoundsAbbrevStr) : getResources().getString(R.string.kKilogramsAbbrevStr));
            }
            
            if (dataDataHolder.hasTime) {
                seconds = dataDataHolder.durationInSeconds;
                tvSeconds.setText(formatDuration());
                // Dropping the cached dialog makes the next tap build a new one starting from the
                // newly loaded seconds.
                inputTimeDialog = null;
            }
        }
        
    }
    
    /**
     * Any EditText other than the two fields, including null, maps to the time holder.
     */
    public View getParentFor(EditText editText) {
        View returnValue = null;
        if (editText == editTextReps) {
            returnValue = repetitionsHolder;
        } else if (editText == editTextWeight) {
            returnValue = weightInputHolder;
        } else {
            returnValue = timeInputHolder;
        }
        return returnValue;
    }
    
    @Override
    public void themeChanged() {
        // Tints the compound drawables of the three labels with the current accent using SRC_ATOP.
        UIHelper.tintTextViewsDrawables(AdidasTheme.accentColor, PorterDuff.Mode.SRC_ATOP, tvWeightUnit,
            tvDuration, tvReps);
    }
    
}
