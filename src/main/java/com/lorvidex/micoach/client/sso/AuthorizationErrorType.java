package com.lorvidex.micoach.client.sso;

/**
 * When login fails, the error through this type will be notified.
 */
public enum AuthorizationErrorType {
 /**
  * High number of login tries will cause to lock the account.
  */
 Locked,
 /**
  * Wrong credentials.
  */
 WrongCredentials,
 /**
  * The email provided is already in use.
  */
 EmailExists,
 /**
  * Invalid email.
  */
 InvalidEmail,
 /**
  * Any other type of error.
  */
 Other,
 /**
  * Maintenance of the services.
  */
 Maintenance,
 /**
  * General error catch for life-cycle API interaction.
  */
 ApiError,
 /**
  * Invalid locale.
  */
 InvalidLocale,
 /**
  * Invalid country.
  */
 InvalidCountry
}
