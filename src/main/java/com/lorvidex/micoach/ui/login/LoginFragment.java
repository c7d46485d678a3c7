/*
 * Runs the email and password sign-in form, enabling the login button only while the email passes
 * the layout's validation and the password is non-empty. After a connectivity check it hands the
 * credentials to the authorization service through a listener that holds the fragment weakly. A
 * success logs analytics and opens the home screen from the application context; an error becomes
 * a dialog, an error-report screen or, after repeated wrong credentials, the forgot-password
 * screen. Results from the sign-up, profile-update and forgot-password screens refill the fields
 * or complete the login, and back presses are consumed while progress shows.
 */
package com.lorvidex.micoach.ui.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.service.GuestUserService;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.net.communication.exception.ErrorCodeExtractor;
import com.lorvidex.micoach.client.sso.AuthorizationErrorType;
import com.lorvidex.micoach.client.sso.AuthorizationService;
import com.lorvidex.micoach.client.sso.AuthorizationServiceListener;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.OnErrorMessageMapper;
import com.lorvidex.micoach.ui.OnBackPressedActivity;
import com.lorvidex.micoach.ui.OnBackPressedHandler;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.views.AdidasRippleButton;
import com.lorvidex.micoach.ui.login.error.ReportingLoginErrorActivity;
import com.lorvidex.micoach.ui.login.validation.SignInValidationLayout;
import com.lorvidex.micoach.ui.login.validation.ValidationType;
import com.lorvidex.micoach.ui.toolbar.AdidasProgressBarListener;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;

import roboguice.inject.InjectView;

