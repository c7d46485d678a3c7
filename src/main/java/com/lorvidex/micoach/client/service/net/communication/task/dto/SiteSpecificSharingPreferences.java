/*
 * Read-only holder of one network's sharing switches: there are no setters and no constructor
 * arguments, so each flag keeps Java's default false and type stays null unless the fields are
 * filled reflectively, as JSON mapping does.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

/**
 * Auto-share settings of one network. type is the network key ("facebook", "twitter", ...).
 */
public class SiteSpecificSharingPreferences {

    private String type;

    private boolean workout;

    private boolean workoutUploadedTo3rdParties;

    private boolean personalRecord;

    private boolean milestone;

    private boolean workoutMap;

    public String getType() {
        return type;
    }

    public boolean isWorkout() {
        return workout;
    }

    public boolean isWorkoutUploadedTo3rdParties() {
        return workoutUploadedTo3rdParties;
    }

    public boolean isPersonalRecord() {
        return personalRecord;
    }

    public boolean isMilestone() {
        return milestone;
    }

    public boolean isWorkoutMap() {
        return workoutMap;
    }
}
