/*
 * Runs a social login through the Facebook SDK and then the SSO auth client. connect or reLogin
 * first logs out of both, then asks Facebook for read permissions. The SDK result, forwarded
 * through onActivityResult, reaches connectCallback, which passes the current Facebook access
 * token to the auth client. loginCallback then branches on the returned auth status: an
 * authenticated user gets tokens saved and a login task run, a potential SCV match goes through an
 * email lookup, and no match signs a new account up after fetching gender from the Graph API. All
 * progress goes to the one registered listener through setState. The email, gender, requestModel,
 * isReLogin and authClient fields are shared by these asynchronous callbacks, so a new connect
 * during a running flow overwrites them.
 */
package com.lorvidex.micoach.client.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.LoginUserTask;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.scv.common.exception.MandatoryFieldException;
import com.lorvidex.scv.common.exception.WrongDateFormatException;
import com.lorvidex.scv.common.exception.WrongEmailFormatException;
import com.lorvidex.sso_lib.interfaces.AuthenticationLoginListener;
import com.lorvidex.sso_lib.interfaces.EmailLookUpListener;
import com.lorvidex.sso_lib.interfaces.LoginAuthDetailsListener;
import com.lorvidex.sso_lib.interfaces.SocialLinkListener;
import com.lorvidex.sso_lib.models.SocialModel;
import com.lorvidex.sso_lib.models.requests.CreateAccountRequestModel;
import com.lorvidex.sso_lib.models.requests.EmailLookUpRequestModel;
import com.lorvidex.sso_lib.models.response.AuthDetailsResponseModel;
import com.lorvidex.sso_lib.models.response.EmailLookUpResponseModel;
import com.lorvidex.sso_lib.oauth.requests.AuthenticationClient;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guice keeps one instance, so the Facebook callback registration in the constructor happens only
 * once and every login flow shares the same fields.
 */
