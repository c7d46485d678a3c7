/*
 * Lowercase value-type strings that the formatter compares against; the factory lowercases record
 * value types so they match.
 */
package com.lorvidex.micoach.client.service.data.me;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface AchievementValueType {
    String Time = "time";
    String Distance = "distance";
    String Weights = "weight";
    String Calories = "calorie";
    String Pace = "pace";
    String Workout = "workout";
}
