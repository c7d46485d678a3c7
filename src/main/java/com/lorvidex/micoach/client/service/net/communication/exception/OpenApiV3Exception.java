package com.lorvidex.micoach.client.service.net.communication.exception;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorResponse;

import org.springframework.http.HttpStatus;

/**
 * The Class OpenApiV3Exception. Used as a container for OpenApiV3 related exceptions. If exception can be logically
 * reported as server communication error can be used as a base class.
 */
public class OpenApiV3Exception extends ServerCommunicationException {

    /** The apiMessages from server on V3. */
    private String apiMessages;
    
    /** The response from the server. */
    private final OpenApiV3ErrorResponse result;

    /** The status code from the server. */
    private final HttpStatus statusCode;

    
    /**
     * Instantiates a new open api v3 exception.
     * 
     * @param result
     *            the result
     * @param statusCode
     *            the status code
     */
    private OpenApiV3Exception(OpenApiV3ErrorResponse result, HttpStatus statusCode) {
        // Both private constructors are reached only through the public ones, which always push an
        // error code afterwards.
        this.result = result;
        this.statusCode = statusCode;
    }

    /**
     * Instantiates a new open api v3 exception.
     * 
     * @param e
     *            the exception that caused this
     * @param statusCode
     *            the status code
     */
    private OpenApiV3Exception(Throwable e, HttpStatus statusCode) {
        this.statusCode = statusCode;
        // Without a result, resolveErrorCode on the wrapping exception yields null, so no V3 code
        // is attached.
        this.result = null;
        // initCause throws IllegalStateException if a cause is already set. The superclass
        // constructor used implicitly must therefore leave the cause unset.
        this.initCause(e);
    }
    
    /**
     * Instantiates a new open api v3 exception.
     * 
     * @param error
     *            the error
     * @param errorResonse
     *            the error result
     * @param statusCode
     *            the status code            
     */
    public OpenApiV3Exception(ServerCommunicationErrorCodes error, OpenApiV3ErrorResponse errorResonse, HttpStatus statusCode) {
        this(errorResonse, statusCode);
        putErrorCodeInToStack(error);
    }
    
    
    /**
     * Instantiates a new open api v3 exception.
     * 
     * @param error
     *            the main error
     * @param e
     *            the exception that caused this
     * @param statusCode
     *            the status code
     */
    public OpenApiV3Exception(ServerCommunicationErrorCodes error, Throwable e, HttpStatus statusCode) {
        this(e, statusCode);
        putErrorCodeInToStack(error);
    }

    /**
     * Gets the result.
     * 
     * @return the result of an OpenApiV3 call. This must be logically a response that cannot be resolved.
     */
    public OpenApiV3ErrorResponse getResult() {
        return result;
    }

    @Override
    public String toString() {
        // isRetriable and the message come from the superclass, so the output depends on its
        // state.
        return "OpenApiV3Exception [result=" + result + ", isRetriable()=" + isRetriable()
                + ", getLocalizedMessage()=" + getLocalizedMessage() + ", getCause()=" + getCause() + "]";
    }

    /**
     * Adds exeption message.
     *
     * @param key the key
     */
    public void addMessage(String key) {
        // apiMessages stays null until the first key is added. Later keys are joined with ", ", so
        // adding "A" then "B" gives "A, B".
        if(apiMessages == null) {
            apiMessages = key;
        } else {
            apiMessages += ", " + key;
        }
    }

    /**
     * Gets exeption messages.
     *
     * @return the exeption messages, if there are more they are separated by comma
     */
    public String getApiMessages() {
        return apiMessages;
    }

    /**
     * Gets the status code.
     *
     * @return the status code
     */
    public HttpStatus getStatusCode() {
        return statusCode;
    }
}
