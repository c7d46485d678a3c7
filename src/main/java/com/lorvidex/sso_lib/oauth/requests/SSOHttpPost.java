/*
 * Sends a POST with OkHttp, using a body and extra headers that are set through the chained
 * with-methods before execute is called. execute runs the request through the parent's executor.
 * When the response reports an error, execute turns the message into a SupernovaException using
 * the SCV and authentication error parsers and attaches the HTTP code before throwing it.
 */
package com.lorvidex.sso_lib.oauth.requests;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.common.exception.SupernovaExceptionParser;
import com.lorvidex.common.http.HttpExecutor;
import com.lorvidex.common.http.SupernovaRequest;
import com.lorvidex.common.http.SupernovaResponse;
import com.lorvidex.common.http.dev.Header;
import com.lorvidex.scv.common.util.SCVErrorParser;
import com.lorvidex.sso_lib.utils.AuthenticationErrorParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * This class will handle POST requests
 */
public class SSOHttpPost extends SupernovaRequest {
    private static final String TAG = "SSOHttpPost";

    private RequestBody requestBody;

    public SSOHttpPost withRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    /**
     * Headers build up across calls, and adding the same name twice sends both values because
     * addHeader does not replace.
     */
    private List<Header> mExtraHeaders = new ArrayList<>();

    public SSOHttpPost withExtraHeader(String name, String value) {
        mExtraHeaders.add(new Header(name, value));
        return this;
    }

    public SSOHttpPost(String url) {
        super(url);
    }

    @Override
    public SupernovaResponse execute() throws IOException, SupernovaException {
        HttpExecutor executor = getNewHttpExecutor();
        // requestBody must be set first, because OkHttp's post rejects a null body.
        Request.Builder builder = new Request.Builder().url( url ).post( requestBody );

        for (Header extraHeader : mExtraHeaders) {
            builder.addHeader(extraHeader.getName(), extraHeader.getValue());
        }

        Request httpPost = builder.build();

        SupernovaResponse serverData = null;

        serverData = executor.execute(httpPost);

        if (serverData.hasError()) {
            SupernovaException e = null;
            if (this.getErrorParser() == null) {
                e = new SupernovaException( serverData.getMessage() );
            }

            // All parsers are tried and a later match overwrites an earlier one. With the fixed
            // order, the authentication parser wins over the SCV parser when both recognise the
            // message.
            for (SupernovaExceptionParser p : this.getErrorParser()) {
                if ( p.hasError( serverData.getMessage() ) ) {
                    e = new SupernovaException( p.getErrorMessage( serverData.getMessage() ), p.getErrorCode( serverData.getMessage()) );
                }
            }

            // Falls back to the raw message when no parser matches.
            if (e == null) {
                e = new SupernovaException( serverData.getMessage() );
            }

            e.setHttpCode(serverData.getHttpCode());

            throw e;
        }

        return serverData;
    }


    @Override
    public ArrayList< SupernovaExceptionParser > getErrorParser() {
        // A new list is built on each call, with the same two parsers in this order.
        ArrayList< SupernovaExceptionParser > array = new ArrayList<>();
        array.add( new SCVErrorParser() );
        array.add( new AuthenticationErrorParser() );
        return array;
    }
}
