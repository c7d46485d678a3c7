package com.lorvidex.micoach.jobs.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.feed.FeedbackActivity;
import com.lorvidex.micoach.jobs.plans.ActivityTrackingTest;
import com.lorvidex.micoach.jobs.workout.FreeRun;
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
import java.util.List;

/** The feed (history list) of a signed-in runner (a newsletter subscriber) shows the blog posts of the stand-in's RSS feed, whose
 * card's picture opens the post, and, once six of the runner's workouts are uploaded, the card asking to rate the app, whose "tell us more"
 * steps to its next page and opens the feedback form, which the runner fills in and sends. */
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
        long post = server.addBlogPost("Hill repeats explained", new Date(System.currentTimeMillis() - 3_600_000L));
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
            run.setWorkoutTsInSec(System.currentTimeMillis() - i * 86_400_000L);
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

        // The blog card's picture loads and a tap on it opens the post.
        View picture = home.findViewById(R.id.iv_feed_image);
        assertTrue(Stand.until(() -> FreeRun.onScreen(picture) && ((android.widget.ImageView) picture).getDrawable() instanceof BitmapDrawable));
        picture.performClick();
        Intent blog = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, blog.getAction());
        assertTrue(blog.getDataString(), blog.getDataString().endsWith("/posts/" + post));

        home.findViewById(R.id.feed_rating_negative).performClick();
        ViewFlipper card = home.findViewById(R.id.viewFlipper);
        assertTrue(WorkoutAnalysisTest.texts(home).contains(home.getString(R.string.feed_rating_negative_title)));
        // "Tell us more" opens the feedback form and the card steps to its next page.
        home.findViewById(R.id.feed_rating_positive_button).performClick();
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(2, card.getDisplayedChild());
        assertTrue(card.getCurrentView().isShown());

        // The runner picks a choice in each group, fills the three fields and sends the form.
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, form).setup().get();
        View root = feedback.getWindow().getDecorView();
        onScreen(root, feedback.getString(R.string.feedback_i_want_to_reduce_stress)).performClick();
        onScreen(root, feedback.getString(R.string.feedback_data_heart_rate)).performClick();
        for (int field : new int[] {R.id.feedback_input_more_features, R.id.feedback_input_other_platforms, R.id.feedback_input_something_else})
        {
            assertTrue(FreeRun.onScreen(feedback.findViewById(field)));
            ((EditText) feedback.findViewById(field)).setText("Trail runs");
        }
        View submit = feedback.findViewById(R.id.feedback_submit_feedback);
        assertTrue(FreeRun.onScreen(submit) && submit.isEnabled());
        // Submit is drawn as a button, with room around its text
        assertTrue("Submit " + submit.getHeight() + " px high for a line of " + ((TextView) submit).getLineHeight() + " px",
                submit.getHeight() >= ((TextView) submit).getLineHeight() + 16 * submit.getResources().getDisplayMetrics().density);
        submit.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        assertTrue(feedback.isFinishing());

        // The Feed filter in the toolbar opens with a finger tap and offers its choices. The home window is shown again
        // as on a phone once the form is closed (Robolectric leaves it GONE, and the spinner would close its list at the
        // window's next layout).
        home.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        Spinner filter = home.findViewById(R.id.toolbar_spinner);
        FreeRun.tap(filter);
        List<String> choices = AppStart.texts(FreeRun.topWindow());
        assertTrue(filter.getWidth() + " px wide filter, " + choices, filter.isPopupShowing()
                && choices.contains(home.getString(R.string.feed_spinner_articles)));
    }

    /** The text view under {@code root} that shows {@code text}, checked to lie whole on the screen. */
    private static View onScreen(View root, String text)
    {
        View found = ActivityTrackingTest.find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        assertTrue(text, found != null && FreeRun.onScreen(found));
        return found;
    }
}
