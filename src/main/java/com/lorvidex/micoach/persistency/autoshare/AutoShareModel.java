/*
 * Holds one sharing site's settings: its id, a connected flag and four share switches, each a
 * ShareSwitchWrapper that pairs a boolean with a dirty flag. Each switch has two writers: set*
 * records a local change and marks it dirty, while update* merges a value from elsewhere without
 * marking it and never overwrites a pending dirty change. isDirty reports whether any switch holds
 * such a pending change. The field-name constants tie each wrapper to a name that
 * getShareSwitchWrapper looks up.
 */
package com.lorvidex.micoach.persistency.autoshare;

public class AutoShareModel {

    private static final boolean DEFAULT_STATE = true;

    public static final String SITE_ID_MICOACH = "miCoach";
    public static final String SITE_ID_FACEBOOK = "facebook";
    public static final String SITE_ID_TWITTER = "twitter";
    public static final String SITE_ID_STRAVA = "strava";
    public static final String SITE_ID_MY_FITNESS_PAL = "myFitnessPal";
    public static final String SITE_ID_GARMIN = "garmin";
    public static final String SITE_ID_GOOGLE_FIT = "googleFit";

    private static final String MILESTONE_FIELD_NAME = "milestone";
    private static final String WORKOUT_UPLOADED_TO_THRD_PARTIES_FIELD_NAME = "workoutUploadedTo3rdParties";
    private static final String PERSONAL_RECORD_FIELD_NAME = "personalRecord";
    private static final String WORKOUT_FIELD_NAME = "workout";

    private String siteId;
    private boolean isConnected;
    private ShareSwitchWrapper everyWorkout;
    private ShareSwitchWrapper workoutUploadedTo3rdParties;
    private ShareSwitchWrapper newRecord;
    private ShareSwitchWrapper newMilestones;

    public ShareSwitchWrapper getEveryWorkout() {
        return everyWorkout;
    }

    public ShareSwitchWrapper getWorkoutUploadedTo3rdParties() {
        return workoutUploadedTo3rdParties;
    }

    public ShareSwitchWrapper getNewRecord() {
        return newRecord;
    }

    public ShareSwitchWrapper getNewMilestones() {
        return newMilestones;
    }

    /**
     * A new site starts disconnected, with every switch on and nothing dirty.
     */
    public static AutoShareModel createDefault(String siteId) {

        return new AutoShareModel(siteId, false, DEFAULT_STATE, DEFAULT_STATE, DEFAULT_STATE, DEFAULT_STATE,
                DEFAULT_STATE);
    }

    public AutoShareModel(String siteId, boolean isConnected, boolean everyWorkout,
            boolean workoutUploadedTo3rdParties, boolean newRecord, boolean newMilestones,
            boolean workoutMap) {
        super();
        this.siteId = siteId;
        this.isConnected = isConnected;
        this.everyWorkout = ShareSwitchWrapper.create(everyWorkout, WORKOUT_FIELD_NAME);
        this.workoutUploadedTo3rdParties = ShareSwitchWrapper.create(workoutUploadedTo3rdParties,
                WORKOUT_UPLOADED_TO_THRD_PARTIES_FIELD_NAME);
        this.newRecord = ShareSwitchWrapper.create(newRecord, PERSONAL_RECORD_FIELD_NAME);
        this.newMilestones = ShareSwitchWrapper.create(newMilestones, MILESTONE_FIELD_NAME);
    }

