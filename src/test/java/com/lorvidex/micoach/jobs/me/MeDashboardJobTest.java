package com.lorvidex.micoach.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.track.ShoesActivity;
import com.lorvidex.micoach.feed.FeedWorkoutHistoryActivity;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.me.focus.RunningFocusActivity;
import com.lorvidex.micoach.ui.home.me.focus.RunningFocusHowDoesWorkActivity;
import com.lorvidex.micoach.ui.home.me.voicepack.VoicePackSelectorActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signed in, with two runs: the Me page of the home screen loads the profile, the stats and its links; running focus
 * opens its info. */
@RunWith(RobolectricTestRunner.class)
public class MeDashboardJobTest
{
    private StubServer server;

    @Before
    public void signIn() throws Exception
    {
        server = StubServer.start(18080);
        SignedIn.signIn(server, "dash@example.com", "secret12");
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void meDashboardLinksAndRunningFocus() throws Exception
    {
        // without workouts the focus screen explains itself (first-time items); its info screen opens on its own
        RunningFocusActivity focus = Me.open(RunningFocusActivity.class, null);
        View focusRoot = focus.getWindow().getDecorView();
        assertTrue(Me.await(() -> Me.withText(focusRoot, "How does work") != null));
        assertNotNull(Me.withText(focusRoot, "Discover"));
        Me.open(RunningFocusHowDoesWorkActivity.class, null);

        // with two runs the Me page (from the drawer) shows their stats: the sentence, the chart and the activity-type bar
        MeStatsJobTest.store(5f, 25, 1);
        MeStatsJobTest.store(10f, 55, 3);
        HomeActivity home = SignedIn.page("Me");
        android.support.v7.widget.RecyclerView list = home.findViewById(R.id.recycler_view);
        assertTrue(Me.await(() -> home.findViewById(R.id.stats_info) != null
                && ((TextView) home.findViewById(R.id.stats_info)).getText().toString().startsWith("2 workouts")));
        View activityTypes = home.findViewById(R.id.activity_type_chart);
        assertTrue(Me.await(() -> activityTypes.isShown() && activityTypes.getHeight() > 0));
        // its links: workout history, shoes and voice coaching
        Me.rowOf(Me.scrollTo(list, "Completed 2 workouts")).findViewById(R.id.main_view).performClick();
        assertEquals(FeedWorkoutHistoryActivity.class.getName(), Me.next(home).getComponent().getClassName());
        Me.rowOf(Me.scrollTo(list, "SHOES")).performClick();
        assertEquals(ShoesActivity.class.getName(), Me.next(home).getComponent().getClassName());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Me.idle();
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.main_view).performClick();
        assertEquals(VoicePackSelectorActivity.class.getName(), Me.next(home).getComponent().getClassName());
    }
}
