/*
 * Callback pair for a password reset, whose success receives the response as a raw string rather
 * than a parsed model.
 */
package com.lorvidex.sso_lib.interfaces;

import com.lorvidex.common.exception.SupernovaException;

public interface HandleResetPasswordListener {

    public void onHandleResetPasswordSuccess(String response);

    public void onHandleResetPasswordError(SupernovaException error);
}
