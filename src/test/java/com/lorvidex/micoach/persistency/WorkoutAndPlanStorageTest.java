/*
 * Stores workouts and a cardio plan through the services the app binds in RoboGuice and reads them
 * back, all over the app's SQLite database reached through its OrmLite helper. A completed workout
 * must come back with its status and statistics, and a cardio plan with its planned workout and
 * schedule date. A workout with no statistics must make the add throw. A database marked with a
 * version older than any migration must be rebuilt at the current version with no workouts left.
 */
package com.lorvidex.micoach.persistency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Injector;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.sqlite.binding.entitylist.EntityListFactory;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;

import roboguice.RoboGuice;

/** The app's database through its OrmLite helper and the SQLite services the app binds. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutAndPlanStorageTest
{
    /**
     * Used both to save a workout and to look it up again.
     */
    private static final long WORKOUT_TS = 1_700_000_000L;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The application's own injector, so the services are the ones the app uses.
     */
    private final Injector injector = RoboGuice.getInjector(app);

    @Test
    public void completedWorkoutIsReadBackWithItsStatistics() throws Exception
    {
        saveRun();

        CompletedWorkout back = injector.getInstance(CompletedWorkoutService.class).findWorkoutByTimestamp(WORKOUT_TS);
        assertEquals(WorkoutStatus.SAVED, back.getWorkoutStatus());
        // A delta of 0: the distance must come back unchanged, not just close.
        assertEquals(3.1f, back.getStatistics().getTotalDistance(), 0f);
        assertEquals(1_800_000L, back.getStatistics().getTotalWorkoutDuration());
    }

    /** A workout the database refuses, one with no statistics row, is reported to the caller of the add, as by save. */
    @Test
    public void workoutTheDatabaseRefusesIsReportedByTheAdd() throws Exception
    {
        // Only a timestamp and no statistics, which the database refuses; addWorkout must pass
        // that on as a DataAccessException.
        CompletedWorkout run = new CompletedWorkout();
        run.setWorkoutTs(WORKOUT_TS);
        assertThrows(DataAccessException.class, () -> injector.getInstance(CompletedWorkoutService.class).addWorkout(run));
    }

    @Test
    public void scheduledPlanIsReadBackWithItsWorkout() throws Exception
    {
        CardioPlan plan = new CardioPlan();
        plan.setPlanId(7);
        plan.setPlanV3Id(700);
        plan.setPlanName("10K");
        BaseIntervalWorkout intervals = new BaseIntervalWorkout();
        intervals.setWorkoutId(11);
        intervals.setV3Id(9001);
        intervals.setWorkoutName("Intervals");
        intervals.setIsPlanned(true);
        // The schedule date is compared for equality when read back, so it must survive storage to
        // the millisecond.
        Date day = new Date(1_700_086_400_000L);
        intervals.setScheduleDates(Collections.singletonList(day));
        plan.setPlannedWorkouts(Collections.singletonList(intervals));
        // The plan is stored together with its planned workout and its schedule dates.
        injector.getInstance(PlanService.class).updateCardioPlan(plan, true);

        CardioPlan back = injector.getInstance(PlanService.class).getCardioPlan();
        assertEquals("10K", back.getPlanName());
        BaseIntervalWorkout workout = back.getPlannedWorkouts().iterator().next();
        // Size 1 makes sure the workout taken first is the only one stored.
        assertEquals(1, back.getPlannedWorkouts().size());
        assertEquals("Intervals", workout.getWorkoutName());
        assertEquals(Collections.singletonList(day), workout.getScheduleDates());
    }

    @Test
    public void databaseTooOldToMigrateIsRebuiltEmptyAtTheCurrentVersion() throws Exception
    {
        saveRun();
        SQLiteDatabase db = injector.getInstance(MicoachOrmHelper.class).getDatabase();
        // 30 is the current schema version; setting 1 marks the file as older than any migration.
        assertEquals(30, db.getVersion());
        db.setVersion(1);

        // opened again the way the app's helper provider builds the helper
        MicoachOrmHelper reopened = new MicoachOrmHelper(app);
        reopened.setEntityListFactory(injector.getInstance(EntityListFactory.class));
        // Opening the file through the new helper runs its upgrade from version 1.
        SQLiteDatabase upgraded = reopened.getDatabase();
        assertEquals(30, upgraded.getVersion());
        // The rebuilt database has no workout rows, so the run saved above is gone.
        assertEquals(0, DatabaseUtils.queryNumEntries(upgraded, CompletedWorkout.TABLE_NAME));
        // Closes the second helper's connection to the database file.
        reopened.close();
    }

    /**
     * Saves one workout with status SAVED, distance 3.1 and duration 1_800_000 under WORKOUT_TS,
     * through save rather than addWorkout.
     */
    private void saveRun() throws Exception
    {
        CompletedWorkout run = new CompletedWorkout();
        run.setWorkoutTs(WORKOUT_TS);
        run.setWorkoutStatus(WorkoutStatus.SAVED);
        WorkoutStatistics stats = new WorkoutStatistics();
        stats.setTotalDistance(3.1f);
        stats.setTotalWorkoutDuration(1_800_000L);
        run.setStatistics(stats);
        injector.getInstance(CompletedWorkoutService.class).save(run);
    }
}
