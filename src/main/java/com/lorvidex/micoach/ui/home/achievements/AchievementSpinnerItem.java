/*
 * Holds one spinner choice: the label shown, the activity type it stands for, and whether it is a
 * milestone entry. It has plain getters and setters with no validation.
 */
package com.lorvidex.micoach.ui.home.achievements;

import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;

public class AchievementSpinnerItem {

    private String displayedString;
    private ActivityType activityType;
    private boolean isMileStone;

    public AchievementSpinnerItem() {
    }

    public AchievementSpinnerItem(String displayedString,
                                  ActivityType activityType, boolean isMileStone) {
        this.displayedString = displayedString;
        this.activityType = activityType;
        this.isMileStone = isMileStone;
    }

    public String getDisplayedString() {
        return displayedString;
    }

    public void setDisplayedString(String displayedString) {
        this.displayedString = displayedString;
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    public boolean isMileStone() {
        return isMileStone;
    }

    public void setMileStone(boolean isMileStone) {
        this.isMileStone = isMileStone;
    }

    /**
     * Returns the label, so an adapter that renders items via toString, such as ArrayAdapter,
     * shows it; returns null when the label was never set.
     */
    @Override
    public String toString() {
        return this.displayedString;
    }
}
