/*
 * A dialog fragment that lets the user type a duration as separate minute and second fields and
 * reports the accepted total, in seconds, to an OnTimeSelectedListener. The limits and the initial
 * value travel in the fragment arguments built by createInstance. After recreation the same keys
 * are read back from the saved state, which also carries whether the error line was showing.
 * onViewCreated loads that bundle, then init wires the views, the input filters, the keyboard's
 * done action and the OK button to validateAndDismiss. The dialog closes only after validate
 * accepts the input; a cancel instead reaches the listener's onCancel.
 */
package com.lorvidex.micoach.ui.inworkout.sf.components;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;
import com.lorvidex.micoach.ui.validator.MinMaxInputFilter;

import java.util.Locale;

public class InputTimeDialog extends DialogFragment {
    /**
     * Bundle keys shared by fillBundle and initArguments, used both for the creation arguments and
     * for the saved instance state.
     */
    private static final String ARGS_MAX_SECS = "InputTimeDialog.MaxSeconds";
    private static final String ARGS_MIN_SECS = "InputTimeDialog.MinSeconds";
    private static final String ARGS_MAX_MINS = "InputTimeDialog.MaxMinutes";
    private static final String ARGS_MIN_MINS = "InputTimeDialog.MinMinutes";
    private static final String ARGS_SECS = "InputTimeDialog.TimeSeconds";
    
    private static final String IS_ERROR_SHOWN = "InputTimeDialog.IsErrorShown";
    
    /**
     * Not stored in any bundle, so after the fragment is recreated it stays null until setListener
     * is called again; every use is null-checked.
     */
    private OnTimeSelectedListener listener;

    /**
     * Current value in seconds, set from the bundle, by setTimeValue and by a successful validate,
     * and written back in onSaveInstanceState.
     */
    private long timeSeconds;
    private int minSecs;
    private int maxSecs;
    private int minMinutes;
    private int maxMinutes;
    private boolean errorShown = false;
    
    /**
     * Upper limit for the combined time, derived in init from maxMinutes and maxSecs; validate
     * compares the entered total against it.
     */
    private int maxTimeSeconds;
    
    private View editValuesHolder;
    private EditText etMins;
    private EditText etSecs;
    private TextView tvError;
    
    private int cornerRadius;
    private int errorStrokeWidth;
    
    private RoundRectangleDrawable etMinsBackground;
    private RoundRectangleDrawable etSecsBackground;
    
    /**
     * The error flag starts false, so the error line is hidden on first show; the minute and
     * second limits are stored separately and only combined in init.
     */
    public static InputTimeDialog createInstance(long initValue, int minSecs, int maxSecs, int minMinutes, int maxMinutes) {
        InputTimeDialog dialog = new InputTimeDialog();
        
        Bundle args = new Bundle();
        fillBundle(args, initValue, minSecs, maxSecs, minMinutes, maxMinutes, false);
        dialog.setArguments(args);
        
        return dialog;
    }
    
    /**
     * Single writer for both the arguments and the saved state, so the keys always match what
     * initArguments reads.
     */
    private static void fillBundle(Bundle bundle, long timeSecs, int minSecs, int maxSecs, int minMins, int maxMins, boolean isError) {
        bundle.putLong(ARGS_SECS, timeSecs);
        bundle.putInt(ARGS_MIN_SECS, minSecs);
        bundle.putInt(ARGS_MAX_SECS, maxSecs);
        bundle.putInt(ARGS_MIN_MINS, minMins);
        bundle.putInt(ARGS_MAX_MINS, maxMins);
        
        bundle.putBoolean(IS_ERROR_SHOWN, isError);
    }
    
    /**
     * Runs when the dialog is cancelled, for example by the back key, not when validateAndDismiss
     * calls dismiss, so the listener hears onCancel rather than onTimeSelected in that case.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Hide default title for the dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog gets its content, which is why the title is
        // removed here, before onCreateView inflates the layout.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //if we do not set the title to null, fragment title is displayed
        getDialog().setTitle(null);
        return inflater.inflate(R.layout.input_time_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state takes precedence over the arguments, so after recreation the last stored
        // timeSeconds and the error flag come back instead of the creation values.
        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;
        initArguments(args);
        init(view);
    }
    
    private void initArguments(Bundle bundle) {
        timeSeconds = bundle.getLong(ARGS_SECS);
        minSecs = bundle.getInt(ARGS_MIN_SECS);
        maxSecs = bundle.getInt(ARGS_MAX_SECS);
        minMinutes = bundle.getInt(ARGS_MIN_MINS);
        maxMinutes = bundle.getInt(ARGS_MAX_MINS);
        
        errorShown = bundle.getBoolean(IS_ERROR_SHOWN, false);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fillBundle(outState, timeSeconds, minSecs, maxSecs, minMinutes, maxMinutes, errorShown);
    }
    
    /**
     * Builds a new drawable on each call, so each text field owns its own background; it reads
     * cornerRadius and must run after init has loaded that dimension.
     */
    private RoundRectangleDrawable createEditTextDrawable() {
        int color = getResources().getColor(R.color.sf_edit_value_edit_text_background_color);
        RoundRectangleDrawable drawable = new RoundRectangleDrawable(color, 0, 0.0f, cornerRadius);

        return drawable;
    }
    
    private RoundRectangleDrawable createHolderDrawable() {
        int color = getResources().getColor(R.color.sf_edit_value_holder_background);
        RoundRectangleDrawable drawable = new RoundRectangleDrawable(color, 0, 0.0f, cornerRadius);

        return drawable;
    }
    
