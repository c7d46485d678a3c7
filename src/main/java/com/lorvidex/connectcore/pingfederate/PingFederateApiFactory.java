/*
 * Builds an OpenAuthApi Retrofit client whose base URL is looked up from the environment given to
 * the constructor, optionally with HTTP logging and a proxy. The log level and proxy are read only
 * when build() runs, so they must be set first.
 */
package com.lorvidex.connectcore.pingfederate;

import com.lorvidex.common.model.Environment;

import java.net.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PingFederateApiFactory {

        private Environment mEnvironment;
        private Proxy mProxy;
        private HttpLoggingInterceptor.Level mLogLevel;

        /**
         * Fixed table from environment to base URL; DEVTEST and DEV share one host, and any
         * environment not listed maps to null.
         */
        private static final Map<Environment, String> mEnviromentURL;

        static {
            Map<Environment, String> aMap = new HashMap<>();
            aMap.put(Environment.DEVTEST, "https://dev.pf.example/as/");
            aMap.put(Environment.DEV, "https://dev.pf.example/as/");
            aMap.put(Environment.STAGING, "https://stg.pf.example/as/");
            aMap.put(Environment.PRODUCTION, "https://pf.example/as/");
            // Wrapped as unmodifiable so the shared static table cannot change after the class
            // loads.
            mEnviromentURL = Collections.unmodifiableMap(aMap);
        }


        public PingFederateApiFactory(Environment theEnvironment) {
            mEnvironment = theEnvironment;
        }

        public PingFederateApiFactory setLogLevel(HttpLoggingInterceptor.Level level) {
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

            // The environment must be one of the four keys in the table; otherwise the lookup is
            // null and Retrofit rejects it when building.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(mEnviromentURL.get(mEnvironment))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClientBuilder.build())
                    .build();

            return retrofit.create(OpenAuthApi.class);
        }

        public void proxy(Proxy proxy) {
            mProxy = proxy;
        }


}
