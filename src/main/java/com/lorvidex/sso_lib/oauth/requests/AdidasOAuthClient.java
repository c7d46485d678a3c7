package com.lorvidex.sso_lib.oauth.requests;

import android.content.Context;

import com.lorvidex.sso_lib.models.TokenModel;

import org.apache.amber.oauth2.client.OAuthClient;
import org.apache.amber.oauth2.client.URLConnectionClient;
import org.apache.amber.oauth2.client.request.OAuthClientRequest;
import org.apache.amber.oauth2.common.exception.OAuthProblemException;
import org.apache.amber.oauth2.common.exception.OAuthSystemException;
import org.apache.amber.oauth2.common.message.types.GrantType;

/**
 * OAuth client to handle the authorization workflow. This class can be used to retrieve
 * the OAuth access token from the authorization server.
 */
public class AdidasOAuthClient {

	private String mClientId;
	
	private String mRedirectURL;

	private String resourceOwnerUrl;
	
	private String authorizationURL;

	private TokenModel mToken;

	private Context mCallerActivity;

    /**
     * Creates a OAuthClient Object to wrap the OAuth request objects.
     *
     * @param aClientId application key
     * @param aRedirectURL application redirect URL
     * @param callerActivity context
     * @param resourceOwnerUrl the authorization server url
     * @param authorizationURL the authorization endpoint
     */
    public AdidasOAuthClient(String aClientId, String aRedirectURL,
            Context callerActivity,
            String resourceOwnerUrl,
            String authorizationURL
    ) {
        this.mClientId = aClientId;
        this.mRedirectURL = aRedirectURL;
        this.mCallerActivity = callerActivity;
        this.resourceOwnerUrl = resourceOwnerUrl;
        this.authorizationURL = authorizationURL;

        this.setUpClient();
    }
	
	/**
	 * Get the access Token retrieved from the Resource Owner
	 * based on the authorization code
	 * 
	 * @param aAuthorizationToken the authorization code to use.
	 * @return A Token pair with Access_token and Refresh_token.
	 * @throws OAuthSystemException
	 * @throws OAuthProblemException
     */
	public TokenModel getAccessToken(String aAuthorizationToken) throws OAuthSystemException, OAuthProblemException {
        return this.getAccessToken(aAuthorizationToken, mRedirectURL);
    }

    /**
     * Get the access Token retrieved from the Resource Owner
     * based on the authorization code
     *
     * @param aAuthorizationToken the authorization code to use.
     * @param redirectUri the redirect URI for the response
     * @return A Token pair with Access_token and Refresh_token.
     * @throws OAuthSystemException
     * @throws OAuthProblemException
     */
    public TokenModel getAccessToken(String aAuthorizationToken, String redirectUri) throws OAuthSystemException, OAuthProblemException {
        // The old token is cleared before the request. If the call throws, no token is left, and
        // refreshAccessToken cannot run until a new one is set.
        mToken = null;

        // Authorization-code grant, sent as a form body. The redirect URI passed here may differ
        // from the one given to the constructor.
        OAuthClientRequest request = OAuthClientRequest.tokenLocation(this.resourceOwnerUrl)
                .setGrantType(GrantType.AUTHORIZATION_CODE)
                .setClientId(this.mClientId)
                .setRedirectURI(redirectUri)
                .setCode(aAuthorizationToken)
                .buildBodyMessage();

        // A new requester and URL-connection client are built for every call, so no connection
        // state is kept between token requests.
        mToken = new AdidasOAuthTokenRequester().get(request, new OAuthClient(new URLConnectionClient()));
        return mToken;
    }

    /**
	 * Generate a new TokenModel pair using the refresh_token
	 * 
	 * @return the new Token set with a valid access_token
	 * @throws OAuthSystemException
	 * @throws OAuthProblemException
     */
	public TokenModel refreshAccessToken() throws OAuthSystemException, OAuthProblemException {
			// mToken must hold a refresh token here, from getAccessToken or setTokenModel. Right
			// after construction mToken is null, and this line throws a NullPointerException.
			OAuthClientRequest request = OAuthClientRequest.tokenLocation(resourceOwnerUrl)
	                .setGrantType(GrantType.REFRESH_TOKEN)
	                .setClientId(this.mClientId)
	                .setRefreshToken(mToken.getRefreshToken())
	                .buildBodyMessage();
            
            // The returned pair replaces the stored token, so the next refresh uses whatever
            // refresh token this response carried.
            mToken = new AdidasOAuthTokenRequester().get(request, new OAuthClient(new URLConnectionClient()));
	        return mToken;
	}


    /**
     * This socialNetwork enum will be use to define which external social alternative the user wants to use to login.
     */
    public enum SocialNetwork {
        FACEBOOK, GOOGLE, TWITTER, YAHOO, INSTAGRAM, NONE
    }

    /**
     * Creates an OAuth Authentication build based on the given parameter and set up the basics stuff to create proper request.
     */
    private void setUpClient(){
        OAuthClientRequest.AuthenticationRequestBuilder builder = OAuthClientRequest
                .authorizationLocation(this.authorizationURL);

        builder.setClientId(this.mClientId);
        builder.setRedirectURI(this.mRedirectURL);

        // Every new client starts with no token.
        mToken = null;
    }



    /**
     * Set the member mToken property with a TokenModel object
     *
     * @param token TokenModel set that contain the Access and Refresh Token info.
     * @see com.lorvidex.sso_lib.models.TokenModel
     */
    public void setTokenModel(TokenModel token){
        // Lets a stored token pair be restored, for example after a restart, so refreshAccessToken
        // can run without a new authorization code.
        mToken = token;
    }

}
