package com.lorvidex.micoach.client.util;

/**
 * Handles the app's notifications, bound to {@link SimpleNotificationHandler}.
 */
public interface NotificationHandler {
}
