package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;
import com.lorvidex.micoach.persistency.user.BobSettingsService;

import java.util.HashMap;
import java.util.Map;

/**
 * The device settings of the user (Users/{userId}/devices/{deviceType}/settings), as name/value
 * pairs. JSON: {"settings": {"name": "value", ...}}.
 */
public class UserSettingsWrapper extends OpenApiV3Request implements OpenApiV3Response {

    private static final long serialVersionUID = 1L;

    private Map<String, String> settings = new HashMap<String, String>();

    /**
     * @param settingsService
     *            the stored settings
     * @return a wrapper holding a copy of the stored settings
     */
    public static UserSettingsWrapper fromSettings(BobSettingsService settingsService) {
        UserSettingsWrapper wrapper = new UserSettingsWrapper();
        wrapper.settings.putAll(settingsService.getSettings());
        return wrapper;
    }

    /**
     * Stores the settings of this wrapper.
     * 
     * @param settingsService
     *            the settings store
     */
    public void toSettings(BobSettingsService settingsService) {
        settingsService.saveSettings(settings == null ? new HashMap<String, String>() : settings);
    }
}
