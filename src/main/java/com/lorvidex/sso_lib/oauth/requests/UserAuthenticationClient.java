/*
 * Wraps the login, logout and account-management endpoints of a REST service for an Android app:
 * it builds each request, runs it and returns the raw response body. Logins post form bodies to
 * RESOURCE_OWNER_URL and keep the parsed TokenModel either as the social token or as the account
 * token held in adidasToken. Every other call first checks that the token it needs is present,
 * throws NoTokenPresentException if not, and attaches that token to an AuthPostRequest. Tokens,
 * the social email and the UserInfo sit in static volatile fields, so all instances in the process
 * share them, while the Context, timeouts, headers and interceptor belong to each instance. With a
 * Context, the account token and user info can be written to SecurePreferences, and getAdidasToken
 * reloads them lazily on first use, so read them through the getters rather than the fields.
 */
package com.lorvidex.sso_lib.oauth.requests;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.common.http.SupernovaRequest;
import com.lorvidex.common.http.SupernovaResponse;
import com.lorvidex.common.http.dev.Header;
import com.lorvidex.common.model.Environment;
import com.lorvidex.scv.common.http.BaseClient;
import com.lorvidex.scv.common.model.request.MasterDataCountryRequestModel;
import com.lorvidex.sso_lib.exceptions.NoTokenPresentException;
import com.lorvidex.sso_lib.models.CreateAndLinkAccountRequestModel;
import com.lorvidex.sso_lib.models.TokenModel;
import com.lorvidex.sso_lib.models.requests.AuthDetailsRequestModel;
import com.lorvidex.sso_lib.models.requests.CreateAccountRequestModel;
import com.lorvidex.sso_lib.models.requests.DeleteAccountRequestModel;
import com.lorvidex.sso_lib.models.requests.EmailLookUpRequestModel;
import com.lorvidex.sso_lib.models.requests.GenericLookUpRequestModel;
import com.lorvidex.sso_lib.models.requests.HandleConfirmationRequestModel;
import com.lorvidex.sso_lib.models.requests.HandleResetPasswordRequestModel;
import com.lorvidex.sso_lib.models.requests.LookUpAccountRequestModel;
import com.lorvidex.sso_lib.models.requests.MasterDataNewsletterRequestModel;
import com.lorvidex.sso_lib.models.requests.SocialAccountApplicationListRequestModel;
import com.lorvidex.sso_lib.models.requests.SocialLinkRequestModel;
import com.lorvidex.sso_lib.models.requests.SocialUnlinkRequestModel;
import com.lorvidex.sso_lib.models.requests.UpdateAccountRequestModel;
import com.lorvidex.sso_lib.security.KeyStore;
import com.lorvidex.sso_lib.security.KeyStoreJb43;
import com.lorvidex.sso_lib.security.KeyStoreKk;
import com.lorvidex.sso_lib.security.SecurePreferences;

import java.io.IOException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.KeyGenerator;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.RequestBody;

import org.json.JSONException;

/**
 * Implementation of the BaseClient to provide REST communications with the Authentication part of the scv server.
 *
 */
public class UserAuthenticationClient extends BaseClient {
	private static final String TAG = UserAuthenticationClient.class.getSimpleName();
	/**
	 * Preference keys for the stored refresh and access tokens, plus the key store alias for the
	 * preferences encryption key; changing any of them orphans data already written under the old
	 * name.
	 */
	private static final String UAC_SCV_RTK = "adidasSCVRToken";
	private static final String UAC_ENC_KEY_NAME = "adidasEKN";
	private static final String UAC_SCV_ATK = "adidasSCVAToken";
	private static final String UAC_SHARED_PREFS = "adidasSCVShPrefs";
    /**
     * Preference keys for the UserInfo fields; setUserInfo writes them and getAdidasToken reads
     * them back, so both must use the same set.
     */
    private static final String UAC_USER_INFO_FIRST_NAME = "firstName";
    private static final String UAC_USER_INFO_LAST_NAME = "lastName";
    private static final String UAC_USER_INFO_EMAIL = "email";
    private static final String UAC_USER_INFO_EUCI = "eUCI";
    private static final String UAC_USER_INFO_USERNAME = "username";
    private static final String UAC_USER_INFO_FACEBOOK_ID = "facebook_id";

    private static final boolean USE_INSECURE_PREFERENCES_HOTFIX = true;
	/**
	 * Static, so a token set through one client instance is seen by every other instance in the
	 * process; volatile makes a write visible to other threads without locking.
	 */
	private static volatile TokenModel socialToken = null;
	/**
	 * In-memory account token; null means "not loaded yet" to getAdidasToken, which then tries to
	 * restore it from preferences.
	 */
	private static volatile TokenModel adidasToken = null;

    /**
     * Each constant's lowercased name is sent as validator_id by doSocialLogin, so renaming a
     * constant changes what goes over the wire.
     */
    public enum LOGIN_TYPE {FACEBOOK, FACEBOOKONLY}
    /**
     * Applied to most AuthPostRequest calls and to logout and revoke, but not to the two login
     * methods.
     */
    private Interceptor mProxyInterceptor;

	/**
	 * Stays null with the Environment-only constructor; getSecurePreferences then returns null, so
	 * nothing is persisted or restored and only the in-memory state is used.
	 */
	private Context context = null;

