/*
 * String constants for achievement types; ProfileAchievementsItem compares the type against RECORD
 * ignoring case.
 */
package com.lorvidex.micoach.ui.home.achievements;

public @interface AchievementType {

    String MILESTONE = "milestone";
    String RECORD = "record";

}
