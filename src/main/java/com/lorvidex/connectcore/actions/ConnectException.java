package com.lorvidex.connectcore.actions;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Error returned by a connect call, holding the HTTP code and the server error code and message.
 *
 * @see #ConnectException(int, String, String)
 */
public abstract class ConnectException extends Exception {
    /**
     * The code of the HTTP error.
     */
    private int httpCode;

    /**
     * The server error code.
     */
    private String serverError;

    /**
     * The server error message.
     */
    private String serverMessage;


    /**
     * Allocate a new exception.
     *
     * @param httpCode      The http status code
     * @param serverError   The server error code
     * @param serverMessage The server error message
     */
    public ConnectException(int httpCode, String serverError, String serverMessage) {
        this.httpCode = httpCode;
        this.serverError = serverError;
        this.serverMessage = serverMessage;
    }

    /**
     * Allocate a new exception by parsing the raw error.
     *
     * @param response A retrofit2 {@link Response} object from which to extract error data.
     */
    public ConnectException(Response response) {
        // The HTTP code is read before parsing, so it stays set even when the error body cannot be
        // parsed.
        httpCode = response.code();

        try {
            // Reading the error body as a string consumes it, so it can be parsed only once per
            // response.
            JSONObject error = new JSONObject(response.errorBody().string());
            // These abstract parsers run inside the superclass constructor, before subclass fields
            // are initialized, so implementations must rely only on the JSON argument.
            serverError = parseServerErrorCode(error);
            serverMessage = parseServerErrorMessage(error);
        } catch (JSONException | IOException e) {
            // On any read or JSON failure both fields get this marker text instead of staying
            // null, while the HTTP code is kept.
            serverError = "could not parse";
            serverMessage = "could not parse";
        }
    }

    /**
     * Provide a custom implementation to parse the server error code.
     */
    protected abstract String parseServerErrorCode(JSONObject error) throws JSONException;

    /**
     * Provide a custom implementation to parse the server error message.
     */
    protected abstract String parseServerErrorMessage(JSONObject error) throws JSONException;


    /**
     * @return The http code.
     */
    public int getHttpCode() {
        return httpCode;
    }

    /**
     * Set the code of the error received.
     *
     * @param httpCode The new error code
     * @return The {@link ConnectException} object for method chaining
     */
    public ConnectException setHttpCode(int httpCode) {
        this.httpCode = httpCode;
        return this;
    }

    /**
     * @return The server error code.
     */
    public String getServerError() {
        return serverError;
    }

    /**
     * Set the error code received from the server.
     *
     * @param error The new server error code
     * @return The {@link ConnectException} object for method chaining
     */
    public ConnectException setServerError(String error) {
        this.serverError = error;
        return this;
    }

    /**
     * @return The server error message.
     */
    public String getServerMessage() {
        return serverMessage;
    }

    /**
     * Set the message received from the server.
     *
     * @param message The culpable message
     * @return The {@link ConnectException} object for method chaining
     */
    public ConnectException setServerMessage(String message) {
        this.serverMessage = message;
        return this;
    }


    @Override
    public String toString() {
        return "ConnectException{" +
                "httpCode=" + httpCode +
                ", serverError='" + serverError + '\'' +
                ", serverMessage='" + serverMessage + '\'' +
                '}';
    }
}
