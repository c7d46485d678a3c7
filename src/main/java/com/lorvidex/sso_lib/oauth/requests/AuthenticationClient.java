package com.lorvidex.sso_lib.oauth.requests;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lorvidex.common.configuration.AndroidMetaDataReader;
import com.lorvidex.common.configuration.AndroidSharedPreferencesPriorityReader;
import com.lorvidex.common.configuration.SupernovaConfiguration;
import com.lorvidex.common.configuration.UserAuthenticationConfiguration;
import com.lorvidex.common.exception.AppUrlNotFound;
import com.lorvidex.common.exception.ClientIdNotFound;
import com.lorvidex.common.exception.CountryOfSiteNotFound;
import com.lorvidex.common.exception.EnvironmentNotFound;
import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.common.http.SupernovaRequest;
import com.lorvidex.common.model.Environment;
import com.lorvidex.energy.boost.annotations.WhenError;
import com.lorvidex.energy.boost.annotations.WhenSuccess;
import com.lorvidex.energy.boost.engine.Action;
import com.lorvidex.qr.actions.CreateSubscriptionAction;
import com.lorvidex.qr.model.request.CreateSubscriptionRequestModel;
import com.lorvidex.qr.model.response.CreateSubscriptionResponseModel;
import com.lorvidex.scv.common.exception.MandatoryFieldException;
import com.lorvidex.scv.common.exception.WrongDateFormatException;
import com.lorvidex.scv.common.exception.WrongEmailFormatException;
import com.lorvidex.sso_lib.actions.GetFbAvatarUrlAction;
import com.lorvidex.sso_lib.asynctasks.AdidasRefreshTokenAsyncTask;
import com.lorvidex.sso_lib.asynctasks.AuthenticationAsyncTask;
import com.lorvidex.sso_lib.asynctasks.CreateAccountAsyncTask;
import com.lorvidex.sso_lib.asynctasks.DeleteUserAsyncTask;
import com.lorvidex.sso_lib.asynctasks.EmailLookUpAsyncTask;
import com.lorvidex.sso_lib.asynctasks.GenericLookUpAsyncTask;
import com.lorvidex.sso_lib.asynctasks.GetSocialAccessTokenAsyncTask;
import com.lorvidex.sso_lib.asynctasks.GetSocialAccountApplicationListAsyncTask;
import com.lorvidex.sso_lib.asynctasks.HandleConfirmationAsyncTask;
import com.lorvidex.sso_lib.asynctasks.HandleResetPasswordAsyncTask;
import com.lorvidex.sso_lib.asynctasks.LinkSocialAccountWithLightAccountAsyncTask;
import com.lorvidex.sso_lib.asynctasks.LogoutAsyncTask;
import com.lorvidex.sso_lib.asynctasks.LookUpAsyncTask;
import com.lorvidex.sso_lib.asynctasks.RetrieveAuthDetailsAsyncTask;
import com.lorvidex.sso_lib.asynctasks.SocialLinkAsyncTask;
import com.lorvidex.sso_lib.asynctasks.SocialUnlinkAsyncTask;
import com.lorvidex.sso_lib.asynctasks.UpdateAccountAsyncTask;
import com.lorvidex.sso_lib.exceptions.NoTokenPresentException;
import com.lorvidex.sso_lib.interfaces.AuthenticationLoginListener;
import com.lorvidex.sso_lib.interfaces.CreateAccountListener;
import com.lorvidex.sso_lib.interfaces.EmailLookUpListener;
import com.lorvidex.sso_lib.interfaces.HandleConfirmationListener;
import com.lorvidex.sso_lib.interfaces.HandleResetPasswordListener;
import com.lorvidex.sso_lib.interfaces.LogOutListener;
import com.lorvidex.sso_lib.interfaces.LoginAuthDetailsListener;
import com.lorvidex.sso_lib.interfaces.LookUpListener;
import com.lorvidex.sso_lib.interfaces.SocialAccountApplicationListListener;
import com.lorvidex.sso_lib.interfaces.SocialLinkListener;
import com.lorvidex.sso_lib.interfaces.SocialUnlinkListener;
import com.lorvidex.sso_lib.interfaces.UpdateAccountListener;
import com.lorvidex.sso_lib.models.SCVModel;
import com.lorvidex.sso_lib.models.SocialModel;
import com.lorvidex.sso_lib.models.TokenModel;
import com.lorvidex.sso_lib.models.requests.AuthDetailsRequestModel;
import com.lorvidex.sso_lib.models.requests.CreateAccountRequestModel;
import com.lorvidex.sso_lib.models.requests.DeleteAccountRequestModel;
import com.lorvidex.sso_lib.models.requests.EmailLookUpRequestModel;
import com.lorvidex.sso_lib.models.requests.GenericLookUpRequestModel;
import com.lorvidex.sso_lib.models.requests.HandleConfirmationRequestModel;
import com.lorvidex.sso_lib.models.requests.HandleResetPasswordRequestModel;
import com.lorvidex.sso_lib.models.requests.LookUpAccountRequestModel;
import com.lorvidex.sso_lib.models.requests.UpdateAccountRequestModel;
import com.lorvidex.sso_lib.models.response.AuthDetailsResponseModel;
import com.lorvidex.sso_lib.models.response.CreateAndUpdateAccountResponseModel;
import com.lorvidex.sso_lib.models.response.EmailLookUpResponseModel;
import com.lorvidex.sso_lib.models.response.LookUpResponseModel;
import com.lorvidex.sso_lib.models.response.SocialLinkResponseModel;
import com.lorvidex.sso_lib.oauth.requests.interceptors.LoadProxyInterceptor;
import com.facebook.AccessToken;

import java.util.Locale;

import org.apache.amber.oauth2.common.exception.OAuthProblemException;
import org.apache.amber.oauth2.common.exception.OAuthSystemException;

/**
 * This is the entry point for supernova. All operations related with accounts will start here.
 *
 */
public class AuthenticationClient {
    /**
     * The same file backs the configuration readers, the builders, logout and the cached proxy
     * keys. Renaming it orphans values already written by PersistentBuilder.
     */
    private static final String TAG = "AuthenticationClient";
    private static final String ERROR_CODE_INVALID_GRANT = "invalid_grant";
    private static final String PREFERENCES_FILE = "ua_prefs";
    private static final String PREF_PROXY_APPID = "proxy_appId";
    private static final String PREF_PROXY_APPKEY = "proxy_appKey";

    private UserAuthenticationClient mUserAuthClient;
    private AdidasOAuthClient mOAuthClient;
    private String mClientId;
    private Context mCallerActivity;
    private boolean mMakePersistent = false;
    private String mValidatorId;
    private SocialLinkListener mSocialLinkListener = null;
    private LoginAuthDetailsListener mInternalLoginListener = null;
    private CreateAccountListener mInternalCreateListener = null;
    private AuthenticationLoginListener mInternalAuthenticationLoginListener = null;
    private EmailLookUpListener mInternalEmailLookUpListener = null;
    private UpdateAccountListener mInternalUpdateAccountListener = null;
    private LookUpListener mInternalLookupAccountListener = null;
    private SocialLinkAsyncTask.SocialLinkAsyncTaskListener mInternalSocialLinkListener;
    private LinkSocialAccountWithLightAccountAsyncTask.LinkSocialLightAsyncTaskListener mInternalSocialLinkLightListener;
    private static final String BUNDLE_KEY_FACEBOOK_SESSION_SETUP_IS_IN_PROGRESS = "facebookSessionSetupIsInProgress";
    private static final String BUNDLE_KEY_FACEBOOK_SESSION_SCOPE = "facebookSessionScope";
    private String mAccountEvolutionUrl;
    private String mResetPasswordUrl;
    private  Environment mEnvironment;
    private  String mCountryOfSite;
    private LoadProxyInterceptor mLoadInterceptor;
    /**
     * Zero means no legal age was configured.
     */
    private int mLegalAge;

    /**
     * Create a new instance of this class. This will read the client Id from the AndroidManifest.xml.
     * @param activity The current activity.
     * @param makePersistent If true, the authentication information will persist for all the running instance of the application.
     */
    public AuthenticationClient(Activity activity, boolean makePersistent) throws ClientIdNotFound, CountryOfSiteNotFound, AppUrlNotFound, EnvironmentNotFound {
        SupernovaConfiguration supernovaConfiguration = new SupernovaConfiguration(
                new AndroidMetaDataReader(activity));
        String clientId = supernovaConfiguration.getClientIdOrThrow();
        String appUrl = supernovaConfiguration.getAppUrlOrThrow();
        // The validator id may be empty here, whereas the other manifest values throw when
        // missing.
        String validatorId = supernovaConfiguration.getValidatorIdOrEmptyString();
        Environment environment = supernovaConfiguration.getEnvironmentOrThrow();
        String countryOfSite = supernovaConfiguration.getCountryOfSiteOrThrow();
        // Timeouts are in milliseconds and default to 6000 when the manifest metadata has none.
        // The legal age is passed as 0, meaning none configured.
        int connectionTimeout = supernovaConfiguration.getConnectionTimeout(6000);
        int socketTimeout = supernovaConfiguration.getSocketTimeout(6000);
        initClient(clientId, appUrl, validatorId ,activity, countryOfSite, environment, makePersistent, connectionTimeout, socketTimeout, 0);
    }