public class LoginFragment extends MiCoachBaseFragment implements OnBackPressedHandler.OnBackPressedListener,
        SignInValidationLayout.ValidationListener, SignInValidationLayout.OnDoneActionListener {
    
    /**
     * Argument key under which createFragment stores the email that onCreate reads back to prefill
     * the form.
     */
    private static final String BUNDLE_EXTRA_EMAIL = "LoginFragment.Email";
    /**
     * Only member of LOGIN_REQUEST_CODES; an OK result for it finishes the login straight away.
     */
    private static final int REQUEST_CODE_UPDATE_PROFILE = 5;
    /**
     * Used both when the user taps the forgot-password link and when wrong credentials pass the
     * limit; an OK result may carry an email to prefill.
     */
    private static final int FORGOT_PASSWORD_REQUEST = 7;
    /**
     * Number of wrong-credentials dialogs shown before the next such error opens the
     * forgot-password screen instead; with 2, the third wrong-credentials error redirects.
     */
    private static final int WRONG_USER_CREDENTIALS_LIMIT = 2;
    
    private static final Collection<Integer> LOGIN_REQUEST_CODES = Collections
            .singletonList(REQUEST_CODE_UPDATE_PROFILE);
    
    /**
     * An OK result for this code carries the new account's email and password under the two keys
     * below, and the fragment signs in with them at once.
     */
    private static final int REQUEST_CODE_SIGNUP = 3;
    private static final String EXTRA_SIGNUP_EMAIL = "signupEmailKey";
    private static final String EXTRA_SIGNUP_PASSWORD = "signupPasswordKey";
    
    @InjectView(R.id.signin_email_validation_layout)
    private SignInValidationLayout emailLayout;
    @InjectView(R.id.signin_pswd_validation_layout)
    private SignInValidationLayout passwordLayout;
    @InjectView(R.id.signin_forgot_password)
    private AdidasNewTextView forgotPasswordLink;
    @InjectView(R.id.signin_login_button)
    private AdidasRippleButton loginButton;
    @Inject
    private IntentFactory navigationIntentFactory;
    @Inject
    private NetworkStatusService networkStatusService;
    @Inject
    private GuestUserService guestUserService;
    @Inject
    private AuthorizationService authorizationService;
    @Inject
    private LoadingScreenIntentFactory intentFactory;
    @Inject
    private NetworkPreferences networkPreferences;
    @Inject
    private ErrorCodeExtractor errorCodeExtractor;
    @Inject
    private Application application;
    
    /**
     * Login button enablement flags; checkDoneButton requires both to be true.
     */
    private boolean isPasswordOk = false;
    private boolean isEmailOk = false;
    
    /**
     * Counts wrong-credentials errors since the last redirect to forgot-password; it is a plain
     * field, so a new fragment instance starts again at zero.
     */
    private int wrongUserCredentialsCounter;
    
    /**
     * Email from the arguments, possibly null or empty, in which case the email field is left as
     * it is.
     */
    private String email;
    
    /**
     * Use this factory rather than the constructor so the email is kept in the arguments bundle,
     * which the framework restores when it recreates the fragment.
     */
    public static LoginFragment createFragment(String email) {
        LoginFragment loginFragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_EXTRA_EMAIL, email);
        loginFragment.setArguments(args);
        return loginFragment;
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers for back presses only when the host offers a back-press handler; onDetach
        // removes the registration again.
        if (getActivity() instanceof OnBackPressedActivity) {
            ((OnBackPressedActivity)getActivity()).getOnBackPressedHandler().addOnBackPressedListener(this);
        }
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof OnBackPressedActivity) {
            ((OnBackPressedActivity)getActivity()).getOnBackPressedHandler().removeOnBackPressedListener(this);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        passwordLayout.resume();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, which createFragment guarantees; a fragment built with
        // the bare constructor would throw here.
        email = getArguments().getString(BUNDLE_EXTRA_EMAIL);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Button starts disabled and gray; it is enabled later only through checkDoneButton.
        UIHelper.setButtonDisabledGray(getActivity(), loginButton);
        loginButton.setOnClickListener(listener);
        loginButton.setEnabled(false);
        
        forgotPasswordLink.setOnClickListener(listener);
        
        emailLayout.setValidationListener(this);
        // Email layout validates its own content and reports the result through onDataValidated,
        // while the password layout below has validation turned off and is only checked for
        // emptiness.
        emailLayout.enableDataValidation(true);
        if (!TextUtils.isEmpty(email)) {
            emailLayout.setText(email);
            // With a prefilled email the cursor moves to the password, the only field left to
            // fill.
            passwordLayout.requestFocusOnEditText();
        }
        
        passwordLayout.setValidationListener(this);
        // The keyboard's done action on the password field calls onDoneAction, which runs the same
        // login path as the button.
        passwordLayout.enableDoneKeyboardAction(this);
        passwordLayout.enableDataValidation(false);
    }
    
    private void checkDoneButton() {
        loginButton.setEnabled(isEmailOk && isPasswordOk);
    }
    
    private void validatePassword() {
        // Password counts as valid whenever it is not empty; no other rule is applied here.
        this.isPasswordOk = !passwordLayout.isEditTextEmpty();
    }
    
    private void validateEmail(boolean validatedData) {
        this.isEmailOk = validatedData;
    }
    
    /**
     * Holds the fragment through a weak reference so a pending login does not keep a destroyed
     * fragment in memory; if it has been collected, the callback does nothing. After the first
     * callback the reference is dropped, so any later callback is ignored.
     */
    private static class LoginAuthListener implements AuthorizationServiceListener {
        private WeakReference<LoginFragment> loginFragmentRef;
        
        LoginAuthListener(LoginFragment loginFragment) {
            loginFragmentRef = new WeakReference<LoginFragment>(loginFragment);
        }
        
        @Override
        public void success() {
            LoginFragment loginFragment = getLoginFragment();
            if (loginFragment != null) {
                loginFragment.onLoginSuccess();
            }
            destroyRef();
        }
        
        @Override
        public void error(AuthorizationErrorType errorType, Throwable t) {
            LoginFragment loginFragment = getLoginFragment();
            if (loginFragment != null) {
                loginFragment.onLoginError(errorType, t);
            }
            destroyRef();
        }
        
        private LoginFragment getLoginFragment() {
            return loginFragmentRef != null ? loginFragmentRef.get() : null;
        }
        
        private void destroyRef() {
            if (loginFragmentRef != null) {
                loginFragmentRef.clear();
                loginFragmentRef = null;
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from any code in LOGIN_REQUEST_CODES ends the login; the other codes are
        // also matched only on RESULT_OK, so canceled results are ignored.
        if (resultCode == Activity.RESULT_OK && LOGIN_REQUEST_CODES.contains(requestCode)) {
            loginCompleted();
        } else if (requestCode == REQUEST_CODE_SIGNUP && resultCode == Activity.RESULT_OK) {
            // Sign-up returns credentials; they are shown in the fields and sent straight to
            // startLogin, skipping the validation and network check that login() performs.
            String signupEmail = data.getStringExtra(EXTRA_SIGNUP_EMAIL);
            String signupPassword = data.getStringExtra(EXTRA_SIGNUP_PASSWORD);
            emailLayout.setText(signupEmail);
            passwordLayout.setText(signupPassword);
            startLogin(signupEmail, signupPassword);
            
        } else if (requestCode == FORGOT_PASSWORD_REQUEST && resultCode == Activity.RESULT_OK) {
            // Forgot-password screen may return the email it used; an empty or missing one leaves
            // the field untouched.
            String forgotMail = data.getStringExtra("email");
            if (!TextUtils.isEmpty(forgotMail)) {
                emailLayout.setText(forgotMail);
            }
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        UIHelper.setSoftInputModeForNormalScreenDevices(getActivity().getWindow());
    }
    
    /**
     * Shared end of both success paths: a direct login success and an OK profile-update result
     * arrive here.
     */
    private void loginCompleted() {
        hideProgressBar();
        flurryUtil.logEvent("login_with_adidas_co_uk");
        // Started from the application (the intent is a new-task start), so a login answer that
        // arrives after the fragment left its activity still opens the home screen.
        application.startActivity(navigationIntentFactory.createHomeScreen("RunTabFragment"));
    }
    
    private void showProgressBar() {
        if (getActivity() instanceof AdidasProgressBarListener) {
            ((AdidasProgressBarListener)getActivity()).showProgress(true);
        }
    }
    
    /**
     * Does nothing when the fragment has no host or the host does not show progress, so it can be
     * called after detachment.
     */
    private void hideProgressBar() {
        if (getActivity() instanceof AdidasProgressBarListener) {
            ((AdidasProgressBarListener)getActivity()).showProgress(false);
        }
    }
    
    private void login() {
        // check validation of data after user tap `login`, to initiate error
        // labels in case data invalid
        emailLayout.forceValidation();
        // Password flag is recomputed here rather than taken from the last callback, and the
        // button state is refreshed before deciding.
        validatePassword();
        checkDoneButton();
        
        // Login proceeds only when both checks pass; otherwise the error labels raised by the
        // forced validation are the only feedback.
        if (isEmailOk && isPasswordOk) {
            String email = emailLayout.getText();
            String passwd = passwordLayout.getText();
            if (isNetworkConnection()) {
                startLogin(email, passwd);
            }
        }
    }
    
    /**
     * Shows a no-network dialog and returns false when offline, so the caller aborts without
     * contacting the server.
     */
    private boolean isNetworkConnection() {
        boolean openScreen = true;
        if (!networkStatusService.isConnected()) {
            startActivity(navigationIntentFactory.createPopUpDialogIntent(R.string.kOKCmndStr, 0,
                    R.string.signin_no_network));
            openScreen = false;
        }
        return openScreen;
    }
    
    private void onLoginSuccess() {
        // User id is set for analytics before loginCompleted logs its event.
        flurryUtil.setUserId();
        loginCompleted();
    }
    
    private void onLoginError(AuthorizationErrorType errorType, Throwable t) {
        // Dialogs need a host activity to start from; if the fragment has been detached, the else
        // branch falls back to a generic error started from the application.
        Activity activity = getActivity();
        if (activity != null) {
            switch (errorType) {
            case Locked:
                startActivity(navigationIntentFactory.createPopUpDialogIntent(R.string.kOKCmndStr,
                        R.string.login_activation_error_account_locked));
                break;
            case WrongCredentials:
                // Trace with a limit of 2: the first error moves the counter from 0 to 1 and shows
                // a dialog, the second moves it from 1 to 2 and shows a dialog, the third finds 2
                // not below 2, resets to 0 and opens forgot-password with the typed email.
                if (wrongUserCredentialsCounter < WRONG_USER_CREDENTIALS_LIMIT) {
                    wrongUserCredentialsCounter++;
                    startActivity(navigationIntentFactory.createPopUpDialogIntent(R.string.kOKCmndStr,
                            R.string.login_credentials_not_valid));
                } else {
                    wrongUserCredentialsCounter = 0;
                    startActivityForResult(
                            ForgotPasswordActivity.createIntent(activity, emailLayout.getText()), FORGOT_PASSWORD_REQUEST);
                }
                break;
            case InvalidEmail:
                startActivity(navigationIntentFactory.createPopUpDialogIntent(R.string.kOKCmndStr,
                        R.string.micoach_api_email_address_invalid));
                break;
            case Maintenance:
                // Maintenance and API errors both open the error-report screen with the throwable,
                // differing only in the integer passed.
                startActivity(ReportingLoginErrorActivity.createIntent(getApplicationContext(),
                        0, t));
                break;
            case ApiError:
                startActivity(ReportingLoginErrorActivity.createIntent(getApplicationContext(),
                        1, t));
                break;
            default:
                // Other errors pass both the network and the general message to the mapper along
                // with the throwable, and the text it returns is shown in the dialog.
                String errorMessage = OnErrorMessageMapper.getOnErrorString(
                        getApplicationContext(), getString(R.string.network_error_alert_message),
                        getString(R.string.general_error_message), t);
                
                startActivity(navigationIntentFactory.createPopUpDialogIntent(R.string.kOKCmndStr, 0, errorMessage));
                break;
            }
        } else {
            // Without a host the dialog is started from the application, which needs a new-task start.
            application.startActivity(navigationIntentFactory.createPopUpDialogIntent(R.string.kOKCmndStr, 0,
                    R.string.general_error_message).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // Progress is hidden on every error path, after the dialog or screen has been started.
        hideProgressBar();
    }
    
    private void startLogin(String email, String passwd) {
        // Keyboard is closed and the password masked before the progress bar shows; the shown
        // progress also makes onBackPressed consume back presses until a result hides it.
        passwordLayout.hideKeyboard();
        passwordLayout.hideEditTextCharacters();
        
        showProgressBar();
        
        Bundle bundle = new Bundle();
        bundle.putString("EmailAddress", email);
        bundle.putString("Password", passwd);
        
        // Result arrives through LoginAuthListener, which calls onLoginSuccess or onLoginError at
        // most once.
        authorizationService.login(email, passwd, new LoginAuthListener(this));
    }
    
    /**
     * One click listener serves both clickable views, which it tells apart by identity.
     */
    private final View.OnClickListener listener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (loginButton.equals(v)) {
                login();
            } else if (forgotPasswordLink.equals(v)) {
                // Forgot-password gets the email currently typed so the user need not retype it.
                startActivityForResult(ForgotPasswordActivity.createIntent(getActivity(), emailLayout.getText()),
                        FORGOT_PASSWORD_REQUEST);
            }
        }
    };
    
    @Override
    public void onDataValidated(boolean dataValidated, ValidationType validationType) {
        switch (validationType) {
        case LOGIN_EMAIL:
            validateEmail(dataValidated);
            break;
        case PASSWORD:
            validatePassword();
            break;
        default:
            break;
        }
        checkDoneButton();
    }
    
    @Override
    public boolean onBackPressed() {
        boolean handleBackPress = false;
        if (getActivity() instanceof AdidasToolbarActivity) {
            AdidasProgressBarListener progressActivity = (AdidasProgressBarListener)getActivity();
            handleBackPress = progressActivity.isProgressShown();
        }
        return handleBackPress;
    }
    
    @Override
    public void onDoneAction() {
        login();
    }
    
    @Override
    protected String getScreenFlurryId() {
        return "Email Login Screen";
    }
}
