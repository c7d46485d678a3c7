/*
 * Contract for reading an error response body; each method receives the raw body text.
 */
package com.lorvidex.common.exception;

public interface SupernovaExceptionParser {

	public boolean hasError(String errorMessage);
	public String getErrorCode(String errorMessage);
	public String getErrorMessage(String errorMessage);
}
