package com.lorvidex.micoach.util;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The helper class that provides methods to clean sensitive user data.
 */
public final class RemoveUserDataHelper {
    
    private static final String REPLACE_STRING = "/*****/";

    private static final List<String> PERSONAL_DATA_KEYS = new ArrayList<>();

    static {
        // insert personal data keys into list
        PERSONAL_DATA_KEYS.add("EmailAddress"); // user email

        PERSONAL_DATA_KEYS.add("Password"); // user password

        PERSONAL_DATA_KEYS.add("activationCode");
    }

    private RemoveUserDataHelper() {}

    /**
     * Removes personal data keys with values from the provided {@code bundle}.
     *
     * @param bundle the {@link Bundle} to clean
     * @return the bundle without personal data
     */
    public static Bundle removePersonalData(Bundle bundle) {
        Bundle bundleClone;
        if (bundle == null) {
            // create new if not exists
            bundleClone = new Bundle();
        } else {
            // clone, because we can't change given bundle
            bundleClone = new Bundle(bundle);

            // Iterates the original's keys while removing from the copy, so the set being looped
            // over never changes.
            for (String key : bundle.keySet()) {
                // remove existing personal data keys
                if (PERSONAL_DATA_KEYS.contains(key)) {
                    bundleClone.remove(key);
                }
            }
        }

        // A null input gives an empty Bundle, never null.
        return bundleClone;
    }

    public static String removePersonalData(String urlString) {
        // replace all identification numbers from url (like user id)
        return urlString.replaceAll("/\\d+/", REPLACE_STRING);
    }
    
}
