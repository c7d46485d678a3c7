package com.lorvidex.common.exception;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries either a wrapped exception or a message, plus an error code (empty when unset) and an
 * HTTP code (0 when unset).
 */
public class SupernovaException extends Exception {
	public static final String 	INTERNAL_EXCEPTION = "Internal Exception";
	private static final long 	serialVersionUID = 3787405134457646656L;

	private String 				errorCode = "";
	private Exception			mInternalException = null;
	private int					httpCode;

	public SupernovaException(Exception lInternalException) {
		// The message is fixed to INTERNAL_EXCEPTION here, but getMessage reports the wrapped
		// exception's message instead.
		super(INTERNAL_EXCEPTION);
		mInternalException = lInternalException;
	}

	/**
	 * errorMessage must not be null, because contains throws on null.
	 */
	public SupernovaException(String errorMessage) {
		super(errorMessage);
		
		// Extract the error code when the message is a JSON error body
		if (errorMessage.contains("conditionCode")) {
			// If the body cannot be parsed, errorCode stays empty and the exception is still
			// built.
			try {
				JSONObject errorMessageJson = new JSONObject(errorMessage);
				errorCode = errorMessageJson.getString("conditionCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
	}

	public SupernovaException(String errorMessage, String errorCode) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	public SupernovaException(String errorMessage, int httpCode) {
		// Delegates so that the conditionCode extraction also runs when an HTTP code is given.
		this(errorMessage);
		this.httpCode = httpCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public boolean hasInternalException() {
		return mInternalException != null;
	}

	public Exception getInternalException() {
		return mInternalException;
	}

	public void setInternalException(Exception lInternalException) {
		this.mInternalException = lInternalException;
	}

	@Override
	public String getMessage() {
		// A wrapped exception's message takes precedence over the one passed to super.
		return hasInternalException() ? mInternalException.getMessage() : super.getMessage();
	}

	/**
	 * Sets the HTTP response code for this exception
	 * @param httpCode the HTTP response code
	 * @return the {@link SupernovaException} which is been modify
	 */
	public SupernovaException setHttpCode(int httpCode) {
		this.httpCode = httpCode;
		return this;
	}

	/**
	 * Returns the HTTP code of this exception, if httpCode was never set then the response will be 0
	 * @return the HTTP response code
	 */
	public int getHttpCode() {
		return httpCode;
	}
}