	/**
	 * When set, doNormalLogin uses it to fill in or check the username.
	 */
	private static volatile String socialEmail = null;

	/**
	 * Never null: setUserInfo swaps a null argument for a fresh UserInfo.
	 */
	private static volatile UserInfo userInfo = new UserInfo();

	/**
	 * Use this constructor when tokens and user info must survive a restart, because persistence
	 * needs the Context.
	 */
	public UserAuthenticationClient(Context context, Environment environment) {
		super(environment);
		this.context = context;
        mExtraHeaders = new ArrayList<Header>();
    }
	public UserAuthenticationClient(Environment environment) {
		super(environment);
        mExtraHeaders = new ArrayList<Header>();
    }
    /**
     * Unlike clearAuthenticationAndUserData(false), this always wipes the persisted token and user
     * info as well as the shared in-memory state.
     */
    public void clean()
    {
        setAdidasToken(null, true);
        setSocialToken(null);
        setSocialEmail(null);
        setUserInfo(null, true);
    }

    /**
     * Zero means "not configured"; setTimeouts then leaves the request's own defaults alone.
     */
    private int mConnectionTimeout = 0;
    private int mSocketTimeout = 0;
    /**
     * Copied onto SSOHttpPost requests by setExtraHeaders and handed to AuthPostRequest through
     * withHeaders, so add headers before issuing calls.
     */
    private List<Header> mExtraHeaders;

    public void addRequestHeader(String key, String value) {
        mExtraHeaders.add(new Header(key, value));
    }

    /**
     * The interceptor is passed to each request object as it is built, so set it before the calls
     * it should affect.
     */
    public void setInterceptor(Interceptor interceptor) {
        mProxyInterceptor = interceptor;
    }

    /**
     * Memory only; the social token is never written to preferences.
     */
    public void setSocialToken(TokenModel theToken) {
		socialToken = theToken;
	}

	public void setAdidasToken(TokenModel theToken) {
		setAdidasToken(theToken, false);
	}

	/**
	 * With makePersistent, a null token writes null under both token keys, so a later
	 * getAdidasToken finds nothing to restore; without a Context, the flag has no effect.
	 */
	public void setAdidasToken(TokenModel theToken, boolean makePersistent) {
		if (makePersistent) {
			SecurePreferences preferences = getSecurePreferences();
			if (preferences != null) {
				if (theToken != null) {
					preferences.put(UAC_SCV_ATK, theToken.getAccessToken());
					preferences.put(UAC_SCV_RTK, theToken.getRefreshToken());
				}
				else {
					preferences.put(UAC_SCV_ATK, null);
					preferences.put(UAC_SCV_RTK, null);
				}
			}
		}
		// The in-memory value is replaced even when the persistent write was skipped because no
		// preferences were available.
		adidasToken = theToken;
	}

    /**
     * With makePersistent false, only memory is cleared, and getAdidasToken will restore the old
     * persisted token on its next call.
     */
    public void clearAuthenticationAndUserData(boolean makePersistent)
    {
        setAdidasToken(null, makePersistent);
        setSocialToken(null);
        setSocialEmail(null);
        setUserInfo(null, makePersistent);
    }

    public void setUserInfo(UserInfo newUserInfo, boolean makePersistent)
    {
        if (makePersistent) {
            SecurePreferences preferences = getSecurePreferences();
            if (preferences != null) {
                // Writes null for every user-info key so that no stale field survives a logout.
                if (newUserInfo == null) {
                    preferences.put(UAC_USER_INFO_FIRST_NAME, null);
                    preferences.put(UAC_USER_INFO_LAST_NAME, null);
                    preferences.put(UAC_USER_INFO_EMAIL, null);
                    preferences.put(UAC_USER_INFO_EUCI, null);
                    preferences.put(UAC_USER_INFO_USERNAME, null);
                    preferences.put(UAC_USER_INFO_FACEBOOK_ID, null);
                } else {
                    preferences.put(UAC_USER_INFO_FIRST_NAME, newUserInfo.getFirstName());
                    preferences.put(UAC_USER_INFO_LAST_NAME, newUserInfo.getLastName());
                    preferences.put(UAC_USER_INFO_EMAIL, newUserInfo.getEmail());
                    preferences.put(UAC_USER_INFO_EUCI, newUserInfo.getEUCI());
                    preferences.put(UAC_USER_INFO_USERNAME, newUserInfo.getUsername());
                    preferences.put(UAC_USER_INFO_FACEBOOK_ID, newUserInfo.getFacebookId());
                }
            }
        }
            // A null argument resets to an empty UserInfo instead of storing null, which keeps
            // getUserInfo non-null.
            if (newUserInfo == null)
                userInfo = new UserInfo();
            else
                userInfo = newUserInfo;
    }

    public UserInfo getUserInfo() {
        // getUserInfo therefore reflects persisted data even on a fresh process, but only if both
        // tokens were stored; otherwise userInfo stays empty.
        getAdidasToken(); // loads the persisted token and user info if not loaded yet
        return userInfo;
    }

	public void setSocialEmail(String email) {
		socialEmail = email;
	}
	
	public boolean hasSocialEmail() {
		return socialEmail != null;
	}
	
