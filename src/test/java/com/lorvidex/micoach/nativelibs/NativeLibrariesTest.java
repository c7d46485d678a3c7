/*
 * Loads the app's JNI run score and calorie libraries under Robolectric and checks relations
 * between their results rather than exact figures. Run scores must rank a faster time higher and
 * give a negative result for zero inputs, and a race prediction scored again must return its
 * score. Calorie figures must grow with duration, heart rate and pace, and the hourly passive
 * figure must be a 24th of the daily one.
 */
package com.lorvidex.micoach.nativelibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvidex.micoach.calorieCalculation.ActivityType;
import com.lorvidex.micoach.calorieCalculation.CalorieCalculation;
import com.lorvidex.micoach.calorieCalculation.CalorieProfile;
import com.lorvidex.micoach.runscore.RunScoreNativeImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JNI libraries the app loads initialise under Robolectric; run score, race prediction and calories keep their known relations. */
@RunWith(RobolectricTestRunner.class)
public class NativeLibrariesTest
{
    /**
     * JUnit makes a new test instance per method, so each test gets a fresh instance.
     */
    private final RunScoreNativeImpl runScore = new RunScoreNativeImpl();

    @Test
    public void fasterRunScoresHigherAndPredictionInvertsTheScore()
    {
        // Same first two arguments, third of 1200 against 1500; the faster result must be the
        // larger and both must be positive.
        int fast = runScore.calculateRunScoreForMaleUser(30, 5000, 20 * 60);
        int slow = runScore.calculateRunScoreForMaleUser(30, 5000, 25 * 60);
        assertTrue(fast > slow && slow > 0);
        assertTrue(runScore.calculateRunScoreForFemaleUser(30, 5000, 25 * 60) > slow);

        // Predicting for 10000 from the 5000 score and scoring that prediction again must give the
        // same score to within 2.
        int predicted = runScore.predictRaceTimeForMaleUser(30, 10000, fast);
        int scoreAt10k = runScore.calculateRunScoreForMaleUser(30, 10000, predicted);
        assertEquals(fast, scoreAt10k, 2);
        // The predicted time must exceed twice the 5000 time of 1200, i.e. 2400.
        assertTrue(predicted > 2 * 20 * 60);
    }

    @Test
    public void invalidInputGivesNoScore()
    {
        // A zero second or third argument must give a negative score, not zero.
        assertTrue(runScore.calculateRunScoreForMaleUser(30, 0, 1200) < 0);
        assertTrue(runScore.calculateRunScoreForMaleUser(30, 5000, 0) < 0);
    }

    @Test
    public void caloriesGrowWithDurationAndHeartRate()
    {
        CalorieCalculation calories = new CalorieCalculation();
        CalorieProfile profile = new CalorieProfile();
        profile.setUserIsMale(true);
        profile.setUserWeightInGrams(75000);
        profile.setUserHeight(180);
        profile.setUserApproximateAgeInYears(35);
        profile.setUserTopOfRedHeartRateInBPM(184);
        profile.setUserTopOfGreenHeartRateInBPM(138);
        // The profile is set before any calorie figure is asked for, since every figure below is
        // worked from it.
        calories.setProfile(profile);
        calories.setActivityType(ActivityType.ActivityTypeRunningTrackRoad);

        double halfHour = calories.byHeartRate(140, 1800);
        assertTrue(halfHour > 0);
        assertTrue(calories.byHeartRate(140, 3600) > halfHour);
        assertTrue(calories.byHeartRate(170, 1800) > halfHour);
        // Doubling both the first and second argument of byPace at the same 3600 must give more
        // calories.
        assertTrue(calories.byPace(6, 9656, 3600) > calories.byPace(3, 4828, 3600));
        // For example 2400 per day must give an hourly figure within 0.5 of 100.
        assertEquals(calories.passiveCaloriesPerDay() / 24, calories.passiveCaloriesPerHour(), 0.5);
    }
}
