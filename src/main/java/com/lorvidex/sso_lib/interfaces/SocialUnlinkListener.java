/*
 * Callback pair used by SocialUnlinkAsyncTask, which calls exactly one of these methods per
 * finished task while the listener is still reachable.
 */
package com.lorvidex.sso_lib.interfaces;

import com.lorvidex.common.exception.SupernovaException;
import com.lorvidex.sso_lib.models.response.SocialUnlinkResponseModel;

public interface SocialUnlinkListener {

    public void onSocialUnlinkSuccess(SocialUnlinkResponseModel responseModel);

    public void onSocialUnlinkError(SupernovaException error);
}
