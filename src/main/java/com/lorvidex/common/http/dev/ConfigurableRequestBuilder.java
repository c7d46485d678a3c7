/*
 * Gathers the settings for a ConfigurableRequest through chained with-calls, then build() passes
 * them all to its constructor. Unset fields keep their defaults: both timeouts 6000, retry count
 * 0, and a null method and body. Headers pile up across all header calls, and build() passes this
 * same list to the request.
 */
package com.lorvidex.common.http.dev;

import java.util.LinkedList;
import java.util.List;

public class ConfigurableRequestBuilder {
    private String url;
    private HttpMethod method;
    private int connectionTimeout = 6000;
    private int socketTimeout = 6000;
    /**
     * This list is shared with every request built, so headers added after build() also show up in
     * those requests.
     */
    private List<Header> headers = new LinkedList<>();
    private String stringBody;
    private int retryCount;

    public ConfigurableRequestBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    public ConfigurableRequestBuilder withStringBody(String body) {
        this.stringBody = body;
        return this;
    }

    public ConfigurableRequestBuilder withConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
        return this;
    }

    public ConfigurableRequestBuilder withSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
        return this;
    }

    public ConfigurableRequestBuilder withHeaders(List<Header> headers) {
        // Appends rather than replaces. Passing null throws NullPointerException.
        this.headers.addAll(headers);
        return this;
    }

    public ConfigurableRequestBuilder withHeader(Header headers) {
        this.headers.add(headers);
        return this;
    }

    public ConfigurableRequestBuilder withHeader(String name, String value) {
        return withHeader(new Header(name,value));
    }

    public ConfigurableRequestBuilder withMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public ConfigurableRequestBuilder withRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /**
     * Without withMethod the request gets a null method and fails when executed.
     */
    public ConfigurableRequest build() {
        return new ConfigurableRequest(url, method, headers, stringBody, connectionTimeout, socketTimeout, retryCount);
    }
}