	/**
	 * Reads the static field directly; unlike hasAdidasToken, no persisted copy is consulted.
	 */
	public boolean hasSocialToken() {
		return getSocialToken() != null;
	}
	
	/**
	 * May trigger a preferences read and key store access when the token isn't in memory yet.
	 */
	public boolean hasAdidasToken() {
		return getAdidasToken() != null;
	}

	/**
	 * Assumes grant_type=password and does the login with the given credentials and the LoginType as validator_id
	 */
	public void doSocialLogin (String clientId, String theUser, String thePass, String scope, LOGIN_TYPE validatorId) throws IOException, SupernovaException {
		try {
			// validator_id is lowercased with a fixed English locale so the value doesn't depend
			// on the device locale; FACEBOOKONLY becomes "facebookonly".
			FormBody.Builder bodyBuilder = new FormBody.Builder().
                    add("client_id", clientId).
                    add("grant_type", "password").
                    add("username",theUser).
                    add("password",thePass).
                    add("validator_id",validatorId.name().toLowerCase(Locale.ENGLISH));
			if(scope != null && !scope.isEmpty())
				bodyBuilder.add("scope", scope);
			RequestBody body = bodyBuilder.build();


			// Posts to the same RESOURCE_OWNER_URL as doNormalLogin, with this client's timeouts
			// and extra headers.
			SSOHttpPost httpPost = new SSOHttpPost(RESOURCE_OWNER_URL).withRequestBody(body);
            setTimeouts(httpPost);
            setExtraHeaders(httpPost);

			// The response body is handed to TokenModel.parse unchanged; a parse failure surfaces
			// as JSONException and is rewrapped below.
			SupernovaResponse httpResponse = httpPost.execute();
			String resultString = httpResponse.getMessage();
			// Only Facebook logins store the returned social token
			if(validatorId == LOGIN_TYPE.FACEBOOK || validatorId == LOGIN_TYPE.FACEBOOKONLY) {
				setSocialToken(TokenModel.parse(resultString));
			}
		} catch (JSONException e) {
			// Callers see only IOException or SupernovaException here, whereas doNormalLogin lets
			// JSONException through.
			throw new SupernovaException(e);
		}
	}




	/**
	 * Shortcut that stores the result as the account token, not the social one.
	 */
	public TokenModel doNormalLogin(String client_id, String username, String password, String validatorID, boolean makePersistent, String scope) throws JSONException, IOException, SupernovaException {
		return doNormalLogin(client_id, username, password, validatorID, makePersistent, scope, false);
	}

	/**
	 * Passes a null grantType, which the full overload turns into "password".
	 */
	public TokenModel doNormalLogin(String client_id, String username, String password, String validatorID, boolean makePersistent, String scope, boolean isSocialLogin) throws JSONException, IOException, SupernovaException {
		return doNormalLogin(client_id, username, password, validatorID, makePersistent, scope, null, isSocialLogin);
	}
	/**
	 * Performs a login against the configured host and returns the AccessToken as TokenModel.
	 * @param client_id The OAuth2 client id of the application
	 *
	 * @param username The user name or email
	 * @param password The user password
	 * @param validatorID The validator id. Optional. Set to null or empty to ignore.
	 *
	 * @param scope Specifies the resources/rights the client requests. Optional. Set to null to ignore.
	 * @param grantType Specifies, what type of login will be used
	 */
	public TokenModel doNormalLogin(String client_id, String username, String password, String validatorID, boolean makePersistent, String scope, String grantType, boolean isSocialLogin) throws JSONException, IOException, SupernovaException {
		// Form fields are added in a fixed order, but the position of "username" depends on
		// whether a social email is held.
		FormBody.Builder bodyBuilder = new FormBody.Builder();
		bodyBuilder.add("client_id",client_id);
		bodyBuilder.add("password", password);
		// Any non-null grantType, even an empty one, is sent as given; only null falls back to
		// "password".
		bodyBuilder.add("grant_type", grantType==null ? "password" : grantType);
		// Once a social email is held, it binds the login: an entered username must match it
		// exactly, and a null username is replaced by it.
		if (hasSocialEmail()) {
			if (username != null && doesEmailMatchSocialEmail(username)) {
				bodyBuilder.add("username",username);
			} else if (username != null) {
				// Thrown before any network call, so no token state changes on a mismatch.
				throw new SupernovaException("Social email and entered email does not match.");
			} else {
				bodyBuilder.add("username",socialEmail);
			}
		} else {
			bodyBuilder.add("username",username);
		}

        // An empty validatorID is treated like null and omitted.
        if (validatorID != null && !validatorID.isEmpty())
			bodyBuilder.add("validator_id",validatorID);

		if(scope != null && !scope.isEmpty())
			bodyBuilder.add("scope", scope);

		SSOHttpPost httpPost = new SSOHttpPost(RESOURCE_OWNER_URL).withRequestBody(bodyBuilder.build());
        setTimeouts(httpPost);
        setExtraHeaders(httpPost);

        SupernovaResponse httpResponse = httpPost.execute();
		String resultString = httpResponse.getMessage();
		// The token is stored only after a successful parse; a failed request or parse leaves both
		// stored tokens unchanged.
		TokenModel token = TokenModel.parse(resultString);
		// isSocialLogin picks the slot: the social token is held only in memory, while the account
		// token may also be persisted.
		if (!isSocialLogin)
			setAdidasToken(token,makePersistent);
		else
			setSocialToken(token);
		return token;
	}

