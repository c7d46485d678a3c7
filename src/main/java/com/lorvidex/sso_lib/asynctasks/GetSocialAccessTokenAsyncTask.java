package com.lorvidex.sso_lib.asynctasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.interfaces.LoginAuthDetailsListener;
import com.lorvidex.sso_lib.models.TokenModel;
import com.lorvidex.sso_lib.models.response.AuthDetailsResponseModel;
import com.lorvidex.sso_lib.oauth.requests.AdidasOAuthClient;
import com.lorvidex.sso_lib.oauth.requests.UserAuthenticationClient;
import com.lorvidex.sso_lib.utils.OAuthUriParser;

import java.lang.ref.WeakReference;

/**
 * Exchanges a social-network token or an authorization redirect URI for a token, then fetches
 * social auth details. Failures are returned rather than thrown, so onPostExecute can report them
 * on the main thread.
 */
public class GetSocialAccessTokenAsyncTask extends AsyncTask<Void, Void, Exception> {

    private final static String TAG = "GetSocialAccessTokenAT";

    /**
     * Held weakly so a running task does not keep the listener alive. If the listener has been
     * collected, the result is dropped with no callback.
     */
    private WeakReference<LoginAuthDetailsListener> mListenerRef;
    private AdidasOAuthClient mAdidasOAuthClient;

    private String mTokenFromSocialNetwork;
    private Uri mAuthUri;
    private String mAuthToken;
    private String mCustomRedirectUri; // pass redirect_url used in the authorization process, if different to default

    private UserAuthenticationClient     mUserAuthClient;
    private AuthDetailsResponseModel     mResponseModel;
    private boolean                      mMakePersistent;


    /**
     * It retrieves access token from the Adidas server using received social token.
     * @param userAuthClient            Client used to make the get details token request
     * @param aAdidasOAuthClient        Client used to retrieve the access token
     * @param authorizationUri          Uri received from the service (google, facebook, etc)
     * @param accessTokenFromSocialNetwork Token directly received from social network (facebook access token, etc)
     * @param listener                  Listener listener for the operation events.
     * @param makePersistent            If true the access token will be made persistent.
     */

    public GetSocialAccessTokenAsyncTask(UserAuthenticationClient userAuthClient, AdidasOAuthClient aAdidasOAuthClient, Uri authorizationUri, String accessTokenFromSocialNetwork, LoginAuthDetailsListener listener, boolean makePersistent) {
        // Passes null as the custom redirect URI, which per the field note stands for the default
        // redirect.
        this(userAuthClient, aAdidasOAuthClient, authorizationUri, accessTokenFromSocialNetwork, null, listener, makePersistent);
    }


    /**
     * It retrieves access token from the Adidas server using received social token.
     * @param userAuthClient            Client used to make the get details token request
     * @param aAdidasOAuthClient        Client used to retrieve the access token
     * @param authorizationUri          Uri received from the service (google, facebook, etc)
     * @param accessTokenFromSocialNetwork Token directly received from social network (facebook access token, etc)
     * @param customRedirectUri         A custom redirect uri must be set if the redirect_uri used in the initial authorization process is different from default
     * @param listener                  Listener listener for the operation events.
     * @param makePersistent            If true the access token will be made persistent.
     */
    public GetSocialAccessTokenAsyncTask(UserAuthenticationClient userAuthClient, AdidasOAuthClient aAdidasOAuthClient, Uri authorizationUri, String accessTokenFromSocialNetwork, String customRedirectUri, LoginAuthDetailsListener listener, boolean makePersistent) {

        mAuthUri = authorizationUri;
        mTokenFromSocialNetwork = accessTokenFromSocialNetwork;
        mListenerRef = new WeakReference<>(listener);
        mAdidasOAuthClient = aAdidasOAuthClient;
        mUserAuthClient = userAuthClient;
        mMakePersistent = makePersistent;
        mCustomRedirectUri = customRedirectUri;

    }


    @Override
    protected Exception doInBackground(Void... v) {
        try {
            // With no OAuth client the whole body is skipped, and the task reports success with a
            // null response model.
            if (mAdidasOAuthClient != null) {
                TokenModel token = null;

                // token received from a social network like Facebook
                if (mTokenFromSocialNetwork != null) {
                        // Pairs the social token with the refresh token of the token returned by
                        // getAdidasToken().
                        token = new TokenModel(mTokenFromSocialNetwork, mUserAuthClient.getAdidasToken().getRefreshToken());
                // send authorization URI to auth server to get the access token
                } else if (mAuthUri != null) {
                    Log.d(TAG, "Getting access token from authorization uri...");
                    String authUri =  new OAuthUriParser().parse(mAuthUri);
                    // mCustomRedirectUri has to match the redirect_uri of the initial
                    // authorization request when that differs from the default.
                    token = mAdidasOAuthClient.getAccessToken(authUri, mCustomRedirectUri);

                } else {
                    // Neither input was given, so token stays null and is still passed to
                    // setSocialToken below.
                    Log.e(TAG, "No token or auth uri was passed");
                }

                // add to auth client
                mUserAuthClient.setSocialToken(token);

                Log.d(TAG, "Retrieving auth details for social...");
                // Called after setSocialToken, so the client already holds the new social token
                // when this request is made.
                String detailsJson = mUserAuthClient.doRetrieveAuthDataForSocial();

                mResponseModel = new AuthDetailsResponseModel();
                mResponseModel.fromJson(detailsJson);

                // get the social email from response and add to the client object
                String socialEmail = mResponseModel.getSocial().getEmail();
                // if there is a social email add it
                if (!socialEmail.equals("")) {
                    Log.d(TAG, "Adding social email to AuthClient: " + socialEmail);
                    mUserAuthClient.setSocialEmail(socialEmail);
                } else {
                    // if there is no social email remove it from the AuthClient
                    Log.d(TAG, "Setting NULL social email at AuthClient");
                    mUserAuthClient.setSocialEmail(null);
                }

                // if there is a password for the potential SCV match, move fordward
                if (mResponseModel.getAuthStatus() == AuthDetailsResponseModel.AuthStatus.EXT_AUTH_POTENTIAL_SCV_MATCH && mResponseModel.passwordExists()) {
                    Log.d(TAG, "Response: potential scv match && got password, moving fordward");
                } else if (mResponseModel.getAuthStatus() == AuthDetailsResponseModel.AuthStatus.EXT_AUTH_NO_SCV_MATCH) {
                    Log.d(TAG, "Response: No scv match, moving fordward");
                } else if (mResponseModel.getAuthStatus() == AuthDetailsResponseModel.AuthStatus.AUTHENTICATED) {
                    Log.d(TAG, "Response: Authenticated, removing social token and adding Adidas token");
                    // add adidas token and  remove social token
                    mUserAuthClient.setAdidasToken(token, mMakePersistent);
                    mUserAuthClient.setSocialToken(null);
                }

            }
        } catch(Exception e) {
            Log.d(TAG, "Error: "+e.toString());
            return e;
        }

        return null;
    }


    @Override
    protected void onPostExecute(Exception error) {
        LoginAuthDetailsListener listener = mListenerRef.get();

        if (listener != null) {
            if (error != null) {
                // Exact class check: SupernovaException subclasses get wrapped in a new
                // SupernovaException rather than passed through.
                SupernovaException exception =  (error.getClass() == SupernovaException.class)  ? (SupernovaException) error : new SupernovaException(error);
                listener.onLoginAuthDetailsError(exception);

            } else {

                listener.onLoginAuthDetailsSuccess(mResponseModel);
            }
        }
    }

}
