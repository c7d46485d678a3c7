package com.lorvidex.micoach.client.service.configuration;

import android.app.Application;
import android.provider.Settings;

import com.lorvidex.micoach.client.inject.VersionProvider;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceType;
import com.google.inject.Inject;
import com.google.inject.name.Named;

/**
 * Static network identifiers of this installation. The static fields are filled by the injector
 * (NetworkModule requests static injection).
 */
public final class NetConfig {

    /** Application version sent to the legacy server ("appvers"). */
    @Inject
    @Named(VersionProvider.LIBRARY_VERSION)
    public static String APP_VERSION = "0";

    @Inject
    private static Application application;

    /** Application id bound as "appIdKey" in MiCoachApplicationModule. */
    @Inject
    @Named("appIdKey")
    private static String appId;

    /** OpenApi v3 device type bound as "v3DeviceIdKey" in MiCoachApplicationModule. */
    @Inject
    @Named("v3DeviceIdKey")
    private static Integer v3DeviceId;

    private NetConfig() {
    }

    /**
     * @return the id of this device sent to the servers, the Android id of the device
     */
    public static String getClientDeviceId() {
        String id = null;
        if (application != null) {
            id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * @return the device type of this app in OpenApi v3 requests
     */
    public static int getOpenApiV3DeviceId() {
        return v3DeviceId != null ? v3DeviceId : DeviceType.MOBILE.getId();
    }

    /**
     * @return the application id sent when asking for tokens
     */
    public static String getAppId() {
        return appId == null ? "" : appId;
    }
}
