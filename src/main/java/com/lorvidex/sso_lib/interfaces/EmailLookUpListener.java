/*
 * Callback pair for an e-mail lookup, whose success receives the parsed response together with an
 * e-mail string.
 */
package com.lorvidex.sso_lib.interfaces;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.models.response.EmailLookUpResponseModel;

public interface EmailLookUpListener {
    public void onEmailLookUpError(SupernovaException error);

    public void onEmailLookUpSuccess(EmailLookUpResponseModel responseModel, String email);
}