    public AuthenticationClient(Environment environment, String clientId, String appUrl, String validatorId,
    Context context, String countryOfSite, boolean makePersistent, int connectionTimeout, int socketTimeout, int legalAge){
    	mEnvironment = environment;
    	mClientId = clientId;
    	mCallerActivity = context;
    	mMakePersistent = makePersistent;
    	mValidatorId = validatorId;
    	mCountryOfSite = countryOfSite;
    	// The UserAuthenticationClient must exist first, because its resource owner and
    	// authorization URLs are passed to the OAuth client.
    	mUserAuthClient = new UserAuthenticationClient(context, environment);
        mOAuthClient = new AdidasOAuthClient(clientId, appUrl, context, mUserAuthClient.getResourceOwnerUrl(), mUserAuthClient.getAuthorizationUrl());
        mUserAuthClient.setConnectionTimeout(connectionTimeout);
        mUserAuthClient.setSocketTimeout(socketTimeout);
    	mLegalAge = legalAge;
    }

    /**
     * Create a new instance of this class
     * @param clientId The Api key. A unique identifier assigned by adidas.
     * @param appUrl The application url for retrieving the access token from adidas.
     * @param activity The current activity.
     * @param environment The environment where the component is going to be used. Can be development, testing, pre-production or production.
     */
    public AuthenticationClient(String clientId, String appUrl, Activity activity,  Environment environment) {
        // No validator id or country of site is set on this path, and the client is not
        // persistent.
        initClient(clientId, appUrl, null, activity, null, environment, false, 6000, 6000,0);
    }

    /**
     * Create a new instance of this class.
     * @param clientId The Api key. An unique identifier assigned by adidas.
     * @param appUrl The application url for retrieving the access token from adidas.
     * @param countryOfSite The country of the site which user will register.
     * @param activity The current activity.
     * @param environment The environment where the component is going to be used. Can be development, testing, pre-production or production.
     * @param makePersistent If true, the authentication information will persist for all the running instance of the application.
     */
    public AuthenticationClient(String clientId,String countryOfSite, String appUrl, Activity activity, Environment environment, boolean makePersistent) {
        initClient(clientId, appUrl,null, activity, countryOfSite, environment, makePersistent, 6000, 6000, 0);
    }

    /**
     * Create a new instance of this class
     * @param clientId The Api key. A unique identifier assigned by adidas.
     * @param countryOfSite The country of the site which user will register.
     * @param appUrl The application url for retrieving the access token from adidas.
     * @param activity The current activity.
     * @param environment The environment where the component is going to be used. Can be development, testing, pre-production or production.
     * @param makePersistent If true, the authentication information will persist for all the running instance of the application.
     * @param validatorId passed to Account endpoints in url parameters
     */
    public AuthenticationClient(String clientId, String countryOfSite, String appUrl,String validatorId, Activity activity, Environment environment, boolean makePersistent) {
        initClient(clientId, appUrl, validatorId, activity, countryOfSite, environment, makePersistent, 6000, 6000, 0);
    }

    /**
     * @return The wrapped UserAuthenticationClient with this AuthenticationClient
     */
    public UserAuthenticationClient getUserAuthentication() {
        return mUserAuthClient;
    }

    /**
     * Initialize the instance of this class
     * @param clientId The Api key. An unique identifier assigned by adidas.
     * @param appUrl The application url for retrieving the access token from adidas.
     * @param validatorId Increases security. Only necessary if you use the account functionality of supernova
     * @param activity The current activity.
     * @param countryOfSite The country of the site which user will register.
     * @param environment The environment where the component is going to be used. Can be development, testing, pre-production or production.
     * @param makePersistent If true, the authentication information will persist for all the running instance of the application.
     * @param connectionTimeout Timeout for establishing a connection in milliseconds.
     * @param socketTimeout Timeout for waiting for data in milliseconds.
     */
    private void initClient(String clientId, String appUrl,String validatorId, Activity activity, String countryOfSite, Environment environment, boolean makePersistent, int connectionTimeout, int socketTimeout, int legalAge) {
        mClientId = clientId;
        mCallerActivity = activity;
        mMakePersistent = makePersistent;
        mValidatorId = validatorId;
        mCountryOfSite = countryOfSite;
        mOAuthClient = new AdidasOAuthClient(clientId, appUrl, activity, "", "");
        mUserAuthClient = new UserAuthenticationClient(activity, environment);
        this.mLegalAge = legalAge;
        mUserAuthClient.setConnectionTimeout(connectionTimeout);
        mUserAuthClient.setSocketTimeout(socketTimeout);
    }

    /**
     * Perform a login with username and password account. It will load the authentication details after the  login successfully.
     * @param username the email which user has registered.
     * @param password the password which is associated with this email address
     * @param mAuthenticationLoginListener will inform when the authentication task successfully complete or it will throw an exception.
     */
    public void loginWithUsernameAndPassword(String username, String password, final AuthenticationLoginListener mAuthenticationLoginListener) {
       loginWithUsernameAndPassword(username, password,"",mAuthenticationLoginListener);
    }

    /**
     * Perform a login with username and password account. It will load the authentication details after the  login successfully.
     * @param username the email which user has registered.
     * @param password the password which is associated with this email address
     * @param scope Username and password configured scopes.
     * @param mAuthenticationLoginListener will inform when the authentication task successfully complete or it will throw an exception.
     */
    public void loginWithUsernameAndPassword(String username, String password, String scope, final AuthenticationLoginListener mAuthenticationLoginListener) {
        // The wrapper is kept in a field until one of its callbacks runs, and both callbacks clear
        // the field first. A second login started before the first finishes replaces the field,
        // but each task keeps the wrapper it was built with.
        mInternalAuthenticationLoginListener = new AuthenticationLoginListener() {
            @Override
            public void onLoginSuccess() {
                mInternalAuthenticationLoginListener = null;
                // The caller's onLoginSuccess is delayed until the SCV details and the account
                // lookup both succeed. Any failure there is reported as an authentication error,
                // even though the token was already obtained. true means that an SCV response
                // without an email also clears the stored authentication data.
                loadUserInfo(AuthDetailsRequestModel.RETRIEVE_TYPE.SCV, true, new LoginAuthDetailsListener(){
                    @Override
                    public void onLoginAuthDetailsSuccess(AuthDetailsResponseModel authDetailsResponse) {
                        if (mAuthenticationLoginListener != null) {
                            mAuthenticationLoginListener.onLoginSuccess();
                        }
                    }
                    @Override
                    public void onLoginAuthDetailsError(SupernovaException exception) {
                        if(mAuthenticationLoginListener != null){
                            mAuthenticationLoginListener.onAuthenticationError(exception);
                        }
                    }
                });
            }

            @Override
            public void onAuthenticationError(Exception e) {
                mInternalAuthenticationLoginListener = null;
                if (mAuthenticationLoginListener != null) {
                    mAuthenticationLoginListener.onAuthenticationError(e);
                }
            }
        };
        // mValidatorId fills the validator slot here. The social login flow uses the same slot for
        // "facebook" and "facebookOnly".
        AuthenticationAsyncTask authenticationAsyncTask = new AuthenticationAsyncTask(mUserAuthClient, mClientId, username, password, mValidatorId, mInternalAuthenticationLoginListener, mMakePersistent,scope,false);
        authenticationAsyncTask.execute();
    }

