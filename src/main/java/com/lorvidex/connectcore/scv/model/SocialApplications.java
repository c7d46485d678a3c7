/*
 * Holds the list of social applications under the JSON key "socialApplication", starting empty, so
 * callers can add entries one at a time and then ask whether any are present.
 */
package com.lorvidex.connectcore.scv.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SocialApplications {
    @SerializedName("socialApplication")
    List<SocialApplication> socialApps = new ArrayList<>();

    public void add(SocialApplication socialApp) {
        socialApps.add(socialApp);
    }

    /**
     * Treats a null list the same as an empty one, so callers get a boolean instead of an
     * exception.
     */
    public boolean isEmpty() {
        return socialApps == null || socialApps.isEmpty();
    }

    /**
     * Returns the backing list itself, so changes made through it change this object.
     */
    public List<SocialApplication> getApps() {
        return socialApps;
    }
}
