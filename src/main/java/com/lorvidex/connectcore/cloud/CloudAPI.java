/*
 * Declares the Retrofit endpoints of the user cloud service: creating a user, looking one up, and
 * reading or updating the caller's own record at /user/me. Each method returns a Call that the
 * caller must execute, and the two /user/me methods send the given AuthToken as the Authorization
 * header.
 */
package com.lorvidex.connectcore.cloud;

import com.lorvidex.connectcore.actions.UpdateUserResponse;
import com.lorvidex.connectcore.auth.AuthToken;
import com.lorvidex.connectcore.cloud.request.CreateAccountCloudRequest;
import com.lorvidex.connectcore.cloud.request.UpdateUserCloudRequest;
import com.lorvidex.connectcore.cloud.response.CreateAccountCloudResponse;
import com.lorvidex.connectcore.cloud.response.FindUserCloudResponse;
import com.lorvidex.connectcore.cloud.response.GetUserCloudResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CloudAPI {

  @Headers({
          "Content-Type: application/json",
          "Accept: application/json"
  })
  @POST("/user")
  Call<CreateAccountCloudResponse> createUser(@Body CreateAccountCloudRequest request);

  /**
   * Retrofit drops a query parameter whose value is null, so a lookup may send only the email or
   * only the phone number.
   */
  @Headers({
          "Content-Type: application/json",
          "Accept: application/json"
  })
  @GET("/user")
  Call<FindUserCloudResponse> findUser(@Query("emailAddress") String emailAddress, @Query("phoneNumber") String phoneNumber);

  /**
   * Unlike the other three endpoints, this one declares no JSON Content-Type or Accept header.
   */
  @POST("/user/me")
  Call<UpdateUserResponse> updateUser(@Body UpdateUserCloudRequest request, @Header("Authorization") AuthToken token);

  @Headers({
          "Content-Type: application/json",
          "Accept: application/json"
  })
  @GET("/user/me")
  Call<GetUserCloudResponse> getUser(@Query("scope") String scope, @Header("Authorization")AuthToken token);
}