    /**
     * Log in with the provided Facebook access token and load the authentication details. This method will load the user info from account lookup service.
     *
     * @param externalUserAccessToken the facebook account email or id associated with the access token.
     * @param externalAccessToken the provided Facebook access token.
     * @param loginAuthDetailsListener will inform when the authentication task successfully complete or it will throw an exception.
     */
    public void loginWithFacebookAccessToken(String externalUserAccessToken, final AccessToken externalAccessToken,String scope ,final LoginAuthDetailsListener loginAuthDetailsListener){
        mInternalAuthenticationLoginListener = new AuthenticationLoginListener() {
            // Per-listener flag, so each call to this method allows at most one retry.
            boolean firstError=true;
            @Override
            public void onLoginSuccess() {
                mInternalAuthenticationLoginListener=null;
                // Uses the social token when one is stored and falls back to the account token.
                // Either value may be null if neither is stored.
                getAuthDetailsFromSocialSource(getSocialAcessToken() != null ? getSocialAcessToken() : getAdidasAccessToken(), loginAuthDetailsListener);
            }

            @Override
            public void onAuthenticationError(Exception e) {
                // On the first invalid_grant error, retry once with the "facebookOnly" validator
                if (firstError&&e instanceof SupernovaException && ((SupernovaException) e).getErrorCode().equals(ERROR_CODE_INVALID_GRANT)){
                    // The retry passes the same listener object. The flag is now false, so a
                    // second invalid_grant error takes the else branch and reaches
                    // loginAuthDetailsListener instead of looping.
                    firstError=false;
                    AuthenticationAsyncTask authenticationAsyncTask = new AuthenticationAsyncTask(mUserAuthClient, mClientId, externalUserAccessToken, externalAccessToken.getToken(),
                            "facebookOnly", mInternalAuthenticationLoginListener, mMakePersistent,scope, false);
                    authenticationAsyncTask.execute();
                }else{
                    mInternalAuthenticationLoginListener=null;
                    loginAuthDetailsListener.onLoginAuthDetailsError(new SupernovaException(e));
                }
            }
        };
        // The Facebook user identifier goes in the username slot, the Facebook token in the
        // password slot, and "facebook" in the validator slot. externalAccessToken must not be
        // null, because getToken() is called here and again on retry.
        AuthenticationAsyncTask authenticationAsyncTask = new AuthenticationAsyncTask(mUserAuthClient, mClientId, externalUserAccessToken, externalAccessToken.getToken(),
                "facebook", mInternalAuthenticationLoginListener, mMakePersistent,scope, false);
        authenticationAsyncTask.execute();
    }

    /**
     * Create the account.
     *
     * @param createRequest the information of the Account which user wants to create.
     * @param createAccountListener will inform when the account is successfully created.
     */
    public void signUpWithAccount(final CreateAccountRequestModel createRequest,
            CreateAccountListener createAccountListener) throws MandatoryFieldException, WrongEmailFormatException, WrongDateFormatException {
        // Validation runs on the calling thread and throws before any task starts, so nothing is
        // sent for an invalid request.
        createRequest.checkMandatoryFields();
        createRequest.checkFormat();
        final CreateAccountAsyncTask createSubscriptionAsyncTask = new CreateAccountAsyncTask(
                mUserAuthClient, mClientId, createRequest, createAccountListener);
        createSubscriptionAsyncTask.execute();
    }

    /**
     * Create a subscription according to the provided CreateSubscriptionRequestModel and, on success, link it with the social account.
     * @param createSubscriptionRequestModel - contains the request body needed for creating the subscription
     * @param socialLinkListener - listener for Callbacks the Object back if success and if error
     */
    public void createSubscriptionAndLinkToSocialAccount(CreateSubscriptionRequestModel createSubscriptionRequestModel,
                                                         SocialLinkListener socialLinkListener) throws MandatoryFieldException, WrongEmailFormatException, WrongDateFormatException {
        createSubscriptionRequestModel.checkMandatoryFields();
        createSubscriptionRequestModel.checkFormat();
        mSocialLinkListener = socialLinkListener;

        try {
            // Client id and environment come from the manifest metadata, not from builder values.
            // A missing value is logged here and reported to socialLinkListener.
            final SupernovaConfiguration configuration = new SupernovaConfiguration(new AndroidMetaDataReader(mCallerActivity));
            // listenedBy(this) routes the action's result to the @WhenSuccess and @WhenError
            // methods of this instance.
            new CreateSubscriptionAction(createSubscriptionRequestModel, configuration.getClientIdOrThrow(), configuration.getEnvironmentOrThrow()).listenedBy(this).run();
        } catch (ClientIdNotFound clientIdNotFound) {
            Log.e(TAG, clientIdNotFound.getMessage());
            if (socialLinkListener != null) {
                socialLinkListener.onSocialLinkError(new SupernovaException(clientIdNotFound));
            }
        } catch (EnvironmentNotFound environmentNotFound) {
            Log.e(TAG, environmentNotFound.getMessage());
            if (socialLinkListener != null) {
                socialLinkListener.onSocialLinkError(new SupernovaException(environmentNotFound));
            }
        }


    }

    @WhenSuccess(onAction = CreateSubscriptionAction.class)
    public void onCreateSubscriptionSuccess(CreateSubscriptionResponseModel createSubscriptionResponseModel) {
        if (mSocialLinkListener != null) {
            // Chains into the light account link using the listener stored before the subscription
            // was created.
            linkSocialAccountWithLightAccount(mSocialLinkListener);
        }
    }


    @WhenError(onAction = CreateSubscriptionAction.class)
    public void onCreateSubscriptionError(Exception e) {
        if (mSocialLinkListener != null) {
            mSocialLinkListener.onSocialLinkError((SupernovaException) e);
        }
    }

    /**
     * This method will create the account and authenticate with the provided account. It will load the user information and notify using the {@link AuthenticationLoginListener#onLoginSuccess() onLoginSuccess}.
     *
     * This is just a shortcut for {@link #signUpWithAccount(CreateAccountRequestModel, CreateAccountListener) signUpWithAccount}
     *
     * @param createRequest the information of the Account which user wants to create.
     * @param authenticationLoginListener will inform when the authentication task successfully complete or it will throw an exception.
     */
    public void signUpWithAccountAndLogin(final CreateAccountRequestModel createRequest, AuthenticationLoginListener authenticationLoginListener)
            throws MandatoryFieldException, WrongEmailFormatException, WrongDateFormatException {
        signUpWithAccountAndLogin(createRequest,"", authenticationLoginListener);
    }

    /**
     * This method will create the account and authenticate with the provided account. It will load the user information and notify using the {@link AuthenticationLoginListener#onLoginSuccess() onLoginSuccess}.
     *
     * This is just a shortcut for {@link #signUpWithAccount(CreateAccountRequestModel, CreateAccountListener) signUpWithAccount}
     *
     * @param createRequest the information of the Account which user wants to create.
     * @param scope space separated scopes
     * @param authenticationLoginListener will inform when the authentication task successfully complete or it will throw an exception.
     */
    public void signUpWithAccountAndLogin(final CreateAccountRequestModel createRequest, String scope, final AuthenticationLoginListener authenticationLoginListener)
            throws MandatoryFieldException, WrongEmailFormatException, WrongDateFormatException {

        // After the account is created, the same email and password from the request are used to
        // log in. A creation failure is reported as an authentication error.
        mInternalCreateListener = new CreateAccountListener() {
            @Override
            public void onCreateAccountSuccess(CreateAndUpdateAccountResponseModel response) {
                mInternalCreateListener = null;
                loginWithUsernameAndPassword(createRequest.getEmail(), createRequest.getPassword(), scope ,authenticationLoginListener);
            }

            @Override
            public void onCreateAccountError(SupernovaException exception) {
                mInternalCreateListener = null;
                if (authenticationLoginListener != null){
                    authenticationLoginListener.onAuthenticationError(exception);
                }
            }
        };

        signUpWithAccount(createRequest, mInternalCreateListener);
    }

    /**
     * This method will create an account and authenticate with the provided social token.
     * It will retrieve all the user information and notify 
     * using the {@link AuthenticationLoginListener#onLoginSuccess() onLoginSuccess}.
     *
     * This is just a shortcut for {@link #signUpWithAccount(CreateAccountRequestModel, CreateAccountListener) signUpWithAccount}
     *
     * @param createRequest the information of the Account which user wants to create.
     * @param scopes a space separated list of social scopes the application will use
     * @param authenticationLoginListener will inform when the authentication task successfully complete or it will throw an exception.
     */
    public void signUpWithSocialAndLogin(final CreateAccountRequestModel createRequest, String socialToken,
            String scopes,
            final AuthenticationLoginListener authenticationLoginListener)
            throws WrongEmailFormatException, WrongDateFormatException, MandatoryFieldException {
        // The social token is stored before sign-up, so getSocialAcessToken returns it during and
        // after the chained login.
        mUserAuthClient.setSocialToken(new TokenModel(socialToken));
        signUpWithAccountAndLogin(createRequest, scopes,authenticationLoginListener);
    }

