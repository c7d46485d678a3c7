/*
 * Builds an OpenAuthApi Retrofit client for one fixed base URL, optionally adding an HTTP logging
 * interceptor and a proxy. Set the log level and proxy before build(), because build reads the
 * fields only at that moment.
 */
package com.lorvidex.connectcore.pingfederate;

import java.net.Proxy;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CloudPFApiFactory {

        private Proxy mProxy;

        private HttpLoggingInterceptor.Level mLogLevel;


        public CloudPFApiFactory setLogLevel(HttpLoggingInterceptor.Level level) {
            mLogLevel = level;
            return this;
        }

        public OpenAuthApi build() {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

            if (mLogLevel != null) {
                httpClientBuilder.addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(mLogLevel));
            }

            if (mProxy != null) {
                httpClientBuilder.proxy(mProxy);
            }

            // Gson converts the token responses; the base URL ends in a slash so relative paths
            // such as token.oauth2 resolve under it.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://pf.cloud.example/as/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClientBuilder.build())
                    .build();

            return retrofit.create(OpenAuthApi.class);
        }

        /**
         * Unlike setLogLevel, this returns void, so it cannot be chained.
         */
        public void proxy(Proxy proxy) {
            mProxy = proxy;
        }


}
