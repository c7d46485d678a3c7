// Stand-in for Spring for Android's OkHttpClientHttpRequestFactory (only in 2.0 milestones, not in
// the served 1.0.1): makes RestTemplate requests that OkHttp (okhttp3) executes.
package org.springframework.http.client;

import org.springframework.http.HttpMethod;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpClientHttpRequestFactory implements ClientHttpRequestFactory {

    private OkHttpClient client = new OkHttpClient();

    /**
     * Connect timeout in milliseconds.
     */
    public void setConnectTimeout(int connectTimeout) {
        client = client.newBuilder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).build();
    }

    /**
     * Read timeout in milliseconds.
     */
    public void setReadTimeout(int readTimeout) {
        client = client.newBuilder().readTimeout(readTimeout, TimeUnit.MILLISECONDS).build();
    }

    @Override
    public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
        return new OkHttpClientHttpRequest(client, uri, httpMethod);
    }
}