	/**
	 * Tries to logout the current user.
	 * @return String contains the JSON object that contains a valid message
	 */
	public String doLogout(String clientId) throws  IOException, SupernovaException {
		// Null is returned without any network call when no account token is available in memory
		// or in preferences.
		String resultString = null;
		if(hasAdidasToken()) {
			FormBody.Builder bodyBuilder = new FormBody.Builder();
			bodyBuilder.add("client_id", clientId);
			// Logout sends the refresh token; doRevokeAccessToken sends the access token to the
			// same LOGOUT_URL.
			bodyBuilder.add("token", getAdidasToken().getRefreshToken());

			// Local token state is left unchanged; clearing it is done through clean or
			// clearAuthenticationAndUserData.
			SSOHttpPost httpPost = new SSOHttpPost(LOGOUT_URL).withRequestBody(bodyBuilder.build());
            httpPost.setInterceptor(mProxyInterceptor);
            setTimeouts(httpPost);
            setExtraHeaders(httpPost);

            SupernovaResponse httpResponse = httpPost.execute();
            resultString = httpResponse.getMessage();
		}
		return resultString;
	}

	/**
	 * Tries to revoke the access token
	 * @return String contains the JSON object that contains a valid message
	 */
	public String doRevokeAccessToken(String clientId) throws  IOException, SupernovaException {
		String resultString = null;
		if(hasAdidasToken()) {
			FormBody.Builder bodyBuilder = new FormBody.Builder();
			bodyBuilder.add("client_id", clientId);
			// Only the field value differs from doLogout: the access token instead of the refresh
			// token.
			bodyBuilder.add("token", getAdidasToken().getAccessToken());

			SSOHttpPost httpPost = new SSOHttpPost(LOGOUT_URL).withRequestBody(bodyBuilder.build());
			httpPost.setInterceptor(mProxyInterceptor);
            setTimeouts(httpPost);
            setExtraHeaders(httpPost);

			SupernovaResponse httpResponse = httpPost.execute();
			resultString = httpResponse.getMessage();
		}
		return resultString;
	}
	
	/**
	 * Tries to create a new user with the given data.
	 */
	public String doCreateUserAndGetDataFromServer(String client_id, CreateAccountRequestModel theAccount) throws IOException, SupernovaException, JSONException {
		// An unauthenticated call identified only by client id; there is no token check.
		AuthPostRequest httpPost = new AuthPostRequest(BASE_URL+ "account/createAccount",client_id).withModel(theAccount).withHeaders(mExtraHeaders);
        httpPost.setInterceptor(mProxyInterceptor);
        setTimeouts(httpPost);

        SupernovaResponse httpResponse = httpPost.execute();
		return httpResponse.getMessage();
	}

	public String doCreateUserWithSocialAndGetDataFromServer(CreateAccountRequestModel theAccount) throws IOException, SupernovaException, JSONException, NoTokenPresentException {
		// Needs a social token from doSocialLogin or a social doNormalLogin; the account token is
		// not used.
		if(!hasSocialToken())
			throw new NoTokenPresentException();
        AuthPostRequest httpPost = new AuthPostRequest(BASE_URL + "social/createAccountWithSocial")
                .withToken(getSocialToken()).withModel(theAccount).withHeaders(mExtraHeaders);

        httpPost.setInterceptor(mProxyInterceptor);
        setTimeouts(httpPost);

        SupernovaResponse httpResponse = httpPost.execute();
		return httpResponse.getMessage();
	}

	/**
	 * Signed with the account token through withToken rather than by placing it in the model.
	 */
	public String doLookUpAndGetDataFromServer(LookUpAccountRequestModel theAccount) throws IOException, JSONException, SupernovaException, NoTokenPresentException {
		if(!hasAdidasToken())
			throw new NoTokenPresentException();
		AuthPostRequest httpPost = new AuthPostRequest(BASE_URL + "account/lookUpAccount")
                .withToken(getAdidasToken()).withModel(theAccount).withHeaders(mExtraHeaders);

		httpPost.setInterceptor(mProxyInterceptor);
        setTimeouts(httpPost);
        SupernovaResponse httpResponse = httpPost.execute();
		return httpResponse.getMessage();
	}

    /**
     * Sends an empty AuthDetailsRequestModel signed with the social token; the overload below
     * takes a caller-built model instead.
     */
    public String doRetrieveAuthDataForSocial() throws IOException, JSONException, SupernovaException, NoTokenPresentException {
        if(!hasSocialToken())
            throw new NoTokenPresentException();
        AuthDetailsRequestModel theAccount = new AuthDetailsRequestModel();
        AuthPostRequest httpPost = new AuthPostRequest(BASE_URL + "social/retrieveAuthDetails")
                .withToken(getSocialToken()).withModel(theAccount).withHeaders(mExtraHeaders);

        httpPost.setInterceptor(mProxyInterceptor);
        setTimeouts(httpPost);
        SupernovaResponse httpResponse = httpPost.execute();
        return httpResponse.getMessage();
    }

