/*
 * Base for synchronous SCV calls: each subclass supplies apiCall, which returns the raw Retrofit
 * response, and runAndWait turns that into the parsed body or a ConnectScvException.
 */
package com.lorvidex.connectcore.scv.action;

import com.lorvidex.connectcore.actions.ConnectException;
import com.lorvidex.connectcore.scv.ConnectScvException;
import com.lorvidex.connectcore.scv.ScvApi;
import com.lorvidex.energy.boost.engine.Action;

import java.io.IOException;

import retrofit2.Response;

/**
 * 
 * An SCV call API action runner
 *
 * @param <Result>
 *        The return type
 */

@Deprecated
public abstract class SCVAction<Result> extends Action<Result>
{
    protected ScvApi mApi;

    /**
     * 
     * SCVAction Constructor
     * 
     * @param aScvApi
     *        The scv api
     */
    public SCVAction(ScvApi aScvApi)
    {
        mApi = aScvApi;
    }

    public abstract Response<Result> apiCall() throws IOException;

    @Override
    public Result runAndWait() throws IOException, ConnectException
    {
        Response<Result> aResponse = apiCall( );
        // Retrofit leaves body() null for non-2xx responses and for empty successful ones, so both
        // cases raise an exception that carries the whole response.
        if( aResponse.body( ) == null )
            throw new ConnectScvException( aResponse );
        return aResponse.body( );
    }
}
