package com.lorvidex.micoach.client.sso;

/**
 * Interface for validators.
 */
public interface AdidasValidatorInterface {

  /**
   * Validate method.
   * @param object - input object
   * @return true if is valid
   */
  boolean validate(Object object);

  /**
   * Getter for error message.
   * @return error message
   */
  String getErrorMessage();
}
