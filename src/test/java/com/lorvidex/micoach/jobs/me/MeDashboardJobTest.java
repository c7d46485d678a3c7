package com.lorvidex.micoach.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.track.ShoesActivity;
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
import org.robolectric.RuntimeEnvironment;

/** Job 36 (signed in): the Me page of the home screen loads the profile and its links; running focus opens its info. */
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
        Intent toMe = new Intent(RuntimeEnvironment.application, HomeActivity.class)
                .putExtra(HomeActivity.EXTRA_OPENING_FRAGMENT_TAG, "MeProfileFragment.TAG");
        HomeActivity home = Me.open(HomeActivity.class, toMe);
        View root = home.getWindow().getDecorView();
        // loaded: the profile row (height, weight, photo) and the shoe and voice coaching rows replace the loading row
        assertTrue("Me page loaded", Me.await(() -> Me.withText(root, "SHOES") != null));
        assertNotNull(Me.withText(root, "Take a photo"));
        Me.rowOf(Me.withText(root, "SHOES")).performClick();
        assertEquals(ShoesActivity.class.getName(), Me.next(home).getComponent().getClassName());
        android.support.v7.widget.RecyclerView list = home.findViewById(R.id.recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(Me.await(() -> list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null));
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.main_view).performClick();
        assertEquals(VoicePackSelectorActivity.class.getName(), Me.next(home).getComponent().getClassName());

        // without workouts the focus screen explains itself (first-time items); its info screen opens on its own
        RunningFocusActivity focus = Me.open(RunningFocusActivity.class, null);
        View focusRoot = focus.getWindow().getDecorView();
        assertTrue(Me.await(() -> Me.withText(focusRoot, "How does work") != null));
        assertNotNull(Me.withText(focusRoot, "Discover"));
        Me.open(RunningFocusHowDoesWorkActivity.class, null);
    }
}