@Singleton
public class FacebookSocialLoginService implements SocialLoginService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FacebookSocialLoginService.class);

    /**
     * Passed to logInWithReadPermissions on every connect.
     */
    private static final List<String> FB_PERMISSIONS = Arrays.asList("email", "public_profile",
            "user_birthday");

    /**
     * Compared case-sensitively with the Graph gender string in updateUserProfile; any other
     * value, or none, becomes FEMALE.
     */
    private static final String MALE = "male";

    /**
     * The only auth-details error code that gets its own state, SocialLoginNoEmailError; every
     * other failure is SocialLoginError.
     */
    private static final String NO_EMAIL_ERROR_CODE = "SCV_REST_AUTH_0005";

    // Expiration time for the token in seconds
    public static final long TOKEN_VALIDITY_IN_SECONDS = 3600;

    /**
     * Result of loginWithFacebookAccessToken. It works out the account email, then either checks a
     * re-login against the stored email or routes a first login by auth status.
     */
    private LoginAuthDetailsListener loginCallback = new LoginAuthDetailsListener()
    {

        @Override
        public void onLoginAuthDetailsSuccess(AuthDetailsResponseModel response)
        {
            SocialModel social = response.getSocial();
            // The social email is preferred; the SCV email is the fallback when there is no social
            // model or its email is null or empty.
            String socialEmail = social != null ? social.getEmail() : null;
            if (TextUtils.isEmpty(socialEmail) && response.getSCV() != null)
            {
                socialEmail = response.getSCV().getEmail();
            }
            if (isReLogin)
            {
                String fbEmail = settingsProvider.getFacebookEmail();
                if (fbEmail != null && !fbEmail.equalsIgnoreCase(socialEmail))
                {
                    setState(SocialLoginState.ReLoginWrongEmail);
                }
                else
                {
                    email = socialEmail;
                    if (response.getAuthStatus() == AuthDetailsResponseModel.AuthStatus.AUTHENTICATED)
                    {
                        // false selects the plain login path in retrieveUser, with no profile
                        // update.
                        processLoginSuccess(false);
                    }
                    else
                    {
                        // A re-login never starts a lookup or signup, so any status other than
                        // AUTHENTICATED is an error.
                        setState(SocialLoginState.SocialLoginError);
                    }
                }
            }
            else
            {
                // Must be set before emailLookup, which reads this field as the address to look
                // up.
                email = socialEmail;

                if (response.getAuthStatus() == AuthDetailsResponseModel.AuthStatus.AUTHENTICATED)
                {
                    processLoginSuccess(false);
                }
                else if (response.getAuthStatus() == AuthDetailsResponseModel.AuthStatus.EXT_AUTH_POTENTIAL_SCV_MATCH)
                {
                    emailLookup(response);
                }
                
                // The statuses compared are distinct, so at most one of these branches runs; any
                // other status sends no state change.
                if (response.getAuthStatus() == AuthDetailsResponseModel.AuthStatus.EXT_AUTH_NO_SCV_MATCH)
                {
                    signupUser(response);
                }
            }
        }

        @Override
        public void onLoginAuthDetailsError(SupernovaException e)
        {
            // Null-safe on both the exception and its code; a null exception also ends up as
            // SocialLoginError.
            if (null != e && null != e.getErrorCode() && e.getErrorCode().equals(NO_EMAIL_ERROR_CODE))
            {
                setState(SocialLoginState.SocialLoginNoEmailError);
            }
            else
            {
                setState(SocialLoginState.SocialLoginError);
            }
        }
    };

    /**
     * Result of signUpWithAccountAndLogin in updateUser; on success the account already exists and
     * is logged in, so only the token and profile steps remain.
     */
    private AuthenticationLoginListener signUpListener = new AuthenticationLoginListener()
    {

        @Override
        public void onLoginSuccess()
        {
            settingsProvider.setIsNewUser(true);
            // Whats new does not have to be shown to new users
            settingsProvider.setWhatsNewSeenVersion(4);

            // true routes retrieveUser to updateUserProfile, which sends the sign-up data to the
            // profile.
            processLoginSuccess(true);
        }

        @Override
        public void onAuthenticationError(Exception e)
        {
            setState(SocialLoginState.SignUpError);
        }
    };

    /**
     * Email of the current flow, read by getEmail, emailLookup and retrieveUser, which stores it
     * as the Facebook email.
     */
    private String email;

    /**
     * Raw Graph gender string; stays null when the Graph request is skipped or returns no JSON.
     */
    private String gender;

    private final NetworkPreferences networkPreferences;
    private final LocalSettingsService settingsProvider;

    private final CallbackManager callbackManager;

    private LanguageCodeProvider languageCodeProvider;

    /**
     * Saved by connect and used later in loginWithFacebook, once the Facebook SDK result arrives.
     */
    private String fbAppId;

    /**
     * The only receiver of state changes; while null, setState drops every state.
     */
    private SocialLoginListener listener;

    /**
     * Null until initialize or the first successful Facebook login; loginWithFacebook replaces it
     * each time.
     */
    private AuthenticationClient authClient;

    private Context context;

    private UserProfileService userProfileService;

    /**
     * Built in updateUser and read again by updateUserProfile after the sign-up succeeds.
     */
    private CreateAccountRequestModel requestModel;

    private boolean isReLogin;

    @Inject
    public FacebookSocialLoginService(Context context, NetworkPreferences networkPreferences,
            LocalSettingsService settingsProvider, UserProfileService userProfileService, LanguageCodeProvider languageCodeProvider)
    {
        // Keeps the application context so this long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.networkPreferences = networkPreferences;
        this.settingsProvider = settingsProvider;
        this.userProfileService = userProfileService;
        this.languageCodeProvider = languageCodeProvider;

        // The SDK is initialised before the CallbackManager and LoginManager are used; results
        // reach connectCallback only through onActivityResult.
        FacebookSdk.sdkInitialize(context);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, connectCallback);
    }

    @Override
    public void connect(Activity activity, String fbAppId, SocialLoginListener listener)
    {
        connect(activity, fbAppId, listener, false);
    }

    @Override
    public void reLogin(Activity activity, String fbAppId, SocialLoginListener listener)
    {
        connect(activity, fbAppId, listener, true);
    }

    /**
     * isReLogin, the app id and the listener are stored first, because the asynchronous callbacks
     * read them once the Facebook result arrives.
     */
    public void connect(Activity activity, String fbAppId, SocialLoginListener listener, boolean isReLogin)
    {
        this.isReLogin = isReLogin;
        this.fbAppId = fbAppId;
        this.listener = listener;

        // Ends any earlier session in the auth client and in Facebook, so the new login starts
        // without the previous account's token.
        if (authClient != null)
        {
            authClient.logout(null);
        }
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(activity, FB_PERMISSIONS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The host Activity must forward its result here, or connectCallback never fires and the
        // flow stops silently.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getEmail()
    {
        return email;
    }

    @Override
    public void saveApiV3Token(String adidasAccessToken, String adidasRefreshToken)
    {
        // Saved with a validity of TOKEN_VALIDITY_IN_SECONDS, one hour.
        networkPreferences.saveApiV3Token(adidasAccessToken, adidasRefreshToken, -1, TOKEN_VALIDITY_IN_SECONDS);
    }

    @Override
    public void linkSocialAccountWithFullAccount(String pass, SocialLinkListener loginListener)
    {
        // Linking needs the client from an earlier login; with none, the listener gets
        // onSocialLinkError with a null exception.
        if (authClient != null)
        {
            authClient.linkSocialAccountWithFullAccount(pass, loginListener);
        }
        else
        {
            if (loginListener != null)
            {
                loginListener.onSocialLinkError(null);
            }
        }
    }

    @Override
    public AuthenticationClient getAuthClient()
    {
        return authClient;
    }

    @Override
    public void destroy(SocialLoginListener listener)
    {
        // Clears the listener only if it is the one registered, so a stale screen cannot detach a
        // newer listener.
        if (this.listener == listener)
        {
            this.listener = null;
        }
    }

    @Override
    public void initialize()
    {
        authClient = AuthClientHelper.createAuthClient(context);
    }

    FacebookCallback<LoginResult> connectCallback = new FacebookCallback<LoginResult>()
    {
        @Override
        public void onSuccess(LoginResult loginResult)
        {
            // A null result or token produces no state at all.
            if (loginResult != null && loginResult.getAccessToken() != null)
            {
                loginWithFacebook();
            }
        }

        @Override
        public void onCancel()
        {
            setState(SocialLoginState.Cancel);
        }

        @Override
        public void onError(FacebookException error)
        {
            setState(SocialLoginState.ConnectError);
        }
    };

    private void loginWithFacebook()
    {
        // A fresh client for every Facebook login, replacing the one from initialize or an earlier
        // attempt.
        authClient = AuthClientHelper.createAuthClient(context);
        authClient.loginWithFacebookAccessToken(fbAppId, AccessToken.getCurrentAccessToken(), AuthClientHelper.SCOPES,
                loginCallback);
    }

    private void setState(SocialLoginState state)
    {
        if (listener != null)
        {
            listener.stateChanged(state);
        }
    }

    private void processLoginSuccess(boolean isSignup)
    {
        // Both tokens are required; if either is missing, even the plain login path reports
        // SignUpError and saves nothing.
        if (TextUtils.isEmpty(authClient.getAdidasRefreshToken())
                || TextUtils.isEmpty(authClient.getAdidasAccessToken()))
        {
            setState(SocialLoginState.SignUpError);
            return;
        }
        saveApiV3Token(authClient.getAdidasAccessToken(), authClient.getAdidasRefreshToken());
        retrieveUser(isSignup);
    }

    private void retrieveUser(boolean isSignup)
    {
        // The profile is read after the tokens are saved and is handed to the login task or the
        // profile update.
        UserProfile userProfile = userProfileService.getUserProfile();

        // Set FB email to settings
        settingsProvider.setFacebookEmail(email);

        if (isSignup)
        {
            updateUserProfile(userProfile);
        }
        else
        {
            // Every task outcome, including cancel and error, reports LoginSuccess once the base
            // handler method has run, so the state depends only on the token step.
            new LoginUserTask(context, new SimpleServerCommStatusHandler()
            {
                @Override
                public <T extends ServerCommunicationTaskResult> void onSucess(T result)
                {
                    super.onSucess(result);
                    setState(SocialLoginState.LoginSuccess);
                }

                @Override
                public void onCancelled()
                {
                    super.onCancelled();
                    setState(SocialLoginState.LoginSuccess);
                }

                @Override
                public void onError(int alertId, Throwable t)
                {
                    super.onError(alertId, t);
                    setState(SocialLoginState.LoginSuccess);
                }
            }, userProfile, settingsProvider).execute();
        }
    }

    /**
     * Copies the sign-up request fields into the profile, then maps gender: null or empty gives
     * FEMALE, "male" gives MALE, and "Male" gives FEMALE because the comparison is case-sensitive.
     */
    private void updateUserProfile(UserProfile userProfile)
    {
        AuthClientHelper.updateUserProfile(userProfile, requestModel, languageCodeProvider);

        if (TextUtils.isEmpty(gender))
        {
            userProfile.setGender(Gender.FEMALE);
        }
        else
        {
            userProfile.setGender(MALE.equals(gender) ? Gender.MALE : Gender.FEMALE);
        }

        // As in retrieveUser, every outcome of this task reports SignUpSuccess.
        new LoginUserTask(context, new SimpleServerCommStatusHandler()
        {
            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess(T result)
            {
                super.onSucess(result);
                setState(SocialLoginState.SignUpSuccess);
            }

            @Override
            public void onCancelled()
            {
                super.onCancelled();
                setState(SocialLoginState.SignUpSuccess);
            }

            @Override
            public void onError(int alertId, Throwable t)
            {
                super.onError(alertId, t);
                setState(SocialLoginState.SignUpSuccess);
            }
        }, userProfile, settingsProvider).updateProfile(true).setShouldUpgrade(true).execute();
    }

    /**
     * Only starts the gender fetch; the actual sign-up continues in updateUser, called from
     * getFacebookGender.
     */
    private void signupUser(final AuthDetailsResponseModel response)
    {
        getFacebookGender(response);
    }

    private void updateUser(AuthDetailsResponseModel response)
    {
        // Without a social model there is no email, name or birthday to build the account from, so
        // the sign-up fails at once.
        SocialModel social = response.getSocial();
        if (social != null)
        {
            // Overwrites the email chosen earlier, which may have been the SCV fallback, with the
            // social email used for the new account.
            this.email = social.getEmail();
            // The account gets a random generated password; gender may still be null here.
            requestModel = AuthClientHelper.createDefaultAccount(social.getEmail(), social.getBirthday(),
                    social.getFirstName(), social.getLastName(), gender, generatePassword(), settingsProvider.getAgeOfConsent());
            try
            {
                authClient.signUpWithAccountAndLogin(requestModel, AuthClientHelper.SCOPES, signUpListener);
            }
            catch (MandatoryFieldException | WrongDateFormatException e)
            {
                setState(SocialLoginState.SignUpError);
            }
            catch (WrongEmailFormatException e)
            {
                setState(SocialLoginState.SignUpWrongEmail);
            }
        }
        else
        {
            setState(SocialLoginState.SignUpError);
        }
    }

    /**
     * Gets the gender to pass to the account. It has three paths and calls updateUser once in
     * each: no token, a Graph reply, or a JSON error.
     */
    private void getFacebookGender(final AuthDetailsResponseModel authResponse)
    {
        if (AccessToken.getCurrentAccessToken() == null
                || TextUtils.isEmpty(AccessToken.getCurrentAccessToken().getToken()))
        {
            updateUser(authResponse);
        }
        else
        {
            GraphRequest request =
                    GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback()
                            {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response)
                                {
                                    try
                                    {
                                        if (response != null && response.getJSONObject() != null)
                                        {
                                            // getString throws JSONException when the reply has no
                                            // gender field; the catch below still goes on to
                                            // sign-up without a gender.
                                            gender = response.getJSONObject().getString("gender");
                                        }
                                        updateUser(authResponse);
                                    }
                                    catch (JSONException e)
                                    {
                                        LOGGER.error(e.getMessage(), e);
                                        updateUser(authResponse);
                                    }
                                }
                            });

            Bundle parameters = new Bundle();
            // Asks the Graph "me" request for only the gender field.
            parameters.putString("fields", "gender");
            request.setParameters(parameters);
            // Runs asynchronously, so updateUser runs later, in onCompleted.
            GraphRequest.executeBatchAsync(request);
        }
    }

    /**
     * Verifies if email is with SCV account
     */
    private void emailLookup(final AuthDetailsResponseModel authResponse)
    {
        // Looks up the email from the auth details in the user's country of site.
        EmailLookUpRequestModel requestModel = new EmailLookUpRequestModel();
        requestModel.setCountryOfSite(authClient.getCountryOfSite());
        requestModel.setEmail(email);
        try
        {
            authClient.lookUpWithEmail(requestModel, new EmailLookUpListener()
            {
                @Override
                public void onEmailLookUpSuccess(EmailLookUpResponseModel response, String email)
                {
                    // A light account is handled as a new sign-up; any other account type needs
                    // the user's password before it can be linked.
                    if (response.getType().equals(EmailLookUpResponseModel.EmailAccountType.LIGHT_ACCOUNT))
                    {
                        signupUser(authResponse);
                    }
                    else
                    {
                        setState(SocialLoginState.EmailMatchPasswordRequired);
                    }
                }

                @Override
                public void onEmailLookUpError(SupernovaException error)
                {
                    setState(SocialLoginState.SignUpError);
                }
            });
        }
        catch (MandatoryFieldException e1)
        {
            setState(SocialLoginState.SignUpError);
        }
    }

    /**
     * A UUID string without its four hyphens leaves 32 hex characters, for example 36 becomes 32.
     * New UUIDs are drawn until the password validator accepts one.
     */
    private String generatePassword()
    {
        String uuidPassword = UUID.randomUUID().toString().replace("-", "");

        AdidasPasswordValidator validator = new AdidasPasswordValidator("");
        while (!validator.isPasswordValid(uuidPassword))
        {
            uuidPassword = UUID.randomUUID().toString().replace("-", "");
        }

        return uuidPassword;
    }

}
