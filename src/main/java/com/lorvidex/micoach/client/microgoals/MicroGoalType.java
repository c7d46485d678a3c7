/*
 * Declares five int goal-type codes, 0 to 4, on a source-retention annotation; as interface fields
 * they are implicitly public, static and final.
 */
package com.lorvidex.micoach.client.microgoals;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.SOURCE)
public @interface MicroGoalType {
    final int START_MOVING = 0;
    final int ADD_INTENSITY = 1;
    final int MOVE_LONGER = 2;
    final int MOVE_FASTER_FOR_LONGER = 3;
    final int BUILD_ENDURANCE = 4;
}
