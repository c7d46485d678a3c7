package com.lorvidex.micoach.ui.home.me.profile;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The possible states of the insight we are displaying.
 */
@Retention(RetentionPolicy.CLASS)
public @interface MeInsightItemState {
    /**
     * Plain int constants; the annotation stays in class files but is not kept at runtime.
     */
    int IMAGE = 0;

    int COMPARISON_CHART = 1;

    int PREDICTION_TEXT = 2;
}
