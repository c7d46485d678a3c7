package com.lorvidex.micoach.planchooser;

import java.util.List;
import java.util.Map;

/**
 * Gives the plan objectives the user can choose from.
 */
public interface PlanObjectivesService {

    /**
     * @return the objectives by objective type
     */
    Map<PlanObjectiveType, List<PlanObjective>> getPlanObjectives();
}