    public String doRetrieveAuthDataForSocial(AuthDetailsRequestModel theAccount) throws IOException, JSONException, SupernovaException, NoTokenPresentException {
        if(!hasSocialToken())
            throw new NoTokenPresentException();
        AuthPostRequest httpPost = new AuthPostRequest(BASE_URL + "social/retrieveAuthDetails")
                .withToken(getSocialToken()).withModel(theAccount).withHeaders(mExtraHeaders);

        httpPost.setInterceptor(mProxyInterceptor);
        setTimeouts(httpPost);
        SupernovaResponse httpResponse = httpPost.execute();
        return httpResponse.getMessage();
    }

	/**
	 * Same endpoint as doRetrieveAuthDataForSocial, but signed with the account token.
	 */
	public String doRetrieveAuthDataForSCV() throws IOException, JSONException, SupernovaException, NoTokenPresentException {
		if(!hasAdidasToken())
			throw new NoTokenPresentException();
		AuthDetailsRequestModel theAccount = new AuthDetailsRequestModel();
		AuthPostRequest httpPost = new AuthPostRequest(BASE_URL + "social/retrieveAuthDetails")
                .withToken(getAdidasToken())
                .withModel(theAccount)
                .withHeaders(mExtraHeaders);

        httpPost.setInterceptor(mProxyInterceptor);
        setTimeouts(httpPost);
        SupernovaResponse httpResponse = httpPost.execute();
		return httpResponse.getMessage();
	}

	public String doGetSocialAccountApplicationList() throws IOException, JSONException, SupernovaException, NoTokenPresentException {
		if(!hasAdidasToken())
			throw new NoTokenPresentException();
        // Here the access token travels inside the request model, not through withToken, so the
        // request itself is unsigned.
        SocialAccountApplicationListRequestModel request = new SocialAccountApplicationListRequestModel();
        request.setScvAccessToken(getAdidasToken().getAccessToken());
        request.setVersion("10.0");
		AuthPostRequest httpPost = new AuthPostRequest(BASE_URL + "social/socialAccountApplicationList").withModel(request).withHeaders(mExtraHeaders);

        httpPost.setInterceptor(mProxyInterceptor);
        setTimeouts(httpPost);
        SupernovaResponse httpResponse = httpPost.execute();
		return httpResponse.getMessage();
	}
	
	/**
	 * Mutates the caller's model by writing the social access token into it before sending, also
	 * without withToken.
	 */
	public String doCreateLightAccountWithSocialAccountInfo(CreateAndLinkAccountRequestModel requestModel) throws IOException, JSONException, SupernovaException, NoTokenPresentException {
		if(!hasSocialToken())
			throw new NoTokenPresentException();
		requestModel.setSocialToken(getSocialToken().getAccessToken());
		
		AuthPostRequest httpPost = new AuthPostRequest(BASE_URL + "social/createAccountWithSocial").withModel(requestModel).withHeaders(mExtraHeaders);

        httpPost.setInterceptor(mProxyInterceptor);
        setTimeouts(httpPost);
        SupernovaResponse httpResponse = httpPost.execute();
		return httpResponse.getMessage();
	}
	
	public String doSocialUnLinkRequest(String socialSourceName) throws IOException, JSONException, SupernovaException, NoTokenPresentException {
		if(!hasAdidasToken())
			throw new NoTokenPresentException();
		
		// The account access token goes into the model together with the social source name to
		// unlink.
		SocialUnlinkRequestModel request = new SocialUnlinkRequestModel(getAdidasToken().getAccessToken(), socialSourceName);
		AuthPostRequest httpPost = new AuthPostRequest(BASE_URL + "social/socialUnlinkAccount").withModel(request).withHeaders(mExtraHeaders);
        httpPost.setInterceptor(mProxyInterceptor);
        setTimeouts(httpPost);
        SupernovaResponse httpResponse = httpPost.execute();
		return httpResponse.getMessage();
	}
	
	/**
	 * Link by password: the account token slot is passed as null and the password identifies the
	 * account, so only a social token is required.
	 */
	public String doSocialLinkRequest(String thePass) throws IOException, JSONException, SupernovaException, NoTokenPresentException {
		if(!hasSocialToken())
			throw new NoTokenPresentException();
		SocialLinkRequestModel request = new SocialLinkRequestModel(null,getSocialToken().getAccessToken());
		request.setPassword(thePass);
		AuthPostRequest httpPost = new AuthPostRequest(BASE_URL + "social/socialLinkAccount").withModel(request).withHeaders(mExtraHeaders);
        httpPost.setInterceptor(mProxyInterceptor);
        setTimeouts(httpPost);
        SupernovaResponse httpResponse = httpPost.execute();
		return httpResponse.getMessage();
	}
	
	public String doSocialLinkRequest() throws IOException, JSONException, SupernovaException, NoTokenPresentException {
		// Both tokens are required here, because the model carries both access tokens.
		if(!hasAdidasToken() || !hasSocialToken())
			throw new NoTokenPresentException();
		SocialLinkRequestModel request = new SocialLinkRequestModel(getAdidasToken().getAccessToken(),getSocialToken().getAccessToken());
		AuthPostRequest httpPost = new AuthPostRequest(BASE_URL + "social/socialLinkAccount").withModel(request).withHeaders(mExtraHeaders);
        httpPost.setInterceptor(mProxyInterceptor);
        setTimeouts(httpPost);
        SupernovaResponse httpResponse = httpPost.execute();
		return httpResponse.getMessage();
	}
	
