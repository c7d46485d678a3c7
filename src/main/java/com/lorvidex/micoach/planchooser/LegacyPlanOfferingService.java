/*
 * Chooses training plans for the current user from the plan objectives, filtering by the profile's
 * gender and by run scores from the run score API. A run score comes from the user's age, the
 * objective's target distance and a target time, using the male formula for MALE and the female
 * one otherwise. Offering picks the plan whose score lies nearest the user's target score. Listing
 * drops plans rated too fast, of another type or of another gender. Alias lookups search fitness,
 * running and sports objectives in that order and remember the match for getSelectedObjective.
 */
package com.lorvidex.micoach.planchooser;

import android.util.Log;

import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.runscore.RunScoreApi;
import com.lorvidex.micoach.runscore.RunScoreNativeImpl;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

@Singleton
public class LegacyPlanOfferingService implements PlanOfferingService
{
    private static final String LOG_TAG = "PlanOfferingService";

    /**
     * The result of the last getPlansDependsOnAliases()
     */
    private PlanObjective selectedObjective;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private PlanObjectivesService planObjectService;

    @Inject
    private RunScoreApi runScoreApi;

    @Inject
    public LegacyPlanOfferingService(UserProfileService profileService, PlanObjectivesService planObjectService)
    {
        this.userProfileService = profileService;
        this.planObjectService = planObjectService;
        this.runScoreApi = new RunScoreNativeImpl();
    }

    @Override
    public List<PlanObjective> getPlanObjectivesForType(final PlanObjectiveType type)
    {
        // Objectives with no gender are kept for everyone, and those with a gender only when it
        // equals the user's, so a FEMALE objective is dropped for a MALE user.
        Gender gender = userProfileService.getUserProfile().getGender();
        List<PlanObjective> returnList = new ArrayList<PlanObjective>();
        for (PlanObjective objective : planObjectService.getPlanObjectives().get(type))
        {
            if (objective.getGender() != null && objective.getGender() == gender)
            {
                returnList.add(objective);
            }
            else if (objective.getGender() == null)
            {
                returnList.add(objective);
            }
        }
        return returnList;
    }

    @Override
    public PlanObjective getObjective(PlanObjectiveType type, String objectiveId)
    {
        List<PlanObjective> objectives = planObjectService.getPlanObjectives().get(type);
        for (PlanObjective objective : objectives)
        {
            // Linear search: objective ids must be non-null, and null is returned when no id
            // matches.
            if (objective.getId().equals(objectiveId))
            {
                return objective;
            }
        }
        return null;
    }

    @Override
    public int getTargetRunScore(PlanObjective objective, int targetTime)
    {
        UserProfile profile = userProfileService.getUserProfile();
        Gender gender = profile.getGender();
        // Age is the difference of calendar years only, so before this year's birthday it is one
        // above the true age.
        int age = Calendar.getInstance().get(Calendar.YEAR) - profile.getBirthDateComponent(Calendar.YEAR);
        int distance = objective.getTargetDistance();
        float runScore;
        // Any gender other than MALE, including null, uses the female formula.
        if (gender == Gender.MALE)
        {
            runScore = runScoreApi.calculateRunScoreForMaleUser(age, distance, targetTime);
        }
        else
        {
            runScore = runScoreApi.calculateRunScoreForFemaleUser(age, distance, targetTime);
        }
        // The cast truncates toward zero, so 512.9 becomes 512.
        return (int) runScore;
    }

    @Override
    public List<MetaPlan> getPlanForOffer(PlanObjective objective, int targetTime)
    {
        UserProfile profile = userProfileService.getUserProfile();
        Gender gender = profile.getGender();
        int age = Calendar.getInstance().get(Calendar.YEAR) - profile.getBirthDateComponent(Calendar.YEAR);
        // The user's target score for the objective; each plan's own score is compared to it
        // below.
        int runScore = getTargetRunScore(objective, targetTime);
        int targetDistance = objective.getTargetDistance();

        Log.i(LOG_TAG, "Getting the best plan for age:" + age + ", target runscore:" + runScore + ", gender:"
                        + gender);

        // find fitting plans
        List<MetaPlan> plans = objective.getPlans();
        List<MetaPlan> ret = new ArrayList<MetaPlan>();

        MetaPlan bestPlan = null;
        // The first scored plan always becomes the best, and a later plan wins only when it is
        // nearer to the target. For example, with a target of 500, plans scoring 450
        // and then 520 leave 520 as best, because a difference of 20 beats 50.
        float bestScore = 0;

        for (MetaPlan plan : plans)
        {
            // SF plans keep their original order and are never candidates for best plan.
            if (plan.getType() == PlanType.SF)
            {
                // SF plans are always offered.
                ret.add(plan);
                continue;
            }

            float score;

            if (gender == Gender.MALE)
            {
                score = runScoreApi.calculateRunScoreForMaleUser(age, targetDistance, plan.getTargetTime());
            }
            else
            {
                score = runScoreApi.calculateRunScoreForFemaleUser(age, targetDistance, plan.getTargetTime());
            }

            // Scores at or below 0 and at or above 1000 count as having no data, so such plans are
            // neither offered nor candidates.
            if (score <= 0 || score >= 1000)
            {
                Log.i(LOG_TAG, "No run score information for " + age + " score:" + score);
                continue;
            }

            float diff = runScore - score;
            float bestDiff = runScore - bestScore;

            // The strict comparison keeps the earlier plan on a tie: with a target of 500, scores
            // 480 then 520 both differ by 20, so 480 stays best.
            if (bestPlan == null || Math.abs(diff) < Math.abs(bestDiff))
            {
                bestScore = score;
                bestPlan = plan;
            }
        }

        // add that to list
        if (bestPlan != null)
        {
            // The best plan goes first, ahead of all SF plans; with no scored plan in range, only
            // SF plans are returned, possibly none.
            ret.add(0, bestPlan);
        }

        Log.i(LOG_TAG, "Selected plans " + ret);

        return ret;
    }

