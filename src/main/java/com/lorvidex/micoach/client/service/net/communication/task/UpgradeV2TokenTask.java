/*
 * Exchanges the older mobile token, built from the stored activation code, for an Open API v3
 * token. getBody reads the activation code from settings and splits it into its parts. It then
 * builds the request from the configured v3 API key, the prefixed activation code and the auth
 * token part. processResponse saves the returned token.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.common.ActivationcodeComponents;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.NoActivationCodeException;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UpgradeAuthenticationTokenRequest;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Token;
import com.lorvidex.micoach.util.ActivationCodeUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Upgrades the mobile token built from the activation code to an Open API v3 token.
 */
public class UpgradeV2TokenTask extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Token> {

    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeV2TokenTask.class);

    /** The Constant SERVICE_PATH. */
    private static final String SERVICE_PATH = "OAuth2/UpgradeMobileToken";

    public UpgradeV2TokenTask(Context context, ServerCommStatusHandler statusHandler, Bundle bundle) {
        super(context, statusHandler, bundle, OpenApiV3Token.class);
        // User credentials are off because this call is what obtains the v3 token; the activation
        // code and auth token in the body stand in for them.
        this.setUseUserCredentials(false);
    }

    @Override
    protected OpenApiV3Request getBody() {
        String activationCode = getSettingsService().getActivationCode();
        if (activationCode == null) {
            // With no stored activation code there is nothing to upgrade, so the body cannot be
            // built and NoActivationCodeException is thrown.
            throw new NoActivationCodeException();
        }

        ActivationcodeComponents activationComponents = ActivationCodeUtils
            .getActivationComponents(activationCode);

        // The activation code is sent with the configuration's prefix in front of it, and the auth
        // token part goes as its own field.
        return new UpgradeAuthenticationTokenRequest(getConfiguration().getServerV3ApiKey(),
            getConfiguration().getConfigType().getActPrefix() + activationComponents.getActivationCode(),
            activationComponents.getAuthToken());
    }

    /**
     * Left empty so the Bundle passed to the constructor is ignored; all input comes from settings
     * and configuration.
     */
    @Override
    protected void init(Bundle data) {
    }

    @Override
    protected String getServicePath() {
        return UpgradeV2TokenTask.SERVICE_PATH;
    }

    @Override
    protected void processResponse(OpenApiV3Token response) throws ServerCommunicationException {

        LOGGER.debug("Updgrade result received.");
        // The token is stored through the base class.
        saveToken(response);
    }
}
