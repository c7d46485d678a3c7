/*
 * Landing screen that offers email sign-in, social sign-in and account creation, each opened only
 * after a connectivity check. Social sign-in runs through the social login service: the progress
 * bar shows until stateChanged receives the outcome, which picks the next screen, and activity
 * results and destruction are forwarded to that service. The age-consent text starts from the
 * default age and is refreshed asynchronously on every resume.
 */
package com.lorvidex.micoach.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachEosBaseActivity;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.sso.AuthorizationService;
import com.lorvidex.micoach.client.sso.SocialLoginListener;
import com.lorvidex.micoach.client.sso.SocialLoginService;
import com.lorvidex.micoach.client.sso.SocialLoginState;
import com.lorvidex.micoach.client.sso.age_consent.AgeConsentListener;
import com.lorvidex.micoach.client.sso.age_consent.MinimumAgeService;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.alert.AlertDialogFactory;
import com.lorvidex.micoach.ui.components.parallax.ParallaxImageView;
import com.lorvidex.micoach.ui.google_fit.ConnectToGoogleFitActivity;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class LoginLandingActivity extends MiCoachEosBaseActivity implements SignInButtonsLayout.SignInWithListener,
        SocialLoginListener {
    @Inject
    private NetworkStatusService networkStatusService;
    @Inject
    protected AlertDialogFactory alertDialogFactory;
    @InjectView(R.id.signin_parallax)
    private ParallaxImageView parallaxImageView;
    @Inject
    private IntentFactory intentFactory;
    @InjectView(R.id.progress_bar)
    private AdidasProgressBar progressBar;
    @InjectView(R.id.signin_age_consent_txt)
    private TermsAndConditionsView ageConsentTxt;
    @InjectView(R.id.signin_buttons_layout)
    private SignInButtonsLayout signInButtonsLayout;
    @Inject
    private SocialLoginService socialLoginService;
    @Inject
    private AuthorizationService authorizationService;
    @Inject
    private MinimumAgeService minimumAgeService;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_landing);
        signInButtonsLayout.setSignInWithListener(this);
        // Default age fills the consent text at once so it is not blank while the retrieved age is
        // pending.
        ageConsentTxt.setText(UIHelper.getTermsAndCondAgeConsent(getApplicationContext(),
                minimumAgeService.getDefaultConsentAge()));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Sensor listening for the parallax image is tied to the resumed state and released in
        // onPause; both steps skip a null view.
        if (parallaxImageView != null) {
            parallaxImageView.registerSensorManager();
        }
        
        updateAgeConsentText();
    }
    
    private void updateAgeConsentText() {
        // Age arrives through the listener, possibly after this call returns, and replaces the
        // text set in onCreate.
        minimumAgeService.retrieveAgeConsent(new AgeConsentListener() {
            @Override
            public void ageUpdated(int age) {
                ageConsentTxt.setText(UIHelper.getTermsAndCondAgeConsent(getApplicationContext(), age));
            }
        });
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (parallaxImageView != null) {
            parallaxImageView.unregisterSensorManager(false);
        }
    }
    
    @Override
    public void onSignInButtonClick(SignInType signInType) {
        // Offline taps show a dialog and open nothing, whichever button was pressed.
        if (isNetworkConnection()) {
            switch (signInType) {
            case WITH_EMAIL:
                openSignInWithEmailScreen();
                break;
            case WITH_FB:
                openSignInWithFBScreen();
                break;
            case CREATE_NEW_ACCOUNT:
                openCreateNewAccountScreen();
                break;
            default:
                break;
            }
        }
    }
    
    private boolean isNetworkConnection() {
        boolean openScreen = true;
        if (!networkStatusService.isConnected()) {
            startActivity(intentFactory.createPopUpDialogIntent(R.string.kOKCmndStr, 0, R.string.signin_no_network));
            openScreen = false;
        }
        return openScreen;
    }
    
    private void openCreateNewAccountScreen() {
        startActivity(new Intent(LoginLandingActivity.this, CreateNewAccountActivity.class));
    }
    
    private void openSignInWithEmailScreen() {
        startActivity(new Intent(LoginLandingActivity.this, LoginActivity.class));
    }
    
    private void openSignInWithFBScreen() {
        // Progress stays visible until stateChanged hides it, whatever state is reported.
        progressBar.setVisibility(View.VISIBLE);
        socialLoginService.connect(LoginLandingActivity.this, getString(R.string.facebook_app_id), this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so the social login service can finish its own flow; this activity
        // starts nothing for result itself.
        socialLoginService.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onDestroy() {
        // Service is released before the base class tears the activity down.
        socialLoginService.destroy(LoginLandingActivity.this);
        super.onDestroy();
    }
    
    @Override
    public void stateChanged(SocialLoginState state) {
        // Hidden first for every state, including the ones that open no screen.
        progressBar.setVisibility(View.GONE);
        switch (state) {
        case SocialLoginError:
        case Error:
        case SignUpError:
        case ConnectError:
            startActivity(intentFactory.createPopUpDialogIntent(R.string.kOKCmndStr, 0,
                    R.string.login_landing_login_error));
            break;
        case EmailMatchPasswordRequired:
            // Account with this email needs its password to be entered again; the email is read
            // back from the service.
            startActivity(SocialLoginReEnterPasswordActivity.createIntent(this, socialLoginService.getEmail()));
            break;
        case LoginSuccess:
            startActivity(intentFactory.createHomeScreen("RunTabFragment"));
            break;
        case SignUpSuccess:
            // New accounts go to the fitness-connection screen only when Google Play services
            // reports SUCCESS; any other status goes straight to the home screen.
            int googlePlayServicesAvailabilityResponse = GooglePlayServicesUtil
                    .isGooglePlayServicesAvailable(LoginLandingActivity.this);
            if (googlePlayServicesAvailabilityResponse == ConnectionResult.SUCCESS) {
                startActivity(ConnectToGoogleFitActivity.createIntent(LoginLandingActivity.this));
            } else {
                startActivity(intentFactory.createHomeScreen("RunTabFragment"));
            }
            break;
        case SocialLoginNoEmailError:
            // Social account gave no email, so account creation opens with an empty email to be
            // typed by hand.
            startActivity(CreateNewAccountActivity.createIntent(LoginLandingActivity.this, ""));
            break;
        default:
            break;
        }
    }
    
    @Override
    protected String getScreenFlurryId() {
        return "Landing Screen";
    }
}