    /**
     * Look up for an account using the email or id associated with a specified service.
     *
     * @param lookUpRequest the information of the Account which user wants to lookup.
     * @param lookUpListener will inform when the lookup task successfully complete or it will throw an exception.
     */
    public void lookUpWithAccount(final LookUpAccountRequestModel lookUpRequest, LookUpListener
            lookUpListener) throws MandatoryFieldException {
        lookUpRequest.checkMandatoryFields();

        // The version is always forced to "10.0", overwriting any value the caller set.
        lookUpRequest.setVersion("10.0");

        mInternalLookupAccountListener = new LookUpListener() {
            @Override
            public void onLookUpSuccess(LookUpResponseModel lookUpModel) {
                mInternalLookupAccountListener = null;
                UserInfo userInfo = new UserInfo();
                userInfo.setEmail(lookUpModel.getEmail());
                userInfo.setFirstName(lookUpModel.getFirstName());
                userInfo.setLastName(lookUpModel.getLastName());
                userInfo.setEUCI(lookUpModel.getEUCI());
                userInfo.setUsername(lookUpModel.getUserName());
                // The social applications map may be null. The Facebook id is read from its "fb"
                // entry.
                if(lookUpModel.getSocialApplications()!=null)
                    userInfo.setFacebookId(lookUpModel.getSocialApplications().get("fb"));

                // Every successful lookup overwrites the stored user info, and persists it when
                // this client is persistent.
                mUserAuthClient.setUserInfo(userInfo, mMakePersistent);

                if (lookUpListener != null) {
                    lookUpListener.onLookUpSuccess(lookUpModel);
                }
            }

            @Override
            public void onLookUpError(SupernovaException exception) {
                mInternalLookupAccountListener = null;
                if (lookUpListener != null) {
                    lookUpListener.onLookUpError(exception);
                }
            }
        };

        LookUpAsyncTask lookupAsyncTask = new LookUpAsyncTask(mUserAuthClient, mOAuthClient,
                lookUpRequest, mInternalLookupAccountListener, mMakePersistent);
        lookupAsyncTask.execute();
    }

    /**
     * Look up for an account using the email or id associated with a specified service.
     *
     * @param lookUpRequest the information of the Account which user wants to lookup.
     * @param lookUpListener will inform when the lookup task successfully complete or it will throw an exception.
     */
    public void lookUpWithEmail(final EmailLookUpRequestModel lookUpRequest, EmailLookUpListener
            lookUpListener) throws MandatoryFieldException {
        lookUpRequest.checkMandatoryFields();

        EmailLookUpAsyncTask emailLookupAsyncTask = new EmailLookUpAsyncTask(mUserAuthClient,
                lookUpRequest, lookUpListener, mClientId);
        emailLookupAsyncTask.execute();
    }

    /**
     * Link the social account with the full account. Perform a login using the hybrid scenario to be able to perform the linkage.
     * @param listener will inform when the social link process has been successfully completed or an exception will be thrown in case of failure.
     */
    public void linkSocialAccountWithFullAccount(SocialLinkListener listener) {
        // Without a password, the link relies only on the stored tokens.
        linkSocialAccountWithFullAccount(null, listener);
    }

    /**
     * Link the social account with the full account. Perform a login using the hybrid scenario to be able to perform the linkage.
     * @param userPassword the password associated with this account. This parameter is optional and may be null.
     * @param listener will inform when the social link process has been successfully completed or an exception will be thrown in case of failure.
     */
    public void linkSocialAccountWithFullAccount(String userPassword, final SocialLinkListener listener) {

        mInternalSocialLinkListener = new SocialLinkAsyncTask.SocialLinkAsyncTaskListener() {
            @Override
            public void onSocialLinkSuccess(final SocialLinkResponseModel linkResponse) {
                mInternalSocialLinkListener = null;

                // A full account loads its details from SCV. false keeps the stored tokens when
                // the email is missing, although a failed details request still clears them.
                loadUserInfo(AuthDetailsRequestModel.RETRIEVE_TYPE.SCV, false, new LoginAuthDetailsListener(){
                    @Override
                    public void onLoginAuthDetailsSuccess(AuthDetailsResponseModel authDetailsResponse) {
                        if (listener != null) {
                            listener.onSocialLinkSuccess(linkResponse, authDetailsResponse);
                        }
                    }
                    @Override
                    public void onLoginAuthDetailsError(SupernovaException exception) {
                        if (listener != null) {
                            if (SupernovaException.class.isAssignableFrom(exception.getClass())) {
                                listener.onSocialLinkError(exception);
                            } else {
                                listener.onSocialLinkError(new SupernovaException(exception));
                            }
                        }
                    }
                });
            }

            @Override
            public void onSocialLinkError(SupernovaException exception) {
                mInternalSocialLinkListener = null;
                if (listener!= null) {
                    listener.onSocialLinkError(exception);
                }
            }
        };

        SocialLinkAsyncTask socialLinkTask =
                new SocialLinkAsyncTask (mUserAuthClient, userPassword, mMakePersistent, mInternalSocialLinkListener);
        socialLinkTask.execute();
    }

    /**
     * Unlink the social account with the full account
     * @param socialSourceName the social source name
     * @param listener will inform when the social unlink process has been successfully completed or an exception will be thrown in case of failure.
     */
    public void unlinkSocialAccountFromFullAccount(String socialSourceName, final SocialUnlinkListener
            listener) {
        SocialUnlinkAsyncTask socialUnlinkAsyncTask = new SocialUnlinkAsyncTask(mUserAuthClient,
                socialSourceName, listener);
        socialUnlinkAsyncTask.execute();
    }

    /**
     * Link the social account with the light account. Should be call when the user performs a login using the hybrid scenario and didn't complete the account creation process.
     * When success, it will load the user information from the social source.
     * @param socialLinkListener will inform when the social link process has been successfully completed or an exception will be thrown in case of failure.
     */
    public void linkSocialAccountWithLightAccount(final SocialLinkListener socialLinkListener) {
        mInternalSocialLinkLightListener = new LinkSocialAccountWithLightAccountAsyncTask
                .LinkSocialLightAsyncTaskListener() {
            @Override
            public void onSocialLinkSuccess(final SocialLinkResponseModel linkResponse) {
                mInternalSocialLinkLightListener = null;

                // A light account loads its details from the social source instead of SCV.
                loadUserInfo(AuthDetailsRequestModel.RETRIEVE_TYPE.SOCIAL, false, new LoginAuthDetailsListener(){
                    @Override
                    public void onLoginAuthDetailsSuccess(AuthDetailsResponseModel authResponse) {
                        if (socialLinkListener != null) {
                            socialLinkListener.onSocialLinkSuccess(linkResponse, authResponse);
                        }
                    }
                    @Override
                    public void onLoginAuthDetailsError(SupernovaException exception) {
                        if (socialLinkListener != null) {
                            if (SupernovaException.class.isAssignableFrom(exception.getClass())) {
                                socialLinkListener.onSocialLinkError(exception);
                            } else {
                                socialLinkListener.onSocialLinkError(new SupernovaException(exception));
                            }
                        }
                    }
                });
            }

            @Override
            public void onSocialLinkError(SupernovaException exception) {
                mInternalSocialLinkLightListener = null;
                if (socialLinkListener != null) {
                    socialLinkListener.onSocialLinkError(exception);
                }
            }
        };

        LinkSocialAccountWithLightAccountAsyncTask linkSocialAccountWithLightAccountAsyncTask =
                new LinkSocialAccountWithLightAccountAsyncTask(mUserAuthClient,
                mInternalSocialLinkLightListener);
        linkSocialAccountWithLightAccountAsyncTask.execute();
    }


    /**
     * Obtain the Account Application List linked to the social account
     *
     * @param listener will inform when the social accounts has been retrieved from the server.
     *
     * @return the AsyncTask created in case you want to cancel it.
     */
    public GetSocialAccountApplicationListAsyncTask getSocialAccountApplicationList(SocialAccountApplicationListListener listener) {
        GetSocialAccountApplicationListAsyncTask mGetSocialAccountsTask;

        mGetSocialAccountsTask = new GetSocialAccountApplicationListAsyncTask(mUserAuthClient, listener);
        // The task is returned so the caller can cancel it.
        mGetSocialAccountsTask.execute();

        return mGetSocialAccountsTask;
    }
    /**
     * Refresh the token and authenticate to perform the requests
     *
     * @param authenticationLoginListener will inform when the authentication task successfully complete or it will throw an exception.
     */
    public void refresh(AuthenticationLoginListener authenticationLoginListener) {
        AdidasRefreshTokenAsyncTask adidasRefreshTokenAsyncTask =
                new AdidasRefreshTokenAsyncTask(this, authenticationLoginListener);
        adidasRefreshTokenAsyncTask.execute();
    }

    /**
     * Refresh the stored adidas token on the calling thread and store the new one.
     * @throws NoTokenPresentException when no adidas token is stored
     * @throws OAuthProblemException
     * @throws OAuthSystemException
     */
    public void refreshToken() throws NoTokenPresentException, OAuthProblemException, OAuthSystemException {
        // Check the conditions under which refresh have to be done
        if(!mUserAuthClient.hasAdidasToken()){
            // Thrown before any request when no token is stored, so a logged-out client never
            // attempts a refresh.
            throw new NoTokenPresentException();
        }

        // The OAuth client is handed the stored token before each refresh, and the result replaces
        // the stored token. The new token is persisted only when this client was created with
        // makePersistent.
        mOAuthClient.setTokenModel(mUserAuthClient.getAdidasToken());
        TokenModel newAdidasTokenModel = mOAuthClient.refreshAccessToken();
        mUserAuthClient.setAdidasToken(newAdidasTokenModel, mMakePersistent);
    }

