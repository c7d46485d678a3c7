/*
 * Walks scheduled workouts of the S&F plan through the app's real screens in Robolectric and
 * checks what each screen shows and what is stored. Every test that opens screens starts from
 * FreeRun's home screen, chooses a plan with chooseCoreStrengthPlan and takes the first scheduled
 * workout; started then follows the activity starts the app queues, skipping unrelated ones, and
 * open builds each wanted screen from its own start intent. idle advances simulated time in small
 * steps with short real pauses for background threads. The last test needs no screens and checks
 * the legacy movement info store on its own.
 */
package com.lorvidex.micoach.jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.WorkoutMovement;
import com.lorvidex.micoach.client.ui.go.RecordingScreenSF;
import com.lorvidex.micoach.client.ui.go.RecordingScreenWorkoutStartHelper;
import com.lorvidex.micoach.client.ui.go.SFTrainingComponentsAdapter;
import com.lorvidex.micoach.client.ui.go.SfEquipmentActivity;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserHomeScreen;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity;
import com.lorvidex.micoach.client.ui.track.SFWorkoutExercisesScreen;
import com.lorvidex.micoach.client.util.WorkoutStartHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.ui.home.run.individual.SfDetailsActivity;
import com.lorvidex.micoach.ui.inworkout.InWorkoutSfActivity;
import com.lorvidex.micoach.ui.inworkout.PreWorkoutHandlingActivity;
import com.lorvidex.micoach.client.ui.common.PopUpYesNoDialogActivity;
import com.lorvidex.micoach.ui.inworkout.sf.InWorkoutSFPagerAdapter;
import com.lorvidex.stubserver.StubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** A scheduled workout of the S&F plan opens its details, equipment, and steps through its movements. */
@RunWith(RobolectricTestRunner.class)
public class SfWorkoutTest
{
    /**
     * Set fresh in startServer before each test and stopped after it, so no test reuses another's
     * server.
     */
    private StubServer server;

    /**
     * Holds the state of the simulated app; idle and the tests advance time only through it.
     */
    private final FreeRun run = new FreeRun();

