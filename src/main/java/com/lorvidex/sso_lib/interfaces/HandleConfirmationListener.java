/*
 * Callback pair for a confirmation step: success has no payload, and failure gets a
 * SupernovaException.
 */
package com.lorvidex.sso_lib.interfaces;

import com.lorvidex.common.exception.SupernovaException;

public interface HandleConfirmationListener {

    public void onHandleConfirmationSuccess();

    public void onHandleConfirmationError(SupernovaException error);
}
