/*
 * Base for actions that use an AuthService; subclasses reach the client and an optional login
 * listener through the protected fields.
 */
package com.lorvidex.connectcore;

import com.lorvidex.connectcore.auth.LoginStatusListener;
import com.lorvidex.energy.boost.engine.Action;

public abstract class AuthAction<Result> extends Action<Result>{
	protected AuthService mApiClient;
	protected LoginStatusListener mListener;

	public AuthAction(AuthService apiClient) {
		mApiClient = apiClient;
	}

	/**
	 * mListener stays null until this is called. It returns this for chaining.
	 */
	AuthAction withInternalListener(LoginStatusListener listener) {
		mListener = listener;
		return this;
	}
}