    @Before
    public void startServer() throws Exception
    {
        server = FreeRun.startServer();
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    private void idle(int times) throws Exception
    {
        // Each round is 100 ms of simulated time plus 20 ms of real time, so idle(10) gives one
        // simulated second.
        for (int i = 0; i < times; i++)
        {
            run.run(100);
            Thread.sleep(20);
        }
    }

    /** Waits for the app to start {@code type} from {@code from}, passing over other starts (Bluetooth requests). */
    private Intent started(Activity from, Class<?> type) throws Exception
    {
        // Only an empty queue costs an idle round; unmatched intents are taken off the queue and
        // passed at once, so at most 100 intents are looked at.
        for (int i = 0; i < 100; i++)
        {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next == null)
            {
                idle(1);
            }
            else if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()))
            {
                return next;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Activity from, Class<T> type) throws Exception
    {
        // setup runs the activity through create, start and resume, so its views are laid out when
        // it is returned.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The plan chooser as a user walks it: objective "core strength", the S&F plan, Mon/Wed/Fri, no calendar. */
    private void chooseCoreStrengthPlan() throws Exception
    {
        // The wizard is built straight from its intent instead of from a click on home, so there
        // is no start to look for.
        PlanChooserHomeScreen wizard = Robolectric.buildActivity(PlanChooserHomeScreen.class,
                PlanChooserHomeScreen.createIntent(RuntimeEnvironment.getApplication(), PlanObjectiveType.FITNESS))
                .setup().get();
        idle(3);
        ListView objectives = wizard.findViewById(R.id.planChooser_listObjectives);
        // The second objective row, at position 1.
        objectives.performItemClick(objectives.getChildAt(1), 1, 1);
        View add = null;
        // Waits until the plan group exists and its add button is enabled, for up to 100 idle
        // rounds.
        for (int i = 0; i < 100 && (add == null || !add.isEnabled()); i++)
        {
            idle(1);
            View group = wizard.findViewById(R.id.planChooser_snfPlanGroup);
            add = group == null ? null : group.findViewById(R.id.planChooser_expandAddPlanBtn);
        }
        add.performClick();
        GridView week = null;
        // Waits for at least 14 cells, seven rows of two columns, as the loop below reads all
        // seven rows.
        for (int i = 0; i < 100 && (week == null || week.getChildCount() < 14); i++)
        {
            idle(1);
            week = wizard.findViewById(R.id.planChooser_scheduleWeekGridView);
        }
        for (int row = 0; row < 7; row++)
        {
            // In each row of two cells the checkbox is the second, at index row * 2 + 1.
            CompoundButton box = week.getChildAt(row * 2 + 1).findViewById(R.id.planChooser_scheduleCheckBoxItem);
            // Clicks only boxes whose state differs from the wanted one, so rows 1, 3 and 5 end
            // ticked and the rest clear, whatever the wizard preset.
            if (box.isChecked() != (row == 1 || row == 3 || row == 5))
            {
                box.performClick();
            }
        }
        wizard.findViewById(R.id.planChooser_scheduleNextBtn).performClick();
        // The yes/no dialog the schedule step starts is answered with a cancel, the same as a tap
        // on no.
        shadowOf(wizard).receiveResult(started(wizard, PopUpYesNoDialogActivity.class), Activity.RESULT_CANCELED, null);
        idle(3);
    }

    @Test
    public void sfWorkoutStepsThroughItsMovementsWithTheirMedia() throws Exception
    {
        Activity home = run.openHome(server, "sf@example.com");
        chooseCoreStrengthPlan();
        // The first scheduled workout of the plan just chosen.
        ScheduledWorkout next = RoboGuice.getInjector(home.getApplicationContext())
                .getInstance(ScheduledWorkoutListService.class).getAllScheduledWorkouts().get(0);
        // what the plan card's Go does
        WorkoutStartHelper.startScheduledWorkout(home, RoboGuice.getInjector(home.getApplicationContext())
                .getInstance(LocalSettingsService.class), next, 1, true, false, false);
        Activity details = open(home, SfDetailsActivity.class);
        // One simulated second for the details to load before the equipment text is read.
        idle(10);
        assertEquals("Mat", ((TextView) details.findViewById(R.id.tv_equipment_needed)).getText().toString());
        details.findViewById(R.id.sf_equipment_container).performClick();
        Activity equipment = open(details, SfEquipmentActivity.class);
        // One item, matching the single Mat named on the details screen.
        assertEquals(1, ((RecyclerView) equipment.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        details.findViewById(R.id.btn_go).performClick();
        Activity pre = open(details, PreWorkoutHandlingActivity.class);
        run.run(200);
        Activity workout = open(pre, InWorkoutSfActivity.class);
        // Eight simulated seconds for the workout screen to load its pages.
        run.run(8000);
        ViewPager pager = workout.findViewById(R.id.viewpager);
        assertTrue("the movements are shown", FreeRun.drawn(workout, R.id.viewpager));
        InWorkoutSFPagerAdapter pages = (InWorkoutSFPagerAdapter) pager.getAdapter();
        List<String> done = new ArrayList<>();
        List<String> overview = new ArrayList<>();
        // Stops once the last page is current, so the last page itself is never read.
        while (pager.getCurrentItem() < pages.getCount() - 1)
        {
            View page = pages.getFragmentForPosition(pager.getCurrentItem()).getView();
            View box = page.findViewById(R.id.sf_workout_checkbox);
            // Pages without a done checkbox are the component overviews; pages with one are
            // movements.
            if (box == null)
            {
                // the component's overview, scrolled through as a finger would
                for (int i = 0; i < 10 && !overview.contains("Lunge"); i++)
                {
                    page.scrollBy(0, page.getHeight() / 2);
                    idle(1);
                    overview.addAll(AppStart.texts(page));
                }
                // Overview pages have nothing to tick, so the pager is moved on by hand.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
            else
            {
                // each movement shows its image from the stand-in's assets; ticking it done moves on
                Drawable preview = ((ImageView) page.findViewById(R.id.sf_video_preview)).getDrawable();
                // The 64-pixel width tells the movement's own image from a default drawable.
                assertEquals(64, ((BitmapDrawable) preview).getBitmap().getWidth());
                TextView title = page.findViewById(R.id.tv_movement_title);
                assertTrue("the movement's title is shown", title.isShown() && title.getHeight() > 0);
                done.add(title.getText().toString());
                box.performClick();
            }
            // Half a simulated second after each step for the pager to settle before the next page
            // is read.
            idle(5);
        }
        // The order the movement pages were ticked in, so a skipped or repeated page fails here.
        assertEquals(Arrays.asList("Squat", "Push-up", "Plank", "Lunge"), done);
        // the component's overview gives each movement its set: reps, or the time of the timed plank
        assertTrue(overview.toString(), overview.contains("Plank") && overview.contains("30 s"));
        assertTrue("the time and the exercises done are shown", FreeRun.drawn(workout, R.id.tv_time)
                && FreeRun.drawn(workout, R.id.tv_number_of_workouts));
        // swiped to the pause buttons and ended: a finger on the summary's zones opens the exercises done
        ((ViewPager) workout.findViewById(R.id.slide_to_pause_layout)).setCurrentItem(0);
        idle(5);
        workout.findViewById(R.id.btnEnd).performClick();
        Activity summary = open(workout, WorkoutSummaryActivity.class);
        idle(10);
        FreeRun.tap(summary.findViewById(R.id.workout_summary_sf_zones));
        Activity exercises = open(summary, SFWorkoutExercisesScreen.class);
        ExpandableListView list = exercises.findViewById(R.id.exercises_list);
        // Waits up to 50 idle rounds for the list to get rows.
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++)
        {
            idle(1);
        }
        idle(2);
        // the first exercise, the row below its group's header, lies on the screen without a scroll
        View first = list.getChildAt(1);
        assertTrue("the first exercise on screen", first != null && FreeRun.onScreen(first));

        // the plan's movement videos were fetched in the background into the app's external files
        File video = new File(home.getExternalFilesDir(null), "301-female.mp4");
        // File.length is 0 both for a missing file and an empty one, so the wait covers the
        // download starting and the file filling.
        for (int i = 0; i < 50 && video.length() == 0; i++)
        {
            idle(1);
        }
        assertTrue(video.getPath(), video.length() > 0);
    }

    /** A plan load that the legacy recording screen shows rounded stays the plan's when the field is left unedited. */
    @Test
    public void loadLeftUneditedKeepsThePlanLoadShownRounded() throws Exception
    {
        Activity home = run.openHome(server, "load@example.com");
        chooseCoreStrengthPlan();
        ScheduledWorkout next = RoboGuice.getInjector(home.getApplicationContext())
                .getInstance(ScheduledWorkoutListService.class).getAllScheduledWorkouts().get(0);
        // the plan asks 12.3 kg for the first movement (the stand-in's plans carry no loads)
        WorkoutMovement first = ((BaseSfWorkout) next.getTemplateWorkout())
                .getTrainingComponents().iterator().next().getWorkoutMovements().iterator().next();
        // 12300 stands for 12.3 kg, by the comment above, and the screen shows it as 12.25, so an
        // unedited field must not write 12250 back.
        first.setTargetLoad(12300);
        // Written to the database so the workout saved next carries the load.
        RoboGuice.getInjector(home.getApplicationContext()).getInstance(MicoachOrmHelper.class)
                .getDao(WorkoutMovement.class).update(first);
        // what the home's workout card does on Go for a planned S&F workout
        WorkoutStartHelper.saveScheduledWorkout(RoboGuice.getInjector(home.getApplicationContext())
                .getInstance(LocalSettingsService.class), next);
        RecordingScreenWorkoutStartHelper.startRecording(home, new Intent(home, RecordingScreenSF.class));
        Activity recording = open(home, RecordingScreenSF.class);
        Gallery gallery = recording.findViewById(R.id.gallery);
        View card = null;
        // Takes the first gallery card whose weight field is visible, that is, the first movement
        // with a load.
        for (int i = 0; i < gallery.getChildCount() && card == null; i++)
        {
            View weight = gallery.getChildAt(i).findViewById(R.id.edit_text_weight);
            card = weight != null && weight.getVisibility() == View.VISIBLE ? gallery.getChildAt(i) : null;
        }
        assertEquals("12.25", ((TextView) card.findViewById(R.id.edit_text_weight)).getText().toString());
        // a finger on the load, then on the reps, typing nothing
        card.findViewById(R.id.edit_text_weight).requestFocus();
        // Moving focus from weight to reps makes the weight field lose focus with no typing, as
        // the finger taps do.
        card.findViewById(R.id.edit_text_reps).requestFocus();
        MovementSet set = ((SFTrainingComponentsAdapter) gallery.getAdapter())
                .getTrainingComponent(0).getCircuits().iterator().next().getMovements().iterator().next()
                .getMovementSets().iterator().next();
        // Still the plan's 12300, not the rounded 12250 the field shows.
        assertEquals(12300, set.getPrescribedLoad());
        // A mask of 0 means no prescribed value is marked as changed by the user.
        assertEquals(0, set.getPrescriptionChangedMask());
    }

    /** The movement infos kept in the older store file are found again by movement after the file is read back. */
    @Test
    public void movementInfoIsFoundByMovementAfterReload() throws Exception
    {
        List<com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry> infos = new ArrayList<>();
        // Two entries, so the lookup of 9 must find the second rather than just return the first.
        for (long movement : new long[] {7, 9})
        {
            com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry info =
                    new com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry();
            info.setMovementId(movement);
            info.setName("Movement " + movement);
            infos.add(info);
        }
        com.lorvidex.micoach.client.store.legacy.SfMovementInfoTableStore store = RoboGuice.getInjector(RuntimeEnvironment
                .getApplication()).getInstance(com.lorvidex.micoach.client.store.legacy.SfMovementInfoTableStore.class);
        com.lorvidex.micoach.persistency.workout.sf.LegacySfMovementInfoService service =
                new com.lorvidex.micoach.persistency.workout.sf.LegacySfMovementInfoService(store);
        // Saved through the service, then read back from the store file before the lookup.
        service.updateList(infos);
        store.loadData();
        assertEquals("Movement 9", service.findMovementInfoEntryById(9).getName());
    }
}
