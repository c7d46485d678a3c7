/*
 * Declares the SCV REST endpoints as Retrofit calls, each a JSON POST. Calls that take an
 * AuthToken send it as the Authorization header. Several calls set a Skip-Fields header, which
 * SCVInterceptor reads to leave countryOfSite or clientId out of the body and then removes.
 */
package com.lorvidex.connectcore.scv;

import com.lorvidex.connectcore.auth.AuthToken;
import com.lorvidex.connectcore.scv.request.CreateAccountRequest;
import com.lorvidex.connectcore.scv.request.CreateAccountSocialRequest;
import com.lorvidex.connectcore.scv.request.CreateLightAccountRequest;
import com.lorvidex.connectcore.scv.request.CreateSubscriptionRequest;
import com.lorvidex.connectcore.scv.request.DeleteAccountRequest;
import com.lorvidex.connectcore.scv.request.EmailLookUpRequest;
import com.lorvidex.connectcore.scv.request.GenericLookUpRequest;
import com.lorvidex.connectcore.scv.request.HandleResetPasswordRequest;
import com.lorvidex.connectcore.scv.request.LookUpAccountRequest;
import com.lorvidex.connectcore.scv.request.LookUpMasterDataRequest;
import com.lorvidex.connectcore.scv.request.ResetPasswordRequest;
import com.lorvidex.connectcore.scv.request.RetrieveAuthDetailsRequest;
import com.lorvidex.connectcore.scv.request.UpdateAccountRequest;
import com.lorvidex.connectcore.scv.response.CreateAccountSCVResponse;
import com.lorvidex.connectcore.scv.response.CreateLightAccountResponse;
import com.lorvidex.connectcore.scv.response.CreateSocialAccountResponse;
import com.lorvidex.connectcore.scv.response.CreateSubscriptionResponse;
import com.lorvidex.connectcore.scv.response.DeleteAccountResponse;
import com.lorvidex.connectcore.scv.response.EmailLookUpResponse;
import com.lorvidex.connectcore.scv.response.GenericLookUpResponse;
import com.lorvidex.connectcore.scv.response.HandleResetPasswordResponse;
import com.lorvidex.connectcore.scv.response.LookUpAccountResponse;
import com.lorvidex.connectcore.scv.response.LookUpMasterDataResponse;
import com.lorvidex.connectcore.scv.response.ResetPasswordResponse;
import com.lorvidex.connectcore.scv.response.RetrieveAuthDetailsResponse;
import com.lorvidex.connectcore.scv.response.UpdateAccountResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * All the SCV endpoints are declared in here
 */
public interface ScvApi {

    /**
     * Light account creation posts to the same account/createSubscription endpoint as
     * createSubscription below, differing only in request and response types.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("account/createSubscription")
    Call<CreateLightAccountResponse> createLightAccount(@Body CreateLightAccountRequest request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("account/createSubscription")
    Call<CreateSubscriptionResponse> createSubscription(@Body CreateSubscriptionRequest request);

    /**
     * The AuthToken is turned into the Authorization header text through Retrofit's string
     * conversion of the parameter.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("social/createAccountWithSocial")
    Call<CreateSocialAccountResponse> createAccountWithSocial(@Body CreateAccountSocialRequest request,
                                                              @Header("Authorization") AuthToken accessToken);

    /**
     * Both body defaults are skipped, so this call carries neither countryOfSite nor clientId
     * beyond what the request itself holds.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json", "Skip-Fields: countryOfSite, clientId"})
    @POST("social/retrieveAuthDetails")
    Call<RetrieveAuthDetailsResponse> retrieveAuthDetails(@Body RetrieveAuthDetailsRequest request,
                                                          @Header("Authorization") AuthToken accessToken);
    /**
     * Same skip list as above, so no country or client id is injected for account look-ups.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json", "Skip-Fields: countryOfSite, clientId"})
    @POST("account/lookUpAccount")
    Call<LookUpAccountResponse> lookUpAccount(@Body LookUpAccountRequest request,
                                              @Header("Authorization") AuthToken accessToken);

    /**
     * No Skip-Fields header, so the interceptor adds countryOfSite and, when the body has no token
     * field, clientId.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("account/emailLookUp")
    Call<EmailLookUpResponse> emailLookUp(@Body EmailLookUpRequest request);

    /**
     * Only clientId is skipped, so updates still receive countryOfSite from the interceptor.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json", "Skip-Fields: clientId"})
    @POST("account/updateAccount")
    Call<UpdateAccountResponse> updateAccount(@Body UpdateAccountRequest request,
                                              @Header("Authorization") AuthToken accessToken);

    /**
     * Deletion skips both defaults and relies on the token header and the request body alone.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json", "Skip-Fields: countryOfSite, clientId"})
    @POST("account/deleteAccount")
    Call<DeleteAccountResponse> deleteAccount(@Body DeleteAccountRequest request,
                                              @Header("Authorization") AuthToken accessToken);

    /**
     * Password reset calls carry no Authorization header and get both interceptor defaults.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("account/resetPassword")
    Call<ResetPasswordResponse> resetPassword(@Body ResetPasswordRequest request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("account/handleResetPassword")
    Call<HandleResetPasswordResponse> handleResetPassword(@Body HandleResetPasswordRequest request);

    /**
     * A leading slash makes Retrofit resolve this path from the host root and drop any path in the
     * base URL, unlike the relative paths above.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/scvRESTServices/account/createAccount")
    Call<CreateAccountSCVResponse> createAccount(@Body CreateAccountRequest request);

    /**
     * Also resolved from the host root, like createAccount.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/scvRESTServices/account/genericLookUp")
    Call<GenericLookUpResponse> genericLookup(@Body GenericLookUpRequest request);

    /**
     * Only countryOfSite is skipped, so master-data look-ups still get clientId unless a token
     * field is present.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json", "Skip-Fields: countryOfSite"})
    @POST("masterdata/lookUpMasterData")
    Call<LookUpMasterDataResponse> lookUpMasterData(@Body LookUpMasterDataRequest request);
}
