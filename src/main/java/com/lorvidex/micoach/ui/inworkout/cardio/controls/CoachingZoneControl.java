/*
 * Gives ZoneControlView the three heights it lays the zone bars out with, each derived from the
 * goal page's reserved dimension scaled up by a quarter. The reserved height splits into the
 * target zone height and the translation distance, and the current zone height is a multiple of
 * the target.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;

/**
 * Zone indicator on the coaching page. It is sized like the goal page's indicator, scaled up,
 * since the coaching page shows nothing else of that size.
 */
public class CoachingZoneControl extends ZoneControlView {

    private static final float SCALE_TO_GOAL_CONTROL = 1.25f;
    private static final float REFERENCE_SHARE = 0.6f;
    private static final float CURRENT_ZONE_SCALE = 1.2f;

    public CoachingZoneControl(Context context) {
        super(context);
    }

    public CoachingZoneControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoachingZoneControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int getReservedHeight() {
        return Math.round(SCALE_TO_GOAL_CONTROL
                * getResources().getDimensionPixelSize(R.dimen.in_workout_goal_zone_height_plus_translation_distance));
    }

    @Override
    protected int getTranslationDistance() {
        // With a 100 px dimension: reserved 125, reference round(125 × 0.6) = 75, translation 125
        // − 75 = 50, current zone round(75 × 1.2) = 90.
        return getReservedHeight() - getReferenceViewHeight();
    }

    @Override
    protected int getReferenceViewHeight() {
        return Math.round(getReservedHeight() * REFERENCE_SHARE);
    }

    @Override
    protected int getCurrentZoneViewHeight() {
        return Math.round(getReferenceViewHeight() * CURRENT_ZONE_SCALE);
    }
}
