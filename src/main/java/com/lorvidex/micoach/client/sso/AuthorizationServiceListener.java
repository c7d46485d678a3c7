package com.lorvidex.micoach.client.sso;

/**
 * Listener interface for authorization service.
 */
public interface AuthorizationServiceListener {
  /**
   * On success.
   */
  void success();

  /**
   * On error.
   * @param errorType
   *          - type of error, if it was a API related error or a real error thrown by the Authorization service.
   * @param error
   *          - exception cause, can be a Throwable if an exception caused the error.
   */
  void error(AuthorizationErrorType errorType, Throwable error);
}
