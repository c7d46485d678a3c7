package com.lorvidex.micoach.planchooser;

import com.lorvidex.micoach.client.store.domain.plan.PlanType;

import java.util.Collection;
import java.util.List;

/**
 * Offers training plans for the user's objectives.
 */
public interface PlanOfferingService {

    List<PlanObjective> getPlanObjectivesForType(PlanObjectiveType type);

    PlanObjective getObjective(PlanObjectiveType type, String objectiveId);

    int getTargetRunScore(PlanObjective objective, int targetTime);

    List<MetaPlan> getPlanForOffer(PlanObjective objective, int targetTime);

    List<MetaPlan> getAvailablePlans(PlanObjective planObjective, PlanType planType);

    List<MetaPlan> getPlans(PlanObjective planObjective, PlanType type, Collection<String> aliases);

    List<MetaPlan> getPlansDependsOnAliases(Collection<String> aliases, PlanType type);

    /**
     * @return the objective found by the last getPlansDependsOnAliases call, or null
     */
    PlanObjective getSelectedObjective();
}
