/*
 * Sends a prepared OAuth token request through the given Amber OAuthClient and wraps the access
 * and refresh tokens from the JSON response in a TokenModel. The public get method hands the work
 * to the private helper.
 */
package com.lorvidex.sso_lib.oauth.requests;

import com.lorvidex.sso_lib.models.TokenModel;

import org.apache.amber.oauth2.client.OAuthClient;
import org.apache.amber.oauth2.client.request.OAuthClientRequest;
import org.apache.amber.oauth2.client.response.OAuthJSONAccessTokenResponse;
import org.apache.amber.oauth2.common.exception.OAuthProblemException;
import org.apache.amber.oauth2.common.exception.OAuthSystemException;

public class AdidasOAuthTokenRequester {

	private TokenModel getTokenFromRequest(OAuthClientRequest request, OAuthClient oAuthClient) throws OAuthSystemException, OAuthProblemException {
		TokenModel result = new TokenModel(null, null);

		OAuthJSONAccessTokenResponse oAuthResponse;

		// Failures surface as OAuthSystemException or OAuthProblemException from accessToken, and
		// no TokenModel is returned then.
		oAuthResponse = oAuthClient.accessToken(request);

		result = new TokenModel(oAuthResponse.getAccessToken(), oAuthResponse.getRefreshToken());

		return result;
	}
	
	public TokenModel get(OAuthClientRequest request, OAuthClient client) throws OAuthSystemException, OAuthProblemException {
		return this.getTokenFromRequest(request, client);
	}

}
