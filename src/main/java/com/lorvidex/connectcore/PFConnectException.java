/*
 * Supplies a ConnectException built from a failed Retrofit response, overriding its parsing hooks
 * so the server error code comes from the JSON "error" field and the message from
 * "error_description".
 */
package com.lorvidex.connectcore;

import com.lorvidex.connectcore.actions.ConnectException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class PFConnectException  extends ConnectException {
    private static final String ERROR_DESC = "error_description";
    private static final String ERROR_CODE = "error";

    public PFConnectException(Response<?> response) {
        super(response);
    }

    @Override
    protected String parseServerErrorCode(JSONObject errorJson) throws JSONException {
        // JSONObject.getString throws JSONException when the key is absent, so a body without
        // "error" makes this hook fail instead of returning null.
        return errorJson.getString(ERROR_CODE);
    }

    @Override
    protected String parseServerErrorMessage(JSONObject errorJson) throws JSONException {
        return errorJson.getString(ERROR_DESC);
    }
}
