/*
 * Callback pair whose success hands over two models at once, the link response and an
 * AuthDetailsResponseModel, unlike the listener nested in SocialLinkAsyncTask.
 */
package com.lorvidex.sso_lib.interfaces;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.models.response.AuthDetailsResponseModel;
import com.lorvidex.sso_lib.models.response.SocialLinkResponseModel;

public interface SocialLinkListener {
    public void onSocialLinkSuccess(SocialLinkResponseModel responseModel,
            AuthDetailsResponseModel responseAuthModel);

    public void onSocialLinkError(SupernovaException error);
}
