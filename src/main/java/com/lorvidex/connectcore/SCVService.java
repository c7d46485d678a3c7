/*
 * Maps the UserService operations onto an ScvApi client. Each operation converts the caller's
 * request into an SCV request object and runs the call synchronously. A non-successful HTTP
 * response becomes a ConnectScvException; a successful body is merged into the matching Connect
 * response type through Merge. Instances come only from Builder or PersistentBuilder, which fill
 * empty settings from the CONNECT_PREFS shared preferences and check the mandatory ones before
 * calling the private constructor. The constructor puts one AuthHeaderInterceptor into the API
 * client, and setActiveAccount later updates that same interceptor for the calls that follow.
 */
package com.lorvidex.connectcore;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorvidex.common.configuration.AndroidSharedPreferencesPriorityReader;
import com.lorvidex.common.model.Environment;
import com.lorvidex.common.util.TextUtils;
import com.lorvidex.connectcore.actions.ConnectException;
import com.lorvidex.connectcore.actions.ConnectResponse;
import com.lorvidex.connectcore.actions.CreateUserRequest;
import com.lorvidex.connectcore.actions.CreateUserResponse;
import com.lorvidex.connectcore.actions.FindUserRequest;
import com.lorvidex.connectcore.actions.FindUserResponse;
import com.lorvidex.connectcore.actions.GetMasterDataRequest;
import com.lorvidex.connectcore.actions.GetMasterDataResponse;
import com.lorvidex.connectcore.actions.GetUserResponse;
import com.lorvidex.connectcore.actions.SubscribeRequest;
import com.lorvidex.connectcore.actions.SubscribeResponse;
import com.lorvidex.connectcore.actions.UpdateUserRequest;
import com.lorvidex.connectcore.actions.UpdateUserResponse;
import com.lorvidex.connectcore.auth.AccountAuthenticator;
import com.lorvidex.connectcore.auth.AuthToken;
import com.lorvidex.connectcore.configuration.ConnectConfiguration;
import com.lorvidex.connectcore.configuration.ConnectConst;
import com.lorvidex.connectcore.scv.AuthHeaderInterceptor;
import com.lorvidex.connectcore.scv.ConnectScvException;
import com.lorvidex.connectcore.scv.ScvApi;
import com.lorvidex.connectcore.scv.ScvApiFactory;
import com.lorvidex.connectcore.scv.request.CreateAccountRequest;
import com.lorvidex.connectcore.scv.request.CreateAccountSocialRequest;
import com.lorvidex.connectcore.scv.request.GenericLookUpRequest;
import com.lorvidex.connectcore.scv.request.LookUpAccountRequest;
import com.lorvidex.connectcore.scv.request.LookUpMasterDataRequest;
import com.lorvidex.connectcore.scv.request.UpdateAccountRequest;
import com.lorvidex.connectcore.scv.response.CreateAccountSCVResponse;
import com.lorvidex.connectcore.scv.response.CreateSocialAccountResponse;
import com.lorvidex.connectcore.scv.response.GenericLookUpResponse;
import com.lorvidex.connectcore.scv.response.LookUpAccountResponse;
import com.lorvidex.connectcore.scv.response.LookUpMasterDataResponse;
import com.lorvidex.connectcore.scv.response.UpdateAccountResponse;
import com.lorvidex.merger.Merge;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;

/**
 * Connect Service implementation which uses SCV as a backend
 *
 * To create instances of SCVService we need to use the class's Builder
 *
 * To know the possible options to create a SCVService you can check the class's {@link Builder}
 */

public class SCVService implements ConnectConst, UserService {
    /**
     * Name of the shared-preferences file that Builder reads fallback settings from and
     * PersistentBuilder writes to.
     */
    public static final String CONNECT_PREFS = "connect_prefs";
    public static final String USER_EMAIL = "user_email";

    private static final String TAG = SCVService.class.getSimpleName();

    private Context mContext;
    /**
     * Built once in the constructor from the settings given there, so changing the proxy, logging
     * level or login activity fields afterwards does not alter this client.
     */
    private final ScvApi mSCVApi;

