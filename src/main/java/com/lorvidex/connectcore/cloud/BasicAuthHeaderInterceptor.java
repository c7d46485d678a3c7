/*
 * Adds an HTTP Basic Authorization header, built from a client id and secret, to each request that
 * passes through an OkHttp client, then hands the rewritten request on down the interceptor chain.
 */
package com.lorvidex.connectcore.cloud;

import com.lorvidex.common.util.Base64;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicAuthHeaderInterceptor implements Interceptor {

  private String mClientId;
  private String mClientIdSecret;

  public BasicAuthHeaderInterceptor(String __clientId, String __clientIdSecret) {
    this.mClientId = __clientId;
    this.mClientIdSecret = __clientIdSecret;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    // Encodes the text "id:secret" using the platform default charset.
    String auth = Base64.encodeToString((mClientId+":"+mClientIdSecret).getBytes(), Base64.NO_WRAP);
    Request newRequest = request.newBuilder().addHeader("Authorization", "Basic "+auth).build();
    return chain.proceed(newRequest);
  }
}
