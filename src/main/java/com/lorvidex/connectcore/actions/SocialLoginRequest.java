package com.lorvidex.connectcore.actions;

/**
 * Request data for the PF login using social credentials.
 *
 * @see #SocialLoginRequest(String, String, String, String, String)
 */
public class SocialLoginRequest extends LoginRequest {
    /**
     * Validator id for Facebook logins.
     */
    public static final String FACEBOOK_VALIDATOR = "facebook";

    private String mUserEmail;

    private String mSocialAppId;


    /**
     * Allocate a new social login request with current user data and social utilities.
     *
     * @param userEmail           The email of the user using the social account
     * @param socialAppId         The social application id
     * @param socialUserId        The social user id
     * @param accessToken         The social access token
     * @param validatorId         The validator used to check the retrieved token, for example {@link #FACEBOOK_VALIDATOR}
     */
    public SocialLoginRequest(String userEmail, String socialAppId, String socialUserId, String accessToken, String validatorId) {
        // The social user id goes in as username and the social access token as password, so the
        // inherited password grant carries the social credentials.
        super(socialUserId, accessToken, validatorId);
        this.mUserEmail = userEmail;
        this.mSocialAppId = socialAppId;
    }


    @Override
    public String getUserEmail() {
        // Overrides the base getter, which would return the social user id, with the separate
        // email.
        return mUserEmail;
    }

    public String getSocialAppId() {
        return mSocialAppId;
    }

    public String getSocialUserId() {
        // An alias of getUsername, which here holds the social user id.
        return getUsername();
    }
}
