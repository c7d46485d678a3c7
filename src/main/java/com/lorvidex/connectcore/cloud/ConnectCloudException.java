/*
 * Wraps an unsuccessful Retrofit response as a ConnectException, taking the server error code from
 * the JSON "error" field and the message from "message". getString throws JSONException when
 * either key is missing.
 */
package com.lorvidex.connectcore.cloud;

import com.lorvidex.connectcore.actions.ConnectException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ConnectCloudException extends ConnectException {

  public ConnectCloudException(Response __response) {
    super(__response);
  }

  @Override
  protected String parseServerErrorCode(JSONObject __json) throws JSONException {
    return __json.getString("error");
  }

  @Override
  protected String parseServerErrorMessage(JSONObject __json) throws JSONException {
    return __json.getString("message");
  }
}
