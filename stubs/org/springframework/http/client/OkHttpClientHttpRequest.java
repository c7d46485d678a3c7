// Part of the stand-in for Spring for Android's OkHttpClientHttpRequestFactory (not in the served
// 1.0.1): a request whose body is buffered and then sent with OkHttp.
package org.springframework.http.client;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

class OkHttpClientHttpRequest extends AbstractClientHttpRequest {

    private final OkHttpClient client;
    private final URI uri;
    private final HttpMethod method;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    OkHttpClientHttpRequest(OkHttpClient client, URI uri, HttpMethod method) {
        this.client = client;
        this.uri = uri;
        this.method = method;
    }

    @Override
    public HttpMethod getMethod() {
        return method;
    }

    @Override
    public URI getURI() {
        return uri;
    }

    @Override
    protected OutputStream getBodyInternal(HttpHeaders headers) throws IOException {
        return body;
    }

    /**
     * Sends the headers as given; POST and PUT always carry a body (empty if none was written),
     * other methods only when one was written.
     */
    @Override
    protected ClientHttpResponse executeInternal(HttpHeaders headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(uri.toURL());
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            for (String value : header.getValue()) {
                builder.addHeader(header.getKey(), value);
            }
        }
        byte[] bytes = body.toByteArray();
        RequestBody requestBody = null;
        if (bytes.length > 0 || method == HttpMethod.POST || method == HttpMethod.PUT) {
            requestBody = RequestBody.create(null, bytes);
        }
        builder.method(method.name(), requestBody);
        return new OkHttpClientHttpResponse(client.newCall(builder.build()).execute());
    }
}
