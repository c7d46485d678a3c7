/*
 * First signup step: collects email, password and screen name and validates them locally. It then
 * asks the registration service whether the email and screen name are free, and only then writes
 * them to the DTO and pushes SignupDetailsFragment. While the check runs, setProgress(true) locks
 * the form and shows a spinner. The status handler turns that off and either advances, marks the
 * taken field, or shows a network error. The terms text is turned into a clickable span that opens
 * the terms URL in a browser and is attached on every resume.
 */
package com.lorvidex.micoach.ui.signup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.UserRegistrationService;
import com.lorvidex.micoach.client.service.net.communication.exception.ErrorCodeExtractor;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3ErrorCode;
import com.lorvidex.micoach.client.service.net.communication.handler.CheckUserServerCommStatusHandler;
import com.lorvidex.micoach.ui.components.AdidasValidableEditText;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.signup.listener.SubmitOnEditorActionListener;
import com.lorvidex.micoach.client.sso.AdidasPasswordValidator;
import com.lorvidex.micoach.ui.validator.AdidasValidateLogic;
import com.lorvidex.micoach.ui.validator.RegexValidator;
import com.lorvidex.ui.widget.AdidasTextView;
import com.google.inject.Inject;

import java.util.regex.Pattern;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

/**
 * Displays controls to input data required by signup process. Prerequisite is
 * saving user's data in the DTO object. Signup process is run by {@link SignupActivity}.
 * 
 */
public class SignupLoginInfoFragment extends BaseSignupFragment {
    
    /**
     * Screen names of 2 to 14 ASCII letters or digits, used by the screen-name validator.
     */
    private static final String SCREEN_NAME_FORMAT = "[a-zA-Z0-9]{2,14}";
    private static final Pattern SCREEN_NAME_PATTERN = Pattern.compile(SCREEN_NAME_FORMAT);

    @InjectView(R.id.signup_login_AdidasEditText_email)
    private AdidasValidableEditText emailEditText;

    @InjectView(R.id.signup_login_AdidasEditText_password)
    private AdidasValidableEditText passwordEditText;

    @InjectView(R.id.signup_login_AdidasEditText_screenName)
    private AdidasValidableEditText screenNameEditText;

    @InjectView(R.id.signup_login_password_error)
    private AdidasTextView passwordErrorLabel;

    @InjectView(R.id.signup_login_AdidasButton_next)
    private AdidasRippleButton nextButton;

    @InjectView(R.id.signup_login_AdidasTextView_termsLink)
    private AdidasTextView termsLinkTextView;

    @InjectView(R.id.signup_login_AdidasTextView_screenNameErrorLabel)
    private AdidasTextView screenNameErrorTextView;

    @InjectView(R.id.signup_login_AdidasTextView_emailErrorLabel)
    private AdidasTextView emailErrorTextView;

    @InjectView(R.id.signup_login_ScrollView_root)
    private ScrollView rootScrollView;

    @InjectView(R.id.signup_login_screenname_progress)
    private ProgressBar progressBar;

    /**
     * Built once in initTermsLink and set on the terms text view in each onResume.
     */
    private SpannableString link;

    @Inject
    private ErrorCodeExtractor errorCodeExtractor;

    @Inject
    private UserRegistrationService registrationService;

    @InjectResource(R.string.terms_url)
    private String termsUrl;