	public String doLinkSocialAccountToLightAccountRequest() throws IOException, JSONException, SupernovaException, NoTokenPresentException {
		if(!hasSocialToken())
			throw new NoTokenPresentException();
		// Uses the model constructor that takes only the social access token.
		SocialLinkRequestModel request = new SocialLinkRequestModel(getSocialToken().getAccessToken());
		AuthPostRequest httpPost = new AuthPostRequest(BASE_URL + "social/socialLinkAccount").withModel(request).withHeaders(mExtraHeaders);
        httpPost.setInterceptor(mProxyInterceptor);
        setTimeouts(httpPost);
        SupernovaResponse httpResponse = httpPost.execute();
		return httpResponse.getMessage();
	}
	
	public String doUpdateAccountAndGetDataFromServer(UpdateAccountRequestModel requestModel) throws IOException, JSONException, SupernovaException, NoTokenPresentException {
		if(!hasAdidasToken())
			throw new NoTokenPresentException();
				
		// Signed with the account token via withToken.
		AuthPostRequest httpPost = new AuthPostRequest(BASE_URL + "account/updateAccount").withToken(getAdidasToken()).withModel(requestModel).withHeaders(mExtraHeaders);
        httpPost.setInterceptor(mProxyInterceptor);
        setTimeouts(httpPost);
        SupernovaResponse httpResponse = httpPost.execute();
		return httpResponse.getMessage();
	}

	/**
	 * Mutates theAccount: the language argument is filled in only when the model has none, so a
	 * preset language wins.
	 */
	public String doHandleResetPassword(HandleResetPasswordRequestModel theAccount, String clientId, String language) throws JSONException, IOException, SupernovaException {
		if(theAccount.getCommunicationLanguage() == null)
			theAccount.setCommunicationLanguage(language);
		AuthPostRequest httpPost = new AuthPostRequest(BASE_URL + "account/handleResetPassword",clientId).withModel(theAccount).withHeaders(mExtraHeaders);
        httpPost.setInterceptor(mProxyInterceptor);
        setTimeouts(httpPost);
        SupernovaResponse httpResponse = httpPost.execute();
		return httpResponse.getMessage();
	}

	/**
	 * Same language defaulting as doHandleResetPassword: an existing value is kept.
	 */
	public String doHandleConfirmation(HandleConfirmationRequestModel theAccount, String clientId, String language) throws JSONException, IOException, SupernovaException {
		if(theAccount.getCommunicationLanguage() == null)
			theAccount.setCommunicationLanguage(language);
		AuthPostRequest httpPost = new AuthPostRequest(BASE_URL + "account/handleConfirmation",clientId).withModel(theAccount).withHeaders(mExtraHeaders);
        httpPost.setInterceptor(mProxyInterceptor);
        setTimeouts(httpPost);
        SupernovaResponse httpResponse = httpPost.execute();
		return httpResponse.getMessage();
	}

	/**
	 * Shares the lookUpMasterData endpoint with doGetMasterDataCountry; only the model type
	 * differs.
	 */
	public String doGetMasterDataNewsletter(MasterDataNewsletterRequestModel theAccount, String clientId) throws JSONException, IOException, SupernovaException {
		AuthPostRequest httpPost = new AuthPostRequest(BASE_URL + "masterdata/lookUpMasterData",clientId).withModel(theAccount).withHeaders(mExtraHeaders);
        httpPost.setInterceptor(mProxyInterceptor);
        setTimeouts(httpPost);
        SupernovaResponse httpResponse = httpPost.execute();
		return httpResponse.getMessage();
	}

	/**
	 * Unlike the newsletter variant, this one does not declare JSONException.
	 */
	public String doGetMasterDataCountry(MasterDataCountryRequestModel theAccount, String clientId) throws IOException, SupernovaException {
		AuthPostRequest httpPost = new AuthPostRequest(BASE_URL + "masterdata/lookUpMasterData",clientId).withModel(theAccount).withHeaders(mExtraHeaders);
        httpPost.setInterceptor(mProxyInterceptor);
        setTimeouts(httpPost);
        SupernovaResponse httpResponse = httpPost.execute();
		return httpResponse.getMessage();
	}

	public String doEmailLookUp(EmailLookUpRequestModel theAccount, String clientId) throws JSONException, IOException, SupernovaException {
		AuthPostRequest httpPost = new AuthPostRequest(BASE_URL + "account/emailLookUp",clientId).withModel(theAccount).withHeaders(mExtraHeaders);
        httpPost.setInterceptor(mProxyInterceptor);
        setTimeouts(httpPost);
        SupernovaResponse httpResponse = httpPost.execute();
		return httpResponse.getMessage();
	}

	/**
	 * Unauthenticated lookup by client id, with no token check.
	 */
	public String doGenericLookup(GenericLookUpRequestModel theAccount, String clientId) throws IOException, SupernovaException {
		AuthPostRequest httpPost = new AuthPostRequest(BASE_URL + "account/genericLookUp",clientId).withModel(theAccount).withHeaders(mExtraHeaders);
        httpPost.setInterceptor(mProxyInterceptor);
        setTimeouts(httpPost);
        SupernovaResponse httpResponse = httpPost.execute();
		return httpResponse.getMessage();
	}
	