    /**
     * This setter is only for internal usage. Setting another listener could result
     * in a undefined behavior.
     * */
    public void setSocialLoginListener(LoginAuthDetailsListener loginListener) {
        // loadUserInfo overwrites this field on every call, so a listener set here lasts only
        // until the next load.
        mInternalLoginListener = loginListener;
    }

    /**
     * Update the account information about the provided fields.
     * @param updateAccountModel the modified account information.
     * @param listener will inform of the success or failure of the account update process
     * @throws MandatoryFieldException when fails due to not providing some of the mandatory field
     * @throws WrongDateFormatException when fails due to not providing a valid date format in the birthday field
     * @throws WrongEmailFormatException when the provided email is not valid
     */
    public void updateAccount(UpdateAccountRequestModel updateAccountModel, UpdateAccountListener listener) throws
            MandatoryFieldException, WrongDateFormatException, WrongEmailFormatException {
        updateAccountModel.checkMandatoryFields();
        updateAccountModel.checkFormat();

        UpdateAccountAsyncTask updateAccountAsyncTask =
                new UpdateAccountAsyncTask(mUserAuthClient, mOAuthClient, updateAccountModel, listener,
                        mMakePersistent);

        updateAccountAsyncTask.execute();
    }

    @Deprecated
    public String getResetPasswordURL(){
         UserAuthenticationConfiguration uaConfigurationReader = new UserAuthenticationConfiguration(
                new AndroidSharedPreferencesPriorityReader(mCallerActivity, PREFERENCES_FILE));
        return uaConfigurationReader.getResetPasswordBaseURLOrEmptyString();
    }
    
    public UserAuthenticationConfiguration getUserAuthenticationConfiguration(){
    	UserAuthenticationConfiguration uaConfigurationReader = new UserAuthenticationConfiguration(
                new AndroidSharedPreferencesPriorityReader(mCallerActivity, PREFERENCES_FILE));
    	return uaConfigurationReader;
    }

    /** This is used to send a reset password email for account evolution flow.
     *  Account evolution URL needs to be set through builder.
     *  @param email The email linked to the account that needs the password resetting
     *  @param listener The listener that waits for the response
     */
    public void sendAccountEvolutionEmail(String email, HandleResetPasswordListener listener){
        UserAuthenticationConfiguration uaConfigurationReader = new UserAuthenticationConfiguration(
                new AndroidSharedPreferencesPriorityReader(mCallerActivity, PREFERENCES_FILE));
        String countryOfSite = uaConfigurationReader.getCountryOfSiteOrEmptyString();
        String communicationLanguage = uaConfigurationReader.getCommunicationLanguageOrEmptyString();
        HandleResetPasswordRequestModel handleResetPasswordRequestModel = new HandleResetPasswordRequestModel();
        handleResetPasswordRequestModel.setEmail(email);
        handleResetPasswordRequestModel.setCountryOfSite(countryOfSite);
        // This reads the field, which setAccountEvolutionUrl assigns, also called by
        // Builder.build(). The constructors do not set it, so it is null until that setter is
        // called on this instance.
        handleResetPasswordRequestModel.setBaseUrl(mAccountEvolutionUrl);
        handleResetPasswordRequestModel.setCommunicationLanguage(communicationLanguage);
        // Both reset password flows send the same fixed expiry value as a string.
        handleResetPasswordRequestModel.setExpiryTime("120");
        handleResetPassword(handleResetPasswordRequestModel,listener);
    }

    /**
     * Handle the reset password.
     * This method will use the parameters obtained from the config to initiate the task and
     * will return the result through the {@link HandleResetPasswordListener} callbacks.
     *
     * @param email the email of the user.
     * @param listener will inform when the reset password task successfully complete or it will throw an exception.
     */
    public void handleResetPassword(String email, HandleResetPasswordListener listener){
        UserAuthenticationConfiguration uaConfigurationReader = new UserAuthenticationConfiguration(
                new AndroidSharedPreferencesPriorityReader(mCallerActivity, PREFERENCES_FILE));
        String countryOfSite = uaConfigurationReader.getCountryOfSiteOrEmptyString();
        String resetPasswordBaseURL = uaConfigurationReader.getResetPasswordBaseURLOrEmptyString();
        String communicationLanguage = uaConfigurationReader.getCommunicationLanguageOrEmptyString();
        HandleResetPasswordRequestModel handleResetPasswordRequestModel = new HandleResetPasswordRequestModel();
        handleResetPasswordRequestModel.setEmail(email);
        handleResetPasswordRequestModel.setCountryOfSite(countryOfSite);
        // The base URL comes from the preferences file, not from mResetPasswordUrl.
        handleResetPasswordRequestModel.setBaseUrl(resetPasswordBaseURL);
        handleResetPasswordRequestModel.setCommunicationLanguage(communicationLanguage);
        handleResetPasswordRequestModel.setExpiryTime("120");
        handleResetPassword(handleResetPasswordRequestModel,listener);
    }


    /**
     * Handle the reset password.
     * @param handleResetPasswordRequestModel the information of the HandleResetPassword which user wants to request a new password.
     * @param listener will inform when the HandleResetPassword task successfully complete or it will throw an exception.
     */
    public void handleResetPassword(HandleResetPasswordRequestModel handleResetPasswordRequestModel, HandleResetPasswordListener listener){
        // The device language is sent separately from the communication language stored in the
        // request model.
        String language = Locale.getDefault().getLanguage();
        HandleResetPasswordAsyncTask resetPasswordTask = new HandleResetPasswordAsyncTask(mUserAuthClient,
                handleResetPasswordRequestModel, listener, mClientId, language);
        resetPasswordTask.execute();
    }

    /**
     * Handle the confirmation.
     * The result is returned through the {@link HandleConfirmationListener} callbacks.
     * @param handleConfirmationRequestModel the information of the confirmation request.
     * @param listener will inform when the HandleConfirmation task successfully complete or it will throw an exception.
     */
    public void handleConfirmation(HandleConfirmationRequestModel handleConfirmationRequestModel, HandleConfirmationListener listener){
        String language = Locale.getDefault().getLanguage();
        HandleConfirmationAsyncTask resetPasswordTask = new HandleConfirmationAsyncTask(mUserAuthClient,
                handleConfirmationRequestModel, listener, mClientId, language);

        resetPasswordTask.execute();
    }


    /**
     * Lookup either the email the social account.
     * @param genericLookUpRequestModel the information of the GenericLookUp which user wants to lookup.
     * @param genericLookUpListener will inform when the GenericLookUp task successfully complete or it will throw an exception.
     */
    public void genericLookUp(GenericLookUpRequestModel genericLookUpRequestModel, GenericLookUpAsyncTask.GenericLookupListener
            genericLookUpListener) throws MandatoryFieldException {
        genericLookUpRequestModel.checkMandatoryFields();
        GenericLookUpAsyncTask genericLookupTask = new GenericLookUpAsyncTask(mUserAuthClient, mClientId, genericLookUpRequestModel, genericLookUpListener);
        genericLookupTask.execute();
    }

    /**
     * Get the authentication details using the stored adidas access token and the given source of information.
     * @param retrieveType Source of information
     * @param loginAuthDetailsListener will inform when the retrieve authentication details task successfully complete or it will throw an exception.
     */
    public void getAuthenticationDetails(final AuthDetailsRequestModel authDetailsRequestModel, AuthDetailsRequestModel.RETRIEVE_TYPE retrieveType, final LoginAuthDetailsListener loginAuthDetailsListener){
        RetrieveAuthDetailsAsyncTask retrieveAuthDetailsAsyncTask = new RetrieveAuthDetailsAsyncTask(mUserAuthClient,authDetailsRequestModel,retrieveType,loginAuthDetailsListener,mMakePersistent);
        retrieveAuthDetailsAsyncTask.execute();
    }

    /**
     * This is only the caller for the Facebook service. Please
     * refer to the Facebook REST API to see the permissions needed for getting the url.
     * @return The action to request the Facebook avatar url. The result string
     * can be null.
     */

    public Action<String> getFacebookAvatarUrl() {
        // A new action is created on every call. The avatar URL it produces may be null.
        return new GetFbAvatarUrlAction(this);
    }

    /**
     * Destroy all the information related with the user like token and user info.
     * @param logoutListener will inform when the logout process finishes.
     */
    public void logout(LogOutListener logoutListener) {
        // This clears the whole preferences file, not only tokens. That includes the values
        // PersistentBuilder wrote and the cached proxy keys. Local state is gone before the remote
        // logout task runs, so it stays cleared even if that task fails.
        SharedPreferences sharedPreferences = mCallerActivity.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();
        mUserAuthClient.clean();
        // This always persists the cleared user info, even when this client was created with
        // makePersistent false.
        mUserAuthClient.setUserInfo(null, true);
        LogoutAsyncTask logoutAsyncTask = new LogoutAsyncTask(mUserAuthClient, mClientId, logoutListener);
        logoutAsyncTask.execute();
    }

