/*
 * Extends the SCV POST request so its JSON body can also carry an OAuth access token and,
 * optionally, a token type, each under a configurable field name. Callers chain the
 * package-private withToken and withTokenType builders before the body is generated, and
 * generateJSON then adds these fields on top of the parent's JSON. The withModel and withHeaders
 * overrides only narrow the return type, so chaining stays on this class.
 */
package com.lorvidex.sso_lib.oauth.requests;

import com.lorvidex.common.http.dev.Header;
import com.lorvidex.common.model.Model;
import com.lorvidex.scv.common.http.SCVPostRequest;
import com.lorvidex.sso_lib.models.TokenModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class has the principal General Authentication Service objects that can handle the common request workflow to the API
 */
public final class AuthPostRequest extends SCVPostRequest {
	
	public static final String OAUTH_TOKEN_DEFAULT_FIELD_NAME = "oauthToken";
	public static final String OAUTH_TOKEN_TYPE_DEFAULT_FIELD_NAME = "oauthTokenType";

	private TokenModel token;
	private String tokenJsonFieldName;

	private String tokenType;
	private String tokenTypeJsonFieldName;
	
	public AuthPostRequest(String url, String clientId) {
		super(url, clientId);
	}
	
	public AuthPostRequest(String url) {
		super(url);
	}
	
	/**
	 * Stores the token under the default field name, so its access token is sent as "oauthToken".
	 */
	AuthPostRequest withToken(TokenModel adidasToken) {
		return withToken(OAUTH_TOKEN_DEFAULT_FIELD_NAME, adidasToken);
	}
	
	AuthPostRequest withToken(String tokenJsonFieldName, TokenModel adidasToken) {
		this.token = adidasToken;
		this.tokenJsonFieldName = tokenJsonFieldName;
		return this;
	}

	AuthPostRequest withTokenType(String tokenTypeJsonFieldName, String tokenType) {
		this.tokenTypeJsonFieldName = tokenTypeJsonFieldName;
		this.tokenType = tokenType;
		return this;
	}
	
	@Override
	public AuthPostRequest withModel(Model theModel) {
		super.withModel(theModel);
		return this;
	}
	
	@Override
	public AuthPostRequest withHeaders(List<Header> extraHeader) {
		super.withHeaders(extraHeader);
		return this;
	}
	
	@Override
	protected JSONObject generateJSON() throws JSONException {
		JSONObject generatedJSON = super.generateJSON();
		
		// The token type is written only when a token is set, so a type set without a token is
		// dropped. A null field name falls back to the default names.
		if (token != null) {
			if (tokenJsonFieldName != null) {
				generatedJSON.put(tokenJsonFieldName, token.getAccessToken());
			} else {
				generatedJSON.put(OAUTH_TOKEN_DEFAULT_FIELD_NAME, token.getAccessToken());
			}

			if (tokenType != null) {
				if (tokenTypeJsonFieldName != null) {
					generatedJSON.put(tokenTypeJsonFieldName, tokenType);
				} else {
					generatedJSON.put(OAUTH_TOKEN_TYPE_DEFAULT_FIELD_NAME, tokenType);
				}
			}
		}
		
		return generatedJSON;
	}
	
	@Override
	public Object clone() {
		// The clone gets its own copy of the token, and the type fields are set on it only when
		// both a token and a type are present.
		AuthPostRequest clone = (AuthPostRequest) super.clone();
		
		if (token != null) {
			clone.token = (TokenModel) token.clone();
			if (tokenType != null) {
				clone.tokenType = tokenType;
				clone.tokenTypeJsonFieldName = tokenTypeJsonFieldName;
			}
		}
		
		return clone;
	}

}