    /**
     * Called from init after setWidgetConnections, because it needs the looked-up views as well as
     * the corner radius.
     */
    private void applyBackgroundDrawables() {
        UIHelper.setBackgroundDrawable(createHolderDrawable(), editValuesHolder);

        etMinsBackground = createEditTextDrawable();
        etSecsBackground = createEditTextDrawable();

        UIHelper.setBackgroundDrawable(etMinsBackground, etMins);
        UIHelper.setBackgroundDrawable(etSecsBackground, etSecs);
    }

    /**
     * Splits the seconds into the two fields, e.g. 125 gives 2 and 5; whole hours are dropped by
     * getMinutes, so 3725 also shows 2 and 5. The views must already exist, so this only works
     * after onViewCreated.
     */
    public void setTimeValue(long value) {
        timeSeconds = value;
        etMins.setText(String.format(Locale.ENGLISH, "%d", getMinutes(timeSeconds)));
        etSecs.setText(String.format(Locale.ENGLISH, "%d", getSecondsRemainder(timeSeconds)));
    }

    private void init(View view) {
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.edit_vales_corner_radius);
        errorStrokeWidth = getResources().getDimensionPixelSize(R.dimen.sf_input_dialog_error_stroke_width);

        setWidgetConnections(view);
        applyBackgroundDrawables();
        setTimeValue(timeSeconds);
        // Each field gets its own range, minutes from minMinutes to maxMinutes and seconds from
        // minSecs to maxSecs; the combined total is checked separately in validate.
        etMins.setFilters(new InputFilter[] { new MinMaxInputFilter(minMinutes, maxMinutes) });
        etSecs.setFilters(new InputFilter[] { new MinMaxInputFilter(minSecs, maxSecs) });
        
        etSecs.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the enter key of a hardware keyboard; returning false leaves the
                // action unconsumed so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    validateAndDismiss();
                }
                return false;
            }
        });
        
        view.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndDismiss();
            }
        });

        // Limits combine into seconds, e.g. 1 minute and 30 seconds gives 90, shown as 01:30, and
        // 10 minutes with 0 seconds gives 600, shown as 10:00; minTime only feeds the error text.
        int minTime = minSecs + minMinutes * 60;
        maxTimeSeconds = maxSecs + maxMinutes * 60;
        
        String formattedMinTime = String.format(Locale.ENGLISH, "%02d:%02d", getMinutes(minTime), getSecondsRemainder(minTime));
        String formattedMaxTime = String.format(Locale.ENGLISH, "%02d:%02d", getMinutes(maxTimeSeconds), getSecondsRemainder(maxTimeSeconds));
        
        // The string resource is a format with two placeholders, filled with the formatted minimum
        // and maximum.
        tvError.setText(String.format(Locale.ENGLISH, getString(R.string.sf_add_valid_time), formattedMinTime, formattedMaxTime));
        
        UIHelper.showKeyboard(etMins);
        // Restores the error line from the loaded flag; on first show it is false and the line
        // stays hidden.
        showError(errorShown);
    }
    
    private void validateAndDismiss() {
        if(validate()) {
            dismiss();
        }
    }
    
    /**
     * Empty or unparsable fields count as zero, so 2 minutes with an empty seconds field gives
     * 120. The total is accepted when it is above zero and at most maxTimeSeconds; with a 600
     * limit, 10:01 is 601 and is rejected, which shows the error line. On success timeSeconds is
     * updated and the listener, if set, receives the total before validateAndDismiss closes the
     * dialog.
     */
    private boolean validate() {
    	int numberOfMinutes = 0;
    	int numberOfSeconds = 0;
    	try {
    	    numberOfMinutes = Integer.valueOf(etMins.getText().toString());
    	} catch (NumberFormatException ex) {
    	    // empty or invalid input counts as zero
    	}
    	try {
            numberOfSeconds = Integer.valueOf(etSecs.getText().toString());
    	} catch (NumberFormatException ex) {
            // empty or invalid input counts as zero
        }

        boolean returnValue;
        int setTime = numberOfMinutes*60 + numberOfSeconds;
        
        if(setTime > 0 && setTime <= maxTimeSeconds) {
            returnValue = true;
        } else {
            returnValue = false;
        }
        // Hides the error on success and shows it on failure, keeping errorShown in step for the
        // saved state.
        showError(returnValue == false);

        if(returnValue) {
            timeSeconds = setTime;
            if(listener != null) {
                timeSeconds = numberOfMinutes*60 + numberOfSeconds;
                listener.onTimeSelected(timeSeconds);
            }
        }
        return returnValue;
    }
    
    /**
     * errorShown mirrors the visibility so onSaveInstanceState can carry it across recreation.
     */
    private void showError(boolean show) {
        errorShown = show;
        tvError.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    private void setWidgetConnections(View view) {
        editValuesHolder = view.findViewById(R.id.edit_values_holder);
        etMins = (EditText) view.findViewById(R.id.edit_text_1);
        etSecs = (EditText) view.findViewById(R.id.edit_text_2);
        tvError = (TextView) view.findViewById(R.id.error_text);
    }
    
    /**
     * Minutes within the hour: 3725 % 3600 = 125, and 125 / 60 = 2.
     */
    private int getMinutes(long time) {
        return (int) ((time % (60 * 60)) / 60);
    }

    /**
     * Seconds within the minute: 3725 % 3600 = 125, and 125 % 60 = 5.
     */
    private int getSecondsRemainder(long time) {
        return (int) ((time % (60 * 60)) % 60);
    }
    
    public void setListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }
    
    /**
     * onTimeSelected receives the accepted total in seconds; onCancel follows a cancel of the
     * dialog.
     */
    public static interface OnTimeSelectedListener {
        public void onTimeSelected(long timeSeconds);
        public void onCancel();
    }
}