    /**
     * A single handler serves every submit; validate stores the current screen name and email on
     * it before each check.
     */
    private CheckUserServerCommStatusHandler screenNameStatusHandler = new CheckUserServerCommStatusHandler() {
        @Override
        protected void requestFinished(boolean result, OpenApiV3ErrorCode errorCode) {
            // Progress goes off first so the form is re-enabled whatever the outcome.
            setProgress(false);
            if (result) {
                nextPage();
            } else {
                // Only these two codes produce a field error; any other code just re-enables the
                // form without a message.
                if (OpenApiV3ErrorCode.ACCOUNT_ALREADY_EXISTS.equals(errorCode)) {
                    showError(emailEditText, rootScrollView, getString(R.string.email_already_taken));
                } else if (OpenApiV3ErrorCode.SCREEN_NAME_TAKEN.equals(errorCode)) {
                    showError(screenNameEditText, rootScrollView, getString(R.string.screen_name_already_taken));
                }
            }
        }

        @Override
        protected void requestFailed(int alertId, Throwable t) {
            setProgress(false);
            // The alert string followed by the error codes of the cause in parentheses, the same
            // format the activity uses for its toast.
            String errorMessage = getString(alertId) + " (" + errorCodeExtractor.getErrorCodes(t.getCause()) + ")";
            showNetworkError(errorMessage);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_signup_login, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        initEmailEditText();
        initScreenNameEditText();
        initPasswordEditText();
        initTermsLink();
        initNextButton();
    }

    private void initEmailEditText() {
        // Email gets an error label and focus-change validation here, but no validator is added to
        // it in this class.
        emailEditText.setErrorLabel(emailErrorTextView);
        emailEditText.setValidateOnFocusChange(true);
    }

    private void initPasswordEditText() {
        passwordEditText.setErrorLabel(passwordErrorLabel);
        // The validator gets an empty message, so its failures are reported through
        // passwordErrorLabel.
        passwordEditText.addValidator(new AdidasPasswordValidator(""));
        passwordEditText.setValidateOnFocusChange(true);
    }

    private void initScreenNameEditText() {
        screenNameEditText.addValidator(new RegexValidator(SCREEN_NAME_PATTERN, getString(R.string.invalid_screen_name)));
        screenNameEditText.setValidateOnFocusChange(true);
        screenNameEditText.setErrorLabel(screenNameErrorTextView);
    }

    private void initTermsLink() {

        String tcStr = getString(R.string.terms_conditions);
        link = new SpannableString(tcStr);
        // The span covers the whole string, so a tap anywhere on the terms text opens termsUrl in
        // an ACTION_VIEW activity.
        link.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl));
                startActivity(browserIntent);
            }
        }, 0, tcStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void initNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        // Gives the listener the IME done action together with nextButton for the screen-name
        // field, the last input on this step.
        screenNameEditText.setOnEditorActionListener(new SubmitOnEditorActionListener(EditorInfo.IME_ACTION_DONE, nextButton));
    }

    @Override
    public void onResume() {
        super.onResume();
        termsLinkTextView.setText(link);
        termsLinkTextView.setClickable(false);
        // LinkMovementMethod is what passes touches on the text to the ClickableSpan's onClick.
        termsLinkTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void validate() {
        // All three validations run before they are combined so each invalid field shows its
        // error.
        boolean validEmail = emailEditText.validate(AdidasValidateLogic.SOURCE.SUBMIT);
        boolean validPassword = passwordEditText.validate(AdidasValidateLogic.SOURCE.SUBMIT);
        boolean validScreenName = screenNameEditText.validate(AdidasValidateLogic.SOURCE.SUBMIT);

        // Stays false when local validation fails or there is no connection, so setProgress below
        // leaves the form enabled. When true, the handler later turns progress off.
        boolean showProgress = false;
        if (validEmail && validPassword && validScreenName) {
            if (hasConnection()) {
                showProgress = true;

                // starting network verification
                screenNameStatusHandler.setValueToCheck(CheckUserServerCommStatusHandler.Key.SCREEN_NAME, screenNameEditText
                        .getText().toString());
                // The email is trimmed for the server check and for the DTO; the screen name and
                // password are used as typed.
                screenNameStatusHandler.setValueToCheck(CheckUserServerCommStatusHandler.Key.EMAIL, emailEditText.getText()
                        .toString()
                        .trim());
                registrationService.checkEmailAndScreenName(screenNameStatusHandler);
            } else {
                showNoConnectionDialog();
            }
        }
        // Runs in every case, so a failed local check still resets the error texts and keeps the
        // controls enabled.
        setProgress(showProgress);
    }

    private void nextPage() {
        // The DTO is filled before the next step is pushed so later steps and the final
        // registration see these values.
        fillDto();
        launchNextFragment(new SignupDetailsFragment());
    }

    private void fillDto() {
        getUserDto().setEmail(emailEditText.getText().toString().trim());
        getUserDto().setPassword(passwordEditText.getText().toString());
        getUserDto().setScreenName(screenNameEditText.getText().toString());
    }

    /**
     * With true it hides both error labels and the screen-name error icon, disables the four
     * controls and shows the spinner. With false it restores the default invalid-input texts on
     * the two labels, enables the controls and hides the spinner.
     */
    private void setProgress(boolean flag) {
        if (flag) {
            screenNameErrorTextView.setVisibility(View.GONE);
            emailErrorTextView.setVisibility(View.GONE);
            screenNameEditText.clearErrorIcon();
        } else {
            screenNameErrorTextView.setText(R.string.invalid_screen_name);
            emailErrorTextView.setText(R.string.invalid_email_address);
        }

        boolean enabled = !flag;
        screenNameEditText.setEnabled(enabled);
        nextButton.setEnabled(enabled);
        passwordEditText.setEnabled(enabled);
        emailEditText.setEnabled(enabled);

        progressBar.setVisibility(flag ? View.VISIBLE : View.GONE);
    }
}
