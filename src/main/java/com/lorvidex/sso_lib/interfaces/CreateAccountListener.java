/*
 * Callback pair for account creation: failure gets a SupernovaException, and success gets the
 * parsed CreateAndUpdateAccountResponseModel.
 */
package com.lorvidex.sso_lib.interfaces;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.models.response.CreateAndUpdateAccountResponseModel;

public interface CreateAccountListener {
    public void onCreateAccountError(SupernovaException error);

    public void onCreateAccountSuccess(CreateAndUpdateAccountResponseModel responseModel);
}
