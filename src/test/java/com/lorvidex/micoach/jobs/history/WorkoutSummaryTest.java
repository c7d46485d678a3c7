/*
 * Drives the workout summary screen under Robolectric against a StubServer, checking how a stored
 * run is edited, uploaded, synced, reopened, deleted and recreated. Each test stores a run with
 * StoredRun and opens WorkoutSummaryActivity through the IntentFactory taken from the RoboGuice
 * injector. It then acts on the screen through menu clicks and results fed back through the
 * shadow, with Stand.settle and Stand.until waiting between steps. Outcomes are read back from the
 * server's workout list for the account and from the local CompletedWorkoutService. The first test
 * reuses one summary activity across edit, sync, second edit and delete, so its steps depend on
 * their order.
 */
package com.lorvidex.micoach.jobs.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity;
import com.lorvidex.micoach.client.ui.track.ShoesActivity;
import com.lorvidex.micoach.jobs.plans.ActivityTrackingTest;
import com.lorvidex.micoach.jobs.workout.FreeRun;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.shoes.ShoesFragment;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import roboguice.RoboGuice;

/** A stored run's summary: edit name, type (metrics item off-screen), notes and the shoe (picked by a tap on its
 * circle), save uploads it to the stand-in, and the run reopened from the Feed after its sync still shows that shoe;
 * a second edit updates the server copy and the feed lists the run once; deleting it removes the server copy and the
 * local one and leaves the summary; before an upload, only the local one. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutSummaryTest
{
    /**
     * The account every test signs into; server.workoutsOf is queried with the same address, so
     * the two must stay equal.
     */
    private static final String EMAIL = "runner@example.com";
    /**
     * Replaced before each test and stopped after it, so uploads from one test never show in
     * another.
     */
    private StubServer server;

    @Before
    public void start() throws Exception
    {
        // The server has to exist before signing in, because SignedIn.signIn is given it.
        server = Stand.start();
        SignedIn.signIn(server, EMAIL, "secret12");
    }

    @After
    public void stop()
    {
        // JUnit runs this after every test, whether it passed or failed, so the next test's server
        // can start.
        server.stop();
    }

    @Test
    public void editSaveUploadsThenDeleteRemoves() throws Exception
    {
        // the runner's shoe, added on another phone, reaches this one by a pull to refresh of the shoes list
        long shoe = server.addGear(EMAIL, "{\"type\":\"shoe\",\"name\":\"Daily trainer\",\"brandName\":\"Lorvidex\",\"state\":\"norm\"}");
        // The shoes screen must be set up and settled before its fragment can be looked up by tag
        // and refreshed.
        ShoesActivity shoes = Robolectric.buildActivity(ShoesActivity.class).setup().get();
        Stand.settle();
        ((ShoesFragment) shoes.getSupportFragmentManager().findFragmentByTag(ShoesFragment.TAG)).onRefresh();
        // Waits until the pulled shoe's name shows, so this phone knows the shoe before the
        // summary offers it.
        assertTrue(Stand.until(() -> WorkoutAnalysisTest.texts(shoes).contains("Daily trainer")));
        // The stored run's timestamp is the key that the summary intent and every later local
        // lookup use.
        CompletedWorkout run = StoredRun.store(RuntimeEnvironment.getApplication());
        IntentFactory factory = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IntentFactory.class);
        Activity summary = Robolectric.buildActivity(WorkoutSummaryActivity.class,
                factory.createWorkoutSummaryIntent(RuntimeEnvironment.getApplication(), run.getWorkoutTs())).setup().get();
        Stand.settle();
        // The same menu item switches between edit and save: this first click enters edit mode,
        // which makes the name field editable.
        shadowOf(summary).clickMenuItem(R.id.workout_summary_edit_save);
        Stand.settle();
        ((EditText) summary.findViewById(R.id.workout_summary_info_item_name_edit)).setText("Long run");
        summary.findViewById(R.id.workout_summary_info_item_type_container).performClick();
        // Tapping the type row starts a picker activity; taking its intent lets the next line
        // answer it as if trail running were chosen.
        Intent pickType = shadowOf(summary).getNextStartedActivity();
        shadowOf(summary).receiveResult(pickType, Activity.RESULT_OK, new Intent().putExtra(
                "com.lorvidex.micoach.ui.home.settings.SelectActivityTypeActivity.SELECTED_ACTIVITY_TYPE",
                ActivityTypeId.TRAIL_RUNNING.getId()));
        // Held for the rest of the test, including the second edit further down, which scrolls the
        // same list back to the top.
        RecyclerView list = summary.findViewById(R.id.recycler_view);
        // The notes item is the last in the list; scrolling to it makes the RecyclerView bind it,
        // so its EditText can be found.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Stand.settle();
        ((EditText) summary.findViewById(R.id.workout_summary_notes_item_note_edit)).setText("Felt good");
        // the account's shoe, after the "none" circle, is picked by a tap on its circle
        View shoesRow = rowHolding(list, R.id.workout_summary_shoes_image_switcher);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(list.getChildAdapterPosition(shoesRow), 0);
        // Settles after the shoes row is scrolled to the top, so the inner circle list is laid out
        // before its holders are looked up.
        Stand.settle();
        // Position 1 is the account's shoe, because position 0 holds the "none" circle.
        RecyclerView.ViewHolder circle = ((RecyclerView) summary.findViewById(R.id.circle_recycler_view))
                .findViewHolderForAdapterPosition(1);
        // Null when the holder is not bound, which the assertion below reports instead of a
        // NullPointerException.
        View tapped = circle == null ? null : circle.itemView.findViewById(R.id.circle_item_image_view);
        // Converts 40 dp to pixels: at a density of 2.0 this is 80, so the circle must be at least
        // 80 by 80 pixels to count as tappable.
        int fingertip = Math.round(40 * summary.getResources().getDisplayMetrics().density);
        assertTrue("shoe circle shown to tap", tapped != null && FreeRun.onScreen(tapped)
                && tapped.getWidth() >= fingertip && tapped.getHeight() >= fingertip);
        // Cannot be null here, since the assertion above fails first when no circle is shown.
        tapped.performClick();
        // The picked shoe's name must show before saving; the failure message lists every text on
        // screen.
        assertTrue(WorkoutAnalysisTest.texts(summary).toString(), WorkoutAnalysisTest.texts(summary).contains("Daily trainer"));
        // This click saves the edits, which starts the upload.
        shadowOf(summary).clickMenuItem(R.id.workout_summary_edit_save);
        // Waits for the upload to reach the server; get(0) on the next line is only safe once the
        // list is not empty.
        assertTrue(Stand.until(() -> !server.workoutsOf(EMAIL).isEmpty()));
        // A single upload is expected here, so index 0 is this run.
        String uploaded = server.workoutsOf(EMAIL).get(0);
        // The type is checked in the server's form and the shoe by the id addGear returned, so a
        // shoe sent under another id fails.
        assertTrue(uploaded, uploaded.contains("Long run") && uploaded.contains("Felt good") && uploaded.contains("trailRunning")
                && uploaded.contains("\"id\":" + shoe));
        // Lets the save finish before the Feed is opened, so its sync starts from the saved state.
        Stand.settle();

        // the Feed's next sync with the server keeps the shoe: the run reopened from the Feed still shows it
        ActivityController<HomeActivity> syncedScreen =
                Robolectric.buildActivity(HomeActivity.class, factory.createHistoryList(false)).setup();
        // The controller is kept so the Feed can be closed through its lifecycle below.
        Activity synced = syncedScreen.get();
        // The Feed shows run names upper-cased, so it is searched for "LONG RUN".
        assertTrue(Stand.until(() -> WorkoutAnalysisTest.texts(synced).contains("LONG RUN")));
        Stand.settle();
        // Finds the title text of the run's card anywhere in the Feed's view tree.
        View card = ActivityTrackingTest.find(synced.getWindow().getDecorView(),
                v -> v instanceof TextView && "LONG RUN".contentEquals(((TextView) v).getText()));
        // The title itself has no click listener; walking up its parents reaches the card view
        // that has one.
        while (!card.hasOnClickListeners())
        {
            card = (View) card.getParent();
        }
        // Opening the card starts the summary for the synced run.
        card.performClick();
        // The activity started by the card click is built and used as the reopened summary.
        Activity reopened = FreeRun.next(synced);
        // Settles so the reopened summary has loaded the run before its rows are searched.
        Stand.settle();
        // Scrolls the reopened list until the row naming the selected shoe is bound, and fails if
        // no row holds it.
        rowHolding(reopened.findViewById(R.id.recycler_view), R.id.workout_summary_shoes_selected_name);
        // Compared ignoring case, so the shoe counts however its name is cased on screen.
        assertTrue(WorkoutAnalysisTest.texts(reopened).toString(),
                WorkoutAnalysisTest.texts(reopened).stream().anyMatch("Daily trainer"::equalsIgnoreCase));

        // the user goes back from the Feed, which closes it: as in the app, only one Feed pages through the history
        syncedScreen.pause().stop().destroy();

        // a second edit of the uploaded run updates the server copy; the feed lists the run once
        shadowOf(summary).clickMenuItem(R.id.workout_summary_edit_save);
        // The name field is in the first item; the menu click just above put the still-open first
        // summary back into edit mode.
        list.scrollToPosition(0);
        // Settles so the first item is bound again before its name field is looked up.
        Stand.settle();
        ((EditText) summary.findViewById(R.id.workout_summary_info_item_name_edit)).setText("Hill run");
        // Saves the second edit, which uploads the renamed run.
        shadowOf(summary).clickMenuItem(R.id.workout_summary_edit_save);
        // get(0) is safe here, since the first upload already left one workout on the server.
        assertTrue(Stand.until(() -> server.workoutsOf(EMAIL).get(0).contains("Hill run")));
        // Lets the update finish before the server count is checked.
        Stand.settle();
        // Still one workout: the edit replaced the server copy and did not add a second.
        assertEquals(1, server.workoutsOf(EMAIL).size());
        // A new Feed, built with the flag set to true, lists the runs after the update.
        Activity feed = Robolectric.buildActivity(HomeActivity.class, factory.createHistoryList(true)).setup().get();
        // Waits for the new name to show, upper-cased as before.
        assertTrue(Stand.until(() -> WorkoutAnalysisTest.texts(feed).contains("HILL RUN")));
        // Counts exact "HILL RUN" texts; 2 would mean the run is listed twice.
        assertEquals(WorkoutAnalysisTest.texts(feed).toString(), 1,
                Collections.frequency(WorkoutAnalysisTest.texts(feed), "HILL RUN"));

        // Enters edit mode again, as every delete in these tests does before the delete item is
        // clicked.
        shadowOf(summary).clickMenuItem(R.id.workout_summary_edit_save);
        // Delete starts a confirmation activity, which the next line answers with RESULT_OK.
        shadowOf(summary).clickMenuItem(R.id.workout_summary_share_delete);
        // Confirming the delete removes the uploaded copy from the server.
        shadowOf(summary).receiveResult(shadowOf(summary).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // Confirming removes the uploaded copy from the server.
        assertTrue(Stand.until(() -> server.workoutsOf(EMAIL).isEmpty()));
        // The summary closes itself once its run is gone.
        assertTrue(Stand.until(summary::isFinishing));
        // The local copy is gone as well, so the lookup by timestamp returns null.
        assertNull(RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(CompletedWorkoutService.class)
                .findWorkoutByTimestamp(run.getWorkoutTs()));
    }

    /** The list's row that holds the view {@code id}, found as a user scrolls up to it. */
    private static View rowHolding(RecyclerView list, int id) throws Exception
    {
        // Goes from the last position down to 0, scrolling each into view and settling so its row
        // is bound, then checks every attached child. With 6 items and the view in item 2,
        // positions 5, 4 and 3 are tried and the row can be found even sooner, since neighbouring
        // rows are attached too. The first matching child is returned.
        for (int i = list.getAdapter().getItemCount() - 1; i >= 0; i--)
        {
            list.scrollToPosition(i);
            Stand.settle();
            for (int c = 0; c < list.getChildCount(); c++)
            {
                if (list.getChildAt(c).findViewById(id) != null)
                {
                    return list.getChildAt(c);
                }
            }
        }
        // Reached only if no scrolled position bound a row holding the view; the message names the
        // view's resource entry.
        throw new AssertionError("no row holds " + list.getResources().getResourceEntryName(id));
    }

    @Test
    public void deleteBeforeUploadRemovesTheLocalWorkout() throws Exception
    {
        // Stored locally only; nothing has been saved from a summary, so nothing has been
        // uploaded.
        CompletedWorkout run = StoredRun.store(RuntimeEnvironment.getApplication());
        Activity summary = Robolectric.buildActivity(WorkoutSummaryActivity.class, RoboGuice.getInjector(RuntimeEnvironment
                .getApplication()).getInstance(IntentFactory.class).createWorkoutSummaryIntent(RuntimeEnvironment.getApplication(),
                run.getWorkoutTs())).setup().get();
        // Settles so the summary has loaded the run before its menu is used.
        Stand.settle();
        // Enters edit mode, where the delete item is used.
        shadowOf(summary).clickMenuItem(R.id.workout_summary_edit_save);
        shadowOf(summary).clickMenuItem(R.id.workout_summary_share_delete);
        // Confirms the delete by returning RESULT_OK to the confirmation activity.
        shadowOf(summary).receiveResult(shadowOf(summary).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // The summary finishes once the local run is gone.
        assertTrue(Stand.until(summary::isFinishing));
        // The local run is removed, so the lookup by timestamp returns null.
        assertNull(RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(CompletedWorkoutService.class)
                .findWorkoutByTimestamp(run.getWorkoutTs()));
        // Nothing was uploaded before the delete, so the server has no copy to remove and its list
        // stays empty.
        assertTrue(server.workoutsOf(EMAIL).isEmpty());
    }

    /** The running focus totals the delete updates: a run added to them and then removed leaves them at zero. */
    @Test
    public void removedRunIsTakenOffTheFocusTotals() throws Exception
    {
        // A stored run that is fed to the focus totals directly, without any screen.
        CompletedWorkout run = StoredRun.store(RuntimeEnvironment.getApplication());
        com.lorvidex.micoach.client.data.focus.RunningFocusProviderService focus = RoboGuice.getInjector(RuntimeEnvironment
                .getApplication()).getInstance(com.lorvidex.micoach.client.data.focus.RunningFocusProviderService.class);
        com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics week =
                new com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics();
        // Hands the empty week to the focus service as its last-seven-days statistics.
        focus.updateData(new com.lorvidex.micoach.client.data.focus.FocusData().setLast7DaysStats(week));
        com.lorvidex.micoach.client.microgoals.ZoneCalculator zones = new com.lorvidex.micoach.client.microgoals.ZoneCalculator();
        // With the flag false the run is added, so the week's total duration becomes positive.
        focus.updateCachedData(run, false);
        assertTrue(zones.getTotalDuration(week) > 0);
        // The same run with the flag true is taken off again, bringing the total back to 0.
        focus.updateCachedData(run, true);
        assertEquals(0, zones.getTotalDuration(week));
    }

    /** A run deleted from one of its two open summaries closes the other summary too. */
    @Test
    public void deleteClosesTheOtherSummaryOfTheRun() throws Exception
    {
        // Both summaries below are opened on this run's timestamp.
        CompletedWorkout run = StoredRun.store(RuntimeEnvironment.getApplication());
        IntentFactory factory = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IntentFactory.class);
        // The summary that does not delete; it must still close.
        Activity first = Robolectric.buildActivity(WorkoutSummaryActivity.class, factory.createWorkoutSummaryIntent(
                RuntimeEnvironment.getApplication(), run.getWorkoutTs())).setup().get();
        // The summary the delete is made from.
        Activity second = Robolectric.buildActivity(WorkoutSummaryActivity.class, factory.createWorkoutSummaryIntent(
                RuntimeEnvironment.getApplication(), run.getWorkoutTs())).setup().get();
        // Settles both summaries before the menu is used.
        Stand.settle();
        // Enters edit mode on the second summary, as every delete in these tests does.
        shadowOf(second).clickMenuItem(R.id.workout_summary_edit_save);
        shadowOf(second).clickMenuItem(R.id.workout_summary_share_delete);
        // Confirms the delete on the second summary only.
        shadowOf(second).receiveResult(shadowOf(second).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertTrue(Stand.until(second::isFinishing));
        // The first summary, where nothing was clicked, must finish too.
        assertTrue(Stand.until(first::isFinishing));
    }

    /** The summary shown right after a run is turned while the run's note is typed; saving keeps the note. */
    @Test
    public void noteTypedBeforeTheSummaryIsTurnedIsSaved() throws Exception
    {
        // The run whose finished-workout summary is opened below.
        CompletedWorkout run = StoredRun.store(RuntimeEnvironment.getApplication());
        // The controller is kept so the activity can be recreated;
        // createFinishedWorkoutIntentForTs opens the summary shown right after a run.
        ActivityController<WorkoutSummaryActivity> screen = Robolectric.buildActivity(WorkoutSummaryActivity.class,
                RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IntentFactory.class)
                        .createFinishedWorkoutIntentForTs(run, true)).setup();
        // Settles so the summary has loaded before its list is scrolled.
        Stand.settle();
        RecyclerView list = screen.get().findViewById(R.id.recycler_view);
        // Scrolls to the last item, the notes item, so its EditText is bound.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Stand.settle();
        ((EditText) screen.get().findViewById(R.id.workout_summary_notes_item_note_edit)).setText("Felt good");
        // Destroys and rebuilds the activity; screen.get() returns the new instance from here on,
        // so the typed note has to survive the rebuild.
        screen.recreate();
        // Settles so the rebuilt list is bound before the save.
        Stand.settle();
        // A single click saves here, since this summary opens ready for editing, unlike the
        // stored-run summaries above.
        shadowOf(screen.get()).clickMenuItem(R.id.workout_summary_edit_save);
        Stand.settle();
        // Read from the local service, so the test passes without any upload.
        assertEquals("Felt good", RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(CompletedWorkoutService.class).findWorkoutByTimestamp(run.getWorkoutTs()).getUserNote());
    }

    /** Two runs saved one right after the other while the profile changed on this phone is still being uploaded: both
     * reach the stand-in. */
    @Test
    public void twoRunsSavedInARowWhileTheProfileUploadsAreBothUploaded() throws Exception
    {
        // The profile whose change is still uploading while the runs are saved.
        UserProfileService profile = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(UserProfileService.class);
        // A short pause before the profile update.
        Thread.sleep(10);
        // Sets the gender to its current value, which marks the profile as changed without
        // altering its data.
        profile.updateGender(profile.getUserProfile().getGender());
        IntentFactory factory = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IntentFactory.class);
        // One summary for each of the two runs.
        Activity[] summaries = new Activity[2];
        for (int i = 0; i < summaries.length; i++)
        {
            Thread.sleep(1000); // a second apart, so the runs differ in their start
            // Each pass stores a new run and opens its summary.
            summaries[i] = Robolectric.buildActivity(WorkoutSummaryActivity.class, factory.createWorkoutSummaryIntent(
                    RuntimeEnvironment.getApplication(), StoredRun.store(RuntimeEnvironment.getApplication()).getWorkoutTs()))
                    .setup().get();
            // Settles so the summary is loaded before edit mode is entered.
            Stand.settle();
            // Enters edit mode; the save comes after the loop.
            shadowOf(summaries[i]).clickMenuItem(R.id.workout_summary_edit_save);
            // Settles so the name field is editable before it is set.
            Stand.settle();
            ((EditText) summaries[i].findViewById(R.id.workout_summary_info_item_name_edit)).setText("Run " + (i + 1));
        }
        // Both saves are clicked back to back without settling, so the second save starts while
        // the first and the profile upload are still in progress.
        shadowOf(summaries[0]).clickMenuItem(R.id.workout_summary_edit_save);
        shadowOf(summaries[1]).clickMenuItem(R.id.workout_summary_edit_save);
        // The result of this wait is not asserted; the next line reports the count with a message.
        Stand.until(() -> server.workoutsOf(EMAIL).size() == 2);
        assertEquals("runs on the stand-in", 2, server.workoutsOf(EMAIL).size());
    }
}
