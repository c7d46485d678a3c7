/*
 * Creates a SupernovaConfiguration that reads its settings through an AndroidMetaDataReader built
 * on the application context.
 */
package com.lorvidex.common.util;

import android.content.Context;

import com.lorvidex.common.configuration.AndroidMetaDataReader;
import com.lorvidex.common.configuration.SupernovaConfiguration;

public class SupernovaUtils {

    public static SupernovaConfiguration getSupernovaConfigurationReader(Context context) {
        return new SupernovaConfiguration(new AndroidMetaDataReader(getBaseContext(context)));
    }

    private static Context getBaseContext(Context context) {
        // Falls back to the given context when getApplicationContext() returns null.
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
