/*
 * The three token calls: password login, social login and token refresh. Each returns the Retrofit
 * Response for callers to inspect, and may throw IOException.
 */
package com.lorvidex.connectcore;

import com.lorvidex.connectcore.actions.LoginRequest;
import com.lorvidex.connectcore.actions.SocialLoginRequest;
import com.lorvidex.connectcore.pingfederate.Tokens;

import java.io.IOException;

import retrofit2.Response;

public interface AuthService {

    Response<Tokens> login(LoginRequest request) throws IOException;

    Response<Tokens> socialLogin(SocialLoginRequest request) throws IOException;

    Response<Tokens> refreshToken(String refreshToken, String grantTypeRefreshToken) throws IOException;

}