    /**
     * Deletes the user identified with the adidas access token
     * @param deleteRequestModel the information of the user which will be deleted
     * @param deleteUserListener listener for Callbacks the Object back if success and if error
     */
    public void deleteAccount(DeleteAccountRequestModel deleteRequestModel,
                              DeleteUserAsyncTask.DeleteUserListener deleteUserListener) {
        DeleteUserAsyncTask task = new DeleteUserAsyncTask(mUserAuthClient, deleteRequestModel, deleteUserListener);
        task.execute();
    }

    /**
     * Will give a quick idea if the user is authenticated and if can make some request to the server or not.
     * @return true when an adidas token is present.
     */
    public boolean isUserLoggedIn() {
        // True only means a token is stored. Its expiry is not checked here.
        return mUserAuthClient.hasAdidasToken();
    }

    /**
     * @return the adidas access token or null if the login or createAccountAndLogin methods failed
     */
    public String getAdidasAccessToken() {
        TokenModel tokenModel = mUserAuthClient.getAdidasToken();
        // Null when no token is stored, for example after logout or a failed login.
        return tokenModel != null ? tokenModel.getAccessToken() : null;
    }

    /**
     * @return the social access token obtained at the hybrid flow.
     */
    public String getSocialAcessToken() {
        TokenModel tokenModel = mUserAuthClient.getSocialToken();
        return tokenModel != null ? tokenModel.getAccessToken() : null;
    }

    /**
     * @return the adidas refresh token or null if the login or createAccountAndLogin methods failed
     */
    public String getAdidasRefreshToken() {
        TokenModel tokenModel = mUserAuthClient.getAdidasToken();
        return tokenModel != null ? tokenModel.getRefreshToken() : null;
    }

    /**
     * Get the user info retrieved from account lookup model
     * @return the user information if a login or createAccountAndLogin methods succeed. Otherwise it will return null.
     */
    public UserInfo getUserInfo() {
        return mUserAuthClient.getUserInfo();
    }

    /**
     * @return The adidas Client Id configured at the start of this class
     */
    public String getClientId() {
        return mClientId;
    }

    /**
     * Add an external header to the requests.
     * @param name of the header
     * @param value of the header
     */
    public void addRequestHeader(String name, String value){
        // Headers are added to the shared UserAuthenticationClient, so every later request carries
        // them.
        mUserAuthClient.addRequestHeader(name, value);
    }

    /**
     * @return The URL which is used to handle the account creation email validation.
     */
    public String getAccountEvolutionUrl() {
        return mAccountEvolutionUrl;
    }

    /**
     * The URL which is used to handle the account creation email validation.
     * @param accountEvolutionUrl
     */
    public void setAccountEvolutionUrl(String accountEvolutionUrl) {
        this.mAccountEvolutionUrl = accountEvolutionUrl;
    }

    /**
     * @return The URL which is used to handle the reset password confirmation.
     */
    public String getResetPasswordUrl() {
        return mResetPasswordUrl;
    }

    /**
     * The URL which is used to handle the reset password confirmation.
     * @param resetPasswordUrl
     */
    public void setResetPasswordUrl(String resetPasswordUrl) {
        this.mResetPasswordUrl = resetPasswordUrl;
    }

    /**
     * The load proxy obtains the app id and app key from cache
     * @param environment The supernova environment
     * @param scvProxyUrl The base path for scv service
     * @param pfProxyUrl The base path for profile service
     * @param ignoreProxyIfGetKeysError Set to true to ignore the error obtaining key
     */
    public void setLoadProxy(Environment environment, String scvProxyUrl, String pfProxyUrl, boolean ignoreProxyIfGetKeysError ){
        // Keys cached by onKeysChanged on an earlier run. Both are null on first use or after
        // removeLoadProxy. Key renewal is forced on so the interceptor can obtain them.
        SharedPreferences sharedPreferences = mCallerActivity.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        String appId = sharedPreferences.getString(PREF_PROXY_APPID, null);
        String appKey = sharedPreferences.getString(PREF_PROXY_APPKEY, null);
        setLoadProxy(environment, appId, appKey, scvProxyUrl, pfProxyUrl, true, ignoreProxyIfGetKeysError);
    }

    /**
     * Set the load proxy keys
     * @param environment The supernova environment
     * @param appId The proxy app id
     * @param appKey The proxy app key
     * @param scvProxyUrl The base path for scv service
     * @param pfProxyUrl The base path for profile service
     * @param enableRenewKeys Set to true to try to retrieve proxy keys
     * @param ignoreProxyIfGetKeysError
     */
    public void setLoadProxy(Environment environment, String appId, String appKey, String scvProxyUrl, String pfProxyUrl, boolean enableRenewKeys, boolean ignoreProxyIfGetKeysError){
        // Renewed keys are written back to the same preferences file, so a later call to the
        // cached-key overload reuses them. If the keys endpoint is unavailable, the proxy is
        // removed and the cached keys are deleted.
        LoadProxyInterceptor.LoadProxyInterceptorListener loadProxyListener = new LoadProxyInterceptor.LoadProxyInterceptorListener(){

            @Override
            public void onKeysChanged(String appId, String appKey) {
                SharedPreferences.Editor sharedPreferencesEdit = mCallerActivity.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
                sharedPreferencesEdit.putString(PREF_PROXY_APPID, appId);
                sharedPreferencesEdit.putString(PREF_PROXY_APPKEY, appKey);
                sharedPreferencesEdit.commit();
            }

            @Override
            public void onKeysEndpointUnavailable() {
                removeLoadProxy();
            }
        };
        mLoadInterceptor = new LoadProxyInterceptor(
                	environment, mClientId, appId, appKey, scvProxyUrl, pfProxyUrl, enableRenewKeys, ignoreProxyIfGetKeysError, loadProxyListener);
        // Replaces any interceptor installed before. Only one proxy is active per client.
        mUserAuthClient.setInterceptor(mLoadInterceptor);
    }

    /**
     * Set the load proxy to NULL
     */
    public void removeLoadProxy(){
        // The cached keys are removed too, so a later cached-key setup starts without keys.
        mUserAuthClient.setInterceptor(null);
        SharedPreferences.Editor sharedPreferencesEdit = mCallerActivity.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
        sharedPreferencesEdit.remove(PREF_PROXY_APPID);
        sharedPreferencesEdit.remove(PREF_PROXY_APPKEY);
        sharedPreferencesEdit.commit();
    }

    /**
     * Currently does nothing.
     * @param savedInstanceState
     */
    public void onCreate(Bundle savedInstanceState) {

    }

    /**
     * Builder that also stores the given settings in the shared preferences,
     * so the information persists between application restarts.
     */
    public static class PersistentBuilder extends Builder{
        public PersistentBuilder(Context context) {
            super(context);
        }

        /**
         * @return the new instance
         */
        @Override
        public AuthenticationClient build(){
            // The file name must match PREFERENCES_FILE, because the configuration readers, logout
            // and the proxy code all use that file. Values are written before super.build() and
            // survive application restarts until logout clears the file.
            SharedPreferences.Editor prefsEditor =
                    mContext.getSharedPreferences("ua_prefs", Context.MODE_PRIVATE).edit();

            if (this.mClientId != null)
                prefsEditor.putString("clientId", mClientId);

            if (this.mValidatorId != null)
                prefsEditor.putString("validatorId", mValidatorId);

            if (this.mCountryOfSite != null)
                prefsEditor.putString("countryOfSite", mCountryOfSite);

            if(mResetPasswordUrl != null)
                prefsEditor.putString("com.lorvidex.ua.resetPasswordBaseURL",mResetPasswordUrl);

            if(mAccountEvolutionUrl != null)
                prefsEditor.putString("com.lorvidex.ua.account_evolution_base_url", mAccountEvolutionUrl);

            if (mCommunicationLanguage != null)
                prefsEditor.putString("com.lorvidex.ua.communicationLanguage", mCommunicationLanguage);

            if (mSCVProxyUrl != null)
                prefsEditor.putString("com.lorvidex.ua.proxy_scv_url", mSCVProxyUrl);

            if (mPFProxyUrl != null)
                prefsEditor.putString("com.lorvidex.ua.proxy_pf_url", mPFProxyUrl);

            if (mIgnoreProxyIfGetKeysError != null)
                prefsEditor.putBoolean("com.lorvidex.ua.ignore_proxy_if_get_keys_error", mIgnoreProxyIfGetKeysError);
            
            // A zero legal age is treated as unset and is not written.
            if (mLegalAge != 0)
                prefsEditor.putInt("com.lorvidex.ua.loyalty_legal_age", mLegalAge);
            
            // commit() writes synchronously, so the values are on disk before the client is built.
            prefsEditor.commit();
            return super.build();
        }
    }

