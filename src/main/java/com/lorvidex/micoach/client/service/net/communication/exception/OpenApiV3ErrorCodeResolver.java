package com.lorvidex.micoach.client.service.net.communication.exception;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorResponse;

import org.springframework.web.client.ResourceAccessException;

/**
 * The Class OpenApiV3ErrorCodeResolver. This resolver retrieves V3 error code from an exception response.
 */
public class OpenApiV3ErrorCodeResolver {

    /** Base offset added to V3 error codes. */
    private static final int OPENAPI_V3_ERROR_BASE = 300;

    /**
     * Checks if exception can be resolved to a specific OpenApi V3 error code. If v3 error code can be resolved
     * annotations will be appended in the exception when needed.
     * 
     * @param problem
     *            the problem
     * @return the throwable
     */
    public Throwable resolve(ResourceAccessException problem) {
        OpenApiV3ErrorCode v3Error = resolveErrorCode(problem);
        Throwable retval = problem;

        if (v3Error != null) {
            // Credential and lock errors are replaced by a new exception. Every other resolved
            // code leaves the original problem as the return value and only adds codes to its
            // cause.
            if ((v3Error == OpenApiV3ErrorCode.INVALID_USER_CREDENTIALS) || (v3Error == OpenApiV3ErrorCode.ACCOUNT_LOCKED)) {
                retval = resolveLoginError(v3Error);
            } else {
                // This cast holds because resolveErrorCode returns non-null only when the cause is
                // an OpenApiV3Exception.
                setAsGeneralError((OpenApiV3Exception) problem.getCause(), v3Error);
            }
        }

        return retval;
    }
    
    /**
     * Returns a specific OpenApi V3 error code. If no error code can be resolved
     * then returns null.
     * 
     * @param t
     *            the problem
     * @return the error code
     */
    public OpenApiV3ErrorCode resolveErrorCode(Throwable t) {
        OpenApiV3ErrorCode retval = null;

        if (t instanceof ResourceAccessException && t.getCause() != null && t.getCause() instanceof OpenApiV3Exception) {
            OpenApiV3ErrorResponse response = ((OpenApiV3Exception) t.getCause()).getResult();
            if (response != null) {
                // When a result is present, getError() is dereferenced without a check. An unknown
                // or null key resolves to null.
                retval = OpenApiV3ErrorCode.parseString(response.getError().getKey());
            }
        }

        return retval;
    }

    /**
     * Resolve login error.
     * 
     * @param errorCode
     *            the error code
     * @return the throwable
     */
    private Throwable resolveLoginError(OpenApiV3ErrorCode errorCode) {
        ActivationAuthenticationException aae = new ActivationAuthenticationException();
        if (errorCode == OpenApiV3ErrorCode.ACCOUNT_LOCKED) {
			aae.putErrorCodeInToStack(ServerCommunicationErrorCodes.ACCOUNT_LOCKED);
		} else {
			aae.putErrorCodeInToStack(ServerCommunicationErrorCodes.BAD_CREDENTIALS);
		}
        // The new exception is wrapped in a ResourceAccessException, so callers receive the same
        // type they passed in.
        return new ResourceAccessException("Login error (" + errorCode + ").", aae);
    }

    /**
     * Sets the as general error. This will append an annotation error code to the exception payload.
     * 
     * @param exception
     *            the new as general error
     * @param v3Error
     *            the v3 error
     */
    private void setAsGeneralError(OpenApiV3Exception exception, OpenApiV3ErrorCode v3Error) {
        // The general code is pushed first, then the offset code. For example,
        // INVALID_DATA_PROVIDED (5) pushes 305.
        exception.putErrorCodeInToStack(ServerCommunicationErrorCodes.OPENAPIV3_GENERAL_ERROR);
        exception.putErrorCodeInToStack(OPENAPI_V3_ERROR_BASE + v3Error.getErrorCode());
    }

}
