/*
 * Builds and parses sensor URIs in which the scheme marks a mock or btle sensor and the path holds
 * the address. Optional query parameters hold the server path and a comma-separated list of
 * service UUIDs, and MockSensorsManager builds its mock sensors with createUri.
 */
package com.lorvidex.sensors.mock.server;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SensorHelper {

    public static final String SENSOR_QUERY_PARAMETER_PATH = "path";
    public static final String SENSOR_QUERY_PARAMETER_SERVICES = "services";

    public static final String SENSOR_TYPE_MOCK = "mock";
    public static final String SENSOR_TYPE_BTLE = "btle";

    /**
     * Returns an empty list for a null URI or one without services; a malformed entry makes
     * UUID.fromString throw IllegalArgumentException.
     */
    public static List<UUID> getUUIDsFromUri(Uri sensorUri) {
        List<UUID> uuids = new ArrayList<>();
        if (sensorUri != null) {
            String servicesParameter = sensorUri.getQueryParameter(SensorHelper.SENSOR_QUERY_PARAMETER_SERVICES);

            if (servicesParameter != null) {
                for (String serviceUUIDString : servicesParameter.split(",")) {

                    UUID serviceUUID = UUID.fromString(serviceUUIDString);
                    uuids.add(serviceUUID);
                }
            }
        }

        return uuids;
    }

    public static String getPathFromUri(Uri uri) {
        // Null when the URI has no path query parameter.
        return uri.getQueryParameter(SENSOR_QUERY_PARAMETER_PATH);
    }

    public static String getAddressFromUri(Uri uri) {
        // Removes the first "/" in the path, wherever it occurs.
        return uri.getPath().replaceFirst("/", "");
    }

    public static boolean isMock(Uri uri) {
        return uri.getScheme() != null && uri.getScheme().equals(SENSOR_TYPE_MOCK);
    }

    public static boolean isBtle(Uri uri) {
        return uri.getScheme() != null && uri.getScheme().equals(SENSOR_TYPE_BTLE);
    }

    private static Uri prepareUri(String scheme, String address, List<UUID> services, String path) {
        Uri.Builder uriBuilder = new Uri.Builder().scheme(scheme).path(address);

        if (!TextUtils.isEmpty(path)) {
            uriBuilder.appendQueryParameter(SENSOR_QUERY_PARAMETER_PATH, path);
        }

        if (services != null && !services.isEmpty()){

            StringBuilder servicesBuilder = new StringBuilder();

            // hasFirst puts a comma before every UUID except the first, so UUIDs u1 and u2 give
            // "u1,u2".
            boolean hasFirst = false;
            for (UUID serviceUUID : services){

                if (hasFirst) {
                    servicesBuilder.append(",");
                }
                servicesBuilder.append(serviceUUID.toString());
                hasFirst = true;
            }

            uriBuilder.appendQueryParameter(SENSOR_QUERY_PARAMETER_SERVICES, servicesBuilder.toString());
        }

        return uriBuilder.build();
    }

    public static Uri createUri(String address, List<UUID> services, String path) {
        return prepareUri(SENSOR_TYPE_MOCK, address, services, path);
    }

    /**
     * Bluetooth URIs carry only the address, with neither query parameter.
     */
    public static Uri createUri(String address) {
        return prepareUri(SENSOR_TYPE_BTLE, address, null, null);
    }
}
