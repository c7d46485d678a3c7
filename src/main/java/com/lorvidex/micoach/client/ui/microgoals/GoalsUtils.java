package com.lorvidex.micoach.client.ui.microgoals;

import android.content.Context;

import com.lorvidex.micoach.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for the weekly goals.
 */
public final class GoalsUtils {

    /**
     * Goal names as the goal assets name them, with their translations.
     */
    private static final Map<String, Integer> GOAL_NAMES = new HashMap<String, Integer>();

    static {
        GOAL_NAMES.put("Start Moving", R.string.goal_start_moving);
        GOAL_NAMES.put("Add Intensity", R.string.goal_add_intensity);
        GOAL_NAMES.put("Move Longer", R.string.goal_move_longer);
        GOAL_NAMES.put("Move Faster for Longer", R.string.goal_move_faster_for_longer);
        GOAL_NAMES.put("Build Endurance", R.string.goal_build_endurance);
    }

    private GoalsUtils() {
    }

    /**
     * The translated name of the goal; a name without a translation is returned as it is.
     */
    public static String getGoalTranslationFromName(Context context, String goalName) {
        Integer resId = GOAL_NAMES.get(goalName);
        return resId != null ? context.getString(resId) : goalName;
    }
}