	/**
	 * Requires a stored account token; local token state is not cleared after the call.
	 */
	public String doDeleteAccount(DeleteAccountRequestModel deletAccountModel) throws NoTokenPresentException, IOException, SupernovaException {
		if(!hasAdidasToken())
			throw new NoTokenPresentException();
			
			AuthPostRequest httpPost = new AuthPostRequest(BASE_URL + "account/deleteAccount").withModel(deletAccountModel).withToken(getAdidasToken()).withHeaders(mExtraHeaders);
            httpPost.setInterceptor(mProxyInterceptor);
            setTimeouts(httpPost);
            SupernovaResponse httpResponse = httpPost.execute();
			return httpResponse.getMessage();
	}
	
	public SupernovaResponse signAndExecuteRequest(AuthPostRequest httpPost) throws IOException, JSONException, NoTokenPresentException, SupernovaException {
		if(!hasAdidasToken())
			throw new NoTokenPresentException();

		// Token and interceptor are applied to the clone, so the caller's request object can be
		// reused with this client's current token.
		AuthPostRequest cloneHttpPost = (AuthPostRequest)httpPost.clone();

        cloneHttpPost.setInterceptor(mProxyInterceptor);
        // Attaches the account token under the request's default field; the overloads below choose
        // the field name.
        cloneHttpPost.withToken(getAdidasToken());

        return cloneHttpPost.execute();
	}

    public SupernovaResponse signAndExecuteRequest(AuthPostRequest httpPost, String tokenFieldName) throws IOException, JSONException, NoTokenPresentException, SupernovaException {
        if(!hasAdidasToken())
            throw new NoTokenPresentException();

        AuthPostRequest cloneHttpPost = (AuthPostRequest)httpPost.clone();

        cloneHttpPost.setInterceptor(mProxyInterceptor);
        // tokenFieldName selects the parameter that carries the account token.
        cloneHttpPost.withToken(tokenFieldName, getAdidasToken());

        return cloneHttpPost.execute();
    }

    public SupernovaResponse signAndExecuteRequest(AuthPostRequest httpPost, String tokenFieldName, String tokenTypeFieldName, String tokenTypeContent) throws IOException, JSONException, NoTokenPresentException, SupernovaException {
        if(!hasAdidasToken())
            throw new NoTokenPresentException();

        AuthPostRequest cloneHttpPost = (AuthPostRequest)httpPost.clone();

        cloneHttpPost.setInterceptor(mProxyInterceptor);
        cloneHttpPost.withToken(tokenFieldName, getAdidasToken());
        // Also adds a token-type parameter named by tokenTypeFieldName with the given content.
        cloneHttpPost.withTokenType(tokenTypeFieldName, tokenTypeContent);

        return cloneHttpPost.execute();
    }
	
	/**
	 * Returns null when no Context is set; otherwise it always returns some preferences instance,
	 * falling back whenever the key store path fails.
	 */
	private SecurePreferences getSecurePreferences() {
		SecurePreferences securePreferences = null;
		if (context != null) {
			try {
	            KeyStore keyStore = getKeyStore();
	            // Only an UNLOCKED key store is used; any other state, or a null store, goes to
	            // the fallback.
	            if (keyStore != null && keyStore.state() == KeyStore.State.UNLOCKED) {
	                byte[] key = keyStore.get(UAC_ENC_KEY_NAME);
	                // A missing or empty stored key is treated the same way: a new one is
	                // generated and stored.
	                if (key == null || key.length == 0) {
	                    // If generation or storing fails, generateNewKey returns null and the
	                    // fallback is used.
	                    key = generateNewKey(keyStore);
	                    if (key != null)
	                        securePreferences = new SecurePreferences(context, UAC_SHARED_PREFS, key, false);
	                    else
	                        securePreferences = getFallbackPreferences(securePreferences);
	                } else {
	                	// The stored key is reused, so data written earlier stays readable.
	                	securePreferences = new SecurePreferences(context, UAC_SHARED_PREFS, key, false);
	                }
	            } else {
	            	securePreferences = getFallbackPreferences(securePreferences);
	            }
	        }
	        catch (Throwable t) {
	            // Any Throwable, including errors from the key store classes, is logged at debug
	            // level and handled by falling back instead of propagating.
	            Log.d(TAG, "Got error while creating secure preferences: " + t.getMessage(), t);
	            securePreferences = getFallbackPreferences(securePreferences);
	        }
		}
        return securePreferences;
    }

    /**
     * The argument is not used; the result is always getInSecurePreferences().
     */
    private SecurePreferences getFallbackPreferences(SecurePreferences securePreferences) {
    	return getInSecurePreferences();
    }

    /**
     * Uses the same preferences name as the key store path, but a fixed key derived from a
     * constant string; returns null without a Context.
     */
    private SecurePreferences getInSecurePreferences() {
        SecurePreferences securePreferences = null;
        if (context != null) {
	        // getBytes() uses the platform default charset.
	        byte[] key = "PLACEHOLDER_PREFERENCES_SALT".getBytes();
	        return new SecurePreferences(context, UAC_SHARED_PREFS, key, false);
        }
		return securePreferences;
    }

