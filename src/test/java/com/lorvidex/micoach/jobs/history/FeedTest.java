package com.lorvidex.micoach.jobs.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.feed.FeedbackActivity;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import roboguice.RoboGuice;

import java.util.Date;

/** Job 34: the feed (history list) of a signed-in runner (a newsletter subscriber) shows the blog posts of the stand-in's RSS feed and, once six
 * of the runner's workouts are uploaded, the card asking to rate the app, whose "tell us more" steps to its next page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class FeedTest
{
    private StubServer server;

    @Before
    public void start() throws Exception
    {
        server = Stand.start();
        SignedIn.signIn(server, "feed@example.com", "secret12");
    }

    @After
    public void stop()
    {
        server.stop();
    }

    @Test
    public void feedShowsTheBlogPostsAndTheRatingCardTellUsMore() throws Exception
    {
        server.addBlogPost("Hill repeats explained", new Date(System.currentTimeMillis() - 3_600_000L));
        // A newsletter subscriber: the feed offers no newsletter card beside the rating card.
        server.subscribeToNewsletters("feed@example.com");
        // Six runs saved on this phone; the home screen's start-up sync uploads them.
        CompletedWorkoutService workouts = RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(CompletedWorkoutService.class);
        for (int i = 1; i <= 6; i++)
        {
            CompletedWorkout run = new CompletedWorkout();
            run.setWorkoutType(WorkoutType.FREE);
            run.setActivityTypeId(ActivityTypeId.RUN.getId());
            run.setWorkoutName("Run " + i);
            run.setWorkoutTs(System.currentTimeMillis() - i * 86_400_000L);
            run.setWorkoutLatestTs(run.getWorkoutTs());
            run.setStatistics(new WorkoutStatistics());
            run.setWorkoutStatus(WorkoutStatus.SAVED);
            run.setSaveConfirmed(true);
            workouts.addWorkout(run);
        }
        new AppStart().run(AppStart.launcherIntent(null), 2);
        LocalSettingsService settings = RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(LocalSettingsService.class);
        assertTrue(Stand.until(() -> server.workoutsOf("feed@example.com").size() == 6
                && settings.isUserSubscribedToNewsletters()));

        Activity home = Robolectric.buildActivity(HomeActivity.class, RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(IntentFactory.class).createHistoryList(true)).setup().get();
        String rateTitle = home.getString(R.string.do_you_like_train_and_run, home.getString(R.string.signin_train_and_run));
        // Feed cards show blog titles in capitals.
        boolean shown = Stand.until(() -> WorkoutAnalysisTest.texts(home).contains("HILL REPEATS EXPLAINED")
                && WorkoutAnalysisTest.texts(home).contains(rateTitle));
        assertTrue(WorkoutAnalysisTest.texts(home).toString(), shown);
        // The list shows under the (hidden) header.
        assertFalse(home.findViewById(R.id.feed_header).isShown());
        assertTrue(home.findViewById(R.id.recycler_view).isShown());

        home.findViewById(R.id.feed_rating_negative).performClick();
        ViewFlipper card = home.findViewById(R.id.viewFlipper);
        assertTrue(WorkoutAnalysisTest.texts(home).contains(home.getString(R.string.feed_rating_negative_title)));
        // "Tell us more" opens the feedback form and the card steps to its next page.
        home.findViewById(R.id.feed_rating_positive_button).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, card.getDisplayedChild());
        assertTrue(card.getCurrentView().isShown());
    }
}
