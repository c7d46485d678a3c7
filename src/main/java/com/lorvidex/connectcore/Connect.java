package com.lorvidex.connectcore;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorvidex.common.configuration.AndroidSharedPreferencesPriorityReader;
import com.lorvidex.common.model.Environment;
import com.lorvidex.connectcore.action.CreateSocialAccount;
import com.lorvidex.connectcore.actions.ConnectAction;
import com.lorvidex.connectcore.actions.CreateUser;
import com.lorvidex.connectcore.actions.CreateUserRequest;
import com.lorvidex.connectcore.actions.CreateUserResponse;
import com.lorvidex.connectcore.actions.FindUser;
import com.lorvidex.connectcore.actions.FindUserRequest;
import com.lorvidex.connectcore.actions.FindUserResponse;
import com.lorvidex.connectcore.actions.GetMasterData;
import com.lorvidex.connectcore.actions.GetMasterDataRequest;
import com.lorvidex.connectcore.actions.GetMasterDataResponse;
import com.lorvidex.connectcore.actions.GetUser;
import com.lorvidex.connectcore.actions.GetUserResponse;
import com.lorvidex.connectcore.actions.Login;
import com.lorvidex.connectcore.actions.LoginRequest;
import com.lorvidex.connectcore.actions.RefreshToken;
import com.lorvidex.connectcore.actions.SocialLogin;
import com.lorvidex.connectcore.actions.SocialLoginRequest;
import com.lorvidex.connectcore.actions.SubscribeRequest;
import com.lorvidex.connectcore.actions.SubscribeUser;
import com.lorvidex.connectcore.actions.UpdateUser;
import com.lorvidex.connectcore.actions.UpdateUserRequest;
import com.lorvidex.connectcore.actions.UpdateUserResponse;
import com.lorvidex.connectcore.auth.AuthToken;
import com.lorvidex.connectcore.auth.AuthenticationException;
import com.lorvidex.connectcore.auth.LoginStatusListener;
import com.lorvidex.connectcore.auth.SessionData;
import com.lorvidex.connectcore.cloud.CloudUserService;
import com.lorvidex.connectcore.configuration.ConnectConfiguration;
import com.lorvidex.connectcore.pingfederate.SCVAuthService;
import com.lorvidex.connectcore.pingfederate.Tokens;
import com.lorvidex.connectcore.push.PushNotifications;
import com.lorvidex.connectcore.scv.action.DeleteUser;
import com.lorvidex.connectcore.scv.action.HandleResetPassword;
import com.lorvidex.connectcore.scv.request.CreateAccountSocialRequest;
import com.lorvidex.connectcore.scv.request.DeleteAccountRequest;
import com.lorvidex.connectcore.social.SocialNetwork;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.Proxy;
import java.util.Locale;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Works as a proxy to all the user-related actions
 * (login, logout, create user, get user, etc). <p>
 * Actions should be built using a {@link Connect#getMastertData(Context, GetMasterDataRequest)},
 * {@link Connect#createUser(CreateUserRequest)}
 */
public class Connect implements LoginStatusListener, GetUser.UserDataListener {

    public static final String USER_EMAIL = "user_email";

    public static final String CONNECT_PREFS = "connect_prefs";

    public static final int SERVICE_UNDEFINED = -1;
    public static final int SERVICE_CLOUD = 0;
    public static final int SERVICE_SCV = 1;

    static public final String ACCESS_TOKEN_MANAGER_JWT = "jwt";
    static public final String ACCESS_TOKEN_MANAGER_REF = "ref";

    private static final String TAG = "Connect";

    /**
     * Account user data key holding the social network avatar URL.
     */
    private static final String USER_DATA_AVATAR_URL = "avatar_url";

    private String mClientId;
    private String mCountryOfsite;
    private UserService mUserService;
    private AuthService mAuthService;
    private Environment mEnvironment;

    private AccountManager mAccountManager;
    private SharedPreferences mSharedPreferences;

    public Connect(Context context,
                        String clientId,
                        String countryOfsite,
                        UserService userService,
                        AuthService authService,
                        Environment environment) {
        mUserService = userService;
        mAuthService = authService;
        mEnvironment = environment;

        mSharedPreferences = context.getSharedPreferences(CONNECT_PREFS, Context.MODE_PRIVATE);
        mAccountManager = AccountManager.get(context);

        mClientId = clientId;
        mCountryOfsite = countryOfsite;

        // Must run after mSharedPreferences is assigned, since getActiveAccount reads the stored
        // email. This hands the user service the account left active by an earlier session, or
        // null if there is none.
        mUserService.setActiveAccount(getActiveAccount());
    }

    public void associateUserWithPushChannel(PushNotifications pushData) throws AuthenticationException {
    }

    public void disassociateUserFromPushChannel(PushNotifications pushData) {
        //do nothing
    }

    /**
     * Get the DeleteUser object that allows to remove a SCV user.
     *
     * @param deleteUserData -> DeleteAccountRequest object that contains data to delete an account
     * @param authToken OAuth Token of the current user
     * @return {@link DeleteUser} for the given deleteUserData
     */
    public DeleteUser deleteAccount(DeleteAccountRequest deleteUserData, AuthToken authToken) {
        // Valid only when the user service is an SCVService (SCV mode). Otherwise the cast throws
        // ClassCastException.
        DeleteUser deleteUser = new DeleteUser(
                ((SCVService)mUserService).getSCVApi(),
                deleteUserData, authToken);
        // Routes login status callbacks from DeleteUser to this instance, whose handlers update
        // the stored Android account.
        deleteUser.setLoginStatusListener(this);

        return deleteUser;
    }

    /**
     * Get a list of {@link Account}s that this Connect instance manages
     *
     * @return Array of {@link android.accounts.Account}
     */
    public Account[] getConnectAccounts() {
        // This account type string must match the one used in onUserLogged and getActiveAccount.
        // If only one of them changes, existing accounts are no longer found.
        return mAccountManager.getAccountsByType("com.lorvidex.connectcore.adidas_account");
    }

    /**
     * Returns true if there are any {@link Account}s logged in and managed by this Connect instance
     *
     * @return true if at least one Account is logged in
     */
    public boolean hasLoggedAccounts() {
        return mAccountManager.getAccountsByType("com.lorvidex.connectcore.adidas_account").length > 0;
    }

    @Deprecated()
    public HandleResetPassword handleResetPassword(String email) {
        String locale = Locale.getDefault().toString();
        // Same SCV-only cast as deleteAccount. The locale is passed in Locale.toString form, e.g.
        // "en_US".
        return new HandleResetPassword(((SCVService)mUserService).getSCVApi(), email, locale, mEnvironment);
    }

    /**
     * Get an action to create a new user.
     *
     * @param createUserData -> Holds the user data
     * @return {@link ConnectAction} for the given createUserData
     */
    public ConnectAction<CreateUserResponse> createUser(CreateUserRequest createUserData) {
        return new CreateUser(mUserService, createUserData, this);
    }

    public CreateSocialAccount createAccountSocial(SocialNetwork socialNetwork,
            String token,  CreateAccountSocialRequest socialUser, AuthToken authToken) {
       // The listener stores the account when the created user is logged in, then writes the
       // avatar URL derived from the token passed here.
       return new CreateSocialAccount(mUserService, socialUser, authToken, new SocialLoginListener(socialNetwork, token));
    }

    /**
     * Get the FindUser object that allows to find a registered user
     *
     * @param findUserData -> FindUserRequest object that contains data to find a registered user
     * @return {@link FindUser} for the given findUserData
     */
    public ConnectAction<FindUserResponse> findUser(FindUserRequest findUserData) {
        return new FindUser(mUserService, findUserData);
    }

    /**
     * Get the GetUser object that allows to get the data of the user
     *
     * @param userToken OAuth Token of the current user
     * @return {@link GetUser} for the apropriate user
     */
    public ConnectAction<GetUserResponse> getUser(AuthToken userToken) {
        return new GetUser(mUserService, userToken, this);
    }

    /*
     * This listener is called from the GetUser action to be able to do the following binds:
     *  - Binds the social avatar URL to the OS Account Management user data
     */
    @Override
    public void onUserDataLoaded(GetUserResponse getResponse) {
        // Writes to whichever account is active at callback time. getActiveAccount returns null
        // when no email is stored.
        Account account = getActiveAccount();
        if (account != null) {
            mAccountManager.setUserData(account, USER_DATA_AVATAR_URL, getResponse.getSocialAvatarURL());
        }
    }

    /**
     * Get updateUser object.
     *
     * @param userData -> UpdateUserRequest object that contains data to update
     * @param userToken OAuth Token of the current user
     * @return {@link UpdateUser} for the given userData
     */
    public ConnectAction<UpdateUserResponse> updateUser(UpdateUserRequest userData, AuthToken userToken) {
        return new UpdateUser(mUserService, userData, userToken);
    }

    @Override
    public void onUserLogged(String email, String accessToken, String refreshToken, long validity, String tokenType) {
        // The validity is in seconds and is stored as an absolute expiry in epoch milliseconds.
        // Example: validity 3600 at now 1,000,000 ms gives "4600000".
        Bundle userData = new Bundle();
        userData.putString("com.lorvidex.connectcore.token_expiry_time",
                String.valueOf(System.currentTimeMillis() + validity * 1000));
        userData.putString("com.lorvidex.connectcore.token_type",
                tokenType);

        // The account is keyed by email, so logging in again with the same email addresses the
        // same Android account.
        Account newAccount = new Account(email, "com.lorvidex.connectcore.adidas_account");

        // The refresh token is kept as the account password and read back by refreshAuthToken and
        // getSession. If the account already exists, addAccountExplicitly returns false, so its
        // password and user data are written separately. The auth token below is always replaced.
        if (!mAccountManager.addAccountExplicitly(newAccount, refreshToken, userData)) {
            mAccountManager.setPassword(newAccount, refreshToken);
            mAccountManager.setUserData(newAccount, "com.lorvidex.connectcore.token_expiry_time",
                    userData.getString("com.lorvidex.connectcore.token_expiry_time"));
            mAccountManager.setUserData(newAccount, "com.lorvidex.connectcore.token_type", tokenType);
        }
        // The "default" token type must match peekAuthToken in getSession and setAuthToken in
        // onRefreshToken.
        mAccountManager.setAuthToken(newAccount, "default", accessToken);

        // Called last, so the stored email only names an account that has just been added.
        setActiveUser(newAccount);
    }

    @Override
    public void onUserLoggedOut() {
        Account account = getActiveAccount();

        // removeAccountExplicitly exists from API 22. Older versions use the asynchronous
        // removeAccount with no callback, so the removal may not have finished when this method
        // returns.
        if (account != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                mAccountManager.removeAccountExplicitly(account);
            } else {
                mAccountManager.removeAccount(account, null, null);
            }
        }

        // Unlike logout(), this path also deletes the Android account and its tokens.
        mUserService.setActiveAccount(null);

        SharedPreferences.Editor prefsEditor = mSharedPreferences.edit();
        prefsEditor.remove(USER_EMAIL);
        // commit() writes synchronously, so a following getActiveAccount already returns null.
        prefsEditor.commit();
    }

    @Override
    public void onRefreshToken(Tokens tokens) {
        Account account = getActiveAccount();
        if (account == null) {
            return;
        }

        // The expiration is in seconds, converted to absolute epoch milliseconds as in
        // onUserLogged. The refresh token stored as password is left unchanged.
        mAccountManager.setUserData(account, "com.lorvidex.connectcore.token_expiry_time",
                String.valueOf(System.currentTimeMillis() + tokens.getExpiration() * 1000));
        mAccountManager.setAuthToken(account, "default", tokens.getAccessToken());
    }

    /**
     * A null account clears the stored email. Preferences are written before the user service is
     * told, so both agree on the active account.
     */
    public void setActiveUser(Account account){
        SharedPreferences.Editor prefsEditor = mSharedPreferences.edit();
        if (account != null) {
            prefsEditor.putString(USER_EMAIL, account.name);
        } else {
            prefsEditor.remove(USER_EMAIL);
        }
        prefsEditor.commit();
        mUserService.setActiveAccount(account);
    }

    private String getActiveUserEmail(){
        return mSharedPreferences.getString(USER_EMAIL, null);
    }

    /**
     * The Account is rebuilt from the stored email rather than looked up. It can name an account
     * no longer present in AccountManager. A null or empty email means no active account.
     */
    public Account getActiveAccount() {
        String accountEmail = getActiveUserEmail();

        if (!TextUtils.isEmpty(accountEmail)) {
            return new Account(
                    accountEmail,
                    "com.lorvidex.connectcore.adidas_account");
        } else {
            return null;
        }
    }

    /**
     * Get a SocialLogin object to perform a login through a social network.
     *
     * @return {@link SocialLogin} for the given request
     */
    public SocialLogin socialLogin(SocialNetwork socialNetwork, SocialLoginRequest loginRequest) {
        // SCV-only cast. On success, the internal listener stores the account and binds the avatar
        // URL for the social user ID.
        SocialLogin socialLogin = new SocialLogin(mAuthService, ((SCVService)mUserService).getSCVApi(), loginRequest);
        ((AuthAction<?>) socialLogin).withInternalListener(new SocialLoginListener(socialNetwork, loginRequest.getSocialUserId()));
        return socialLogin;
    }

    /**
     * This method will call a user bind to store the social network avatar URL into the user data property.
     * This information will not be in the token data so we need to add the information after login.
     * @param socialNetwork the SocialNetwork object
     * @param id the social network reference
     */
    private void setSocialData(SocialNetwork socialNetwork, String id){
        Account account = getActiveAccount();
        // The avatar URL is derived by the social network from the ID, not taken from the login
        // response.
        mAccountManager.setUserData(account, USER_DATA_AVATAR_URL, socialNetwork.getAvatarUrl(id));
    }

    /**
     * Get a Login object to perform login action.
     *
     * @param credentials -> the login credentials
     * @return {@link Login} for the given credentials
     */
    public Login login(LoginRequest credentials) {
        Login login = new Login(mAuthService, credentials);
        // With this as internal listener, a successful login adds the Android account and makes it
        // active.
        ((AuthAction<?>) login).withInternalListener(this);
        return login;
    }

    /**
     * Only clears the active selection. The Android account, its tokens and its avatar URL stay,
     * and still appear in getConnectAccounts and getAllSessions.
     */
    public void logout() {
        setActiveUser(null);
    }

    /**
     *
     * @param subscribeRequest SubscribeRequest contains the registration params to subscribe the user
     * @return {@link SubscribeUser}
     */
    public SubscribeUser subscribeUser(SubscribeRequest subscribeRequest){
        return new SubscribeUser(mUserService, subscribeRequest);
    }

    /**
     * Returns an action to get the masterdata
     *
     * @param ctx application context
     * @param getMasterDataRequest Parameters for the getMasterData Request
     * @return {@link ConnectAction}
     */
    public ConnectAction<GetMasterDataResponse> getMastertData(Context ctx, GetMasterDataRequest getMasterDataRequest) {
        SCVService scvService;
        // In SCV mode the existing service is reused. Otherwise a new SCVService is built on every
        // call, using only this instance's client ID, the production environment, and fixed
        // literals for country and token manager.
        if (mUserService instanceof SCVService) {
            scvService = (SCVService) mUserService;
        } else {
            scvService = new SCVService.Builder(ctx)
                    .setEnvironment(Environment.PRODUCTION)
                    .setClientId(mClientId)
                    .setCountryOfSite("not needed")
                    .setAccessTokenManager("not used")
                    .build();
        }

        return new GetMasterData(scvService, getMasterDataRequest);
    }

    /**
     * Get RefreshToken object to refresh user's token.
     *
     * @return {@link RefreshToken} to refresh a token
     */
    public RefreshToken refreshAuthToken() {
        Account account = getActiveAccount();
        // Reads the refresh token stored as the active account's password, so an active account is
        // needed.
        String refreshToken = mAccountManager.getPassword(account);
        RefreshToken refreshAction = new RefreshToken(mAuthService, refreshToken);
        ((AuthAction<?>) refreshAction).withInternalListener(this);

        return refreshAction;
    }

    /**
     * Return all sessions
     * @return array of SessionData
     */
    @NonNull
    public SessionData[] getAllSessions(){
        Account[] accounts = getConnectAccounts();

        // One entry per managed account, in AccountManager order. With no accounts this is an
        // empty array, never null.
        SessionData [] sessions = new SessionData[accounts.length];
        int counter = 0;
        for (Account account : accounts) {
            // Never null here, since getSession returns null only for a null account.
            sessions[counter++] = getSession(account);
        }

        return sessions;
    }

    /**
     * Returns the session of the active account
     * @return SessionData object with the Session Information
     */
    public SessionData getSession() {
        // Returns null when no account is active.
        return getSession(getActiveAccount());
    }

    /**
     * Returns the authentication session for the provided account
     * @param account instance of the account to return the session for
     * @return SessionData object with the Session Information
     */
    private SessionData getSession(final Account account) {
        if (account == null) return null;
        String accessToken = mAccountManager.peekAuthToken(account, "default");

        String refreshtoken = mAccountManager.getPassword(account);
        String type = mAccountManager.getUserData(account, "com.lorvidex.connectcore.token_type");
        String ttl = mAccountManager.getUserData(account, "com.lorvidex.connectcore.token_expiry_time");
        // ttl is the absolute expiry in epoch milliseconds, written by onUserLogged or
        // onRefreshToken. 0 means none was stored.
        SessionData session = new SessionData(accessToken, ttl == null ? 0 : Long.parseLong(ttl), refreshtoken, type);
        session.setAccount(account);
        // Holds the avatar URL from whichever social network was used.
        session.setFacebookAvatarUrl(mAccountManager.getUserData(account, USER_DATA_AVATAR_URL));

        return session;
    }

    /**
     * Delegates to Connect's own handlers and, after a login, also stores the social avatar URL.
     */
    private class SocialLoginListener implements LoginStatusListener {

        private SocialNetwork mSocialNetwork;
        private String mSocialUserId;

        /**
         * The purpose of this class is to allow bind the social network data to the Android Account Management Connect property.
         * @param socialNetwork the SocialNetwork instance used in the social login
         * @param socialUserId the id on the social network
         */
        SocialLoginListener(SocialNetwork socialNetwork, String socialUserId) {
            mSocialNetwork = socialNetwork;
            mSocialUserId = socialUserId;
        }

        @Override
        public void onUserLogged(String email, String accessToken, String refreshToken, long validity, String tokenType) {
            Connect.this.onUserLogged(email, accessToken, refreshToken, validity, tokenType);
            // Must follow onUserLogged, which creates the account and makes it active;
            // setSocialData writes to the active account.
            Connect.this.setSocialData(mSocialNetwork, mSocialUserId);
        }

        @Override
        public void onUserLoggedOut() {
            Connect.this.onUserLoggedOut();
        }

        @Override
        public void onRefreshToken(Tokens tokens) {
            //nothing to do
        }
    }

    /**
     * Holds the List of Service flags
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SERVICE_CLOUD, SERVICE_SCV})
    public @interface ServiceType {}

    /**
     * Holds the List of AccessTokenManager values
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ACCESS_TOKEN_MANAGER_JWT, ACCESS_TOKEN_MANAGER_REF})
    public @interface AccessTokenManager {}

    /**
     * This is the Adidas Connect Builder. <p>
     * Values not set on the builder are read from the configuration.
     * Always required:
     *   - clientId
     *   - environment
     *   - service
     * Cloud mode also requires the clientSecret, SCV mode the legalEntity.
     *
     * In SCV mode, if no countryOfSite is set or configured, the SIM country
     * or else the configuration country of Android will be used.
     */
    public static class Builder {
        private String mClientId;
        private String mLegalEntity;
        private String mClientSecret;
        /**
         * SERVICE_UNDEFINED is the sentinel meaning the service is read from configuration in
         * build().
         */
        private int mServiceType = SERVICE_UNDEFINED;
        private Context mContext;
        private String mCountryOfSite;
        private Environment mEnvironment;
        private String mAccessTokenManagerId;
        protected String mCrmPushAppId;
        protected String mCrmPushAppKey;
        private HttpLoggingInterceptor.Level mLoggingLevel;
        private String mLoginActivity;
        private Proxy mProxy;
        UserService userService;
        AuthService authService;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setClientId(String clientId) {
            mClientId = clientId;

            return this;
        }

        public Builder setLegalEntity(String legalEntity) {
            mLegalEntity = legalEntity;

            return this;
        }

        public Builder setClientSecret(String clientSecret) {
            mClientSecret = clientSecret;

            return this;
        }

        public Builder setService(@Connect.ServiceType int serviceType) {
            mServiceType = serviceType;

            return this;
        }

        public Builder setCountryOfSite(String countryOfSite) {
            mCountryOfSite = countryOfSite;

            return this;
        }

        public Builder setEnvironment(Environment environment) {
            mEnvironment = environment;

            return this;
        }

        /**
         * Set the CRM Push notifications app ID
         *
         * @param crmPushAppId app ID
         * @return The builder
         */
        public Builder setCrmPushAppId(String crmPushAppId) {
            mCrmPushAppId = crmPushAppId;

            return this;
        }

        /**
         * Set the CRM Push notifications app key
         *
         * @param crmPushAppKey app key
         * @return The builder
         */
        public Builder setCrmPushAppKey(String crmPushAppKey) {
            mCrmPushAppKey = crmPushAppKey;

            return this;
        }

        public Builder setLoggingLevel(HttpLoggingInterceptor.Level level) {
            mLoggingLevel = level;

            return this;
        }

        /**
         * Set the name of the LoginActivity.
         * @param loginActivity the activity full name.
         * @return Builder object.
         */
        public Builder setLoginActivity(String loginActivity){
            mLoginActivity = loginActivity;

            return this;
        }

        /**
         * Set a proxy to connect through it to adidas connect server.
         *
         * @param proxy Proxy to connect to.
         * @return Builder object
         */
        public Builder setProxy(Proxy proxy){
            mProxy = proxy;

            return this;
        }

        public Builder setAccessTokenManagerId(@AccessTokenManager String accessTokenManagerId) {
            mAccessTokenManagerId = accessTokenManagerId;

            return this;
        }

        /**
         * Values set on the builder take precedence. Configuration only fills null or empty
         * fields. Missing mandatory values throw IllegalStateException.
         */
        public Connect build() {
            AndroidSharedPreferencesPriorityReader sp = new AndroidSharedPreferencesPriorityReader(mContext, CONNECT_PREFS);
            ConnectConfiguration configuration = new ConnectConfiguration(sp);

            if (mServiceType == SERVICE_UNDEFINED) {
                mServiceType = configuration.getService();

                if (mServiceType == SERVICE_UNDEFINED) {
                    throw new IllegalStateException("Missing mandatory parameter: com.lorvidex.connect.service");
                }
            }

            // The client ID is filled here but checked after the environment, so a missing
            // environment is reported first.
            if (TextUtils.isEmpty(mClientId)) {
                mClientId = configuration.getClientIdOrEmptyString();
            }

            if (mEnvironment == null) {
                mEnvironment = configuration.getEnvironment(null);

                if (mEnvironment == null) {
                    throw new IllegalStateException("Missing mandatory parameter: com.lorvidex.connect.environment");
                }
            }

            if (TextUtils.isEmpty(mClientId)) {
                throw new IllegalStateException("Missing mandatory parameter: com.lorvidex.connect.clientId");
            }

            if (mAccessTokenManagerId == null) {
                // Defaults to ACCESS_TOKEN_MANAGER_JWT when neither the builder nor configuration
                // supplies one.
                mAccessTokenManagerId = configuration.getAccessTokenManagerId(Connect.ACCESS_TOKEN_MANAGER_JWT);
            }

            if (mLoggingLevel == null) {
                mLoggingLevel = configuration.getLoggingLevel();
            }

            if (TextUtils.isEmpty(mLoginActivity)) {
                mLoginActivity = configuration.getLoginActivityName();
            }

            if (TextUtils.isEmpty(mCrmPushAppId)) {
                mCrmPushAppId = configuration.getCrmPushAppId();
            }

            if (TextUtils.isEmpty(mCrmPushAppKey)) {
                mCrmPushAppKey = configuration.getCrmPushAppKey();
            }

            // Cloud mode passes only client ID, secret and logging level. Legal entity, country,
            // proxy, token manager and push settings are not used.
            if (mServiceType == Connect.SERVICE_CLOUD) {
                if (TextUtils.isEmpty(mClientSecret)) {
                    mClientSecret = configuration.getClientSecretOrEmptyString();
                }

                if (TextUtils.isEmpty(mClientSecret)) {
                    throw new IllegalStateException("Missing mandatory parameter: com.lorvidex.connect.clientSecret");
                }

                userService = new CloudUserService.Builder(mContext)
                                .setClientId(mClientId)
                                .setClientSecret(mClientSecret)
                                .setLoggingLevel(mLoggingLevel)
                                .build();

                authService = new CloudAuthService(mClientId, mLoggingLevel);
            } else if (mServiceType == Connect.SERVICE_SCV) {
                if (TextUtils.isEmpty(mLegalEntity)) {
                    mLegalEntity = configuration.getLegalEntityOrEmptyString();
                }

                if (TextUtils.isEmpty(mLegalEntity)) {
                    throw new IllegalStateException("Missing mandatory parameter: com.lorvidex.connect.legalEntity");
                }

                // Country of site fallback order: builder, configuration, SIM country, then the
                // device locale's country.
                if (TextUtils.isEmpty(mCountryOfSite)) {
                    mCountryOfSite = configuration.getCountryOfSiteOrEmptyString();
                }

                if (TextUtils.isEmpty(mCountryOfSite)) {
                    mCountryOfSite = getCountry(mContext);
                }

                userService = new SCVService.Builder(mContext)
                                .setClientId(mClientId)
                                .setEnvironment(mEnvironment)
                                .setCountryOfSite(mCountryOfSite)
                                .setLoggingLevel(mLoggingLevel)
                                .setAccessTokenManager(mAccessTokenManagerId)
                                .setCrmPushAppId(mCrmPushAppId)
                                .setCrmPushAppKey(mCrmPushAppKey)
                                .setLegalEntity(mLegalEntity)
                                .setProxy(mProxy)
                                .build();

                authService = new SCVAuthService(mEnvironment, mClientId, mAccessTokenManagerId, mProxy, mLoggingLevel);
            }

            // The country of site is resolved only in SCV mode. In cloud mode it is whatever was
            // set on the builder, possibly null.
            return new Connect(mContext, mClientId, mCountryOfSite, userService, authService, mEnvironment);
        }

        private static String getCountry(Context context) {
            TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String country = null;

            if (teleMgr != null) {
                country = teleMgr.getSimCountryIso();

                // A blank SIM country counts as absent, so the locale is used instead. A SIM value
                // such as "es" becomes "ES".
                if (!country.trim().equals("")) {
                    country = country.toUpperCase();
                } else {
                    country = null;
                }
            }

            if (country == null) {
                Locale loc = context.getResources().getConfiguration().locale;

                // Locale.getCountry returns an empty string when the locale has no country.
                country = loc.getCountry();
            }

            return country;
        }
    }
}
