package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterActivationCodeResponse;

import java.io.IOException;

/**
 * Tells the legacy server the stored (hybrid) activation code, with the access token of the code,
 * once GetV2TokenTask stored it. The server answers with the code it keeps, which must be the
 * stored one.
 */
public class UpdateActivationCodeTask extends RegisterActivationCodeTask {

    /** Message number of update activation code. */
    private static final String MESSAGE_UPDATE = "11";

    public UpdateActivationCodeTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
        super(context, statusHandler, data);
    }

    @Override
    protected String getMessage() {
        return MESSAGE_UPDATE;
    }

    @Override
    protected String getActivationCodeParameter() {
        return getLocalSettingsService().getActivationCode();
    }

    @Override
    protected void processResponse(RegisterActivationCodeResponse response) throws IOException {
        String stored = getLocalSettingsService().getActivationCode();
        if (stored == null || !stored.equals(response.getActivationCode())) {
            throw new ServerCommunicationException(ServerCommunicationErrorCodes.BAD_ACTIVATION_CODE);
        }
    }
}