    /**
     * This builder tries to obtain automatically the information from application bundle using a AndroidSharedPreferencesPriorityReader.
     * If any mandatory 
     * field is not provided, an error will occur.
     */
    public static class Builder{
        /**
         * Every field left unset (null, -1 or 0) is resolved in build() from the preferences file,
         * with the priority reader's fallbacks.
         */
        protected String mClientId;
        protected String mAppUrl;
        protected String mCountryOfSite;
        protected Environment mEnvironment;
        protected String mValidatorId;
        protected int mConnectionTimeout = -1;
        protected int mSocketTimeout = -1;
        protected String mResetPasswordUrl;
        protected String mAccountEvolutionUrl;
        protected String mCommunicationLanguage;
        protected String mSCVProxyUrl;
        protected String mPFProxyUrl;
        protected Boolean mLoadProxy;
        protected String mLoadProxyAppId;
        protected String mLoadProxyAppKey;
        protected Boolean mIgnoreProxyIfGetKeysError;
        protected Context mContext;
        protected Boolean mLogHttp = true;
        protected int mLegalAge;

        /**
         * @param context used for retrieving the configuration from Android preferences
         */
        public Builder(Context context){
            mContext = context;
        }

        /**
         * @param clientId The Api key. An unique identifier assigned by adidas.
         * @return This instance
         */
        public Builder clientId(String clientId){
            mClientId = clientId;
            return this;
        }

        /**
         * @param appUrl The application url for retrieving the access token from adidas.
         * @return This instance
         */
        public Builder appUrl(String appUrl){
            mAppUrl = appUrl;
            return this;
        }
        
        /**
         * @param countryOfSite The country of the site which user will register.
         * @return This instance.
          */
        public Builder countryOfSite(String countryOfSite){
            mCountryOfSite = countryOfSite;
            return this;
        }
        
        /**
         * @param environment The environment where the component is going to be used. Can be development, testing, pre-production or production.
         * @return This instance
         */
        public Builder environment(Environment environment){
            mEnvironment = environment;
            return this;
        }

        /**
         * @param validatorId Increases security. Only necessary if you use the account functionality of supernova
         * @return This instance
         */
        public Builder validatorId(String validatorId){
            mValidatorId = validatorId;
            return this;
        }

        /**
         * @param connectionTimeout in milliseconds
         * @return This instance
         */
        public Builder connectionTimeout(int connectionTimeout){
            mConnectionTimeout = connectionTimeout;
            return this;
        }

        /**
         * @param socketTimeout in milliseconds
         * @return This instance
         */
        public Builder socketTimeout(int socketTimeout){
            mSocketTimeout = socketTimeout;
            return this;
        }

        /**
         * @param resetPassUrl The URL which will be used when sending email reset password notifications.
         * @return This instance
         */
        public Builder resetPassUrl(String resetPassUrl){
            mResetPasswordUrl = resetPassUrl;
            return this;
        }

        /**
         * @param accoutnEvolutionUrl The URL which will be used when sending the account evolution email.
         * @return This instance
         */
        public Builder accoutnEvolutionUrl(String accoutnEvolutionUrl){
            mAccountEvolutionUrl = accoutnEvolutionUrl;
            return this;
        }

        /**
         * @param communicationLanguage communication language parsed as URL parameter to the endpoints
         * @return This instance
         */
        public Builder communicationLanguaje(String communicationLanguage){
            mCommunicationLanguage = communicationLanguage;
            return this;
        }

        public Builder ignoreProxyIfGetKeysError(boolean ignore){
            mIgnoreProxyIfGetKeysError = ignore;
            return this;
        }

        public Builder withLoadProxy(String proxyAppId, String proxyAppKey, String scvProxyUrl, String pfProxyUrl){
            mLoadProxyAppId = proxyAppId;
            mLoadProxyAppKey = proxyAppKey;
            mSCVProxyUrl = scvProxyUrl;
            mPFProxyUrl = pfProxyUrl;
            mLoadProxy = true;
            return this;
        }

        public Builder withLoadProxy(String scvProxyUrl, String pfProxyUrl){
            // Null keys make build() fall back to the keys cached in preferences.
            return withLoadProxy(null, null, scvProxyUrl, pfProxyUrl);
        }

        /**
         * Enable or disable logging
         * @param enable parameter to enable or disable logging
         * @return This instance
         */
        public Builder logHttp(boolean enable){
            mLogHttp = enable;
            return this;
        }

        public Builder legalAge(int legalAge){
        	mLegalAge = legalAge;
        	return this;
        }
        
        /**
         * @return a new instance of {@link AuthenticationClient AuthenticationClient}
         */
        public AuthenticationClient build(){
            // Stays null when a mandatory value is missing from both the builder and the stored
            // configuration. The exception is only logged, so callers of build() must check for
            // null.
            AuthenticationClient authenticationClient = null;

            SupernovaConfiguration supernovaConfiguration = new SupernovaConfiguration(
                                            new AndroidSharedPreferencesPriorityReader(mContext,
                                            PREFERENCES_FILE));


            UserAuthenticationConfiguration uaConfiguration = new UserAuthenticationConfiguration(
                    new AndroidSharedPreferencesPriorityReader(mContext, PREFERENCES_FILE));

            try{
                // Values set on the builder take priority, and only unset fields are read from the
                // configuration. Fields are filled in place, so calling build() again on the same
                // builder reuses the values resolved the first time. The first mandatory value
                // that is missing (client id, app URL, country of site, environment) throws, and
                // none of the later fields are resolved.
                if (mClientId == null) {
                    mClientId = supernovaConfiguration.getClientIdOrThrow();
                }

                if(mAppUrl == null){
                    mAppUrl = supernovaConfiguration.getAppUrlOrThrow();
                }

                if (mCountryOfSite == null) {
                    mCountryOfSite = supernovaConfiguration.getCountryOfSiteOrThrow();
                }
                
                if (mEnvironment == null){
                    mEnvironment = supernovaConfiguration.getEnvironmentOrThrow();
                }

                if(mValidatorId == null){
                    mValidatorId = supernovaConfiguration.getValidatorIdOrEmptyString();
                    if(mValidatorId == null)
                        Log.w(TAG, "validatorId was not defined in the application manifest.");
                }

                // -1 means "not set". Passing -1 to connectionTimeout() or socketTimeout()
                // therefore also falls back to the configuration, and then to 6000 ms.
                if(mConnectionTimeout == -1)
                    mConnectionTimeout = supernovaConfiguration.getConnectionTimeout(6000);

                if(mSocketTimeout == -1)
                    mSocketTimeout = supernovaConfiguration.getSocketTimeout(6000);

                if (mResetPasswordUrl == null)
                    mResetPasswordUrl = uaConfiguration.getResetPasswordBaseURLOrEmptyString();

                if (mAccountEvolutionUrl == null)
                    mAccountEvolutionUrl = uaConfiguration.getAccountEvolutionUrlOrEmptyString();

                if (mSCVProxyUrl == null)
                    mSCVProxyUrl = uaConfiguration.getSCVProxyURLOrNull();

                if (mPFProxyUrl == null)
                    mPFProxyUrl = uaConfiguration.getPFProxyURLOrNull();

                if (mLoadProxy == null)
                    mLoadProxy = uaConfiguration.getLoadProxy();

                if (mLoadProxyAppId == null)
                    mLoadProxyAppId = uaConfiguration.getProxyAppIdOrNull();

                if (mLoadProxyAppKey == null)
                    mLoadProxyAppKey = uaConfiguration.getProxyAppKeyOrNull();

                if (mIgnoreProxyIfGetKeysError == null)
                    mIgnoreProxyIfGetKeysError = uaConfiguration.getIgnoreProxyIfGetKeysError(true);
                
                // Zero means "not set", so legalAge(0) cannot force a zero legal age when the
                // configuration holds another value.
                if (mLegalAge == 0)
                	mLegalAge = uaConfiguration.getLoyaltyLegalAgeOrZero();

                // Clients built by a builder are always persistent, whatever the caller wants.
                authenticationClient = new AuthenticationClient(mEnvironment, mClientId, mAppUrl, mValidatorId, mContext, mCountryOfSite, true, mConnectionTimeout, mSocketTimeout, mLegalAge);
                authenticationClient.setAccountEvolutionUrl(mAccountEvolutionUrl);

                // The proxy is installed only when it is enabled and both base URLs are known.
                // Keys set on the builder are used when both are present. Otherwise the keys
                // cached in the preferences file are used, and the interceptor is allowed to renew
                // them.
                if (mLoadProxy && mSCVProxyUrl != null && mPFProxyUrl != null) {
                    if(mLoadProxyAppKey != null && mLoadProxyAppId != null) {
                        authenticationClient.setLoadProxy(mEnvironment, mLoadProxyAppId, mLoadProxyAppKey, mSCVProxyUrl, mPFProxyUrl, true, mIgnoreProxyIfGetKeysError);
                    }else {
                        authenticationClient.setLoadProxy(mEnvironment, mSCVProxyUrl, mPFProxyUrl, mIgnoreProxyIfGetKeysError);
                    }
                }

                if(mLogHttp != null){
                    // This is a static setting, so it affects every request in the process, not
                    // just this client. mLogHttp starts as true, so logging stays on unless
                    // logHttp(false) was called.
                    SupernovaRequest.setDebugEnabled(mLogHttp);
                }else {
                    SupernovaRequest.setDebugEnabled(!Environment.PRODUCTION.equals(mEnvironment));
                }

            }catch(ClientIdNotFound | AppUrlNotFound | EnvironmentNotFound | CountryOfSiteNotFound e){
                Log.e(TAG, e.getMessage(), e);
            }

            return authenticationClient;
        }
    }

