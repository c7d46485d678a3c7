/*
 * Checks that the injected PassiveCaloriesService and MicroCalorieCalculator compute from the
 * stored user profile. The test stores a male profile, compares the day's and an hour's passive
 * calories with the Mifflin-St Jeor resting rate, and takes zone calories for fixed zone values.
 * It then stores a lighter female profile and repeats the checks.
 */
package com.lorvidex.micoach.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.inject.Injector;
import com.lorvidex.micoach.client.activitytracker.PassiveCaloriesService;
import com.lorvidex.micoach.client.microgoals.MicroCalorieCalculator;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import roboguice.RoboGuice;

/** Signed in: the day's passive calories and the zone calories follow the stored profile, through the native library. */
@RunWith(RobolectricTestRunner.class)
public class CalorieCalculationJobTest
{
    private StubServer server;

    @Before
    public void signIn() throws Exception
    {
        server = StubServer.start(18080);
        SignedIn.signIn(server, "cal@example.com", "secret12");
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void caloriesFollowTheProfile() throws Exception
    {
        Injector injector = RoboGuice.getInjector(RuntimeEnvironment.application);
        UserProfileService profiles = injector.getInstance(UserProfileService.class);
        PassiveCaloriesService passive = injector.getInstance(PassiveCaloriesService.class);
        int age = 30;
        // 80000 g is 80 kg, so 800 + 1125 - 150 + 5 = 1780 kcal is expected for 1440 minutes, a
        // full day, within 2.
        store(profiles, Gender.MALE, 80000, 180, age);
        int day = passive.calculateCalories(1440);
        // Mifflin-St Jeor: 10 W + 6.25 H - 5 A + 5 for a man
        assertEquals(10 * 80 + 6.25 * 180 - 5 * age + 5, day, 2);
        // An hour is a 24th of the day: for 1780 the integer division gives 74, and the 60-minute
        // result must be within 1 of it.
        assertEquals(day / 24, passive.calculateCalories(60), 1);
        double zonesHeavy = MicroCalorieCalculator.caloriesForZones(profiles, 600, 600, 600, 600);

        store(profiles, Gender.FEMALE, 60000, 165, age);
        // For the 60 kg, 165 cm woman, 600 + 1031.25 - 150 - 161 = 1320.25 kcal is expected.
        assertEquals(10 * 60 + 6.25 * 165 - 5 * age - 161, passive.calculateCalories(1440), 2);
        double zonesLight = MicroCalorieCalculator.caloriesForZones(profiles, 600, 600, 600, 600);
        // The four zone inputs are the same both times, so only the profile changes.
        assertTrue(zonesHeavy + " > " + zonesLight, zonesHeavy > zonesLight && zonesLight > 0);
    }

    private static void store(UserProfileService profiles, Gender gender, int grams, int cm, int age) throws Exception
    {
        UserProfile profile = profiles.getUserProfile();
        profile.setGender(gender);
        profile.setWeight(grams);
        profile.setHeight(cm);
        // Born on 1 January of the year minus age, so the user has that age on every day of the
        // current year.
        profile.setBirthDateOfUser(Calendar.getInstance().get(Calendar.YEAR) - age, Calendar.JANUARY, 1, false);
        profiles.update(profile);
    }
}
