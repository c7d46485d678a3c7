/*
 * Reads error details from a JSON response string. A response counts as an error when its root
 * holds a "conditionCodeParameter" object. The message is the "value" of the first entry in that
 * object's "parameter" array, and the code is the root "conditionCode" string. Any JSONException
 * is swallowed and produces false or an empty string.
 */
package com.lorvidex.scv.common.util;

import com.lorvidex.common.exception.SupernovaExceptionParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An implementation of {@link SupernovaExceptionParser} which adapts Supernova errors
 * to SCV application.
 *
 * <p> Please, refer to the {@link SupernovaExceptionParser#hasError(String)},
 * {@link SupernovaExceptionParser#getErrorMessage(String)} and
 * {@link SupernovaExceptionParser#getErrorCode(String)} public methods to get further implementation
 * details.
 */
public class SCVErrorParser implements SupernovaExceptionParser {

    @Override
    public boolean hasError(String json) {
        try {
            JSONObject root = new JSONObject(json);

            // getJSONObject throws if the key is missing or is not an object, and the catch turns
            // that into false.
            JSONObject errorParameter = root.getJSONObject("conditionCodeParameter");
        } catch (JSONException e) {
            return false;
        }

        return true;
    }

    @Override
    public String getErrorMessage(String json) {
        String message = "";

        try {
            JSONObject root = new JSONObject(json);

            JSONObject errors = root.getJSONObject("conditionCodeParameter");
            JSONArray array = errors.getJSONArray("parameter");

            // Only the first entry is read, so
            // {"conditionCodeParameter":{"parameter":[{"value":"X"}]}} yields "X". An empty array
            // throws, and the result stays "".
            JSONObject firstError = (JSONObject) array.get(0);

            message = firstError.getString("value");
        } catch (JSONException e) {
        }

        return message;
    }

    @Override
    public String getErrorCode(String json) {
        String errorCode = "";

        try {
            JSONObject root = new JSONObject(json);

            // A missing "conditionCode" throws, so the method returns the initial empty string.
            errorCode = root.getString("conditionCode");
        } catch (JSONException e) {
        }

        return errorCode;
    }

}
