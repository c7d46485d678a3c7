package com.lorvidex.micoach.sensor.batelli.models;

import com.lorvidex.micoach.R;

/**
 * Kinds of messages shown in the NotificationBar, with their icon and message background color.
 */
public enum NotificationType {

    INFO(R.drawable.adidas_notification_success, R.color.notification_color),
    WARNING(R.drawable.adidas_notification_warning, R.color.notification_color),
    ERROR(R.drawable.adidas_notification_error, R.color.red);

    private final int iconRes;
    private final int backgroundColor;

    private NotificationType(int iconRes, int backgroundColor) {
        this.iconRes = iconRes;
        this.backgroundColor = backgroundColor;
    }

    public int getIconRes() {
        return iconRes;
    }

    /** @return color resource of the message background */
    public int getBackgroundColor() {
        return backgroundColor;
    }
}
