package com.lorvidex.micoach.client.ui.microgoals;

/**
 * An enumeration of possible goal notification types.
 */
public enum NotificationType {

    /**
     * Represents an absence of a notification type.
     */
    None,

    /**
     * A goal was created.
     */
    GoalCreated,

    /**
     * An existed goal was updated.
     */
    GoalUpdated,

    /**
     * Goal was stopped.
     */
    GoalStopped;

    /**
     * <b>Description:</b> Parses a notification type.
     * 
     * @param ordinal
     *            index to find the notification type
     * @return notification type
     */
    public static NotificationType valueOf(int ordinal) {
        // An unknown ordinal returns None instead of throwing. Ordinals travel in intents, so
        // reordering the constants changes what a stored value means.
        NotificationType nt = None;
        for (NotificationType type : NotificationType.values()) {
            if (type.ordinal() == ordinal) {
                nt = type;
                break;
            }
        }
        return nt;
    }
}
