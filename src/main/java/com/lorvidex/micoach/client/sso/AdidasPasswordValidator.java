package com.lorvidex.micoach.client.sso;

import android.widget.TextView;

/**
 *Adidas password validator. Checks if entered password meets requirements.
 */
public class AdidasPasswordValidator implements AdidasValidatorInterface {

  /**
   * String message for error.
   */
  private String errorMessage;

  /**
   * Minimal password length.
   */
  private static final int MIN_PWD_LENGTH = 8;

  /**
   * Constructor for validator.
   * @param errorMessage - error message
   */
  public AdidasPasswordValidator(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  /**
   * Check if input string is valid.
   * @param pwd - input string
   * @return true if is valid
   */
  public boolean isPasswordValid(String pwd) {
    boolean valid = false;
    // A valid password has at least 8 characters with at least one letter and one digit. Character
    // checks are Unicode-aware, so non-Latin letters and digits count. "abcdefg1" passes and
    // "abcdefgh" fails.
    if (pwd.length() >= MIN_PWD_LENGTH) {
      boolean hasLetter = false;
      boolean hasNumber = false;
      for (int i = 0; i < pwd.length(); i++) {

        Character c = pwd.charAt(i);

        if ((Character.isLetter(c))) {
          hasLetter = true;
        }
        if ((Character.isDigit(c))) {
          hasNumber = true;
        }
      }

      if (hasLetter && hasNumber) {
        valid = true;
      } else {
        valid = false;
      }
    }

    return valid;
  }

  @Override
  public boolean validate(Object object) {
    // Expects a TextView; any other object fails with a ClassCastException.
    return isPasswordValid(((TextView) object).getText().toString());
  }

  @Override
  public String getErrorMessage() {
    return this.errorMessage;
  }

}
