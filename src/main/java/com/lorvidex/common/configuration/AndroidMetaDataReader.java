/*
 * Reads configuration values from the app's manifest meta-data bundle, which is fetched again from
 * the package manager on every read. String, integer and array reads swallow any exception and
 * fall back to "", 0 or an empty array. The boolean read catches only a missing package and
 * otherwise returns the caller's default.
 */
package com.lorvidex.common.configuration;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Implementation of {@link com.lorvidex.common.configuration.ConfiguratorReader} interface that use android Metadata as source.
 */
public class AndroidMetaDataReader implements ConfiguratorReader {
    private Context context;

    public AndroidMetaDataReader(Context theContext) {
        this.context = theContext;
    }

    /**
     * ai.metaData is null when the manifest declares no meta-data, so every caller checks it
     * before use.
     */
    public Bundle getMetadata(Context context)
            throws PackageManager.NameNotFoundException {
        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
        return ai.metaData;
    }

    @Override
    public String readString(String propertyName) {
        String value = "";
        try {
            Bundle metadata = getMetadata(this.context);
            if (metadata != null && metadata.containsKey(propertyName)) {
                value = metadata.getString(propertyName);
                // Bundle.getString gives null when the entry is not a string, for example an
                // integer entry, and that case is turned into "".
                if (value == null) {
                    value = "";
                }
            }
        } catch (Exception e) {
        }

        return value;
    }

    @Override
    public int readInteger(String propertyName) {
        int value = 0;
        try {
            Bundle metadata = getMetadata(this.context);
            if (metadata != null && metadata.containsKey(propertyName)) {
                value = metadata.getInt(propertyName, 0);
            }
        } catch (Exception e) {
        }

        return value;
    }

    @Override
    public String[] readStringArray(String propertyName) {
        try {
            Bundle metadata = getMetadata(this.context);
            if (metadata != null && metadata.containsKey(propertyName)) {
                // The meta-data entry is taken as an integer resource ID and resolved to an array
                // through the app's resources. A failed lookup throws and ends in the empty array.
                return context.getResources().getStringArray(
                        metadata.getInt(propertyName));
            }
        } catch (Exception e) {
        }
        return new String[0];
    }

    @Override
    public boolean readBoolean(String propertyName, boolean defaultValue) {
        try {
            Bundle metadata = getMetadata(this.context);
            if (metadata != null) {
                // getBoolean returns the given default when the key is absent or not a boolean, so
                // the parameter doubles as the result.
                defaultValue = metadata.getBoolean(propertyName, defaultValue);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is caught here, so other runtime exceptions reach the
            // caller.
            e.printStackTrace();
        }
        return defaultValue;
    }
}
