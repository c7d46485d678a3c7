/*
 * Exposes the auto-sharing object read-only; with no setter, the field stays null unless
 * deserialisation fills it.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

/**
 * Auto-share settings of the user. JSON: {"autoSharingPreferences": {...}}.
 */
public class UserSharingV3Result implements OpenApiV3Response {

    private static final long serialVersionUID = 1L;

    private AutoSharingPreferences autoSharingPreferences;

    public AutoSharingPreferences getAutoSharingPreferences() {
        return autoSharingPreferences;
    }
}
