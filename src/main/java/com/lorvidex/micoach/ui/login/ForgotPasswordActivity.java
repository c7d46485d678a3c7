/*
 * Password-reset screen where the email field's validation result enables the send button. The
 * button or keyboard Done calls resetPassword when online, with a language code derived from the
 * default locale. Results come back through a static listener that holds the activity weakly.
 * Success shows a pop-up, and closing it returns the email to the caller and finishes. An
 * InvalidEmail error offers to create an account instead.
 */
package com.lorvidex.micoach.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.i18n.LanguageService;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.sso.AuthorizationErrorType;
import com.lorvidex.micoach.client.sso.AuthorizationService;
import com.lorvidex.micoach.client.sso.AuthorizationServiceListener;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.PopUpYesNoDialogActivity;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.login.validation.EmailValidationLayout;
import com.lorvidex.micoach.ui.login.validation.SignInValidationLayout;
import com.lorvidex.micoach.ui.login.validation.ValidationType;
import com.lorvidex.micoach.ui.toolbar.AdidasEosToolbarActivity;
import com.google.inject.Inject;

import java.lang.ref.WeakReference;

import roboguice.inject.InjectView;

public class ForgotPasswordActivity extends AdidasEosToolbarActivity implements View.OnClickListener,
        SignInValidationLayout.ValidationListener,
        SignInValidationLayout.OnDoneActionListener {

    /**
     * Key used both for the incoming email extra and for the email put into the result intent.
     */
    public static final String EMAIL = "email";

    /**
     * Request codes that tell the success pop-up and the invalid-email yes/no pop-up apart in
     * onActivityResult.
     */
    private static final int SUCCESS_REQ = 101;

    private static final int ERROR_REQ = 102;

    @Inject
    private AuthorizationService authorizationService;

    @Inject
    private LanguageService languageService;

    @Inject
    private NetworkStatusService networkStatusService;

    @Inject
    private IntentFactory intentFactory;

    @InjectView(R.id.forgot_password_email)
    private EmailValidationLayout emailEdit;

    @InjectView(R.id.forgot_password_send_password)
    private AdidasRippleButton forgotButton;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.forgot_your_password);

        emailEdit.setValidationListener(this);
        emailEdit.enableDataValidation(true);
        emailEdit.setEditHint(R.string.login_your_email);
        emailEdit.enableDoneKeyboardAction(this);
        emailEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // If no extra was passed, getStringExtra returns null for this call.
        emailEdit.setText(getIntent().getStringExtra(EMAIL));
        UIHelper.setButtonDisabledGray(this, forgotButton);
        // The initial enabled state only reflects whether any text is present. The validation
        // result reported through onDataValidated replaces it afterwards.
        forgotButton.setEnabled(!TextUtils.isEmpty(emailEdit.getText()));
        forgotButton.setOnClickListener(this);
        if (getIntent().hasExtra(EMAIL)) {
            String email = getIntent().getStringExtra(EMAIL);
            if (TextUtils.isEmpty(email)) {
                emailEdit.setText(email);
            }
        }

        // Called after the listener is registered and the text is set, so any result it reports
        // reaches onDataValidated.
        emailEdit.forceValidation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        UIHelper.setSoftInputModeForNormalScreenDevices(getWindow());
    }

    @Override
    protected boolean useParallax() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forgot_password;
    }

    @Override
    public void onClick(View v) {
        // Only forgotButton registers this listener in this class, so every click starts the
        // reset.
        forgotPassword();
        String email = emailEdit.getText();
    }

    private void forgotPassword() {
        if (networkStatusService.isOnline()) {
            showProgress(true);
            // The default locale is turned into the language/country code sent with the reset
            // request.
            String langCode = languageService.getLanguageCountryForSystemLocale(languageService.getDefaultLocale());

            // The listener is built around a weak reference, so the pending request does not keep
            // this activity alive.
            authorizationService.resetPassword(emailEdit.getText(), langCode, new ResetPasswordListener(this));
        } else {
            showNoNetworkPopUp();
        }
    }

    private void onAuthSuccess() {
        showProgress(false);
        // Launched for a result so that closing the pop-up lets onActivityResult return the email
        // and finish.
        startActivityForResult(intentFactory.createPopUpDialogIntent(R.string.kOKCmndStr, 0,
                R.string.forgot_password_success), SUCCESS_REQ);
    }

    private void onAuthError(AuthorizationErrorType errorType, Throwable t) {
        showProgress(false);
        switch (errorType) {
            case InvalidEmail:
                // Yes/no pop-up offering to create an account. Confirmation is handled under
                // ERROR_REQ.
                startActivityForResult(PopUpYesNoDialogActivity.createIntent(this, R.string.forgot_password_create,
                        R.string.cancel_uppercase, R.string.forgot_password_error, 0), ERROR_REQ);
                break;
            default:
                String errorMessage = OnErrorMessageMapper.getOnErrorString(getApplicationContext(),
                        getString(R.string.network_error_alert_message),
                        getString(R.string.general_error_message), t);
                startActivity(intentFactory.createPopUpDialogIntent(R.string.kOKCmndStr, 0,
                        errorMessage));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The success branch ignores resultCode: any way of closing the pop-up returns RESULT_OK
        // with the email and finishes.
        if (requestCode == SUCCESS_REQ) {
            Intent intent = new Intent();
            intent.putExtra(EMAIL, emailEdit.getText());
            setResult(RESULT_OK, intent);
            this.finish();
        } else if (requestCode == ERROR_REQ && resultCode == RESULT_OK) {
            // This opens CreateNewAccountActivity prefilled with the same email, and this screen
            // stays on the back stack.
            startActivity(CreateNewAccountActivity.createIntent(this, emailEdit.getText()));
        }
    }

    private void showNoNetworkPopUp() {
        startActivity(intentFactory.createPopUpDialogIntent(R.string.kOKCmndStr, 0,
                R.string.signin_no_network));
    }

    public static Intent createIntent(Context context, String email) {
        Intent intent = new Intent(context, ForgotPasswordActivity.class);
        intent.putExtra(EMAIL, email);
        return intent;
    }

    @Override
    public void onDataValidated(boolean dataValidated, ValidationType validationType) {
        // Only LOGIN_EMAIL results change the button; other validation types are ignored.
        if (validationType == ValidationType.LOGIN_EMAIL) {
            forgotButton.setEnabled(dataValidated);
        }
    }

    @Override
    public void onDoneAction() {
        // Keyboard Done is subject to the same enabled check as the button.
        if (forgotButton.isEnabled()) {
            forgotPassword();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a reset request shows progress.
        if (!isProgressShown()) {
            super.onBackPressed();
        }
    }

    @Override
    protected String getScreenFlurryId() {
        return "Forgot Password Screen";
    }

    /**
     * A static nested class carries no implicit reference to the activity. Each callback first
     * reads the weak reference and drops the result silently if the activity has been collected.
     */
    private static class ResetPasswordListener implements AuthorizationServiceListener {

        private WeakReference<ForgotPasswordActivity> activityWeakReference;

        ResetPasswordListener(ForgotPasswordActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void success() {
            ForgotPasswordActivity forgotPasswordActivity = activityWeakReference.get();
            if (forgotPasswordActivity != null) {
                forgotPasswordActivity.onAuthSuccess();
            }
        }

        @Override
        public void error(AuthorizationErrorType errorType, Throwable t) {
            ForgotPasswordActivity forgotPasswordActivity = activityWeakReference.get();
            if (forgotPasswordActivity != null) {
                forgotPasswordActivity.onAuthError(errorType, t);
            }
        }
    }
}
