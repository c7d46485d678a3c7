package com.lorvidex.micoach.ui.inworkout.model;

/**
 * Statics definition for in-workout model type. <br>
 * <br>
 * It's intended to provide flat list of defined workout screen modes.
 */
public @interface InWorkoutModelType {

    /** Strength And Flex workout */
    int STRENGTH_AND_FLEX = 0;

    /** Goal workout */
    int GOAL = 1;

    /** Free workout */
    int FREE = 2;

    /** Interval workout */
    int INTERVAL = 3;

    /** Assessment workout */
    int ASSESSMENT = 4;
}
