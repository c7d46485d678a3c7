package com.lorvidex.connectcore.cloud;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the CloudAPI. Every request carries HTTP Basic authorization made of the client id and
 * secret.
 */
public class CloudClientFactory {

  private static final String BASE_URL = "https://api.cloud.example/";

  private final String mClientId;
  private final String mClientSecret;
  private HttpLoggingInterceptor mLoggingInterceptor;

  public CloudClientFactory(Context __context, String __clientId, String __clientSecret) {
    mClientId = __clientId;
    mClientSecret = __clientSecret;
  }

  /**
   * Without a logging interceptor, HTTP traffic is not logged.
   */
  public CloudClientFactory setLoggingInterceptor(HttpLoggingInterceptor __loggingInterceptor) {
    mLoggingInterceptor = __loggingInterceptor;
    return this;
  }

  /**
   * The declared exceptions are those of setting up the client's TLS trust; the platform's
   * default trust store is used.
   */
  public CloudAPI build() throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException,
          KeyManagementException {
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
            .addInterceptor(new BasicAuthHeaderInterceptor(mClientId, mClientSecret));
    if (mLoggingInterceptor != null) {
      clientBuilder.addInterceptor(mLoggingInterceptor);
    }

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(clientBuilder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    return retrofit.create(CloudAPI.class);
  }
}
