package com.lorvidex.connectcore.actions;

/**
 * Request data to create a login token. Make sure to check inherited implementations.
 *
 * @see SocialLoginRequest
 */
public class LoginRequest {
    /**
     * Sent with every login, including SocialLoginRequest, which builds through this constructor.
     */
    private static final String GRANT_TYPE = "password";

    private String validatorId;

    private String pfAdapterId;

    private String username;

    private String password;

    private String grantType;

    private String scope;

    public LoginRequest(String username, String password, String validatorId) {
        this.username = username;
        this.password = password;
        this.grantType = GRANT_TYPE;
        this.validatorId = validatorId;
    }

    /**
     * Specify the scope requested in the login process.
     */
    public LoginRequest setScope(String scope) {
        this.scope = scope;
        return this;
    }

    /**
     * Specify the pf adapter id for which the request should be applied.
     */
    public LoginRequest setPfAdapterId(String id) {
        this.pfAdapterId = id;
        return this;
    }

    /**
     * Returns the username here. SocialLoginRequest overrides it with a separate email, because
     * its username holds the social user id.
     */
    public String getUserEmail() {
        return username;
    }

    public String getPfAdapterId() {
        return pfAdapterId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getGrantType() {
        return grantType;
    }

    public String getValidatorId() {
        return validatorId;
    }

    public String getScope() {
        return scope;
    }
}
