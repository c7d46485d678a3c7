package com.lorvidex.micoach.client.sso;

import com.lorvidex.scv.common.exception.MandatoryFieldException;
import com.lorvidex.scv.common.exception.WrongDateFormatException;
import com.lorvidex.scv.common.exception.WrongEmailFormatException;

/**
 * Service class for authorization with all necessary methods for login, password reset and account creation.
 */
public interface AuthorizationService {

  /**
   * Login method, that will notify the given
   * {@link com.lorvidex.micoach.client.sso.AuthorizationServiceListener}.
   * @param email
   *          - login user's email.
   * @param password
   *          - login user's password.
   * @param listener
   *          - on complete listener.
   */
  void login(String email, String password, AuthorizationServiceListener listener);

  /**
   * Password reset method, that will notify the given
   * {@link com.lorvidex.micoach.client.sso.AuthorizationServiceListener}.
   * @param email
   *          - user to reset password.
   * @param newPassword
   *          - input new password.
   * @param listener
   *          - on complete listener.
   */
  void resetPassword(String email, String newPassword, AuthorizationServiceListener listener);

  /**
   * Account create method. Throws various exceptions if email, password or birth date are not properly formatted.
   * The registration can also fail if one of the mandatory fields is missing.
   * @param email
   *          - user's email.
   * @param password
   *          - user's password.
   * @param listener
   *          - on complete listener.
   * @throws WrongEmailFormatException
   *           - if format of the email is incorrect
   * @throws WrongDateFormatException
   *           - if format of the birth date is incorrect.
   * @throws MandatoryFieldException
   *           - if some of the mandatory fields is missing.
   */
  void createAccount(String email, String password, AuthorizationServiceListener listener)
      throws WrongEmailFormatException, WrongDateFormatException, MandatoryFieldException;
}