    private String mClientId;
    private String mCountryOfSite;
    private String mLegalEntity;
    private Environment mEnvironment;
    private HttpLoggingInterceptor.Level mLoggingLevel;
    private String mLoginActivity;
    private String mAccessTokenManagerId;
    private String mCrmPushAppId;
    private String mCrmPushAppKey;

    private Proxy mProxy;
    /**
     * The same instance is added to mSCVApi's interceptor chain, so account changes made through
     * setActiveAccount reach requests sent by that client.
     */
    private AuthHeaderInterceptor mAuthInterceptor;

    public ScvApi getSCVApi() {
        return mSCVApi;
    }

    /**
     * Reached only from Builder.build, which has already checked that clientId, cos, environment
     * and accessTokenManager are non-empty. legalEntity, loginActivity, loggingLevel and proxy may
     * still be null.
     */
    private SCVService(Context context, String clientId, String cos, Environment environment, HttpLoggingInterceptor.Level loggingLevel,
            String accessTokenManager, String loginActivity, Proxy proxy, String legalEntity) {
        this.mContext = context;
        this.mProxy = proxy;
        this.mClientId = clientId;
        this.mLegalEntity = legalEntity;
        this.mCountryOfSite = cos;
        this.mEnvironment = environment;
        this.mAccessTokenManagerId = accessTokenManager;
        // A null level falls back to NONE, so the client is built without HTTP logging when
        // neither the caller nor the stored configuration provides one.
        this.mLoggingLevel = loggingLevel == null ? HttpLoggingInterceptor.Level.NONE : loggingLevel;
        mLoginActivity = loginActivity;


        // The interceptor must exist before the API client is built, because the factory builder
        // takes it through addInterceptor in the next statement.
        mAuthInterceptor = new AuthHeaderInterceptor(mContext)
                .setAuthenticatorOptions(
                        AccountAuthenticator.buildOptions(mClientId, mEnvironment, mLoginActivity, 1));
        mSCVApi = new ScvApiFactory.Builder().environment(mEnvironment).clientId(mClientId).countryOfSite(mCountryOfSite).loggingLevel(
                mLoggingLevel).proxy(mProxy).addInterceptor(mAuthInterceptor).build().api();
    }

    private void loggingLevel(HttpLoggingInterceptor.Level level) {
        this.mLoggingLevel = level;
    }

    private void loginActivity(String loginActivityName) {
        this.mLoginActivity = loginActivityName;
    }

    private void proxy(Proxy proxy) {
        this.mProxy = proxy;
    }

    @Override
    public CreateUserResponse createUser(CreateUserRequest request) throws ConnectException, IOException {
        // Copies the caller's fields into the SCV request. The access token manager id comes from
        // this service's configuration, not from the request.
        final CreateAccountRequest scvRequest = new CreateAccountRequest(request.getEmail(), request.getPassword(),
                request.getMinAgeConfirmation());
        scvRequest.setFirstName(request.getFirstName());
        scvRequest.setLastName(request.getLastName());
        scvRequest.setSource(request.getSourceId());
        scvRequest.setDateOfBirth(request.getDateOfBirth());
        scvRequest.setMobileNumber(request.getMobileNumber());
        scvRequest.setAccessTokenManagerId(mAccessTokenManagerId);
        scvRequest.setScope(request.getScope());
        // IOException from a network failure propagates to the caller unchanged. An HTTP error
        // status is turned into ConnectScvException on the next lines.
        retrofit2.Response<CreateAccountSCVResponse> response = mSCVApi.createAccount(scvRequest).execute();

        if (!response.isSuccessful()) {
            throw new ConnectScvException(response);
        }

        return toResponse(CreateUserResponse.class, response);
    }

