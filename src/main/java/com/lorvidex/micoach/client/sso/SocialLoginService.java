/*
 * Contract for social-provider login. connect and reLogin take a provider token and report
 * outcomes as SocialLoginState values through a SocialLoginListener. A social account can then be
 * linked to a password account, and the resulting token pair can be stored.
 */
package com.lorvidex.micoach.client.sso;

import android.app.Activity;
import android.content.Intent;

import com.lorvidex.sso_lib.interfaces.SocialLinkListener;
import com.lorvidex.sso_lib.oauth.requests.AuthenticationClient;

public interface SocialLoginService {
	// Social media linking methods
	void initialize();

	void connect(Activity activity, String androidTokenFromSocialProvider, SocialLoginListener socialLoginListener);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void reLogin(Activity activity, String androidTokenFromSocialProvider, SocialLoginListener socialLoginListener);

	void linkSocialAccountWithFullAccount(String password, SocialLinkListener socialLinkListener);

	void destroy(SocialLoginListener callback);

	AuthenticationClient getAuthClient();

	String getEmail();

	void saveApiV3Token(String adidasAccessToken, String adidasRefreshToken);
}
