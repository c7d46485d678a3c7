/*
 * Opens the analysis screens of stored workouts the way the summary does and checks what they
 * show. Three helpers tie this together: open builds whichever activity an intent names and
 * settles, tap scrolls the summary list to an action title and returns the intent its click
 * starts, and texts collects the screen's strings through AppStart.texts. One test covers a stored
 * cardio run and another an S&F workout. Two more store a run marked as downloaded with a server
 * id and expect its route map to start LoadingScreen with an error dialog extra.
 */
package com.lorvidex.micoach.jobs.history;

import com.lorvidex.micoach.start.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.service.workout.TrainingComponentConverter;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.WorkoutMovement;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.LoadingScreen;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryMapActivity;
import com.lorvidex.micoach.client.ui.track.CardioWorkoutMapsActivity;
import com.lorvidex.micoach.jobs.plans.ActivityTrackingTest;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.service.net.factory.SyncIntentFactory;
import com.lorvidex.micoach.ui.chartsV2.WorkoutChartsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import roboguice.RoboGuice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Charts (with the route), stats, manual laps and the route map of a stored run, opened as the summary opens
 * them. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutAnalysisTest
{
    @Test
    public void chartsRouteAndStatsComeFromTheRecordedSeries() throws Exception
    {
        CompletedWorkout run = StoredRun.store(RuntimeEnvironment.getApplication());
        IntentFactory factory = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IntentFactory.class);
        long ts = run.getWorkoutTs();

        Activity summary = open(factory.createWorkoutSummaryIntent(RuntimeEnvironment.getApplication(), ts));
        Activity charts = open(tap(summary, R.string.workout_summary_action_charts_title));
        // The charts screen's private data field is read by reflection; it is filled once the
        // details have loaded, hence the wait for it to be non-null.
        Field field = WorkoutChartsActivity.class.getDeclaredField("data");
        field.setAccessible(true);
        Stand.until(() -> fieldValue(field, charts) != null);
        CompletedWorkoutDetailsData data = (CompletedWorkoutDetailsData) fieldValue(field, charts);
        // 151 chart points and 151 map points, one per stored reading: 1500 / 10 + 1.
        assertEquals(StoredRun.SECS / 10 + 1, data.getWorkoutChartData().getChartPoints().size());
        assertEquals(StoredRun.SECS / 10 + 1, data.getMapData().size());
        assertTrue(texts(charts).contains("5.00"));

        List<String> stats = texts(open(tap(summary, R.string.workout_summary_action_stats_title)));
        // The stats screen must show 5.00 km, a duration of 0:25:00 and a pace of 5:00 per km (25
        // min over 5 km).
        assertTrue(stats.toString(), stats.contains("5.00") && stats.contains("0:25:00") && stats.contains("5:00"));
        // The two manual laps (at 12:30 and 25:00) are listed in the "Splits" tab.
        Activity splits = open(tap(summary, R.string.workout_summary_action_splits_laps_title));
        List<String> laps = texts(splits);
        // The laps at 750 s and 1500 s show as 0:12:30 and 0:25:00.
        assertTrue(laps.toString(), laps.contains("Splits") && laps.contains("0:12:30") && laps.contains("0:25:00"));
        // a tap on the "Splits" tab shows the split rows, each with its bar
        ((ViewGroup) ((ViewGroup) splits.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        // Settles after the tab click so that the split rows are laid out before their bars are
        // measured.
        Stand.settle();
        // Searches the whole window for any progress bar with a non-zero width and height.
        assertTrue("a split row shows its bar", ActivityTrackingTest.find(splits.getWindow().getDecorView(),
                v -> v.getId() == R.id.progress_bar && v.getWidth() > 0 && v.getHeight() > 0) != null);
        // The summary map opens from the workout timestamp extra alone.
        assertTrue(open(new Intent(RuntimeEnvironment.getApplication(), WorkoutSummaryMapActivity.class)
                .putExtra("workout_ts", ts)) != null);
    }

    @Test
    @Config(qualifiers = "h1200dp") // the component header alone fills a phone-sized list
    public void sfSummaryOpensTheExercisesDone() throws Exception
    {
        // A finished S&F workout as the recording stores it: one training component, two movements of 12 reps.
        CompletedWorkout sf = new CompletedWorkout();
        sf.setWorkoutType(WorkoutType.STRENGTH_AND_FLEX);
        sf.setActivityTypeId(ActivityTypeId.STRENGTH_AND_FLEXIBILITY.getId());
        sf.setWorkoutName("Core");
        sf.setWorkoutTsInSec(System.currentTimeMillis() - 3_600_000L);
        sf.setWorkoutLatestTs(sf.getWorkoutTs());
        sf.setStatistics(new WorkoutStatistics());
        sf.getStatistics().setTotalWorkoutDuration(600_000);
        sf.setWorkoutStatus(WorkoutStatus.SAVED);
        TrainingComponent component = new TrainingComponent();
        component.setName("Core strength");
        List<WorkoutMovement> movements = new ArrayList<>();
        for (String name : new String[] {"Squat", "Plank"})
        {
            WorkoutMovement movement = new WorkoutMovement();
            // The ids are 1 and 2, taken from the list's size before each add.
            movement.setMovementId(movements.size() + 1);
            movement.setName(name);
            movement.setVideoUrlId("");
            movement.setThumbnailUrlId("");
            movement.setCoachingTips("");
            movement.setDescription("");
            movement.setFeelIt("");
            // Both movements belong to circuit 1, each with 12 of 12 reps done.
            movement.setCircuitOrderNumber(1);
            movement.setTargetReps(12);
            movement.setCompletedReps(12);
            movements.add(movement);
        }
        component.setWorkoutMovements(movements);
        // Runs before the component is stored, so the saved workout carries circuits built from
        // the two movements.
        TrainingComponentConverter.createCircuits(component);
        // Wrapped in an ArrayList so the workout holds a modifiable list rather than the immutable
        // singleton.
        sf.setSfTrainingComponents(new ArrayList<>(Collections.singletonList(component)));
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(CompletedWorkoutService.class).addWorkout(sf);

        Activity summary = open(RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IntentFactory.class)
                .createWorkoutSummaryIntent(RuntimeEnvironment.getApplication(), sf.getWorkoutTs()));
        // The S&F zones view starts the exercises screen, whose intent is taken next.
        summary.findViewById(R.id.workout_summary_sf_zones).performClick();
        Activity exercises = open(Shadows.shadowOf(summary).getNextStartedActivity());
        // the group expands while it is laid out; the next layout pass shows its movements
        exercises.findViewById(R.id.exercises_list).requestLayout();
        Stand.settle();
        List<String> shown = texts(exercises);
        // The component name shows in capitals; the movement names show as given.
        assertTrue(shown.toString(), shown.contains("CORE STRENGTH") && shown.contains("Squat") && shown.contains("Plank"));
    }

    /** The route of a run synced from the server is not stored yet and the server cannot be reached: the route map
     * opens the error screen. */
    @Test
    public void routeMapLoadErrorOpensTheErrorScreen() throws Exception
    {
        Intent error = openRouteMapOfAnUnreachableRun(WorkoutSummaryMapActivity.class);
        assertTrue("no error screen", error != null && error.hasExtra(SyncIntentFactory.ERROR_DIALOG_ID));
        assertEquals(LoadingScreen.class.getName(), error.getComponent().getClassName());
    }

    /** The same with the history summary's route map. */
    @Test
    public void historyRouteMapLoadErrorOpensTheErrorScreen() throws Exception
    {
        Intent error = openRouteMapOfAnUnreachableRun(CardioWorkoutMapsActivity.class);
        assertTrue("no error screen", error != null && error.hasExtra(SyncIntentFactory.ERROR_DIALOG_ID));
        assertEquals(LoadingScreen.class.getName(), error.getComponent().getClassName());
    }

    /** Opens {@code map} for a stored run marked as downloaded from the server without its details, and returns the
     * screen it starts (null if none within 10 s). */
    private static Intent openRouteMapOfAnUnreachableRun(Class<? extends Activity> map) throws Exception
    {
        CompletedWorkout run = StoredRun.store(RuntimeEnvironment.getApplication());
        // A server id together with DOWNLOADED_FROM_NET marks the run as synced without its
        // details, so the map has to fetch the route.
        run.setCompletedWorkoutId(7);
        run.setWorkoutStatus(WorkoutStatus.DOWNLOADED_FROM_NET);
        // save is used because store has already added this workout.
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(CompletedWorkoutService.class).save(run);
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), map).putExtra("workout_ts", run.getWorkoutTs()));
        // Waits up to 10 s for any started activity; peek leaves it in place for
        // getNextStartedActivity to take.
        Stand.until(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        // This is null if nothing started within the wait.
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    /** Scrolls the summary's list to the action row titled {@code title}, checks it is shown, taps it and returns
     * the screen it starts. */
    private static Intent tap(Activity summary, int title) throws Exception
    {
        RecyclerView list = summary.findViewById(R.id.recycler_view);
        // Each position is scrolled to and settled, then every attached child is checked, because
        // only rows in view exist as child views.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
        {
            list.scrollToPosition(i);
            Stand.settle();
            for (int c = 0; c < list.getChildCount(); c++)
            {
                View row = list.getChildAt(c).findViewById(R.id.main_view);
                // Children without a main_view are not action rows and are skipped.
                if (row != null && summary.getString(title).contentEquals(((TextView) row.findViewById(R.id.title)).getText()))
                {
                    assertTrue("row shown", row.isShown() && row.getHeight() > 0);
                    row.performClick();
                    // Returns the intent the click started, or null if the row started nothing.
                    return Shadows.shadowOf(summary).getNextStartedActivity();
                }
            }
        }
        // Reached only when no row carries the title; the message lists the summary's texts.
        throw new AssertionError("no row " + summary.getString(title) + " in " + texts(summary));
    }

    /**
     * Turns the checked IllegalAccessException into an AssertionError so that the call works
     * inside the BooleanSupplier lambda.
     */
    private static Object fieldValue(Field field, Object owner)
    {
        try
        {
            return field.get(owner);
        }
        catch (IllegalAccessException e)
        {
            throw new AssertionError(e);
        }
    }

    private static Activity open(Intent intent) throws Exception
    {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        // Settling right after setup lets the screen's loading finish before callers read it.
        Stand.settle();
        return screen;
    }

    static List<String> texts(Activity screen)
    {
        // Reads from the window's decor view, so the texts of toolbars and other views outside the
        // content area are included.
        return AppStart.texts(screen.getWindow().getDecorView());
    }
}
