package com.lorvidex.micoach.client.util;

/**
 * The default notification handler.
 */
public class SimpleNotificationHandler implements NotificationHandler {
}
