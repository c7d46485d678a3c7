package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.configuration.NetConfig;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterActivationCodeResponse;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the legacy server for a new activation code of the user signed in with OpenApi v3. The
 * user is named by the v3 user id and access token; the answer is read by the
 * RegisterActivationCodeResponseConverter.
 */
public class RegisterActivationCodeTask extends AbstractHttpServerCommunicationTask<RegisterActivationCodeResponse> {

    /** Version of the message. */
    private static final int REGISTER_ACTIVATION_CODE_MESSAGE_VERSION = 1;

    /** Message number of register activation code. */
    private static final String MESSAGE_REGISTER = "10";

    @Inject
    private DeviceCommonService deviceCommon;

    @Inject
    private NetworkPreferences networkPreferences;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    @Named("activation_error")
    private int resIdActivationError;

    @Inject
    @Named("activation_getting_activation_code")
    private int resIdGettingActivationCode;

    public RegisterActivationCodeTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
        super(context, statusHandler, data, RegisterActivationCodeResponse.class);
        setServerURL(deviceCommon.getServerUrl());
    }

    @Override
    protected Map<String, Object> createRequest() {
        statusChanged(resIdGettingActivationCode);
        Map<String, Object> request = new LinkedHashMap<String, Object>();
        request.put("vers", String.valueOf(REGISTER_ACTIVATION_CODE_MESSAGE_VERSION));
        request.put("msg", getMessage());
        request.put("tgt", "");
        request.put("actcode", getActivationCodeParameter());
        request.put("lang", languageCodeProvider.getLanguageCode());
        request.put("devid", NetConfig.getClientDeviceId());
        request.put("userid", String.valueOf(networkPreferences.getUserId()));
        request.put("token", networkPreferences.getV3Token());
        return request;
    }

    /**
     * @return the message number sent as "msg"
     */
    protected String getMessage() {
        return MESSAGE_REGISTER;
    }

    /**
     * @return the activation code sent as "actcode"; a new registration has none
     */
    protected String getActivationCodeParameter() {
        return "";
    }

    protected LocalSettingsService getLocalSettingsService() {
        return localSettingsService;
    }

    @Override
    protected void processResponse(RegisterActivationCodeResponse response) throws IOException {
        // The code is taken by the next task (GetV2TokenTask), which stores the hybrid code.
    }

    @Override
    protected int getMessageIdForError(Throwable t) {
        return resIdActivationError;
    }
}
