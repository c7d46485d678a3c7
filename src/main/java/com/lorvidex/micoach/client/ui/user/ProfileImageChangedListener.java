package com.lorvidex.micoach.client.ui.user;

/**
 * Interface used for notifying when the user profile image has changed.
 */
public interface ProfileImageChangedListener {

    /**
     * Method called when the user profile image has changed.
     */
    void onProfileImageChanged();

}
