/*
 * Collects a new PIN in two steps, entering it and then entering it again. It saves the PIN as the
 * app passcode only when both entries pass the input fragment's checks and hash to the same value.
 * onNextButtonClick drives the flow: validatePin fills validationErrors, and isConfirm decides
 * whether the entry is stored as the first hash or compared against it. Pressing back during the
 * confirm step returns to the first step, and pressing back on the first step cancels with
 * RESULT_CANCELED.
 */
package com.lorvidex.micoach.ui.signup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseActivity;
import com.lorvidex.micoach.client.ui.startup_flow.PinCodeInputFragment;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectFragment;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

/**
 * PIN enter activity.
 */
public class SignupEnterPinActivity extends MiCoachBaseActivity {

    public static final String PIN_ACTIVITY_TITLE = "PIN_ACTIVITY_TITLE";
    /**
     * Passed to clearAll after a mismatch, in place of the no-argument clearAll used when
     * switching steps.
     */
    private static final boolean DO_NOT_CLEAR_ERROR_MESSAGE = false;
    /**
     * False while the first PIN is being entered and true while it is being confirmed.
     */
    private boolean isConfirm;
    /**
     * Hash of the first entry. Only the hash is kept, and the saved passcode is this number
     * written as a decimal string.
     */
    private int pinCodeHash;

    @Inject
    private LocalSettingsService localSettingsService;

    @InjectView(R.id.signup_enter_pin_AdidasTextView_title)
    private TextView title;

    @InjectView(R.id.signup_enter_pin_AdidasTextView_PinAction)
    private TextView pinActionLabel;

    @InjectFragment(R.id.signup_enter_pin_PinCodeInput)
    private PinCodeInputFragment pinInputFragment;

    @InjectResource(R.string.pin_not_match)
    private String pinNotMatchText;

    @InjectResource(R.string.confirm_pincode)
    private String pinActionConfirmText;

    @InjectResource(R.string.set_pincode)
    private String pinActionSetText;

    /**
     * Refilled on every Next press; an empty list means the entry is accepted.
     */
    private final List<String> validationErrors = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_enter_pin);

        initViews();
    }

    /**
     * Inits views.
     */
    private void initViews() {
        // Optional title from the caller; when it is absent, the layout's own title stays.
        String titleText = getIntent().getStringExtra(PIN_ACTIVITY_TITLE);
        if (titleText != null) {
            title.setText(titleText);
        }
    }

    /**
     * Handles next button click.
     *
     * @param v clicked view
     */
    public void onNextButtonClick(View v) {
        validatePin();

        if (validationErrors.isEmpty()) {
            if (isConfirm) {

                // The stored passcode is the first entry's hash, which equals the confirmation's
                // hash at this point.
                localSettingsService.setPasscode(Integer.toString(pinCodeHash));
                localSettingsService.setPasscodeLock(true);

                SignupEnterPinActivity.this.setResult(Activity.RESULT_OK);

                //Hide keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Hides the keyboard through the clicked view's window before the activity
                // finishes.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                finish();
            } else {
                // The first step has passed, so only the hash is kept, the label switches to the
                // confirm text and the input is cleared for the second entry.
                pinCodeHash = UtilsMath.hashPasscode(pinInputFragment.getEnteredPinCode());
                pinActionLabel.setText(pinActionConfirmText);
                pinInputFragment.clearAll();
                isConfirm = true;
            }
        } else {
            handleValidationError();
        }
    }

    /**
     * Validates PIN entered by the user and collects validation errors.
     */
    private void validatePin() {
        validationErrors.clear();
        pinInputFragment.validateInput(validationErrors);

        // The hash comparison runs only when the input fragment found no errors, so a mismatch is
        // never reported alongside input errors.
        if(isConfirm && validationErrors.isEmpty()) {
            int hashedPin = UtilsMath.hashPasscode(pinInputFragment.getEnteredPinCode());
            validateConfirmPinTheSame(hashedPin);
        }
    }

    private void validateConfirmPinTheSame(int hashedConfirmPin) {
        if (pinCodeHash != hashedConfirmPin) {
            validationErrors.add(pinNotMatchText);
            // The input is cleared here, and the error text is set afterwards by
            // handleValidationError once onNextButtonClick sees the non-empty list.
            pinInputFragment.clearAll(DO_NOT_CLEAR_ERROR_MESSAGE);
        }
    }

    /**
     * Handles validation errors.
     */
    private void handleValidationError() {
        // Each error is followed by a newline, so errors A and B become "A\nB\n", including the
        // trailing newline.
        String validationError = "";
        for (String err : validationErrors) {
            validationError = validationError + err + "\n";
        }

        pinInputFragment.setError(validationError);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // Going back from confirmation returns to the first step without finishing; pinCodeHash is
        // overwritten by the next first entry.
        if (isConfirm) {
            isConfirm = false;
            pinInputFragment.clearAll();
            pinActionLabel.setText(pinActionSetText);
        } else {
            SignupEnterPinActivity.this.setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    protected String getScreenFlurryId() {
        return "Passcode Screen";
    }
}
