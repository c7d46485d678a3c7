package com.lorvidex.micoach.client.ui.user;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.lorvidex.micoach.base.listeners.NetworkStateListener;
import com.lorvidex.micoach.persistency.enums.PendingUserProfileImageAction;

/**
 * Extends NetworkStateListener so an upload or delete queued while offline can be retried once the
 * network is back. Only one action can be pending at a time, held as a single int. Setting a new
 * action replaces the previous one, and resetPendingAction clears it.
 */
public interface UserProfileImageService extends NetworkStateListener {


    /**
     * Sets a pending action.
     * @param action action. Should be one of the PendingUserProfileImageAction values
     */
    void setPendingAction( @PendingUserProfileImageAction int action );

    /**
     * Removes a pending action(if any)
     */
    void resetPendingAction();

    /**
     * @return currently pending action.
     */
    @PendingUserProfileImageAction
    int getPendingAction();

    /**
     * @return offline version of profile image if any. Could be null
     */
    @Nullable
    Bitmap getOfflineUserProfilePhoto();

    /**
     * Will delete the profile image from the server.
     */
    void deleteUserImage();

    /**
     * Uploads an image to the server
     * @param uri path of the image to upload
     */
    void uploadImage( String uri );

    /**
     * @return path of user profile image
     */
    String getUserProfileImageServicePath();

    /**
     * should the offline image be taken into account.
     * @return true if the offline image should be used
     */
    boolean useOfflineImage();

    /**
     * adds a listener for user profile image changes. like the user sees a new image
     * if a new image is set or an old one is removed
     * @param listener listener to add
     */
    void addUserProfileImageChangedListener( ProfileImageChangedListener listener );

    /**
     * removes a listener for profile image changed
     * @param listener listener to remove
     */
    void removeUserProfileImageChangedListener( ProfileImageChangedListener listener );

    /**
     * Reset this class
     */
    void reset();

    /**
     * Verifies if there is a pending action
     * @return true if an action is pending
     */
    boolean isActionPending();

    /**
     * Executes the pending action
     */
    void executePendingAction();

}