    @Override
    public FindUserResponse findUser(FindUserRequest request) throws ConnectException, IOException {
        final retrofit2.Response<GenericLookUpResponse> response;

        if (!TextUtils.isEmpty(request.getEmail())) {
            // Every lookup is scoped by the legal entity set on the Builder, which may be null
            // because build() does not require it.
            response = mSCVApi.genericLookup(new GenericLookUpRequest(mLegalEntity).setEmail(request.getEmail())).execute();
        } else if (!TextUtils.isEmpty(request.getMobileNumber())) {
            response = mSCVApi.genericLookup(new GenericLookUpRequest(mLegalEntity).setMobilenumber(request.getMobileNumber())).execute();
        } else {
            // When both fields are empty, no request is made. The 400 status is produced locally
            // so callers can handle it like a server-side bad request.
            throw new ConnectScvException(HttpURLConnection.HTTP_BAD_REQUEST, "Missing email or mobile number",
                    "No email or mobile number where indicated in the request");
        }

        if (!response.isSuccessful()) {
            throw new ConnectScvException(response);
        }

        return toResponse(FindUserResponse.class, response);
    }

    @Override
    public UpdateUserResponse updateUser(UpdateUserRequest request, AuthToken token) throws ConnectException, IOException {
        // Only email, first name and last name are forwarded, so other fields a caller puts on
        // UpdateUserRequest are not sent by this method.
        UpdateAccountRequest updateAccountRequest = new UpdateAccountRequest("UPDATEPROFILE");
        updateAccountRequest.setEmail(request.getEmail());
        updateAccountRequest.setFirstName(request.getFirstName());
        updateAccountRequest.setLastName(request.getLastName());

        // The token is passed per call here, unlike createUser and findUser, which pass none.
        final retrofit2.Response<UpdateAccountResponse> updateResponse = mSCVApi.updateAccount(updateAccountRequest, token).execute();
        if (!updateResponse.isSuccessful()) {
            throw new ConnectScvException(updateResponse);
        }

        return toResponse(UpdateUserResponse.class,  updateResponse);
    }

    @Override
    public GetUserResponse getUser(final AuthToken token) throws ConnectException, IOException {
        //Building request object
        final LookUpAccountRequest lookUpAccountRequest = new LookUpAccountRequest();
        lookUpAccountRequest.setIncludePersonalInformation(true);
        lookUpAccountRequest.setIncludeSocialApplication(true);

        final retrofit2.Response<LookUpAccountResponse> lookUpAccountResponse = mSCVApi.lookUpAccount(lookUpAccountRequest, token).execute();
        if (!lookUpAccountResponse.isSuccessful()) {
            throw new ConnectScvException(lookUpAccountResponse);
        }

        // Merges the body directly instead of going through toResponse. The success check above
        // guarantees it is a successful body, and the raw Retrofit response is still attached.
        GetUserResponse response = new Merge().with(GetUserResponse.class, lookUpAccountResponse.body());
        response.setResponse(lookUpAccountResponse);
        return response;
    }

    @Override
    public SubscribeResponse subscribeUser(SubscribeRequest request) throws ConnectException, IOException {
        return null;
    }

    @Override
    public CreateUserResponse creatUserWithSocial(CreateAccountSocialRequest requestData, AuthToken token) throws IOException, ConnectException {
        requestData.setAccessTokenManager(mAccessTokenManagerId);
        retrofit2.Response<CreateSocialAccountResponse> createUserWithSocialResponse = mSCVApi.createAccountWithSocial(requestData, token).execute();
        if(!createUserWithSocialResponse.isSuccessful()){
            throw new ConnectScvException(createUserWithSocialResponse);
        }
        return toResponse(CreateUserResponse.class, createUserWithSocialResponse);
    }

