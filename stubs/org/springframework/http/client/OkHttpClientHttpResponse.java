// Part of the stand-in for Spring for Android's OkHttpClientHttpRequestFactory (not in the served
// 1.0.1): an OkHttp response seen as a Spring ClientHttpResponse.
package org.springframework.http.client;

import org.springframework.http.HttpHeaders;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Adapts an OkHttp response to Spring: status and body pass through, and headers are copied on
 * first call and cached.
 */
class OkHttpClientHttpResponse extends AbstractClientHttpResponse {

    private final Response response;
    private HttpHeaders headers;

    OkHttpClientHttpResponse(Response response) {
        this.response = response;
    }

    @Override
    public int getRawStatusCode() throws IOException {
        return response.code();
    }

    @Override
    public String getStatusText() throws IOException {
        return response.message();
    }

    @Override
    public HttpHeaders getHeaders() {
        if (headers == null) {
            headers = new HttpHeaders();
            for (String name : response.headers().names()) {
                for (String value : response.headers(name)) {
                    headers.add(name, value);
                }
            }
        }
        return headers;
    }

    @Override
    protected InputStream getBodyInternal() throws IOException {
        return response.body().byteStream();
    }

    @Override
    protected void closeInternal() {
        response.close();
    }
}
