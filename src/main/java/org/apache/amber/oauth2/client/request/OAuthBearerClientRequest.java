/*
 * Builds a client request that carries an OAuth bearer token as a parameter named access_token.
 */
package org.apache.amber.oauth2.client.request;

/**
 * Build a request as client
 *
 */
public class OAuthBearerClientRequest extends OAuthClientRequest.OAuthRequestBuilder {

    public OAuthBearerClientRequest(String url) {
        super(url);
    }

    public OAuthBearerClientRequest setAccessToken(String accessToken) {
        parameters.put("access_token", accessToken);
        // Returning this lets the setter be chained with other builder calls.
        return this;
    }
}
