package com.lorvidex.micoach.planchooser;

import java.util.Arrays;
import java.util.List;

/**
 * Defines types of objectives that can be displayed during plan chooser.
 * 
 */
public enum PlanObjectiveType
{
    /**
     * Enum constant representing Running Objectives.
     */
    RUNNING("running"),

    /**
     * Enum constant representing Fitness Objectives.
     */
    FITNESS("training"),

    /**
     * Enum constant representing Sports Objectives.
     */
    SPORTS("americanfootball", "football", "basketball", "rugby", "tennis", "aussierulesfootball", "cricket",
                    "baseball", "handball", "icehockey", "crosscountryski");

    private List<String> workoutCategoryAlases;

    private PlanObjectiveType(String... workoutCategoryAlias)
    {
        // Each alias is owned by a single constant, so the order of values() does not affect the
        // lookup.
        workoutCategoryAlases = Arrays.asList(workoutCategoryAlias);
    }

    public static PlanObjectiveType fromWorkoutCategoryAlias(String alias)
    {
        // Any alias that is unknown or null maps to SPORTS.
        PlanObjectiveType ret = PlanObjectiveType.SPORTS;

        for (PlanObjectiveType type : PlanObjectiveType.values())
        {
            if (type.workoutCategoryAlases.contains(alias))
            {
                ret = type;
                break;
            }
        }

        return ret;
    }
}
