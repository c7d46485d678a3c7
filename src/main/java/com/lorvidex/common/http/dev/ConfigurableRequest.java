/*
 * Builds one OkHttp request from a URL, a method, a header list and an optional string body, runs
 * it, and turns an error response into an exception. The constructor stores the request parts and
 * hands the retry count and both timeouts to the superclass. execute() builds the request with
 * createRequest(), passes it to a fresh executor from getNewHttpExecutor(), and returns the
 * response only when it reports no error.
 */
package com.lorvidex.common.http.dev;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.common.exception.SupernovaExceptionParser;
import com.lorvidex.common.http.HttpExecutor;
import com.lorvidex.common.http.SupernovaRequest;
import com.lorvidex.common.http.SupernovaResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;

public class ConfigurableRequest extends SupernovaRequest {
    private HttpMethod method;
    private List<Header> headers;
    private String stringBody;

    public ConfigurableRequest(String url, HttpMethod method, List<Header> headers, String stringBody, int connectionTimeout, int socketTimeout, int retryCount) {
        super(url);
        this.method = method;
        this.headers = headers;
        this.stringBody = stringBody;
        this.setRetryCount(retryCount);
        this.setConnectionTimeout(connectionTimeout);
        this.setSocketTimeout(socketTimeout);
    }

    @Override
    public ArrayList<SupernovaExceptionParser> getErrorParser() {
        // A new empty list on every call, so this request supplies no exception parsers.
        return new ArrayList<SupernovaExceptionParser>();
    }

    @Override
    public SupernovaResponse execute() throws IOException, SupernovaException {
        Request request = createRequest();
        HttpExecutor executor = getNewHttpExecutor();
        SupernovaResponse response = executor.execute(request);
        // Callers of execute() only ever get back responses without an error; otherwise the
        // response message and HTTP code travel in the thrown SupernovaException.
        if (response.hasError()) {
            throw new SupernovaException(response.getMessage()).setHttpCode(response.getHttpCode());
        }
        return response;
    }

    private Request createRequest() {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // A null or empty list adds nothing, and addHeader appends, so repeated names are all
        // sent.
        if (headers != null && !headers.isEmpty()) {
            for (Header header : headers) {
                requestBuilder.addHeader(header.getName(), header.getValue());
            }
        }
        // method must be set: switching on a null enum throws NullPointerException.
        switch (method) {
            case GET:
                requestBuilder.get();
                break;
            case POST:
                // The body gets a null media type, so it sets no Content-Type of its own.
                requestBuilder.post(RequestBody.create(null, stringBody));
                break;
        }

        return requestBuilder.build();
    }
}
