/*
 * Maps each workout kind to a text code and an integer code; lookups by either code fall back to
 * UNKNOWN when nothing matches.
 */
package com.lorvidex.micoach.client.store.domain.workout;

import java.util.Arrays;
import java.util.Iterator;

public enum WorkoutType {

    UNKNOWN(0, ""),
    FREE(1, "free"),
    CUSTOM(2, "custom"),
    PLAN(3, "plan"),
    ASSESSMENT_WORKOUT(4, "v1Assessment"),
    MANUAL(6, "manual"),
    STRENGTH_AND_FLEX(9, "pack"),
    /**
     * From here on, five constants share 999, so the integer code cannot tell them apart.
     */
    ORPHAN(999, "orphan"),
    V3_ASSESSMENT(999, "v3Assessment"),
    PACE_ASSESSMENT(999, "paceAssessment"),
    FIXTURE(999, "fixture"),
    TYPE2_SPORTS_CHALLENGE(999, "type2SportsChallenge"),
    PROGRESSION(999, "progression");

    private String textValue;

    private int intValue;

    WorkoutType(int intValue, String textValue) {
        this.intValue = intValue;
        this.textValue = textValue;
    }

    @Deprecated
    public int getIntValue() {
        return intValue;
    }

    public String getTextValue() {
        return textValue;
    }

    @Deprecated
    public static WorkoutType valueOf(final int value) {

        Iterator<WorkoutType> iterator = Arrays.asList(WorkoutType.values()).iterator();
        WorkoutType result = UNKNOWN;
        boolean isFound = false;

        while (iterator.hasNext() && !isFound) {

            WorkoutType type = iterator.next();

            if (type.getIntValue() == value) {

                result = type;
                isFound = true;
            }
        }

        return result;
    }

    public static WorkoutType fromValue(final String textValue) {
        // Exact, case-sensitive match: "Plan" or null finds nothing and returns UNKNOWN.
        WorkoutType[] types = values();
        for (WorkoutType type : types) {
            if (type.getTextValue().equals(textValue)) {
                return type;
            }
        }

        return WorkoutType.UNKNOWN;
    }


}
