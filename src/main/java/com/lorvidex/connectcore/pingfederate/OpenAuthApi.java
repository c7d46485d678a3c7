/*
 * Declares form-encoded token calls that Retrofit turns into POST requests against the base URL a
 * factory supplies: two login overloads, a refresh and a revoke. Each method returns a Call that
 * the caller must execute or enqueue.
 */
package com.lorvidex.connectcore.pingfederate;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OpenAuthApi {

    /**
     * Matches the standard OAuth2 refresh grant type; refreshToken still takes the grant type as
     * an argument.
     */
    String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";

    @FormUrlEncoded
    @POST("token.oauth2")
    Call<Tokens> login(@Field("client_id") String clientId,
                       @Field("username") String username,
                       @Field("password") String password,
                       @Field("grant_type") String grantType,
                       @Field("validator_id") String validatorId,
                       @Field("access_token_manager_id") String accessTokenManagerId,
                       @Field("scope") String scope,
                       @Field("pfadapterid") String pfAdapterId);


    /**
     * Same request as the overload above, without the pfadapterid field.
     */
    @FormUrlEncoded
    @POST("token.oauth2")
    Call<Tokens> login(@Field("client_id") String clientId,
                       @Field("username") String username,
                       @Field("password") String password,
                       @Field("grant_type") String grantType,
                       @Field("validator_id") String validatorId,
                       @Field("access_token_manager_id") String accessTokenManagerId,
                       @Field("scope") String scope);


    @FormUrlEncoded
    @POST("token.oauth2")
    Call<Tokens> refreshToken(@Field("client_id") String clientId,
                              @Field("refresh_token") String refreshTokenValue,
                              @Field("grant_type") String grantType);

    /**
     * Returns Call<Void>, so only the status of the response matters and its body is discarded.
     */
    @FormUrlEncoded
    @POST("revoke_token.oauth2")
    Call<Void> revokeAccessToken(@Field("client_id") String clientId,
                                 @Field("token") String token) ;
}