    @Override
    public GetMasterDataResponse getMasterData(GetMasterDataRequest request) throws ConnectException, IOException {
        // Any master data type other than the three listed keeps this request with null type and
        // criteria. A null type makes the string switch throw NullPointerException before any
        // request is made.
        LookUpMasterDataRequest lookUpMasterDataRequest = new LookUpMasterDataRequest(null, null);
        switch(request.getMasterDataType()){
            case("ConsentVersion"):
                lookUpMasterDataRequest = new LookUpMasterDataRequest("ConsentVersion",  request.getCriteria());
                break;
            case("Country"):
                lookUpMasterDataRequest = new LookUpMasterDataRequest("Country",  request.getCriteria());
                break;
            case("Newsletters"):
                lookUpMasterDataRequest = new LookUpMasterDataRequest("Newsletters",  request.getCriteria());
                break;
        }

        retrofit2.Response<LookUpMasterDataResponse> lookUpMasterDataResponse = mSCVApi.lookUpMasterData(lookUpMasterDataRequest).execute();
        if(!lookUpMasterDataResponse.isSuccessful()){
            throw new ConnectScvException(lookUpMasterDataResponse);
        }

        return toResponse(GetMasterDataResponse.class,  lookUpMasterDataResponse);
    }

    @Override
    public void setActiveAccount(Account account) {
        mAuthInterceptor.setActiveAccount(account);
    }

