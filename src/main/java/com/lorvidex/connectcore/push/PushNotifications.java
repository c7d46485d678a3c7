package com.lorvidex.connectcore.push;

import android.app.Application;

public interface PushNotifications {

    /**
     * Interface fields are implicitly public static final, so this TAG is shared by every
     * implementer that doesn't declare its own.
     */
    String TAG = PushNotifications.class.getSimpleName();

    /**
     * Initialises the push notification engine.
     *
     * @param application The android application object.
     */
    void initialize(Application application);

    /**
     * Associates the push channel with the given user.
     *
     * @param user The registered user.
     */
    void associateChannelToUser(String user);

    /**
     * Removes the user association from the push channel.
     */
    void disassociateChannelFromUser();

    /**
     * Enables or disables push notifications.
     *
     * @param enabled If true notifications are enabled, false disabled.
     */
    void setPushNotificationsEnabled(boolean enabled);
}
