/*
 * Callback pair for fetching the social application list that receives the parsed list response
 * model on success or a SupernovaException on failure.
 */
package com.lorvidex.sso_lib.interfaces;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.models.response.SocialAccountApplicationListResponseModel;

public interface SocialAccountApplicationListListener {
    public void onSocialApplicationListSuccess(
            SocialAccountApplicationListResponseModel responseModel);

    public void onSocialApplicationListError(SupernovaException error);
}
