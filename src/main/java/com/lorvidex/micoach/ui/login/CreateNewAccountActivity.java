/*
 * Account-creation screen where an email field and a password field each report validity through
 * onDataValidated, and the done button is enabled only while both are valid. Submitting, by button
 * or keyboard Done, checks connectivity, shows progress and calls
 * AuthorizationService.createAccount. On success the next screen is ConnectToGoogleFitActivity
 * when Google Play services are available, and the home screen otherwise. Errors open pop-ups or
 * an error-report screen. An "email exists" error asks whether to log in and, on confirmation,
 * opens LoginActivity with the typed email. Both validation flags are carried across recreation in
 * the saved-state bundle.
 */
package com.lorvidex.micoach.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.sso.AuthorizationErrorType;
import com.lorvidex.micoach.client.sso.AuthorizationService;
import com.lorvidex.micoach.client.sso.AuthorizationServiceListener;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.PopUpYesNoDialogActivity;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.google_fit.ConnectToGoogleFitActivity;
import com.lorvidex.micoach.ui.login.error.ReportingLoginErrorActivity;
import com.lorvidex.micoach.ui.login.validation.SignInValidationLayout;
import com.lorvidex.micoach.ui.login.validation.ValidationType;
import com.lorvidex.micoach.ui.toolbar.AdidasEosToolbarActivity;
import com.lorvidex.scv.common.exception.MandatoryFieldException;
import com.lorvidex.scv.common.exception.WrongDateFormatException;
import com.lorvidex.scv.common.exception.WrongEmailFormatException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class CreateNewAccountActivity extends AdidasEosToolbarActivity
        implements View.OnClickListener, SignInValidationLayout.ValidationListener,
        SignInValidationLayout.OnDoneActionListener {
    private static Logger LOGGER = LoggerFactory.getLogger(CreateNewAccountActivity.class);

    /**
     * Request code for the "account exists, log in?" pop-up, matched in onActivityResult.
     */
    private static final int LOGIN_REQUEST = 100;

    /**
     * Intent extra written by createIntent and read in onCreateEx to prefill the email field.
     */
    private static final String EMAIL_EXTRA = "email";

    /**
     * Bundle keys under which onSaveInstanceState stores the two validation flags and onCreateEx
     * reads them back.
     */
    private static final String EMAIL_VALIDATED_KEY = "CreateNewAccountActivity.EmailValidatedKey";

    private static final String PASSWORD_VALIDATED_KEY = "CreateNewAccountActivity.PasswordValidatedKey";

    @InjectView(R.id.create_new_acc_email_layout)
    private SignInValidationLayout emailLayout;

    @InjectView(R.id.create_new_acc_password_layout)
    private SignInValidationLayout passwordLayout;

    @InjectView(R.id.create_new_acc_age_consent)
    private TermsAndConditionsView ageConsent;

    @InjectView(R.id.signin_login_button)
    private AdidasRippleButton doneBtn;

    @Inject
    private AuthorizationService authorizationService;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private NetworkStatusService networkStatusService;

    @Inject
    private LocalSettingsService localSettingsService;

    /**
     * The two validity flags are set only through onDataValidated, and setDoneBtnState enables the
     * button only when both are true.
     */
    private boolean emailValidated = false;

    private boolean passwordValidated = false;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.create_a_new_account);

        ageConsent.setText(UIHelper.getTermsAndCondAgeConsent(getApplicationContext(), localSettingsService.getAgeOfConsent()));

        doneBtn.setOnClickListener(this);
        UIHelper.setButtonDisabledGray(getApplicationContext(), doneBtn);

        // The flags are restored before setDoneBtnState runs at the end of this method, so a
        // recreated screen keeps its button state instead of falling back to disabled.
        if (savedInstanceState != null) {
            emailValidated = savedInstanceState.getBoolean(EMAIL_VALIDATED_KEY);
            passwordValidated = savedInstanceState.getBoolean(PASSWORD_VALIDATED_KEY);
        }
        emailLayout.enableDataValidation(true);
        passwordLayout.enableDataValidation(true);
        emailLayout.setValidationListener(this);
        passwordLayout.setValidationListener(this);
        passwordLayout.enableDoneKeyboardAction(this);

        emailLayout.setEditHint(R.string.create_a_new_account_email_hint);
        passwordLayout.setEditHint(R.string.create_a_new_account_pass_hint);

        // The field is prefilled only when the launching intent carries the email extra.
        if (getIntent().hasExtra(EMAIL_EXTRA)) {
            emailLayout.setText(getIntent().getStringExtra(EMAIL_EXTRA));
        }

        // On a fresh start both flags are false, so the button starts disabled until both layouts
        // report valid data.
        setDoneBtnState();
    }

    @Override
    protected boolean useParallax() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adjust flags are OR-ed onto the window's current soft input mode, so bits that are
        // already set are kept.
        int currentSoftInputMode = getWindow().getAttributes().softInputMode;
        // Normal screens show the keyboard and resize the window, so all fields stay visible.
        // Small screens pan the window instead.
        if (!getResources().getBoolean(R.bool.is_small_screen)) {
            //screen have enough space to show all fields
            int softInputMode = currentSoftInputMode | LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                    LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            getWindow().setSoftInputMode(softInputMode);
        } else {
            getWindow().setSoftInputMode(currentSoftInputMode |
                    LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_create_new_account;
    }

    @Override
    public void onClick(View v) {
        // Only doneBtn registers this listener in this class, and only a click on it starts
        // account creation.
        if (v.equals(doneBtn)) {
            requestNewAccount();
        }
    }

    private void requestNewAccount() {
        // The keyboard is hidden and the password characters are masked before the request, even
        // when it then stops for lack of network.
        passwordLayout.hideKeyboard();
        passwordLayout.hideEditTextCharacters();

        // When offline, no request is sent and isNetworkConnection has already shown a pop-up.
        if (isNetworkConnection()) {
            String email = emailLayout.getText();
            String password = passwordLayout.getText();

            createNewAccount(email, password);
        }
    }

    /**
     * Returns true when connected. Otherwise it opens the no-network pop-up and returns false.
     */
    private boolean isNetworkConnection() {
        boolean openScreen = true;
        if (!networkStatusService.isConnected()) {
            startActivity(intentFactory.createPopUpDialogIntent(R.string.kOKCmndStr, IntentFactory.NO_RES_ID,
                    R.string.signin_no_network));
            openScreen = false;
        }
        return openScreen;
    }

    private void createNewAccount(String email, String password) {
        try {
            // Progress is shown before the call, and every callback branch and the catch block
            // hide it again. While progress is shown, onBackPressed ignores the back key.
            showProgress(true);
            authorizationService.createAccount(email, password, new AuthorizationServiceListener() {
                @Override
                public void success() {
                    showProgress(false);
                    flurryUtil.setUserId();
                    // Google Play services availability decides the next screen.
                    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(
                            CreateNewAccountActivity.this) == ConnectionResult.SUCCESS) {
                        startActivity(ConnectToGoogleFitActivity.createIntent(CreateNewAccountActivity.this));
                    } else {
                        startActivity(intentFactory.createHomeScreen("RunTabFragment"));
                    }
                }

                @Override
                public void error(AuthorizationErrorType errorType, Throwable t) {
                    showProgress(false);
                    switch (errorType) {
                        case EmailExists:
                            // Yes/no pop-up with login and cancel buttons. Its result comes back
                            // to onActivityResult under LOGIN_REQUEST.
                            startActivityForResult(PopUpYesNoDialogActivity.createIntent(CreateNewAccountActivity.this,
                                            R.string.create_a_new_account_login, R.string.cancel_uppercase,
                                            R.string.create_a_new_account_account_exists, 0),
                                    LOGIN_REQUEST);

                            break;
                        case InvalidEmail:
                            startActivity(intentFactory.createPopUpDialogIntent(R.string.kOKCmndStr,
                                    R.string.micoach_api_email_address_invalid));
                            break;
                        // InvalidLocale and InvalidCountry show the same invalid-country message.
                        case InvalidLocale:
                            startActivity(intentFactory.createPopUpDialogIntent(R.string.kOKCmndStr,
                                    R.string.create_a_new_account_invalid_country));
                            break;
                        case InvalidCountry:
                            startActivity(intentFactory.createPopUpDialogIntent(R.string.kOKCmndStr,
                                    R.string.create_a_new_account_invalid_country));
                            break;
                        // Maintenance and ApiError both open ReportingLoginErrorActivity with the
                        // throwable and differ only in the int argument, 0 versus 1.
                        case Maintenance:
                            startActivity(ReportingLoginErrorActivity.createIntent(getBaseContext(),
                                    0, t));
                            break;
                        case ApiError:
                            startActivity(ReportingLoginErrorActivity.createIntent(getBaseContext(),
                                    1, t));
                            break;
                        default:
                            // Any other error type gets a message from OnErrorMessageMapper, which
                            // receives the throwable plus a network-error string and a
                            // general-error string.
                            String errorMessage = OnErrorMessageMapper.getOnErrorString(getApplicationContext(),
                                    getString(R.string.network_error_alert_message),
                                    getString(R.string.general_error_message), t);
                            startActivity(intentFactory.createPopUpDialogIntent(R.string.kOKCmndStr,
                                    0, errorMessage));

                            break;
                    }
                }
            });
        } catch (WrongEmailFormatException | WrongDateFormatException | MandatoryFieldException e) {
            showProgress(false);
            LOGGER.error(e.getMessage(), e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed choice (RESULT_OK) in the "account exists" pop-up moves on.
        // LoginActivity is opened with the current email and this screen is finished, so back does
        // not return to it.
        if (requestCode == LOGIN_REQUEST && resultCode == RESULT_OK) {
            startActivity(LoginActivity.createIntent(this, emailLayout.getText()));
            finish();
        }
    }

    @Override
    public void onDataValidated(boolean dataValidated, ValidationType validationType) {
        checkDoneBtnState(dataValidated, validationType);
    }

    /**
     * The ValidationType decides which flag is updated. Other types change no flag, but the button
     * state is still recomputed.
     */
    private void checkDoneBtnState(boolean dataValidated, ValidationType validationType) {
        switch (validationType) {
            case REGISTER_EMAIL:
                setEmailValidated(dataValidated);
                break;
            case PASSWORD:
                setPasswordValidated(dataValidated);
                break;
            default:
        }
        setDoneBtnState();
    }

    private void setDoneBtnState() {
        // For example, a valid email with a password still invalid gives true && false, so the
        // button stays disabled.
        doneBtn.setEnabled(passwordValidated && emailValidated);
    }

    private void setPasswordValidated(boolean dataValidated) {
        passwordValidated = dataValidated;
    }

    private void setEmailValidated(boolean dataValidated) {
        this.emailValidated = dataValidated;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EMAIL_VALIDATED_KEY, emailValidated);
        outState.putBoolean(PASSWORD_VALIDATED_KEY, passwordValidated);
    }

    /**
     * Builds the launch intent whose email extra prefills the email field.
     */
    public static Intent createIntent(Context context, String email) {
        Intent intent = new Intent(context, CreateNewAccountActivity.class);
        intent.putExtra(EMAIL_EXTRA, email);
        return intent;
    }

    @Override
    public void onDoneAction() {
        // The keyboard Done action on the password field goes through the same enabled check as
        // the button, so an incomplete form cannot be submitted from the keyboard.
        if (doneBtn.isEnabled()) {
            requestNewAccount();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the progress indicator is showing, so the screen cannot be left
        // during a pending request.
        if (!isProgressShown()) {
            super.onBackPressed();
        }
    }

    @Override
    protected String getScreenFlurryId() {
        // Screen name reported by the base activity for usage tracking.
        return "Create Account Screen";
    }
}
