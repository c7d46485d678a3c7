package com.lorvidex.micoach.ui.home;

import android.support.annotation.ColorRes;

/**
 * The user's activity level as shown on the home screen: a colour and a description.
 */
public class UserProfileActivityStatus {

    @ColorRes
    private final int colorResId;
    private final String description;

    public UserProfileActivityStatus(@ColorRes int colorResId, String description) {
        this.colorResId = colorResId;
        this.description = description;
    }

    @ColorRes
    public int getColorResId() {
        return colorResId;
    }

    public String getDescription() {
        return description;
    }
}