    @Override
    public List<MetaPlan> getAvailablePlans(PlanObjective planObjective, PlanType planType)
    {
        UserProfile profile = userProfileService.getUserProfile();
        int targetDistance = planObjective.getTargetDistance();
        Gender gender = profile.getGender();
        int age = Calendar.getInstance().get(Calendar.YEAR) - profile.getBirthDateComponent(Calendar.YEAR);

        Log.i(LOG_TAG, "Getting available plans for age:" + age + ", gender:" + gender);

        List<MetaPlan> plans = new ArrayList<MetaPlan>();
        for (MetaPlan plan : planObjective.getPlans())
        {
            // Only running objectives check scores, and only for plans with a nonzero target time;
            // unlike getPlanForOffer, a score of 0 or below is not skipped.
            if (planObjective.getType() == PlanObjectiveType.RUNNING)
            {
                if (plan.getTargetTime() != 0)
                {
                    float score;
                    if (gender == Gender.MALE)
                    {
                        score = runScoreApi.calculateRunScoreForMaleUser(age, targetDistance, plan.getTargetTime());
                    }
                    else
                    {
                        score = runScoreApi.calculateRunScoreForFemaleUser(age, targetDistance, plan.getTargetTime());
                    }

                    if (score >= 1000)
                    {
                        Log.i(LOG_TAG, "Skiping plan " + plan + ", since it's run score is WR");
                        continue;
                    }
                }
            }

            // A null planType accepts plans of every type.
            if (planType != null)
            {
                if (plan.getType() != planType)
                {
                    Log.i(LOG_TAG, "Skiping plan " + plan + ", since it's not " + planType);
                    continue;
                }
            }

            // A plan's own gender decides alone: a matching plan is added even when the
            // objective's gender differs.
            if (plan.getGender() != null)
            {
                if (plan.getGender() != gender)
                {
                    continue;
                }
                else
                {
                    plans.add(plan);
                    continue;
                }
            }

            // Only plans without a gender reach this check, so the objective's gender applies to
            // them.
            if (planObjective.getGender() != null)
            {
                if (planObjective.getGender() != gender)
                {
                    continue;
                }
            }

            plans.add(plan);
        }
        return plans;
    }

    @Override
    public List<MetaPlan> getPlans(PlanObjective planObjective, PlanType type, Collection<String> aliases)
    {
        // Keeps plans of the given type whose alias is among aliases, in objective order; a null
        // type matches only plans whose type is null.
        ArrayList<MetaPlan> plans = new ArrayList<MetaPlan>(aliases.size());

        for (MetaPlan plan : planObjective.getPlans())
        {
            if (plan.getType() == type)
            {
                if (aliases.contains(plan.getAlias()))
                {
                    plans.add(plan);
                }
            }
        }

        return plans;
    }

    @Override
    public List<MetaPlan> getPlansDependsOnAliases(Collection<String> aliases, PlanType type)
    {
        // Falls through fitness, running and sports objectives filtered by the user's gender, and
        // the first group holding any alias wins. selectedObjective is overwritten on every call
        // and set to null when nothing matches, in which case null is returned.
        List<MetaPlan> ret = null;
        List<PlanObjective> objectives = getPlanObjectivesForType(PlanObjectiveType.FITNESS);
        selectedObjective = getPlanObjective(objectives, aliases);

        if (selectedObjective != null)
        {
            ret = getAvailablePlans(selectedObjective, type);
        }
        else
        {
            objectives = getPlanObjectivesForType(PlanObjectiveType.RUNNING);
            selectedObjective = getPlanObjective(objectives, aliases);

            if (selectedObjective != null)
            {
                ret = getAvailablePlans(selectedObjective, type);
            }
            else
            {
                objectives = getPlanObjectivesForType(PlanObjectiveType.SPORTS);
                selectedObjective = getPlanObjective(objectives, aliases);

                if (selectedObjective != null)
                {
                    ret = getAvailablePlans(selectedObjective, type);
                }
            }
        }

        return ret;
    }

    /**
     * Find the first objective that holds one of the given plans, even if it's from
     * the wrong plan type.
     * @param objectives
     *            list of objectives to search
     * @param aliases
     *            list of plan aliases
     * @return objective or null if not found
     */
    private PlanObjective getPlanObjective(List<PlanObjective> objectives, Collection<String> aliases)
    {
        // Objectives are searched in list order, and within each its plans in order, so the
        // earliest objective with any matching alias is returned.
        for (PlanObjective objective : objectives)
        {
            for (MetaPlan plan : objective.getPlans())
            {
                if (aliases.contains(plan.getAlias()))
                {
                    return objective;
                }
            }
        }

        return null;
    }

    @Override
    public PlanObjective getSelectedObjective()
    {
        // Null until getPlansDependsOnAliases first runs, and null again after a call that finds
        // no objective.
        return selectedObjective;
    }
}