    /**
     * Collects the body of a successful response and merges it into a new instance of result, then
     * attaches the raw Retrofit response. If response is null, Merge gets an empty array and
     * setResponse receives null. An unsuccessful response throws ConnectScvException here as well,
     * so the method stands alone even without the caller's check.
     */
    private <T extends ConnectResponse> T toResponse(Class<T> result, retrofit2.Response response) throws ConnectException {
        List<Object> bodies = new ArrayList<>();

        if (response != null) {
            if (response.isSuccessful()) {
                bodies.add(response.body());
            } else {
                throw new ConnectScvException(response);
            }
        }

        T resp = new Merge().with(result, bodies.toArray(new Object[bodies.size()]));
        resp.setResponse(response);
        return resp;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getCountryOfSite() {
        return mCountryOfSite;
    }

    public Environment getEnvironment() {
        return mEnvironment;
    }

    /**
     * Collects settings for an SCVService. Values set explicitly always win over stored
     * configuration; build() fills only the ones left empty or null.
     */
    public static class Builder {
        /**
         * Never persisted or read from configuration, so a proxy applies only when set on this
         * builder.
         */
        private Proxy mProxy;

        protected String mClientId;
        protected String mCountryOfSite;
        protected Environment mEnvironment;
        protected HttpLoggingInterceptor.Level mLoggingLevel;
        protected Context mContext;
        protected String mLoginActivity;
        /**
         * Unlike the other mandatory settings, this has no fallback to stored configuration and
         * must always be set explicitly.
         */
        protected String mAccessTokenManager;
        protected String mCrmPushAppId;
        protected String mCrmPushAppKey;
        protected String mLegalEntity;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setClientId(String clientId) {
            this.mClientId = clientId;
            return this;
        }

        public Builder setCountryOfSite(String countryOfSite) {
            this.mCountryOfSite = countryOfSite;
            return this;
        }

        public Builder setCrmPushAppId(String appId) {
            this.mCrmPushAppId = appId;
            return this;
        }

        public Builder setCrmPushAppKey(String appKey) {
            this.mCrmPushAppKey = appKey;
            return this;
        }

        public Builder setLegalEntity(String legalEntity) {
            this.mLegalEntity = legalEntity;
            return this;
        }

        public Builder setEnvironment(Environment environment) {
            this.mEnvironment = environment;
            return this;
        }

        public Builder setLoggingLevel(HttpLoggingInterceptor.Level loggingLevel) {
            this.mLoggingLevel = loggingLevel;
            return this;
        }

        public Builder setLoginActivity(String loginActivity) {
            this.mLoginActivity = loginActivity;
            return this;
        }

        public Builder setAccessTokenManager(String accessTokenManager) {
            this.mAccessTokenManager = accessTokenManager;
            return this;
        }

        public Builder setProxy(Proxy theProxy) {
            this.mProxy = theProxy;
            return this;
        }

        public SCVService build() {
            // The reader is opened on the same CONNECT_PREFS file that PersistentBuilder writes,
            // so values saved by an earlier persistent build can fill empty fields here.
            ConnectConfiguration config = new ConnectConfiguration(
                    new AndroidSharedPreferencesPriorityReader(mContext, CONNECT_PREFS));

            // Fallbacks are applied before the mandatory checks below, so a value found only in
            // stored configuration still satisfies them. The check uses the value after fallback,
            // so a missing stored value still leads to IllegalStateException.
            if (TextUtils.isEmpty(mClientId)) {
                mClientId = config.getClientIdOrEmptyString();
            }
            if (TextUtils.isEmpty(mCountryOfSite)) {
                mCountryOfSite = config.getCountryOfSiteOrEmptyString();
            }
            if (mEnvironment == null) {
                mEnvironment = config.getEnvironment(null);
            }

            if (TextUtils.isEmpty(mClientId)) {
                throw new IllegalStateException("Missing mandatory parameter: clientId");
            }
            if (TextUtils.isEmpty(mCountryOfSite)) {
                throw new IllegalStateException("Missing mandatory parameter: countryOfSite");
            }
            if (mEnvironment == null) {
                throw new IllegalStateException("Missing mandatory parameter: environment");
            }
            if (TextUtils.isEmpty(mAccessTokenManager)) {
                throw new IllegalStateException("Missing mandatory parameter: accessTokenManagerId");
            }
            // Optional settings are filled from configuration after validation; whatever is still
            // null is handled by the constructor, such as the NONE logging default.
            if (mLoggingLevel == null) {
                mLoggingLevel = config.getLoggingLevel();
            }
            if (TextUtils.isEmpty(mLoginActivity)) {
                mLoginActivity = config.getLoginActivityName();
            }
            if (TextUtils.isEmpty(mCrmPushAppId)) {
                mCrmPushAppId = config.getCrmPushAppId();
            }
            if (TextUtils.isEmpty(mCrmPushAppKey)) {
                mCrmPushAppKey = config.getCrmPushAppKey();
            }

            SCVService scvService = new SCVService(mContext, mClientId, mCountryOfSite, mEnvironment, mLoggingLevel, mAccessTokenManager,
                    mLoginActivity, mProxy, mLegalEntity);
            // These two values are assigned after construction because the constructor does not
            // accept them.
            scvService.mCrmPushAppId = this.mCrmPushAppId;
            scvService.mCrmPushAppKey = this.mCrmPushAppKey;
            return scvService;
        }
    }

    /**
     * Saves the explicitly set values to CONNECT_PREFS before building, so later builds that leave
     * them empty can pick them up from stored configuration.
     */
    public static class PersistentBuilder extends Builder {
        public PersistentBuilder(Context context) {
            super(context);
        }

        @Override
        public SCVService build() {
            SharedPreferences preferences = mContext.getSharedPreferences(CONNECT_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            // Only non-empty values are written, so an unset field keeps whatever was stored
            // before instead of clearing it. Access token manager, legal entity and proxy are
            // never written.
            if (!TextUtils.isEmpty(mClientId)) {
                ConnectConfiguration.putClientId(mClientId, editor);
            }
            if (!TextUtils.isEmpty(mCountryOfSite)) {
                ConnectConfiguration.putCountryOfSite(mCountryOfSite, editor);
            }
            if (mEnvironment != null) {
                ConnectConfiguration.putEnvironment(mEnvironment, editor);
            }
            if (mLoggingLevel != null) {
                ConnectConfiguration.putLoggingLevel(mLoggingLevel, editor);
            }
            if (!TextUtils.isEmpty(mLoginActivity)) {
                ConnectConfiguration.putLoginActivityName(mLoginActivity, editor);
            }
            if (!TextUtils.isEmpty(mCrmPushAppId)) {
                ConnectConfiguration.putCrmPushAppId(mCrmPushAppId, editor);
            }
            if (!TextUtils.isEmpty(mCrmPushAppKey)) {
                ConnectConfiguration.putCrmPushAppKey(mCrmPushAppKey, editor);
            }

            // commit() writes synchronously, so the values are stored before super.build() reads
            // the same preferences file.
            editor.commit();

            return super.build();
        }
    }
}
