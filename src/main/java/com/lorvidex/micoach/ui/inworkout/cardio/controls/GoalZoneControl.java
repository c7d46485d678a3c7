package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;

/**
 * Zone indicator on the goal page. Its target zone height plus translation distance is the
 * dimension the goal page reserves for it.
 */
public class GoalZoneControl extends ZoneControlView {

    /**
     * Share of the reserved height taken by the target zone; the rest is the translation distance.
     */
    private static final float REFERENCE_SHARE = 0.6f;

    /**
     * The current zone is drawn this much taller than the target zone.
     */
    private static final float CURRENT_ZONE_SCALE = 1.2f;

    public GoalZoneControl(Context context) {
        super(context);
    }

    public GoalZoneControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoalZoneControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int getReservedHeight() {
        return getResources().getDimensionPixelSize(R.dimen.in_workout_goal_zone_height_plus_translation_distance);
    }

    @Override
    protected int getTranslationDistance() {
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
