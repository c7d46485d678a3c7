package com.lorvidex.micoach.client.inject;

import com.lorvidex.micoach.client.service.configuration.DeviceIdProvider;
import com.lorvidex.micoach.client.service.configuration.NetConfig;

/**
 * The device id of this app is the device type it reports to the OpenApi v3 server.
 */
public class NetConfigDeviceIdProvider implements DeviceIdProvider {

    @Override
    public int getDeviceId() {
        return NetConfig.getOpenApiV3DeviceId();
    }
}