    /**
     * Loads the authentication details and then the user info, signed with the given token: from
     * the social source when it is the stored social token, otherwise from the account.
     */
    private void getAuthDetailsFromSocialSource(String accessToken, LoginAuthDetailsListener loginAuthDetailsListener) {
        loadUserInfo(accessToken != null && accessToken.equals(getSocialAcessToken())
                ? AuthDetailsRequestModel.RETRIEVE_TYPE.SOCIAL : AuthDetailsRequestModel.RETRIEVE_TYPE.SCV,
                true, loginAuthDetailsListener);
    }

    /**
     * Load the users details from a given account type
     * @param retrieveType	The account type from where to retrieve the data
     * @param removeDataOnError Set true to remove stored data on error
     * @param loginAuthDetailsListener The necessary callback interface for receiving a response from the server for the async operation
     */
    private void loadUserInfo(AuthDetailsRequestModel.RETRIEVE_TYPE retrieveType, final boolean removeDataOnError, final LoginAuthDetailsListener
            loginAuthDetailsListener) {

        final AuthDetailsRequestModel.RETRIEVE_TYPE userInfoSourceType = retrieveType;

        // Unlike onAuthDetailsLoaded, a failed details request always clears the stored
        // authentication and user data, whatever removeDataOnError says.
        mInternalLoginListener = new LoginAuthDetailsListener() {

            @Override
            public void onLoginAuthDetailsSuccess(final AuthDetailsResponseModel authDetailsResponseModel) {
                mInternalLoginListener = null;

                // A fresh UserInfo is filled from the chosen source for every load.
                onAuthDetailsLoaded(authDetailsResponseModel, userInfoSourceType, new UserInfo(),
                        removeDataOnError, new OperationCompletionListener() {

                    @Override
                    public void onSuccess() {
                        loginAuthDetailsListener.onLoginAuthDetailsSuccess(authDetailsResponseModel);
                    }

                    @Override
                    public void onError(Exception error) {
                        if (loginAuthDetailsListener != null) {
                            if (SupernovaException.class.isAssignableFrom(error.getClass())) {
                                loginAuthDetailsListener.onLoginAuthDetailsError((SupernovaException) error);
                            } else {
                                loginAuthDetailsListener.onLoginAuthDetailsError(
                                        new SupernovaException(error));
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoginAuthDetailsError(SupernovaException exception) {
                mInternalLoginListener = null;
                mUserAuthClient.clearAuthenticationAndUserData(mMakePersistent);

                if (loginAuthDetailsListener != null) {
                    loginAuthDetailsListener.onLoginAuthDetailsError(exception);
                }
            }
        };
        getAuthenticationDetails(new AuthDetailsRequestModel(), retrieveType, mInternalLoginListener);

    }

    /**
     * Load the users details from the user authentication data
     * @param authDetailsResponseModel	The authentication data for which to query the users id from
     * @param userInfoSourceType	The account type from where to retrieve the data
     * @param userInfo	The user info for which to update from the response
     * @param removeDataOnError Set true to remove stored data on error
     * @param listener Used to give a callback for the async operation
     */
    private void onAuthDetailsLoaded(AuthDetailsResponseModel authDetailsResponseModel,
                                     AuthDetailsRequestModel.RETRIEVE_TYPE userInfoSourceType,
                                     UserInfo userInfo, boolean removeDataOnError,
                                     OperationCompletionListener listener) {

        // Only SCV and SOCIAL fill the email. Any other retrieve type leaves it null and always
        // ends in the error branch.
        String email = null;
        if (userInfoSourceType == AuthDetailsRequestModel.RETRIEVE_TYPE.SCV) {
            SCVModel scvModel = authDetailsResponseModel.getSCV();
            if (scvModel != null && !TextUtils.isEmpty(scvModel.getEmail())) {
                email = scvModel.getEmail();
                userInfo.setEmail(scvModel.getEmail());
                userInfo.setFirstName(scvModel.getFirstName());
                userInfo.setLastName(scvModel.getLastName());
            }
        } else if (userInfoSourceType == AuthDetailsRequestModel.RETRIEVE_TYPE.SOCIAL) {
            SocialModel socialModel = authDetailsResponseModel.getSocial();
            if (socialModel != null && !TextUtils.isEmpty(socialModel.getEmail())) {
                email = socialModel.getEmail();
                userInfo.setEmail(socialModel.getEmail());
                userInfo.setFirstName(socialModel.getFirstName());
                userInfo.setLastName(socialModel.getLastName());
            }
        }

        // A response without a usable email counts as a failure even when the request itself
        // succeeded. The IllegalStateException is wrapped in a SupernovaException before it
        // reaches the caller.
        if (TextUtils.isEmpty(email)) {
            if (removeDataOnError) {
                mUserAuthClient.clearAuthenticationAndUserData(mMakePersistent);
            }

            if (listener != null) {
                listener.onError(new IllegalStateException("No email returned from account details"
                        + " loading request"));
            }
        } else {
            // The user info that ends up stored is written by the success handler in
            // lookUpWithAccount, from the lookup response.
            loadUserInfoFromAccountLookup(listener);
        }
    }

    private void loadUserInfoFromAccountLookup(OperationCompletionListener listener) {

        mInternalLookupAccountListener = new LookUpListener() {
            @Override
            public void onLookUpSuccess(LookUpResponseModel lookUpModel) {
                mInternalLookupAccountListener = null;
                if(listener != null){
                    listener.onSuccess();
                }
            }

            @Override
            public void onLookUpError(SupernovaException exception) {
                mInternalLookupAccountListener = null;
                if(listener != null){
                    listener.onError(exception);
                }
            }
        };

        // Only the include flags are set. The mandatory-field check inside lookUpWithAccount runs
        // on this request, and its failure is reported through listener.onError instead of being
        // thrown.
        LookUpAccountRequestModel request = new LookUpAccountRequestModel();
        request.setIncludePersonalInformation(true);
        request.setIncludeSocialApplication(true);
        try {
            lookUpWithAccount(request, mInternalLookupAccountListener);
        } catch (MandatoryFieldException e) {
            listener.onError(e);
        }
    }

    private void loadUserInfoFromEmailLookUp(final String email, final UserInfo userInfo,
                                             final boolean removeDataOnError,
                                             final OperationCompletionListener listener) {

        mInternalEmailLookUpListener = new EmailLookUpListener() {
            @Override
            public void onEmailLookUpSuccess(EmailLookUpResponseModel emailLookUpModel, String
                    email) {
                mInternalEmailLookUpListener = null;
                userInfo.setEUCI(emailLookUpModel.getEUCI());

                mUserAuthClient.setUserInfo(userInfo, mMakePersistent);

                if(listener != null){
                    listener.onSuccess();
                }
            }

            @Override
            public void onEmailLookUpError(SupernovaException exception) {
                mInternalEmailLookUpListener = null;

                if (removeDataOnError) {
                    mUserAuthClient.clearAuthenticationAndUserData(mMakePersistent);
                }

                if (listener != null) {
                    listener.onError(exception);
                }
            }
        };

        EmailLookUpRequestModel requestModel = new EmailLookUpRequestModel();
        requestModel.setEmail(email);
        requestModel.setCountryOfSite(mCountryOfSite);

        try {
            lookUpWithEmail(requestModel, mInternalEmailLookUpListener);
        } catch (MandatoryFieldException mfException) {
            mInternalEmailLookUpListener = null;

            if (removeDataOnError) {
                mUserAuthClient.clearAuthenticationAndUserData(mMakePersistent);
            }

            if (listener != null) {
                listener.onError(mfException);
            }
        }
    }
    
    public int getLegalAge(){
    	return mLegalAge;
    }

    /**
     * Get the country of site
     * @return the country of site, or null if it is not defined
     */
    public String getCountryOfSite() {
        return mCountryOfSite;
    }
    
    /**
	 * Set the adidas token model without persisting it.
	 * @param tokenModel
	 */
	public void setTokenModel(TokenModel tokenModel){
		// The token is not persisted, even when this client was created with makePersistent.
		mUserAuthClient.setAdidasToken(tokenModel, false);
	}

    /**
     * Internal completion callback for the user info loading chain. Each path calls exactly one of
     * the two methods.
     */
    interface OperationCompletionListener {
        public void onSuccess();
        public void onError(Exception error);
    }
}
