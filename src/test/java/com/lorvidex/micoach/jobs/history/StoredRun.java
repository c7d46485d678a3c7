/*
 * Builds and saves one finished free run for the history tests. It switches the settings to
 * metric, adds a CompletedWorkout with its statistics, then writes readings and lap markers
 * through that workout's WorkoutDataService. The workout is added before the data service is
 * created from it, and flush comes last, after every reading and lap.
 */
package com.lorvidex.micoach.jobs.history;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;

import com.lorvidex.micoach.client.service.workout.reading.ReadingRow;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;

import roboguice.RoboGuice;

import java.util.ArrayList;
import java.util.List;

/** A finished free run (5 km in 25 min, metric units) stored through the app's own persistence services as the
 * recording leaves it: the workout with its statistics, a reading every 10 s with its GPS fix, two manual laps. */
final class StoredRun
{
    /**
     * Distance in km, used for the statistics, the per-reading distance and the latitude step.
     */
    static final float KM = 5f;
    /**
     * Duration in seconds: 25 min is 1500 s.
     */
    static final long SECS = 25 * 60;

    private StoredRun()
    {
    }

    static CompletedWorkout store(Context context) throws Exception
    {
        RoboGuice.getInjector(context.getApplicationContext()).getInstance(LocalSettingsService.class)
                .setDistanceUnitPreference(UnitsOfMeasurement.METRIC);
        CompletedWorkoutService service = RoboGuice.getInjector(context.getApplicationContext())
                .getInstance(CompletedWorkoutService.class);
        CompletedWorkout workout = new CompletedWorkout();
        workout.setWorkoutType(WorkoutType.FREE);
        workout.setActivityTypeId(ActivityTypeId.RUN.getId());
        workout.setWorkoutName("Free run");
        workout.setWorkoutTsInSec(System.currentTimeMillis() - 3_600_000L);
        workout.setWorkoutLatestTs(workout.getWorkoutTs());
        workout.setWorkoutUsedGps(true);
        WorkoutStatistics stats = new WorkoutStatistics();
        // The statistics hold miles: 5 / 1.609344 ≈ 3.107.
        stats.setTotalDistance(KM / 1.609344f);
        // Durations are in milliseconds: 1500 × 1000 = 1 500 000.
        stats.setTotalWorkoutDuration(SECS * 1000);
        stats.setTotalGPSDuration(SECS * 1000);
        workout.setStatistics(stats);
        workout.setWorkoutStatus(WorkoutStatus.SAVED);
        service.addWorkout(workout);
        // One reading every 10 s along a straight line to the north, as the reading writer saves them.
        List<ReadingRow> rows = new ArrayList<>();
        // i runs from 0 to 150 inclusive, giving 151 readings at 0, 10, …, 1500 s.
        for (int i = 0; i <= SECS / 10; i++)
        {
            ReadingRow row = new ReadingRow(workout.getWorkoutTs() + i * 10_000L);
            GpsReading gps = GpsReading.empty();
            // At about 111.2 km per degree of latitude, the last reading lies 5 / 111.2 ≈ 0.045°
            // north of the first, so the line is about 5 km long.
            gps.setLatitude(52.5 + KM / 111.2 * i / (SECS / 10));
            gps.setLongitude(13.4);
            gps.setAccuracy(5);
            gps.setTimestamp(row.getTimestamp());
            row.setLastGps(gps);
            // Cumulative metres: reading 75 is at 2500 m and reading 150 at 5000 m.
            row.setDistance(Math.round(KM * 1000 * i / (SECS / 10)));
            // 5 km in 1500 s is 3.33 m/s; the stored value is 5 000 000 / 1500 ≈ 3333.
            row.setSpeed(Math.round(KM * 1_000_000 / SECS));
            row.setCalories(i * 2);
            rows.add(row);
        }
        WorkoutDataService data = RoboGuice.getInjector(context.getApplicationContext())
                .getInstance(WorkoutDataFactory.class).createDataService(workout);
        data.addReadings(rows, 0);
        // Two manual laps, halfway and at the end (lap marker times are in centiseconds).
        data.getLapService().addManualLapMarker(new LapMarker((workout.getWorkoutTs() + SECS * 500) / 10, false, 0));
        // The timestamps are milliseconds: the first lap is at start + 750 000 ms (12:30), the
        // second at start + 1 500 000 ms (25:00), each divided by 10 into centiseconds.
        data.getLapService().addManualLapMarker(new LapMarker((workout.getWorkoutTs() + SECS * 1000) / 10, false, 0));
        // Called once, after every reading and lap has been added.
        data.flush();
        return workout;
    }
}