    public String getSiteId() {
        return siteId;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isEveryWorkout() {
        return everyWorkout.booleanValue();
    }

    public boolean isWorkoutUploadedTo3rdParties() {
        return workoutUploadedTo3rdParties.booleanValue();
    }

    public boolean isNewRecord() {
        return newRecord.booleanValue();
    }

    public boolean isNewMilestones() {
        return newMilestones.booleanValue();
    }

    /**
     * The connected flag is replaced directly and never makes the model dirty.
     */
    public void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public void setEveryWorkout(boolean everyWorkout) {
        // setValue toggles the dirty flag, so changing a clean switch marks it dirty and changing
        // it back clears it: false to true leaves it dirty, then true to false leaves it clean
        // again. The equality check stops a repeat of the current value from toggling the flag.
        if (this.everyWorkout.booleanValue() != everyWorkout) {
            this.everyWorkout.setValue(everyWorkout);
        }
    }

    public void updateEveryWorkout(boolean everyWorkout) {
        // An incoming value equal to the current one means nothing is pending, so dirty is
        // cleared. A different value is taken silently only when no local change is pending;
        // otherwise the local value and its dirty flag are kept. For example, with the switch true
        // and dirty, an incoming false changes nothing.
        if (this.everyWorkout.booleanValue() == everyWorkout) {
            this.everyWorkout.clearDirty();
        } else if (this.everyWorkout.booleanValue() != everyWorkout && !this.everyWorkout.isDirty()) {
            this.everyWorkout.setValueWithoutSetDirty(everyWorkout);
        }
    }

    public void setNewRecord(boolean newRecord) {
        // Same toggle rule as setEveryWorkout.
        if (this.newRecord.booleanValue() != newRecord) {
            this.newRecord.setValue(newRecord);
        }
    }

    public void updateNewRecord(boolean newRecord) {
        // Same merge rule as updateEveryWorkout.
        if (this.newRecord.booleanValue() == newRecord) {
            this.newRecord.clearDirty();
        } else if (this.newRecord.booleanValue() != newRecord && !this.newRecord.isDirty()) {
            this.newRecord.setValueWithoutSetDirty(newRecord);
        }
    }

    public void setNewMilestones(boolean newMilestones) {
        if (this.newMilestones.booleanValue() != newMilestones) {
            this.newMilestones.setValue(newMilestones);
        }
    }

    public void updateNewMilestones(boolean newMilestones) {
        if (this.newMilestones.booleanValue() == newMilestones) {
            this.newMilestones.clearDirty();
        } else if (this.newMilestones.booleanValue() != newMilestones && !this.newMilestones.isDirty()) {
            this.newMilestones.setValueWithoutSetDirty(newMilestones);
        }
    }

    public void setWorkoutUploadedTo3rdParties(boolean workoutUploadedTo3rdParties) {
        if (this.workoutUploadedTo3rdParties.booleanValue() != workoutUploadedTo3rdParties) {
            this.workoutUploadedTo3rdParties.setValue(workoutUploadedTo3rdParties);
        }
    }

    public void updateWorkoutUploadedTo3rdParties(boolean workoutUploadedTo3rdParties) {
        if (this.workoutUploadedTo3rdParties.booleanValue() == workoutUploadedTo3rdParties) {
            this.workoutUploadedTo3rdParties.clearDirty();
        } else if (this.workoutUploadedTo3rdParties.booleanValue() != workoutUploadedTo3rdParties
                && !this.workoutUploadedTo3rdParties.isDirty()) {
            this.workoutUploadedTo3rdParties.setValueWithoutSetDirty(workoutUploadedTo3rdParties);
        }
    }

    /**
     * True if any of the four switches holds an unsaved local change; isConnected does not count.
     */
    public boolean isDirty() {

        return everyWorkout.isDirty() || newRecord.isDirty() || newMilestones.isDirty()
                || workoutUploadedTo3rdParties.isDirty();
    }

    /**
     * Returns null for a name that matches none of the four constants.
     */
    public ShareSwitchWrapper getShareSwitchWrapper(String fieldName) {
        ShareSwitchWrapper res = null;

        if (WORKOUT_FIELD_NAME.equals(fieldName)) {
            res = everyWorkout;
        } else if (WORKOUT_UPLOADED_TO_THRD_PARTIES_FIELD_NAME.equals(fieldName)) {
            res = workoutUploadedTo3rdParties;
        } else if (PERSONAL_RECORD_FIELD_NAME.equals(fieldName)) {
            res = newRecord;
        } else if (MILESTONE_FIELD_NAME.equals(fieldName)) {
            res = newMilestones;
        }

        return res;
    }
}
