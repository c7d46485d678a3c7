/*
 * Signs the user in by sending the e-mail address and password from the bundle to the
 * OAuth2/Authorize service, then stores the returned token through the inherited saveToken.
 * Failures are turned into a user message by looking at the cause of the error. The retry limit is
 * set to zero in the constructor.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ActivationAuthenticationException;
import com.lorvidex.micoach.client.service.net.communication.exception.PasswordExpiredException;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OAuth2AuthorizeRequest;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Token;
import com.google.inject.Inject;
import com.google.inject.name.Named;

/**
 * Openapi V3 authentication Task
 * 
 * 
 */
public class AuthenticationTask extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Token> {

    private static final String SERVICE_PATH = "OAuth2/Authorize";

    /**
     * These are resource ids injected by name. Only three of the five are read in the shown code:
     * the generic error, bad credentials and password expired.
     */
    @Inject
    @Named("activation_error")
    private int resIdCanGetActCode;

    @Inject
    @Named("activation_getting_activation_code")
    private int resIdGettingActivationCode;

    @Inject
    @Named("activation_link_to_web_account")
    private int resIdLinkingToWebAccount;

    @Inject
    @Named("activation_link_to_web_account_bad_credentials")
    private int resIdLinkToWebAccountBadCredentials;

    @Inject
    @Named("activation_password_expired")
    private int resIdPasswordExpired;

    private String userName;

    private String userPassword;

    /**
     * Constructor
     * 
     * @param context
     *            context
     * @param statusHandler
     *            status handler
     * @param bundle
     *            data bundle
     */
    public AuthenticationTask(Context context, ServerCommStatusHandler statusHandler, Bundle bundle) {
        super(context, statusHandler, bundle, OpenApiV3Token.class);
        // Sets the retry limit to zero so the credentials are not sent again after a failure.
        this.setMaxRetry(0);
    }

    @Override
    protected int getMessageIdForError(Throwable t) {
        int result = resIdCanGetActCode;
        // Only the cause is checked, not the error itself. For example, a
        // ServerCommunicationException that wraps an ActivationAuthenticationException picks the
        // bad-credentials message. A wrapped PasswordExpiredException picks the password-expired
        // message. An error with no cause, or any other cause, keeps the generic message.
        Throwable cause = t.getCause();
        if (cause instanceof ActivationAuthenticationException) {
            result = resIdLinkToWebAccountBadCredentials;
        } else if (cause instanceof PasswordExpiredException) {
            result = resIdPasswordExpired;
        }
        return result;
    }

    @Override
    protected void init(Bundle bundle) {
        // Bundle.getString returns null for a missing key, so a bundle without these keys builds
        // the authorize request with null values.
        userName = bundle.getString("EmailAddress");
        userPassword = bundle.getString("Password");
    }

    @Override
    protected OpenApiV3Request getBody() {
        return new OAuth2AuthorizeRequest(userName, userPassword);
    }

    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }

    @Override
    protected void processResponse(OpenApiV3Token response) throws ServerCommunicationException {
        saveToken(response);
    }
}
