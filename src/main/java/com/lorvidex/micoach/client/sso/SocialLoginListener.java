/*
 * Callback that receives each SocialLoginState reported during social login.
 */
package com.lorvidex.micoach.client.sso;

public interface SocialLoginListener {
	void stateChanged(SocialLoginState eventType);
}
