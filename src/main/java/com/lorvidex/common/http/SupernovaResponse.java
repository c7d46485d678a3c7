/*
 * Holds the outcome of one HTTP call: the body text, an error flag, the headers and the status
 * code. The setters return this so calls can be chained.
 */
package com.lorvidex.common.http;

import okhttp3.Headers;

public class SupernovaResponse {
    private String message = "";
    private boolean error = false;
    private Headers headers;
	/**
	 * Stays -1 until setHttpCode is called.
	 */
	private int httpCode = -1;

    public SupernovaResponse(String aMessage, boolean anError) {
        message = aMessage;
        error = anError;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean hasError() {
        return error;
    }
    
	public SupernovaResponse setHeaders(Headers headers) {
		this.headers = headers;
		return this;
	}
	
	public Headers getHeaders() {
		return headers;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public SupernovaResponse setHttpCode(int httpCode) {
		this.httpCode = httpCode;
		return this;
	}
}
