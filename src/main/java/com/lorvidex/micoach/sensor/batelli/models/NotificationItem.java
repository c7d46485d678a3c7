/*
 * Pairs a NotificationType, which picks the icon and background color, with the text to show; both
 * are fixed once the item is built.
 */
package com.lorvidex.micoach.sensor.batelli.models;

/**
 * A message for the NotificationBar.
 */
public class NotificationItem {

    private final NotificationType type;
    private final String message;

    public NotificationItem(NotificationType type, String message) {
        this.type = type;
        this.message = message;
    }

    public NotificationType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
