/*
 * Callback pair used by UpdateAccountAsyncTask, whose errors arrive as SupernovaException because
 * the task wraps any other exception type.
 */
package com.lorvidex.sso_lib.interfaces;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.models.response.CreateAndUpdateAccountResponseModel;

public interface UpdateAccountListener {
    public void onUpdateAccountError(SupernovaException error);

    public void onUpdateAccountSuccess(CreateAndUpdateAccountResponseModel responseModel);
}
