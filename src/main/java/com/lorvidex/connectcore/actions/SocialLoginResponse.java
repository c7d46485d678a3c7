/*
 * Pairs an auth-details response with the social token that produced it. newInstance builds one
 * from an existing response, and the getter overrides only delegate to the superclass.
 */
package com.lorvidex.connectcore.actions;

import com.lorvidex.connectcore.auth.AuthToken;
import com.lorvidex.connectcore.scv.model.ConditionCodeParameters;
import com.lorvidex.connectcore.scv.response.RetrieveAuthDetailsResponse;

public class SocialLoginResponse extends RetrieveAuthDetailsResponse {
    private AuthToken socialToken;

    /**
     * Copies the social, scv, condition code and condition code parameters from response through
     * its getters into the inherited fields, so response must be non-null. Nothing else from
     * response is carried over.
     */
    public static SocialLoginResponse newInstance(RetrieveAuthDetailsResponse response, AuthToken socialToken) {
        SocialLoginResponse ret = new SocialLoginResponse();
        ret.setSocialToken(socialToken);
        ret.social = response.getSocial();
        ret.scv = response.getScv();
        ret.mConditionCode = response.getConditionCode();
        ret.mConditionCodeParameters = response.getConditionCodeParameters();
        return ret;
    }

    @Override
    public Social getSocial() {
        return super.getSocial();
    }

    @Override
    public Scv getScv() {
        return super.getScv();
    }

    @Override
    public int getAccountType() {
        return super.getAccountType();
    }

    @Override
    public String getConditionCode() {
        return super.getConditionCode();
    }

    @Override
    public ConditionCodeParameters getConditionCodeParameters() {
        return super.getConditionCodeParameters();
    }

    public AuthToken getSocialToken() {
        return socialToken;
    }

    public SocialLoginResponse setSocialToken(AuthToken socialToken) {
        this.socialToken = socialToken;
        return this;
    }
}
