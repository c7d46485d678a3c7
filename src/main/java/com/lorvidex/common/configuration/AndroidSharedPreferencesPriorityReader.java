/*
 * Reads configuration through a two-level lookup. A named private shared-preferences file is
 * opened once in the constructor, and string and integer reads check it first. They fall back to
 * the manifest meta-data only when the key is absent there. Array and boolean reads go straight to
 * meta-data, where the entry holds a resource ID that is resolved through the app's resources.
 * Failures are swallowed and yield "", 0, an empty array or the caller's default, and only the
 * boolean read logs them.
 */
package com.lorvidex.common.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Implementation of {@link com.lorvidex.common.configuration.ConfiguratorReader} interface that use Android Shared Preferences to store some configurations.
 * A string or integer property set in shared preferences takes priority over android metadata.
 */
public class AndroidSharedPreferencesPriorityReader implements ConfiguratorReader {

    private final SharedPreferences mSharedPreferences;
    private String mPreferencesFileName;
    private Context mContext;

    private static final String TAG = "AndroidSPPriorityReader";

    public AndroidSharedPreferencesPriorityReader(Context theContext, String preferencesFileName) {
        this.mContext = theContext;
        this.mPreferencesFileName = preferencesFileName;
        this.mSharedPreferences = theContext.getSharedPreferences(mPreferencesFileName, Context.MODE_PRIVATE);
    }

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
            // Presence wins even for an empty value, so a stored "" hides any meta-data value. A
            // stored non-string makes getString throw, which is caught, and the result stays "".
            if (mSharedPreferences.contains(propertyName)) {
                value = mSharedPreferences.getString(propertyName, "");
            } else {
                Bundle metadata = getMetadata(this.mContext);
                if (metadata != null && metadata.containsKey(propertyName)) {
                    value = metadata.getString(propertyName);
                    if (value == null) {
                        value = "";
                    }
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
            if (mSharedPreferences.contains(propertyName)) {
                // A stored non-int throws ClassCastException, which is caught. The value stays 0
                // and meta-data is not consulted.
                value = mSharedPreferences.getInt(propertyName, 0);
            } else {
                Bundle metadata = getMetadata(this.mContext);
                if (metadata != null && metadata.containsKey(propertyName)) {
                    value = metadata.getInt(propertyName, 0);
                }
            }
        } catch (Exception e) {
        }

        return value;
    }

    @Override
    public String[] readStringArray(String propertyName) {
        try {
            Bundle metadata = getMetadata(this.mContext);
            if (metadata != null && metadata.containsKey(propertyName)) {
                // Shared preferences are not consulted for arrays.
                return mContext.getResources().getStringArray(metadata.getInt(propertyName));
            }
        } catch (Exception e) {
        }
        return new String[0];
    }

    @Override
    public boolean readBoolean(String propertyName, boolean defaultValue) {
        try {
            Bundle metadata = getMetadata(this.mContext);
            if (metadata != null && metadata.containsKey(propertyName)) {
                // The entry is read as a resource ID, not as a boolean. A plain boolean entry
                // makes getInt return 0, and resolving resource 0 throws, so the default is
                // returned after logging.
                defaultValue = mContext.getResources().getBoolean(metadata.getInt(propertyName));
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return defaultValue;
    }
}
