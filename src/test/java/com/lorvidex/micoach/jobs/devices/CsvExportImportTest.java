/*
 * Stores a saved free run with three heart rate readings, opens the CSV exporter screen for it and
 * reads the file it wrote. It then clears the workout's readings and parses the file back through
 * the CSV reader. The workout timestamp links the stored workout, the exporter's workout_id extra
 * and the export file name. Readings are written through a data service from
 * SQLiteWorkoutDataFactory and read back through the same factory for the same workout after
 * import.
 */
package com.lorvidex.micoach.jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.google.inject.Injector;
import com.lorvidex.micoach.activity.CsvExporterActivity;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.csvconverter.CsvFactory;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.cardio.data.SQLiteWorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A recorded workout with heart rate readings is exported to CSV by the exporter screen and read back by the importer. */
@RunWith(RobolectricTestRunner.class)
public class CsvExportImportTest
{
    @Test
    public void workoutGoesToCsvAndBack() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        Injector injector = RoboGuice.getInjector(app);
        CompletedWorkout workout = new CompletedWorkout();
        workout.setWorkoutType(WorkoutType.FREE);
        workout.setActivityTypeId(ActivityTypeId.RUN.getId());
        workout.setWorkoutName("Free run, morning");
        // This is a fixed epoch timestamp in milliseconds. The readings follow it at +1000, +2000
        // and +3000.
        long ts = 1_700_000_000_000L;
        workout.setWorkoutTs(ts);
        workout.setWorkoutLatestTs(ts);
        workout.setWorkoutUsedHrm(true);
        workout.setStatistics(new WorkoutStatistics());
        workout.setWorkoutStatus(WorkoutStatus.SAVED);
        injector.getInstance(CompletedWorkoutService.class).addWorkout(workout);
        SQLiteWorkoutDataFactory data = injector.getInstance(SQLiteWorkoutDataFactory.class);
        WorkoutDataService events = data.createDataService(workout);
        // For i = 1 to 3 this adds heart rates 141, 142 and 143, one second apart.
        for (int i = 1; i <= 3; i++)
        {
            ReadingEvent reading = new ReadingEvent();
            reading.setTimestamp(ts + i * 1000L);
            reading.setHrm(140 + i);
            events.addEvent(reading);
        }
        // The flush runs before the exporter starts, so the readings it loads are already stored.
        events.flush();

        // The exporter is given the workout's timestamp as its id.
        Intent intent = new Intent(app, CsvExporterActivity.class).putExtra("workout_id", ts);
        CsvExporterActivity exporter = Robolectric.buildActivity(CsvExporterActivity.class, intent).setup().get();
        // The path is rebuilt from external storage, the export folder and the timestamp. Reading
        // it throws if the exporter wrote no file there.
        File csv = new File(Environment.getExternalStorageDirectory().getPath() + "/" + CsvFactory.PATH_TO_EXPORT,
                "exported_workout_" + ts + ".csv");
        String text = new String(Files.readAllBytes(csv.toPath()));
        System.out.println("[dev] csv=" + csv + "\n" + text);
        assertTrue(exporter.findViewById(com.lorvidex.micoach.csvconverter.R.id.done_button).isEnabled());
        // 143 is the last reading's heart rate (140 + 3), so finding it shows that the readings
        // reached the file.
        assertTrue(text.contains("143"));

        // Resetting the workout's data before the import means any readings loaded afterwards came
        // from the CSV.
        data.createDataService(workout).resetDatabase();
        // The reader is built for the exported file's path and writes what it parses into the
        // workout data.
        injector.getInstance(CsvFactory.class).getCsvReader(csv.getPath()).parse();
        List<Integer> hrs = new ArrayList<>();
        for (WorkoutEvent event : data.loadDataService(workout).getData())
        {
            if (event instanceof ReadingEvent)
            {
                hrs.add(((ReadingEvent) event).getHrm());
            }
        }
        System.out.println("[dev] imported hr=" + hrs);
        // Only readings above 140 are counted. The check needs all three exported values back and
        // ignores other readings the import might add at or below 140.
        assertEquals(3, hrs.stream().filter(h -> h > 140).count());
    }
}
