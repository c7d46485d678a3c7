/*
 * Picks the micro goal, and from it the zone, whose plan levels best match the user's recent
 * training. Each level of each available goal becomes a FocusDiff of planned zone durations and
 * estimated distance. It is compared field by field, by absolute difference, with the user's
 * per-zone time and summed history distance. For each zone the smallest difference over all levels
 * is found, and each level scores one point per zone where it reaches that minimum. The levels are
 * sorted and the first one's goal wins. findFocusedZone then maps that goal to a zone.
 */
package com.lorvidex.micoach.client.data.focus;

import com.lorvidex.micoach.client.microgoals.MicroCalorieCalculator;
import com.lorvidex.micoach.client.microgoals.MicroGoal;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FocusBusinessRules {

    private static final Logger LOGGER = LoggerFactory.getLogger(FocusBusinessRules.class);

    /**
     * The "#" pattern prints no fraction digits and no grouping, so the estimated plan distance
     * can be parsed as a long. DecimalFormat rounds HALF_EVEN by default: 1234.5 gives "1234" and
     * 1235.5 gives "1236".
     */
    private static final DecimalFormat DISTANCE_FORMAT = new DecimalFormat("#");

    /**
     * Returns null when the user has no time in any zone or the goal list could not be fetched.
     * Otherwise it returns the goal of the top-ranked plan level.
     */
    public static MicroGoal findBestMatchingMicroGoal(MicroGoalsService microGoalsService, UserProfileService userProfileService,
            PerZoneStatistics perZoneStatistics, List<WorkoutHistoryStatsData> historyStatsData) {
        MicroGoal retValue = null;
        // With zero total duration the goals are not queried at all.
        if (perZoneStatistics.getDurationInAllZones() > 0) {
            List<MicroGoal> microGoals;
            try {
                microGoals = microGoalsService.getAvailableMicroGoals();
            } catch (DataAccessException e) {
                microGoals = null;
                // Only the message is logged, not the exception, and the result stays null.
                LOGGER.error("Failed to fetch available goals");
            }

            if (microGoals != null) {

                List<FocusDiffItem> listOfDiffs = new ArrayList<FocusDiffItem>();

                FocusDiff userStatsItem = userStatsToDiffItem(perZoneStatistics, historyStatsData);
                int minDiffInGreenZone, minDiffInYellowZone, minDiffInRedZone, minDiffInBlueZone;
                // Starting at Integer.MAX_VALUE lets the first level's differences become the
                // initial minima.
                minDiffInGreenZone = minDiffInYellowZone = minDiffInRedZone = minDiffInBlueZone = Integer.MAX_VALUE;

                for (MicroGoal microGoal : microGoals) {
                    List<CardioPlan> levels = microGoal.getPlans();
                    for (int i = 0, goalLevelCount = levels.size(); i < goalLevelCount; i++) {
                        CardioPlan cardioPlan = levels.get(i);
                        // Each field of diffToZone is the absolute gap between the user and this
                        // level, e.g. user blue 600 against planned blue 900 gives 300.
                        FocusDiff diffToZone = userStatsItem.absDifferentiate(cardioPlanToDiffItem(userProfileService, cardioPlan));
                        minDiffInBlueZone = Math.min(minDiffInBlueZone, diffToZone.getDurationInBlueZone());
                        minDiffInRedZone = Math.min(minDiffInRedZone, diffToZone.getDurationInRedZone());
                        minDiffInYellowZone = Math.min(minDiffInYellowZone, diffToZone.getDurationInYellowZone());
                        minDiffInGreenZone = Math.min(minDiffInGreenZone, diffToZone.getDurationInGreenZone());

                        // The level number is the 1-based position of the plan in the goal's list,
                        // so the first plan is level 1.
                        listOfDiffs.add(new FocusDiffItem(microGoal, i + 1, diffToZone));
                    }
                }

                // This can only run after the loop, because every level's differences must be seen
                // before the minima are final. The sort below depends on the counts it sets.
                countNumberOfExtremes(listOfDiffs, minDiffInBlueZone, minDiffInGreenZone, minDiffInRedZone, minDiffInYellowZone);
                sortDiffItems(listOfDiffs);

                retValue = listOfDiffs.get(0).getMicroGoal();
            }
        }
        return retValue;
    }

    public static MiCoachZoneType findFocusedZone(MicroGoalsService microGoalsService, UserProfileService userProfileService,
            PerZoneStatistics perZoneStatistics, List<WorkoutHistoryStatsData> historyStatsData) {
        MiCoachZoneType ret = null;

        MicroGoal bestMatchingGoal = findBestMatchingMicroGoal(microGoalsService, userProfileService, perZoneStatistics, historyStatsData);
        if (bestMatchingGoal != null) {
            ret = bestMatchingGoalToFocusedZone(bestMatchingGoal);
        }

        return ret;
    }

    // Maps a micro goal id onto the zone it trains.
    public static MiCoachZoneType bestMatchingGoalToFocusedZone(MicroGoal microGoal) {
        // Ids 1 and 2 both map to GREEN, and any id outside 0 to 4 leaves the result null.
        MiCoachZoneType ret = null;
        switch (microGoal.getId()) {
        case 0:
            ret = MiCoachZoneType.BLUE;
            break;
        case 1:
        case 2:
            ret = MiCoachZoneType.GREEN;
            break;
        case 3:
            ret = MiCoachZoneType.RED;
            break;
        case 4:
            ret = MiCoachZoneType.YELLOW;
            break;
        }
        return ret;
    }

    /**
     * Every history entry counts here with no time filter.
     */
    private static long sumDistanceInMeters(List<WorkoutHistoryStatsData> historyStatsData) {
        long ret = 0;
        for (WorkoutHistoryStatsData data : historyStatsData) {
            ret += data.getDistance();
        }
        return ret;
    }

    /**
     * Builds the user's side of the comparison: the four zone times from the summed statistics
     * plus the total history distance.
     */
    public static FocusDiff userStatsToDiffItem(PerZoneStatistics perZoneStatistics, List<WorkoutHistoryStatsData> historyStatsData) {
        FocusDiff item = new FocusDiff();
        item.setDurationInBlueZone(perZoneStatistics.getTimeInZoneBlue());
        item.setDurationInGreenZone(perZoneStatistics.getTimeInZoneGreen());
        item.setDurationInYellowZone(perZoneStatistics.getTimeInZoneYellow());
        item.setDurationInRedZone(perZoneStatistics.getTimeInZoneRed());

        item.setDistance(sumDistanceInMeters(historyStatsData));
        return item;
    }

    /**
     * Builds one plan level's side of the comparison. Interval zone color ids 1 to 4 are totalled
     * as blue, green, yellow and red, and any other id is ignored. The distance is an estimate
     * that MicroCalorieCalculator derives from those four totals, rounded to a whole number.
     */
    public static FocusDiff cardioPlanToDiffItem(UserProfileService userProfileService, CardioPlan cardioPlan) {
        FocusDiff item = new FocusDiff();

        int durationGreen = 0, durationBlue = 0, durationYellow = 0, durationRed = 0;
        // Durations are summed over every planned workout in the level, so a level with two
        // workouts of 600 in green totals 1200 in green.
        for (BaseIntervalWorkout workout : cardioPlan.getPlannedWorkouts()) {
            IntervalDefinition def = workout.getIntervalDefinition();
            for (Interval interval : def.getIntervals()) {
                switch (interval.getZoneColorId()) {
                case 1:
                    durationBlue += interval.getDuration();
                    break;
                case 2:
                    durationGreen += interval.getDuration();
                    break;
                case 3:
                    durationYellow += interval.getDuration();
                    break;
                case 4:
                    durationRed += interval.getDuration();
                    break;
                default:
                    break;
                }
            }
        }
        item.setDurationInRedZone(durationRed);
        item.setDurationInBlueZone(durationBlue);
        item.setDurationInYellowZone(durationYellow);
        item.setDurationInGreenZone(durationGreen);
        // The calculator takes the totals in the order green, blue, yellow, red, which differs
        // from the setter order above.
        item.setDistance(Long.parseLong(DISTANCE_FORMAT.format(MicroCalorieCalculator.distanceForZonesInMeters(userProfileService,
                durationGreen, durationBlue, durationYellow, durationRed))));
        return item;
    }

    /**
     * Each item gains one point for every zone where its difference equals that zone's minimum, so
     * the count ranges from 0 to 4. Ties all score: if two levels both have the smallest red
     * difference of 300, both gain the red point.
     */
    private static void countNumberOfExtremes(List<FocusDiffItem> items, int minBlueZone, int minGreenZone, int minRedZone, int minYellowZone) {

        for (FocusDiffItem diffHolder : items) {
            FocusDiff diff = diffHolder.getDiffItem();
            if (diff.getDurationInRedZone() == minRedZone) {
                diffHolder.incrementNumberOfExtremes();
            }
            if (diff.getDurationInGreenZone() == minGreenZone) {
                diffHolder.incrementNumberOfExtremes();
            }
            if (diff.getDurationInYellowZone() == minYellowZone) {
                diffHolder.incrementNumberOfExtremes();
            }
            if (diff.getDurationInBlueZone() == minBlueZone) {
                diffHolder.incrementNumberOfExtremes();
            }
        }
    }

    // Most extremes first, then smallest distance difference, then lowest goal id, then lowest level.
    public static void sortDiffItems(List<FocusDiffItem> items) {
        Collections.sort(items, new Comparator<FocusDiffItem>() {
            @Override
            public int compare(FocusDiffItem lhs, FocusDiffItem rhs) {
                // ret starts at -1, and the last branch only overrides it when the lhs level is
                // not lower. That makes a lower level sort first: levels 2 and 3 with everything
                // else equal give -1, so level 2 comes first.
                int ret = -1;
                if (lhs.getNumberOfExtremes() != rhs.getNumberOfExtremes()) {
                    // A higher count of extremes sorts earlier, so an item matching the best
                    // difference in 3 zones precedes one matching in 2.
                    if (lhs.getNumberOfExtremes() > rhs.getNumberOfExtremes()) {
                        ret = -1;
                    } else {
                        ret = 1;
                    }
                } else  if (lhs.getDiffItem().getDistance() != rhs.getDiffItem().getDistance()) {
                    // A smaller distance gap sorts earlier, e.g. a gap of 400 precedes a gap of
                    // 900.
                    if (lhs.getDiffItem().getDistance() < rhs.getDiffItem().getDistance()) {
                        ret = -1;
                    } else {
                        ret = 1;
                    }
                } else if (lhs.getMicroGoal().getId() != rhs.getMicroGoal().getId()) {
                   if (lhs.getMicroGoal().getId() < rhs.getMicroGoal().getId()) {
                       ret = -1;
                   } else {
                       ret = 1;
                   }
                } else if (lhs.getLevel() >= rhs.getLevel()) {
                    ret = 1;
                }
                
                return ret;
            }
        });
    }

}
