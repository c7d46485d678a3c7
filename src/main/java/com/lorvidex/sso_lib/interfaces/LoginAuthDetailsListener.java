/*
 * Callback pair that receives either a parsed AuthDetailsResponseModel or a SupernovaException
 * describing the failure.
 */
package com.lorvidex.sso_lib.interfaces;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.models.response.AuthDetailsResponseModel;

public interface LoginAuthDetailsListener {

    public void onLoginAuthDetailsSuccess(AuthDetailsResponseModel responseModel);

    public void onLoginAuthDetailsError(SupernovaException error);
}
