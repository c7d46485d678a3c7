/*
 * Screen that asks for the password of an existing full account so a social login can be linked to
 * it, or that sends a password reset for the email passed in through the launching intent. Sign-in
 * takes the auth client held by SocialLoginService, stores its access and refresh tokens through
 * the service, then links with the typed password. The shared loginListener turns the link result
 * into the home screen or an error popup. The progress bar is shown when each request starts and
 * hidden on every outcome, and the service is destroyed together with the activity.
 */
package com.lorvidex.micoach.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.sso.AuthClientHelper;
import com.lorvidex.micoach.client.sso.SocialLoginService;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.PopUpYesNoDialogActivity;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.AdidasStyledEditText;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.lorvidex.sso_lib.interfaces.HandleResetPasswordListener;
import com.lorvidex.sso_lib.interfaces.SocialLinkListener;
import com.lorvidex.sso_lib.models.response.AuthDetailsResponseModel;
import com.lorvidex.sso_lib.models.response.SocialLinkResponseModel;
import com.lorvidex.sso_lib.oauth.requests.AuthenticationClient;
import com.google.inject.Inject;

import roboguice.inject.ContextScopedProvider;

/**
 * This {@link Activity} class provides a screen that presents the user with re-enter password
 * message and allow the user to enter password for full account
 */
public class SocialLoginReEnterPasswordActivity extends AdidasToolbarActivity implements View.OnClickListener {

    /**
     * Error code checked in onSocialLinkError; only a link failure carrying exactly this code
     * shows the credentials-not-valid popup instead of the generic login error.
     */
    private static final String INVALID_LOGIN = "SCV_SCL_LNK_0010";
    /**
     * Intent extra key written by createIntent and read in onCreateEx; both sides must use this
     * constant for the email to arrive.
     */
    private static final String EMAIL = "email";

    @Inject
    private SocialLoginService socialLoginService;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private LoadingScreenIntentFactory loadingScreenIntentFactory;

    @Inject
    private ContextScopedProvider<LocalSettingsService> settingsProvider;

    @Inject
    private LocalSettingsService localSettingsService;


    @Inject
    private NetworkPreferences networkPreferences;

    private AdidasStyledEditText passwordEdit;
    private AdidasProgressBar progressBar;
    /**
     * Null when the launching intent had no email extra; it is passed unchanged to the
     * reset-password request.
     */
    private String email;

    @Override
    protected boolean useParallax() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_social_login_re_enter_password;
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.social_login_password_required);
        ((TextView) findViewById(R.id.social_login_reenter_password_age_consent)).setText(UIHelper
                .getTermsAndCondAgeConsent(getApplicationContext(), localSettingsService.getAgeOfConsent()));
        findViewById(R.id.social_login_reenter_password_forgot_password).setOnClickListener(this);
        findViewById(R.id.social_login_reenter_password_sign_in).setOnClickListener(this);
        progressBar = (AdidasProgressBar) findViewById(R.id.progress_bar);
        passwordEdit = (AdidasStyledEditText) findViewById(R.id.social_login_reenter_password_password);
        email = getIntent().getStringExtra(EMAIL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.social_login_reenter_password_forgot_password:
                forgotPassword();
                break;
            case R.id.social_login_reenter_password_sign_in:
                startLogin();
                break;

            default:
                break;
        }
    }

    private void forgotPassword() {
        progressBar.setVisibility(View.VISIBLE);

        // A new auth client is built per reset request; on failure the callback only hides the
        // progress bar, so the user gets no message.
        AuthClientHelper.createAuthClient(this).handleResetPassword(email, new HandleResetPasswordListener() {

            @Override
            public void onHandleResetPasswordSuccess(String email) {
                progressBar.setVisibility(View.GONE);
                startActivity(PopUpYesNoDialogActivity.createIntent(SocialLoginReEnterPasswordActivity.this,
                        R.string.kOKCmndStr, 0, R.string.forgot_password_success, 0));

            }

            @Override
            public void onHandleResetPasswordError(SupernovaException exception) {
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Tries to link the social account with the full account using the entered password.
     */
    private void startLogin() {
        progressBar.setVisibility(View.VISIBLE);
        // The password is sent as typed with no emptiness check, so an empty field still reaches
        // the link request.
        String pass = passwordEdit.getText().toString();

        AuthenticationClient authClient = socialLoginService.getAuthClient();
        // Without an auth client in the service no request is made; the bar is hidden and the
        // generic login error popup is shown instead.
        if (authClient != null) {
            socialLoginService.saveApiV3Token(authClient.getAdidasAccessToken(),
                    authClient.getAdidasRefreshToken());
            socialLoginService.linkSocialAccountWithFullAccount(pass, loginListener);
        } else {
            progressBar.setVisibility(View.GONE);
            showCouldNotLogin();
        }
    }

    /**
     * Handles the result of linking the social account with the full account.
     */
    private SocialLinkListener loginListener = new SocialLinkListener() {

        @Override
        public void onSocialLinkSuccess(SocialLinkResponseModel response,
                                        AuthDetailsResponseModel authDetailsResponseModel) {
            progressBar.setVisibility(View.GONE);

            // The home screen is started but this activity is not finished here, so it remains in
            // the back stack.
            startActivity(intentFactory.createHomeScreen());
        }

        @Override
        public void onSocialLinkError(SupernovaException exception) {
            progressBar.setVisibility(View.GONE);
            // Three outcomes: the INVALID_LOGIN code shows the credentials popup and keeps the
            // screen open for another try; a null exception shows the generic error and closes the
            // screen; any other error shows the generic error and stays. The null checks guard the
            // equals call.
            if (exception != null && exception.getErrorCode() != null && exception.getErrorCode().equals(INVALID_LOGIN)) {
                startActivity(PopUpYesNoDialogActivity.createIntent(SocialLoginReEnterPasswordActivity.this,
                        R.string.kOKCmndStr, 0, R.string.login_credentials_not_valid, 0));
            } else if (exception == null) {
                showCouldNotLogin();
                finish();
            } else {
                showCouldNotLogin();
            }
        }
    };


    @Override
    protected void onDestroy() {
        // Releases the service with a null argument before the base teardown, so the auth client
        // it held is not reused after this screen.
        socialLoginService.destroy(null);
        super.onDestroy();
    }

    private void showCouldNotLogin() {
        startActivity(PopUpYesNoDialogActivity.createIntent(this, R.string.kOKCmndStr, 0,
                R.string.login_landing_login_error, 0));
    }

    /**
     * Entry point for other screens; it stores the email under the same key onCreateEx reads.
     */
    public static Intent createIntent(Context context, String email) {
        Intent intent = new Intent(context, SocialLoginReEnterPasswordActivity.class);
        intent.putExtra(EMAIL, email);
        return intent;
    }
}
