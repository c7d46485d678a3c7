/*
 * Supplies one shared RestTemplate backed by OkHttp, built lazily on the first get() call and
 * returned unchanged afterwards. Connect and read timeouts come from optional named int bindings.
 * When no such binding exists, the fields keep their 60000 millisecond defaults. The values
 * present at the first get() are the ones built into the template.
 */
package com.lorvidex.micoach.client.service.net.rest;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import org.springframework.http.client.OkHttpClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * Creates and configures the RestTemplate
 * 
 */
public class RestTemplateProvider implements Provider<RestTemplate> {

    /**
     * Connection timeout name.
     */
    private static final String CONNECTION_TIMEOUT_NAME = "connectionTimeout";
    /**
     * Default connection timeout.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 60000;
    /**
     * Read timeout name.
     */
    private static final String READ_TIMEOUT_NAME = "readTimeout";
    /**
     * Default read timeout.
     */
    private static final int DEFAULT_READ_TIMEOUT = 60000;

    /**
     * Null until the first get(); never reset afterwards.
     */
    private RestTemplate restTemplate;

    /**
     * Connection timeout.
     */
    @Inject(optional = true)
    @Named(CONNECTION_TIMEOUT_NAME)
    private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;

    /**
     * Read timeout.
     */
    @Inject(optional = true)
    @Named(READ_TIMEOUT_NAME)
    private int readTimeout = DEFAULT_READ_TIMEOUT;

    @Override
    public synchronized RestTemplate get() {
        if (restTemplate == null) {
            restTemplate = createTemplate();
        }
        return restTemplate;
    }

    private RestTemplate createTemplate() {
        OkHttpClientHttpRequestFactory factory = new OkHttpClientHttpRequestFactory();
        factory.setConnectTimeout(connectionTimeout);
        factory.setReadTimeout(readTimeout);
        return new RestTemplate(factory);
    }
}
