/*
 * SCV-specific error type that pulls the server error code and message out of the response JSON
 * for its ConnectException parent.
 */
package com.lorvidex.connectcore.scv;

import com.lorvidex.connectcore.actions.ConnectException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ConnectScvException extends ConnectException {
    private static final String CONDITION_CODE = "conditionCode";
    private static final String ERROR_DESC = "conditionCodeParameter";

    public ConnectScvException(int httpCode, String serverErrorCode, String serverErrorMessage) {
        super(httpCode, serverErrorCode, serverErrorMessage);
    }

    public ConnectScvException(Response response) {
        super(response);
    }

    @Override
    protected String parseServerErrorCode(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString(CONDITION_CODE);
    }

    /**
     * The message comes from the first entry of conditionCodeParameter.parameter, formatted as
     * name, colon, value; for example {"name":"email","value":"invalid"} gives "email: invalid". A
     * missing key or an empty array throws JSONException.
     */
    @Override
    protected String parseServerErrorMessage(JSONObject jsonObject) throws JSONException {

        JSONArray parameterArray = jsonObject.getJSONObject(ERROR_DESC).getJSONArray("parameter");

        JSONObject conditionError = (JSONObject) parameterArray.get(0);
        return conditionError.get("name") + ": " + conditionError.getString("value");
    }
}
