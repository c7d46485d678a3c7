package com.lorvidex.sso_lib.oauth.requests;

/**
 * Error codes that may be returned in an authentication error response.
 */
public interface AuthenticationClientErrorCodes {

	/**
	 * Invalid Request: the request is either malformed (unknown parameter, parameter repeated) or has any mandatory parameter missing.
	 */
	String INVALID_REQUEST = "invalid_request";

	/**
	 * Invalid Client: the client could not be identified based on client_id param.
	 */
	String INVALID_CLIENT = "invalid_client";

	/**
	 * Invalid Grant: access token could not be generated based on the given grant.
	 */
	String INVALID_GRANT = "invalid_grant";
}
