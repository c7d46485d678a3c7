/*
 * Builds Retrofit clients for the push data-capture API and picks the base URL from a fixed
 * per-environment map. The optional log level and proxy are stored on the factory and applied only
 * when build() runs, so they must be set first. Each build() creates a fresh OkHttp client and API
 * instance.
 */
package com.lorvidex.connectcore.push;

import com.lorvidex.common.model.Environment;

import java.net.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DataCaptureApiFactory {

    /**
     * Read-only map from environment to base URL, in which DEV and STAGING share the same host.
     * Each URL ends with a slash so that relative endpoint paths append to it.
     */
    private static final Map<Environment, String> mEnviromentURL;

    static {
        Map<Environment, String> enviromentURL = new HashMap<>();

        enviromentURL.put(Environment.DEV, "https://stg.push.crm.vendor.example/push/api/v1/data/");
        enviromentURL.put(Environment.STAGING, "https://stg.push.crm.vendor.example/push/api/v1/data/");
        enviromentURL.put(Environment.PRODUCTION, "https://push.crm.vendor.example/push/api/v1/data/");

        mEnviromentURL = Collections.unmodifiableMap(enviromentURL);
    }

    private HttpLoggingInterceptor.Level mLogLevel;
    private Proxy mProxy;
    private Environment mEnvironment;

    public DataCaptureApiFactory(Environment environment) {
        mEnvironment = environment;
    }

    public DataCaptureApiFactory setLogLevel(HttpLoggingInterceptor.Level logLevel) {
        mLogLevel = logLevel;
        return this;
    }

    public void setProxy(Proxy proxy) {
        mProxy = proxy;
    }

    public DataCaptureApi build() {

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        if (mLogLevel != null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(mLogLevel);
            httpClientBuilder.addInterceptor(logging);
        }

        if (mProxy != null) {
            httpClientBuilder.proxy(mProxy);
        }

        // The environment must be one of the three mapped keys; any other gives a null base URL,
        // which the Retrofit builder rejects.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(mEnviromentURL.get(mEnvironment))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClientBuilder.build());

        Retrofit retrofit = builder.build();

        return retrofit.create(DataCaptureApi.class);
    }
}
