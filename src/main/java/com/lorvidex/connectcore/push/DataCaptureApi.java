/*
 * Retrofit declaration of the single push data-capture POST, resolved against the factory's base
 * URL; the app credentials go in request headers and no response body is read.
 */
package com.lorvidex.connectcore.push;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface DataCaptureApi {

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("capturePushData")
    Call<Void> capturePushData(@Body CapturePushDataRequest request,
                               @Header("app_id") String appId,
                               @Header("app_key") String appKey);
}