    /**
     * The lint suppression covers KeyGenerator usage flagged by the TrulyRandom check.
     */
    @SuppressLint("TrulyRandom")
    private byte[] generateNewKey(KeyStore keyStore) {
    	byte[] result = null;
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            // A 192-bit AES key, so getEncoded() yields 24 bytes.
            kgen.init(192);
            Key k = kgen.generateKey();
            // The raw key bytes are stored under UAC_ENC_KEY_NAME so that later calls to
            // getSecurePreferences find and reuse them.
            boolean success = keyStore.put(UAC_ENC_KEY_NAME, k.getEncoded());
            // On failure the key store error code is printed and null is returned, which makes the
            // caller fall back.
            if (!success) {
            	int resultCode = keyStore.getLastError();
            	System.out.println("Keystore error: " + resultCode);
            } else {
            	// The key is returned only after it was stored, so the preferences are never
            	// encrypted with a key that can't be recovered.
            	result = k.getEncoded();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Chooses the key store wrapper by API level: 19 and above uses KeyStoreKk, exactly 18 uses
     * KeyStoreJb43, and lower levels use KeyStore.
     */
    private KeyStore getKeyStore() {
        KeyStore keyStore = null;
        if (Build.VERSION.SDK_INT >= 19) {
            keyStore = KeyStoreKk.getInstance();
        }
        else if (Build.VERSION.SDK_INT >= 18) {
            keyStore = KeyStoreJb43.getInstance();
        }
        else {
            keyStore = KeyStore.getInstance();
        }
        return keyStore;
    }
    
    private static boolean doesEmailMatchSocialEmail(String username) {
		// Returns false when no social email is set; otherwise the match is exact and
		// case-sensitive.
		return socialEmail != null ? socialEmail.equals(username) : false;
	}
	
	public TokenModel getAdidasToken() {
		// The lazy load runs only while the in-memory token is null, so an explicit setAdidasToken
		// value is never overwritten from storage.
		if (adidasToken == null) {
			SecurePreferences preferences = getSecurePreferences();
			if (preferences != null) {
				String aT;
				try {
					aT = preferences.getString(UAC_SCV_ATK);
					String rT = preferences.getString(UAC_SCV_RTK);
					// Both tokens must be stored; if either is missing, nothing is restored and
					// user info stays as it is.
					if (aT != null && rT != null) {
						adidasToken = new TokenModel(aT, rT);

                        // User info is restored together with the token, with missing fields read
                        // as empty strings, so getUserInfo returns data only if a token was
                        // persisted.
                        userInfo.setFirstName(getValueOrEmptyString(preferences, UAC_USER_INFO_FIRST_NAME));
                        userInfo.setLastName(getValueOrEmptyString(preferences, UAC_USER_INFO_LAST_NAME));
                        userInfo.setEmail(getValueOrEmptyString(preferences, UAC_USER_INFO_EMAIL));
                        userInfo.setEUCI(getValueOrEmptyString(preferences, UAC_USER_INFO_EUCI));
                        userInfo.setUsername(getValueOrEmptyString(preferences, UAC_USER_INFO_USERNAME));
                        userInfo.setFacebookId(getValueOrEmptyString(preferences, UAC_USER_INFO_FACEBOOK_ID));
					}
				} catch (SecurePreferences.SecurePreferencesException e) {
				}
			}
		}
		return adidasToken;
	}

    /**
     * Turns missing preference values into "" so that the restored UserInfo has no null fields.
     */
    private String getValueOrEmptyString(SecurePreferences preferences, String key) {
        String value = preferences.getString(key);
        if (value == null) {
            value = "";
        }
        return value;
    }
	
	/**
	 * Moves the social token into the account slot, optionally persisting it, then clears the
	 * social slot; if no social token is held, this clears the account token.
	 */
	public void makeSocialTokenAdidasToken(boolean persistent) {
		setAdidasToken(socialToken, persistent);
		setSocialToken(null);
	}

	/**
	 * @return the socialToken
	 */
	public static TokenModel getSocialToken() {
		// Static, so it can be read without an instance; it returns the process-wide social token.
		return socialToken;
	}

    /**
     * A value of 0 turns the override off; see setTimeouts.
     */
    public void setConnectionTimeout(int timeout) {
        mConnectionTimeout = timeout;
    }

    public void setSocketTimeout(int timeout) {
        mSocketTimeout = timeout;
    }

    /**
     * Applies only nonzero values; for example, a connection timeout of 5000 with socket timeout 0
     * sets just the connection timeout.
     */
    private void setTimeouts(SupernovaRequest httpPost) {

        if(mConnectionTimeout != 0)
            httpPost.setConnectionTimeout(mConnectionTimeout);

        if(mSocketTimeout != 0)
            httpPost.setSocketTimeout(mSocketTimeout);
    }

    /**
     * Only used for the SSOHttpPost requests (logins, logout, revoke), whereas AuthPostRequest
     * receives mExtraHeaders through withHeaders.
     */
    private void setExtraHeaders(SSOHttpPost httpPost) {

        for (Header header : mExtraHeaders) {
            httpPost.withExtraHeader(header.getName(), header.getValue());
        }
    }
}
