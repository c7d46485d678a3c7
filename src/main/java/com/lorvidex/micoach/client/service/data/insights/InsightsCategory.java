/*
 * Int constants for insight categories, checked by the IntDef above: 0 to 5 are real categories,
 * and the negatives NONE (-1) and INVALID (-2) are markers; with no @Retention, the annotation has
 * the default CLASS retention.
 */
package com.lorvidex.micoach.client.service.data.insights;

import android.support.annotation.IntDef;

@IntDef({InsightsCategory.NONE, InsightsCategory.DISTANCE, InsightsCategory.CALORIES,
        InsightsCategory.TIME_MOVIE, InsightsCategory.TIME_PERIOD, InsightsCategory.INVALID, InsightsCategory.HEADER, InsightsCategory.RACE_TIME})

public @interface InsightsCategory {

    int NONE = -1;
    int DISTANCE = 0;
    int CALORIES = 1;
    int TIME_MOVIE = 2;
    int TIME_PERIOD = 3;
    int INVALID = -2;
    int RACE_TIME = 4;
    int HEADER = 5;
}
