package com.lorvidex.connectcore.actions;

import retrofit2.Response;

/**
 * This class is the root of the response hierarchy. Since it is desired to notify the caller about callback result,
 * the {@link Response} object is included on this base root class, to be used by every response returned by the library.
 */
public abstract class ConnectResponse {

    /**
     * The {@link Response} used to building this result object.
     */
    private Response mResponse;

    /**
     * @return The {@link Response} object generating this result.
     */
    public Response getResponse() {
        // Null until setResponse is called. The actions call getResponse().isSuccessful() on every
        // result, so whoever builds a response must set it.
        return mResponse;
    }

    /**
     * Set the {@link Response} object generating this result.
     *
     * @param response The {@link Response} to set
     * @return The {@link ConnectResponse} for method chaining
     */
    public ConnectResponse setResponse(Response response) {
        // Returns the base type, so chaining loses the subclass type.
        mResponse = response;
        return this;
    }
}
