/*
 * Callback pair for a lookup that receives the parsed LookUpResponseModel or a SupernovaException.
 */
package com.lorvidex.sso_lib.interfaces;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.models.response.LookUpResponseModel;

public interface LookUpListener {
    public void onLookUpError(SupernovaException error);

    public void onLookUpSuccess(LookUpResponseModel responseModel);
}
