package com.lorvidex.micoach.client.store.domain.batelli.preferences;

/**
 * The Class ActivityTracking.
 */
public class ActivityTracking {

    /** The activity tracker time. */
    int activityTrackerResetTime;

    /** The enable activity tracker. */
    boolean enableActivityTracking;

    /** The activity tracker target type. */
    ActivityTrackerMethod activityTrackerTargetType;
    
    /** The activity tracker goal. */
    int activityTrackerGoal;

    /**
     * Gets the activity tracker time.
     * @return the activity tracker time
     */
    public int getActivityTrackerResetTime() {
        return activityTrackerResetTime;
    }

    /**
     * Sets the activity tracker time.
     * @param activityTrackerResetTime
     *            the activityTrackerTime to set
     * @return this activity tracking
     */
    public ActivityTracking setActivityTrackerResetTime(final int activityTrackerResetTime) {
        // The setters return this so calls can be chained, e.g. new
        // ActivityTracking().setEnableActivityTracking(true).setActivityTrackerGoal(10000). The
        // fields are package-private, so code in this package can also change them without the
        // setters.
        this.activityTrackerResetTime = activityTrackerResetTime;
        return this;
    }

    /**
     * Checks if is enable activity tracker.
     * @return the enableActivityTracker
     */
    public boolean isEnableActivityTracking() {
        return enableActivityTracking;
    }

    /**
     * Sets the enable activity tracker.
     * @param enableActivityTracking
     *            the enableActivityTracker to set
     * @return this activity tracking
     */
    public ActivityTracking setEnableActivityTracking(final boolean enableActivityTracking) {
        this.enableActivityTracking = enableActivityTracking;
        return this;
    }

    /**
     * Gets the activity tracker target type.
     * @return the activityTrackerTargetType
     */
    public ActivityTrackerMethod getActivityTrackerTargetType() {
        // Returns null until a type is set. Nothing here falls back to STEPS the way
        // ActivityTrackerMethod.get does.
        return activityTrackerTargetType;
    }

    /**
     * Sets the activity tracker target type.
     * @param activityTrackerTargetType
     *            the activityTrackerTargetType to set
     * @return this activity tracking
     */
    public ActivityTracking setActivityTrackerTargetType(final ActivityTrackerMethod activityTrackerTargetType) {
        // Accepts null with no check, which makes the getter return null again.
        this.activityTrackerTargetType = activityTrackerTargetType;
        return this;
    }

    /**
     * Gets the activity tracker goal.
     * @return the activity tracker goal
     */
    public int getActivityTrackerGoal() {
        return activityTrackerGoal;
    }

    /**
     * Sets the activity tracker goal.
     * @param activityTrackerGoal
     *            the activityTrackerGoal to set
     * @return this activity tracking
     */
    public ActivityTracking setActivityTrackerGoal(final int activityTrackerGoal) {
        // No range check, so zero or negative goals are stored as given.
        this.activityTrackerGoal = activityTrackerGoal;
        return this;
    }
}
