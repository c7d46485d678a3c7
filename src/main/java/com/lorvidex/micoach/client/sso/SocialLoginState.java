/*
 * States that a SocialLoginListener receives: success, cancel, and the distinct sign-up, login,
 * connect and re-login errors.
 */
package com.lorvidex.micoach.client.sso;

public enum SocialLoginState {
	Error,
	SignUpWrongEmail,
	SignUpError,
	EmailMatchPasswordRequired,
	SocialLoginError,
	ConnectError,
	LoginSuccess,
	SignUpSuccess,
	SocialLoginNoEmailError,
	Cancel,
	ReLoginWrongEmail
}
