/*
 * Annotation type declaring four int action codes, NONE through POST_WORKOUT, numbered 0 to 3.
 */
package com.lorvidex.micoach.client.ui.summary;

public @interface WorkoutSummaryItemAction {

        int NONE = 0;
        int SAVE = 1;
        int RESTORE = 2;
        int POST_WORKOUT = 3;
}
