/*
 * Integer codes for each kind of action row; the annotation marks int fields and parameters
 * holding one, kept in class files only.
 */
package com.lorvidex.micoach.ui.home.me.profile;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ActionItemType {
    int WORKOUT_HISTORY = 0;
    int ACHIEVEMENTS = 1;
    int SHOES = 2;
    int VOICE_COACHING = 3;
    int STATS = 4;
    int WS_CHARTS = 100;
    int WS_SPLITS_AND_LAPS = 101;
    int WS_STATS = 102;
}
